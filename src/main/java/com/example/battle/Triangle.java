package com.example.battle;

// TODO(issue 6) the terrain
class Triangle {
	MainActivity m_mainActivity;
	float m_dmXzsf = 100;
	int m_DmKG = 64;

	public Triangle(MainActivity activity) {
		m_mainActivity = activity;
	}

	float SetHcZj(float z, float x) {
		return Math.abs(x) > 3200 || Math.abs(z) > 3200 ? -1 : 0;
	}

	float SetHc(float z, float y, float x) {
		return 0;
	}

	void drawSelf(float[] mvp) {
	}
}
