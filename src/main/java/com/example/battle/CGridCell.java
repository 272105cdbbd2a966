package com.example.battle;

// 一个300单位的格子：格子坐标和其中的物体
class CGridCell {
	int m_cellZ, m_cellX;
	CGridObject[] m_objects;

	CGridCell(int x, int z, int count) {
		m_cellZ = x;
		m_cellX = z;
		m_objects = new CGridObject[count];
	}
}
