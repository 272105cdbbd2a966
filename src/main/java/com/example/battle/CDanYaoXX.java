package com.example.battle;

// 计数：1 水果，2 附加攻击，3 金币(右上角)；倒计时：4~9 宝物(按钮17~22上)，10~22 出兵(按钮25~37上)
class CDanYaoXX {
	int[] m_sz = new int[23];          // 各项的值，倒计时为秒
	CTextLabel[] m_CWzsj = new CTextLabel[23];   // 各项的文字，m_state为2时显示
	float[] m_x = new float[23];       // 1~3为右边的x，其余为中心x
	float[] m_y = new float[23];       // 顶边的y
	float m_ratiof = 1;
	static final String[] m_mc = {"", "水果:", "附加攻击:", "金币:"};
	static final float[] m_y3 = {0, 0.9f, 0.83f, 0.97f};

	public CDanYaoXX() {
		for (int i = 1; i < m_CWzsj.length; i++) {
			m_CWzsj[i] = i < 4 ? new CTextLabel(0, 0, 0.06f, 1, 1, 1) : new CTextLabel(0, 0, 0.07f, 1, 1, 0.3f);
			m_CWzsj[i].m_xs = 1;
		}
	}

	void SzSz(int i, int value) {
		m_sz[i] = value;
		FSzwz(i);
	}

	void SzSzJz(int i, int seconds) {
		m_sz[i] = seconds;
		FSzwz(i);
	}

	void Szxs0(int i) {
		m_CWzsj[i].m_xs = 1;
	}

	// 按屏幕和按钮的位置重新摆放，计数总是显示
	void Pmbl(CAnNiu an, float ratiof) {
		m_ratiof = ratiof;
		for (int i = 1; i < m_CWzsj.length; i++) {
			if (i < 4) {
				m_x[i] = 0.98f;
				m_y[i] = m_y3[i];
			} else {
				int b = i < 10 ? i + 13 : i + 15;
				m_x[i] = an.FHqXZ(b);
				m_y[i] = an.FHqYZ(b) + m_CWzsj[i].m_h / 2;
			}
			if (i < 4 || m_CWzsj[i].m_xs == 2)
				FSzwz(i);
		}
	}

	private void FSzwz(int i) {
		CTextLabel w = m_CWzsj[i];
		w.FSzcs(i < 4 ? m_mc[i] + m_sz[i] : String.valueOf(m_sz[i]), m_ratiof);
		w.FSzX(i < 4 ? m_x[i] - w.m_w : m_x[i] - w.m_w / 2);
		w.FSzY(m_y[i]);
		w.m_xs = 2;
	}
}
