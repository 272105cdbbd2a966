package com.example.battle;

import android.opengl.GLES20;

import java.util.ArrayList;

// 攻击特效：从攻击者飞向其目标
class CAttackEffects {
	OpenGLRenderer m_render;
	CAttackEffectRenderer m_effectRenderer = new CAttackEffectRenderer();
	ArrayList<CDisplayItem> m_effects = new ArrayList<>();
	int m_slashTexture, m_projectileTexture, m_magicTexture; // 1近战刀光 2箭、石 3魔法

	public CAttackEffects(MainActivity activity) {
		m_render = activity.render;
		m_slashTexture = m_render.m_textureLibrary.getTexture(4561, true, 1);
		m_projectileTexture = m_render.m_textureLibrary.getTexture(4562, true, 1);
		m_magicTexture = m_render.m_textureLibrary.getTexture(4563, true, 1);
	}

	// 攻击者sj向sj.m_attackTarget发出一个特效，样子由sj.m_attackEffect决定
	void addAttackEffect(Unit sj) {
		CDisplayItem un = null;
		for (CDisplayItem u : m_effects) {
			if (u.m_kind == 0) {
				un = u;
				break;
			}
		}
		if (un == null) {
			un = new CDisplayItem();
			m_effects.add(un);
		}
		un.m_kind = sj.m_attackEffect;
		un.m_target = sj.m_attackTarget;
		un.m_height = 15;
		un.m_x = sj.m_posX;
		un.m_y = sj.m_posY + un.m_height;
		un.m_z = sj.m_posZ;
		un.m_alpha = 1;
		un.m_quadIndex = 0;
		switch (un.m_kind) {
		case 1: // 刀光：快，很快淡去
			un.m_delay = 2;
			un.m_speed = 25;
			un.m_fadeStep = 0.08f;
			un.m_scale = 0.6f;
			break;
		case 2: // 箭、石
			un.m_delay = 4;
			un.m_speed = 10;
			un.m_fadeStep = 0.01f;
			un.m_scale = 0.3f;
			break;
		default: // 魔法
			un.m_delay = 6;
			un.m_speed = 6;
			un.m_fadeStep = 0.01f;
			un.m_scale = 0.5f;
			break;
		}
	}

	// 特效画完后恢复状态，同CXiaoGuo.draw的结尾
	void restoreDrawState() {
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glDisableVertexAttribArray(m_render.m_effects.positionHandle);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
	}
}
