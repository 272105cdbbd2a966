package com.example.battle;

import java.nio.FloatBuffer;

// 一个显示项：攻击特效(CAttackEffects)或飘字(CFloatingNumbers)
class CDisplayItem {
	int m_xs, m_sjjsq1, m_bh; // 种类(0为结束/空闲)，开始前延迟的帧数，四边形编号
	float m_tmd;              // 透明度
	float[] m_M = new float[16];
	Unit m_mb;                // 目标，为null时只上升
	float m_x, m_y, m_z;      // 当前位置
	float m_gd;               // 目标上方的高度
	float m_sd, m_dtmd, m_sf; // 每帧步长，每帧淡出量，缩放
	// 飘字
	int m_wl = -1;            // 文字纹理
	String m_wz;              // 显示的文字
	FloatBuffer m_zb;         // 文字四边形 x,y,u,v

	// 向目标移动一帧并淡出；到达目标或淡完即结束
	void Jswy(OpenGLRenderer render) {
		if (m_mb != null) {
			float dx = m_mb.m_posX - m_x, dy = m_mb.m_posY + m_gd - m_y, dz = m_mb.m_posZ - m_z;
			float d = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
			float[] v = render.m_mVMatrix;
			// 在屏幕上向右飞取纹理右半，向左飞取左半
			m_bh = v[0] * dx + v[4] * dy + v[8] * dz < 0 ? 1 : 2;
			if (d <= m_sd) {
				m_x += dx;
				m_y += dy;
				m_z += dz;
				m_xs = 0;
			} else {
				m_x += dx * m_sd / d;
				m_y += dy * m_sd / d;
				m_z += dz * m_sd / d;
			}
		} else {
			m_y += m_sd;
		}
		m_tmd -= m_dtmd;
		if (m_tmd <= 0) {
			m_tmd = 0;
			m_xs = 0;
		}
		LuMatrix.HcZyPYS1(m_M, m_x, m_y, m_z, m_sf, m_sf);
	}
}
