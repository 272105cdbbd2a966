package com.example.battle;

// 一个300单位的格子：格子坐标和其中的物体
class CGridCell {
	int m_x, m_z;
	CGridObject[] m_CPmx1;

	CGridCell(int x, int z, int count) {
		m_x = x;
		m_z = z;
		m_CPmx1 = new CGridObject[count];
	}
}
