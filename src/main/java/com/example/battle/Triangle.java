package com.example.battle;

import android.opengl.GLES20;

import java.io.DataInputStream;
import java.io.IOException;

// 地面：高度图dm/dm.raw（每个网格点一个字节，按z行排列）做成的网格，中心在原点
class Triangle {
	MainActivity m_mainActivity;
	float m_dmXzsf = 100;	// 每格大小
	int m_DmKG = 64;		// 每边格数
	float[] m_gd;			// 网格点高度
	// 模型着色器，水面和花草也用它
	int mProgram;
	int maPositionHandle;
	int m_aCoor;
	int uMVPMatrix0;
	int uMVPMatrix1;
	int u_c3;
	float[] m_M1 = new float[16];	// 单位矩阵
	int m_Dd, m_Ddwl, m_DdI, m_DdSl;
	int m_wl;

	public Triangle(MainActivity activity) {
		m_mainActivity = activity;
		int n = m_DmKG + 1;
		byte[] raw = new byte[n * n];
		try (DataInputStream in = new DataInputStream(activity.getAssets().open("dm/dm.raw"))) {
			in.readFully(raw);
		} catch (IOException e) {
			throw new IllegalStateException("height map not read", e);
		}
		m_gd = new float[n * n];
		float[] v = new float[n * n * 3];
		float[] uv = new float[n * n * 2];
		float b = m_DmKG * m_dmXzsf / 2;
		for (int j = 0; j < n; j++) {
			for (int i = 0; i < n; i++) {
				int p = j * n + i;
				m_gd[p] = raw[p] & 0xff;
				v[p * 3] = -b + i * m_dmXzsf;
				v[p * 3 + 1] = m_gd[p];
				v[p * 3 + 2] = -b + j * m_dmXzsf;
				uv[p * 2] = i / 4f;
				uv[p * 2 + 1] = j / 4f;
			}
		}
		int[] ind = new int[m_DmKG * m_DmKG * 6];
		int k = 0;
		for (int j = 0; j < m_DmKG; j++) {
			for (int i = 0; i < m_DmKG; i++) {
				int p = j * n + i;
				ind[k++] = p; ind[k++] = p + n; ind[k++] = p + 1;
				ind[k++] = p + 1; ind[k++] = p + n; ind[k++] = p + n + 1;
			}
		}
		m_Dd = Util.FglBufferData(0, v);
		m_Ddwl = Util.FglBufferData(0, uv);
		m_DdI = Util.FglBufferDataE(0, ind);
		m_DdSl = ind.length;
		m_wl = activity.render.m_textureLibrary.getTexture(3001, true, 0);

		mProgram = ShaderUtil.initShader(activity, R.raw.shvwm, R.raw.shfwm);
		maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
		m_aCoor = GLES20.glGetAttribLocation(mProgram, "aCoord");
		uMVPMatrix0 = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix0");
		uMVPMatrix1 = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix1");
		u_c3 = GLES20.glGetUniformLocation(mProgram, "u_c3");
		LuMatrix.unit1(m_M1);
	}

	// (x,z)处的地面高度（网格点间插值），地图外为-1
	float SetHcZj(float z, float x) {
		float b = m_DmKG * m_dmXzsf / 2;
		if (x < -b || x > b || z < -b || z > b) return -1;
		float fx = (x + b) / m_dmXzsf, fz = (z + b) / m_dmXzsf;
		int i = Math.min((int) fx, m_DmKG - 1), j = Math.min((int) fz, m_DmKG - 1);
		fx -= i;
		fz -= j;
		int n = m_DmKG + 1, p = j * n + i;
		float h0 = m_gd[p] + (m_gd[p + 1] - m_gd[p]) * fx;
		float h1 = m_gd[p + n] + (m_gd[p + n + 1] - m_gd[p + n]) * fx;
		return h0 + (h1 - h0) * fz;
	}

	// 单位站的高度；地图外保持y
	float SetHc(float z, float y, float x) {
		float h = SetHcZj(z, x);
		return h < 0 ? y : h;
	}

	// 开始用本着色器画：相机矩阵mvp，模型矩阵为单位矩阵
	void FKsHz(float[] mvp, float c3) {
		GLES20.glUseProgram(mProgram);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glUniformMatrix4fv(uMVPMatrix0, 1, false, mvp, 0);
		GLES20.glUniformMatrix4fv(uMVPMatrix1, 1, false, m_M1, 0);
		GLES20.glUniform1f(u_c3, c3);
		GLES20.glEnableVertexAttribArray(maPositionHandle);
		GLES20.glEnableVertexAttribArray(m_aCoor);
	}

	// 绑定顶点和纹理坐标缓冲区
	void FBdDd(int dd, int ddwl) {
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, dd);
		GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ddwl);
		GLES20.glVertexAttribPointer(m_aCoor, 2, GLES20.GL_FLOAT, false, 2 * 4, 0);
	}

	void FJsHz() {
		GLES20.glDisableVertexAttribArray(maPositionHandle);
		GLES20.glDisableVertexAttribArray(m_aCoor);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
	}

	void drawSelf(float[] mvp) {
		FKsHz(mvp, 0);
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_wl);
		FBdDd(m_Dd, m_Ddwl);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, m_DdI);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, m_DdSl, GLES20.GL_UNSIGNED_INT, 0);
		FJsHz();
	}
}
