package com.example.battle;

import android.opengl.GLES20;

// 近处树木的一个模型部件：CTrees.CjSj2_2S烘焙好的顶点、纹理坐标缓冲区和该部件的纹理
class CTreePart {
	int m_wl;
	int m_DdSj2;
	int m_DdSjwl2;
	int m_DdSjSl2;

	void draw(int position, int uv) {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_wl);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, m_DdSj2);
		GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 3 * 4, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, m_DdSjwl2);
		GLES20.glVertexAttribPointer(uv, 2, GLES20.GL_FLOAT, false, 2 * 4, 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, m_DdSjSl2);
	}
}
