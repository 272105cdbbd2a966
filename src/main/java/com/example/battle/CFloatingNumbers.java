package com.example.battle;

import android.opengl.GLES20;

import java.util.ArrayList;

// 飘字：单位头顶升起的数字(生命、水果、金币)，面向镜头，淡完即删
class CFloatingNumbers {
	OpenGLRenderer m_render;
	ArrayList<CDisplayItem> m_items = new ArrayList<>();
	static final String[] m_prefixes = {"生命+", "水果+", "", "金币+"}; // 按种类的前缀

	public CFloatingNumbers(OpenGLRenderer render) {
		m_render = render;
	}

	// 在单位sj头顶显示数值n；lx 0生命 1水果 3金币，0和1时飘向sj.m_attackTarget(主角)
	void addFloatingNumber(Unit sj, int n, int lx) {
		if (n <= 0) return;
		CDisplayItem un = new CDisplayItem();
		un.m_kind = 1;
		un.m_text = m_prefixes[lx] + n;
		float[] ff = new float[4];
		un.m_texture = Util.initFontBitmap(un.m_texture, un.m_text, null, ff);
		float h = 14, w = h * ff[0] / ff[1];
		un.m_vertexBuffer = Util.floatToBuffer(new float[]{
				-w / 2, 0, 0, 1 - ff[3],
				-w / 2, h, 0, 1,
				w / 2, h, ff[2], 1,
				w / 2, 0, ff[2], 1 - ff[3]});
		un.m_target = lx < 3 ? sj.m_attackTarget : null;
		un.m_height = 80;
		un.m_x = sj.m_posX;
		un.m_y = sj.m_posY + 35;
		un.m_z = sj.m_posZ;
		un.m_alpha = 1;
		un.m_speed = 1.5f;
		un.m_fadeStep = 0.015f;
		un.m_scale = 1;
		m_items.add(un);
	}

	// 用CXiaoGuo的公告板着色器画出飘字，结束的删掉纹理并移除
	void draw() {
		if (m_items.isEmpty()) return;
		CXiaoGuo xg = m_render.m_effects;
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glUseProgram(xg.program);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glEnableVertexAttribArray(xg.positionHandle);
		GLES20.glUniformMatrix4fv(xg.mvpMatrixHandle, 1, false, m_render.m_mMVPMatrix, 0);
		GLES20.glUniformMatrix4fv(xg.billboardMatrixHandle, 1, false, m_render.m_billboardMatrix, 0);
		GLES20.glUniform1f(xg.angleHandle, 0);
		for (int i = m_items.size() - 1; i >= 0; i--) {
			CDisplayItem un = m_items.get(i);
			un.move(m_render);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, un.m_texture);
			GLES20.glVertexAttribPointer(xg.positionHandle, 4, GLES20.GL_FLOAT, false, 0, un.m_vertexBuffer);
			GLES20.glUniform1f(xg.alphaHandle, un.m_alpha);
			GLES20.glUniformMatrix4fv(xg.modelMatrixHandle, 1, false, un.m_matrix, 0);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
			if (un.m_kind == 0) {
				un.m_texture = Util.deleteTexture(un.m_texture);
				m_items.remove(i);
			}
		}
		GLES20.glDisableVertexAttribArray(xg.positionHandle);
		GLES20.glDisable(GLES20.GL_BLEND);
	}
}
