/*
 * Draws the attack-effect quads once per call, and only when at least one effect in the list is
 * still live (kind nonzero).
 */
package com.example.battle;

import android.opengl.GLES20;

// 每帧移动并画出还在进行的攻击特效
class CAttackEffectRenderer {
	void drawIfActive(CAttackEffects effects) {
		for (CDisplayItem effect : effects.m_effects) {
			if (effect.m_kind != 0) {
				GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
				effects.m_render.m_effects.drawAttackEffectQuads();
				// Stops at the first live effect, so the quads are drawn once however many effects
				// are active.
				return;
			}
		}
	}
}
