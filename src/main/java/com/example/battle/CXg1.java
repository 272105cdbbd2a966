package com.example.battle;

import java.util.ArrayList;

// TODO(issue 7) attack effects
class CXg1 {
	CXg2 m_CXg2 = new CXg2();
	ArrayList<CXswz1> m_CXswz = new ArrayList<>();
	int m_wl1, m_wl2, m_wl3;

	public CXg1(MainActivity activity) {
	}

	void FTj(JzSj attacker) {
	}

	void RenderDFxM_12() {
	}
}
