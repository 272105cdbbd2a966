/*
 * One moving, fading billboard, used both by attack effects and by floating numbers. Each call to
 * move steps it toward its target, or straight up when it has none, lowers its alpha and rebuilds
 * m_matrix. Kind 0 marks it as finished, for the owning list to reuse or remove.
 */
package com.example.battle;

import java.nio.FloatBuffer;

// 一个显示项：攻击特效(CAttackEffects)或飘字(CFloatingNumbers)
class CDisplayItem {
	int m_kind, m_delay, m_quadIndex; // 种类(0为结束/空闲)，开始前延迟的帧数，四边形编号
	float m_alpha;              // 透明度
	float[] m_matrix = new float[16];
	Unit m_target;                // 目标，为null时只上升
	float m_x, m_y, m_z;      // 当前位置
	float m_height;               // 目标上方的高度
	float m_speed, m_fadeStep, m_scale; // 每帧步长，每帧淡出量，缩放
	// 飘字
	int m_texture = -1;            // 文字纹理
	String m_text;              // 显示的文字
	FloatBuffer m_vertexBuffer;         // 文字四边形 x,y,u,v

	// 向目标移动一帧并淡出；到达目标或淡完即结束
	void move(OpenGLRenderer render) {
		if (m_target != null) {
			// The aim point is m_height above the target and is recomputed every frame, so a
			// moving target is followed.
			float dx = m_target.m_posX - m_x, dy = m_target.m_posY + m_height - m_y, dz = m_target.m_posZ - m_z;
			float d = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
			float[] v = render.m_mVMatrix;
			// 在屏幕上向右飞取纹理右半，向左飞取左半
			m_quadIndex = v[0] * dx + v[4] * dy + v[8] * dz < 0 ? 1 : 2;
			// Within one step the item snaps onto the aim point and finishes. At speed 25, d = 20
			// ends this frame, while d = 100 moves 25 along the direction.
			if (d <= m_speed) {
				m_x += dx;
				m_y += dy;
				m_z += dz;
				m_kind = 0;
			} else {
				m_x += dx * m_speed / d;
				m_y += dy * m_speed / d;
				m_z += dz * m_speed / d;
			}
		} else {
			m_y += m_speed;
		}
		// Fading also runs while the item moves, so a slow item can fade out before it arrives; a
		// step of 0.01 lasts 100 frames.
		m_alpha -= m_fadeStep;
		if (m_alpha <= 0) {
			m_alpha = 0;
			m_kind = 0;
		}
		LuMatrix.setBillboardMatrix(m_matrix, m_x, m_y, m_z, m_scale, m_scale);
	}
}
