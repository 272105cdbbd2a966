package com.example.battle;

// TODO(issue 7)
class CXswz1 {
	int m_xs, m_sjjsq1, m_bh;
	float m_tmd;
	float[] m_M = new float[16];

	void Jswy(OpenGLRenderer render) {
	}
}
