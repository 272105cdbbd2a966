package com.example.battle;

import android.opengl.GLES20;

import java.util.ArrayList;

// 攻击特效：从攻击者飞向其目标
class CAttackEffects {
	OpenGLRenderer m_render;
	CAttackEffectRenderer m_CXg2 = new CAttackEffectRenderer();
	ArrayList<CDisplayItem> m_CXswz = new ArrayList<>();
	int m_wl1, m_wl2, m_wl3; // 1近战刀光 2箭、石 3魔法

	public CAttackEffects(MainActivity activity) {
		m_render = activity.render;
		m_wl1 = m_render.m_textureLibrary.getTexture(4561, true, 1);
		m_wl2 = m_render.m_textureLibrary.getTexture(4562, true, 1);
		m_wl3 = m_render.m_textureLibrary.getTexture(4563, true, 1);
	}

	// 攻击者sj向sj.m_attackTarget发出一个特效，样子由sj.m_attackEffect决定
	void FTj(Unit sj) {
		CDisplayItem un = null;
		for (CDisplayItem u : m_CXswz) {
			if (u.m_xs == 0) {
				un = u;
				break;
			}
		}
		if (un == null) {
			un = new CDisplayItem();
			m_CXswz.add(un);
		}
		un.m_xs = sj.m_attackEffect;
		un.m_mb = sj.m_attackTarget;
		un.m_gd = 15;
		un.m_x = sj.m_posX;
		un.m_y = sj.m_posY + un.m_gd;
		un.m_z = sj.m_posZ;
		un.m_tmd = 1;
		un.m_bh = 0;
		switch (un.m_xs) {
		case 1: // 刀光：快，很快淡去
			un.m_sjjsq1 = 2;
			un.m_sd = 25;
			un.m_dtmd = 0.08f;
			un.m_sf = 0.6f;
			break;
		case 2: // 箭、石
			un.m_sjjsq1 = 4;
			un.m_sd = 10;
			un.m_dtmd = 0.01f;
			un.m_sf = 0.3f;
			break;
		default: // 魔法
			un.m_sjjsq1 = 6;
			un.m_sd = 6;
			un.m_dtmd = 0.01f;
			un.m_sf = 0.5f;
			break;
		}
	}

	// 特效画完后恢复状态，同CXiaoGuo.draw的结尾
	void RenderDFxM_12() {
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glDisableVertexAttribArray(m_render.m_effects.anmaPositionHandle);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
	}
}
