/*
 * Keeps a pool of attack-effect display items and arms one each time a unit attacks. Delay, speed,
 * fade and scale come from the attacker's effect kind. Finished items (kind 0) are reused, never
 * removed, so the list grows only to the largest number of effects live at the same time. Drawing
 * goes through CAttackEffectRenderer and the renderer's shared effect drawer, and restoreDrawState
 * resets the GL state afterwards.
 */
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
		// The three textures are fetched once here, so the activity's renderer and its texture
		// library must already exist.
		m_slashTexture = m_render.m_textureLibrary.getTexture(4561, true, 1);
		m_projectileTexture = m_render.m_textureLibrary.getTexture(4562, true, 1);
		m_magicTexture = m_render.m_textureLibrary.getTexture(4563, true, 1);
	}

	// 攻击者attacker向attacker.m_attackTarget发出一个特效，样子由attacker.m_attackEffect决定
	void addAttackEffect(Unit attacker) {
		// Takes the first finished item and appends a new one only when no item is free.
		CDisplayItem effect = null;
		for (CDisplayItem u : m_effects) {
			if (u.m_kind == 0) {
				effect = u;
				break;
			}
		}
		if (effect == null) {
			effect = new CDisplayItem();
			m_effects.add(effect);
		}
		effect.m_kind = attacker.m_attackEffect;
		effect.m_target = attacker.m_attackTarget;
		effect.m_height = 15;
		effect.m_x = attacker.m_posX;
		// Starts 15 above the attacker; CDisplayItem.move aims 15 above the target, so the path is
		// level when both stand at the same y.
		effect.m_y = attacker.m_posY + effect.m_height;
		effect.m_z = attacker.m_posZ;
		effect.m_alpha = 1;
		// Clears the quad index left over from an earlier use of a reused item; move sets it again
		// while a target exists.
		effect.m_quadIndex = 0;
		switch (effect.m_kind) {
		case 1: // 刀光：快，很快淡去
			effect.m_delay = 2;
			effect.m_speed = 25;
			effect.m_fadeStep = 0.08f;
			effect.m_scale = 0.6f;
			break;
		case 2: // 箭、石
			effect.m_delay = 4;
			effect.m_speed = 10;
			effect.m_fadeStep = 0.01f;
			effect.m_scale = 0.3f;
			break;
		// Any kind other than 1 or 2 gets the magic settings.
		default: // 魔法
			effect.m_delay = 6;
			effect.m_speed = 6;
			effect.m_fadeStep = 0.01f;
			effect.m_scale = 0.5f;
			break;
		}
	}

	// 特效画完后恢复状态，同CXiaoGuo.draw的结尾
	void restoreDrawState() {
		// Unbinds the array buffer and turns off blending, the effect drawer's position attribute
		// and depth testing, which is the state the following drawing starts from.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glDisableVertexAttribArray(m_render.m_effects.positionHandle);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
	}
}
