package com.example.battle;

// 一个300单位的格子：格子坐标和其中的物体
class CPmx {
	int m_x, m_z;
	CPmx1[] m_CPmx1;

	CPmx(int x, int z, int count) {
		m_x = x;
		m_z = z;
		m_CPmx1 = new CPmx1[count];
	}
}
