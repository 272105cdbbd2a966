/*
 * Holds one grid cell's coordinates and a fixed-size object array whose entries start null.
 */
package com.example.battle;

// 一个300单位的格子：格子坐标和其中的物体
class CGridCell {
	int m_cellZ, m_cellX;
	CGridObject[] m_objects;

	CGridCell(int cellZ, int cellX, int count) {
		m_cellZ = cellZ;
		m_cellX = cellX;
		m_objects = new CGridObject[count];
	}
}
