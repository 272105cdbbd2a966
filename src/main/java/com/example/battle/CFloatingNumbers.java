package com.example.battle;

import android.opengl.GLES20;

import java.util.ArrayList;

// 飘字：单位头顶升起的数字(生命、水果、金币)，面向镜头，淡完即删
class CFloatingNumbers {
	OpenGLRenderer m_render;
	ArrayList<CDisplayItem> m_Xswz = new ArrayList<>();
	static final String[] m_qz = {"生命+", "水果+", "", "金币+"}; // 按种类的前缀

	public CFloatingNumbers(OpenGLRenderer render) {
		m_render = render;
	}

	// 在单位sj头顶显示数值n；lx 0生命 1水果 3金币，0和1时飘向sj.m_attackTarget(主角)
	void FTj(Unit sj, int n, int lx) {
		if (n <= 0) return;
		CDisplayItem un = new CDisplayItem();
		un.m_xs = 1;
		un.m_wz = m_qz[lx] + n;
		float[] ff = new float[4];
		un.m_wl = Util.initFontBitmap(un.m_wl, un.m_wz, null, ff);
		float h = 14, w = h * ff[0] / ff[1];
		un.m_zb = Util.FloatToBuffer(new float[]{
				-w / 2, 0, 0, 1 - ff[3],
				-w / 2, h, 0, 1,
				w / 2, h, ff[2], 1,
				w / 2, 0, ff[2], 1 - ff[3]});
		un.m_mb = lx < 3 ? sj.m_attackTarget : null;
		un.m_gd = 80;
		un.m_x = sj.m_posX;
		un.m_y = sj.m_posY + 35;
		un.m_z = sj.m_posZ;
		un.m_tmd = 1;
		un.m_sd = 1.5f;
		un.m_dtmd = 0.015f;
		un.m_sf = 1;
		m_Xswz.add(un);
	}

	// 用CXiaoGuo的公告板着色器画出飘字，结束的删掉纹理并移除
	void draw() {
		if (m_Xswz.isEmpty()) return;
		CXiaoGuo xg = m_render.m_effects;
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glUseProgram(xg.anmProgram);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glEnableVertexAttribArray(xg.anmaPositionHandle);
		GLES20.glUniformMatrix4fv(xg.wzmuMVPM0, 1, false, m_render.m_mMVPMatrix, 0);
		GLES20.glUniformMatrix4fv(xg.wzmuMVPM1, 1, false, m_render.m_billboardMatrix, 0);
		GLES20.glUniform1f(xg.u_aZ, 0);
		for (int i = m_Xswz.size() - 1; i >= 0; i--) {
			CDisplayItem un = m_Xswz.get(i);
			un.Jswy(m_render);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, un.m_wl);
			GLES20.glVertexAttribPointer(xg.anmaPositionHandle, 4, GLES20.GL_FLOAT, false, 0, un.m_zb);
			GLES20.glUniform1f(xg.anCol, un.m_tmd);
			GLES20.glUniformMatrix4fv(xg.wzmuMVPM2, 1, false, un.m_M, 0);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
			if (un.m_xs == 0) {
				un.m_wl = Util.FglDeleteTextures(un.m_wl);
				m_Xswz.remove(i);
			}
		}
		GLES20.glDisableVertexAttribArray(xg.anmaPositionHandle);
		GLES20.glDisable(GLES20.GL_BLEND);
	}
}
