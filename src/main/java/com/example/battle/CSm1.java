package com.example.battle;

// TODO(issue 6)
class CSm1 {
	int m_wl;
	int m_DdSj2;
	int m_DdSjwl2;
	int m_DdSjSl2;

	void draw(int position, int uv) {
	}
}
