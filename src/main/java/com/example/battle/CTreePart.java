/*
 * Holds one model part's baked GPU buffers and its texture. The draw method binds them and issues
 * plain triangles with no index buffer.
 */
package com.example.battle;

import android.opengl.GLES20;

// 近处树木的一个模型部件：CTrees.bakeNearModels烘焙好的顶点、纹理坐标缓冲区和该部件的纹理
class CTreePart {
	int m_texture;
	int m_vertexBuffer;
	int m_uvBuffer;
	int m_vertexCount;

	void draw(int position, int uv) {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_texture);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, m_vertexBuffer);
		// The stride is 12 bytes, so positions are tightly packed xyz floats.
		GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 3 * 4, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, m_uvBuffer);
		GLES20.glVertexAttribPointer(uv, 2, GLES20.GL_FLOAT, false, 2 * 4, 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, m_vertexCount);
	}
}
