package com.example.battle;

import android.opengl.GLES20;
import android.opengl.Matrix;

// 天空：围着相机的盒子，只随相机的偏航和俯仰转动，不写深度；用地面的着色器画
class Tiankong {
	MainActivity m_mainActivity;
	int m_Dd, m_Ddwl, m_DdI, m_DdSl;
	int m_wl;
	float[] m_Mv = new float[16];
	float[] m_M = new float[16];

	public Tiankong(MainActivity activity) {
		m_mainActivity = activity;
		float s = 1000;
		float[] v = new float[24];
		for (int i = 0; i < 8; i++) {
			v[i * 3] = (i & 1) == 0 ? -s : s;
			v[i * 3 + 1] = (i & 2) == 0 ? -s : s;
			v[i * 3 + 2] = (i & 4) == 0 ? -s : s;
		}
		int[] ind = {
				0, 1, 3, 3, 2, 0,	// z-
				4, 6, 7, 7, 5, 4,	// z+
				0, 4, 5, 5, 1, 0,	// y-
				2, 3, 7, 7, 6, 2,	// y+
				0, 2, 6, 6, 4, 0,	// x-
				1, 5, 7, 7, 3, 1,	// x+
		};
		m_Dd = Util.FglBufferData(0, v);
		m_Ddwl = Util.FglBufferData(0, new float[16]);
		m_DdI = Util.FglBufferDataE(0, ind);
		m_DdSl = ind.length;
		m_wl = activity.render.m_textureLibrary.getTexture(3002, true, 1);
	}

	void draw(float yaw, float pitch) {
		Matrix.setIdentityM(m_Mv, 0);
		Matrix.rotateM(m_Mv, 0, pitch, 1, 0, 0);
		Matrix.rotateM(m_Mv, 0, yaw, 0, 1, 0);
		Matrix.multiplyMM(m_M, 0, m_mainActivity.render.m_ProjMatrix, 0, m_Mv, 0);
		Triangle dm = m_mainActivity.render.m_triangle;
		dm.FKsHz(m_M, 0);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glDepthMask(false);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_wl);
		dm.FBdDd(m_Dd, m_Ddwl);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, m_DdI);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, m_DdSl, GLES20.GL_UNSIGNED_INT, 0);
		dm.FJsHz();
		GLES20.glDepthMask(true);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
	}
}
