/*
 * Holds index data, the count of indices used, and a texture id.
 */
package com.example.battle;

// 部件的32位三角形索引、索引数与纹理
class lumkfbI {
	int[] m_indices;
	int m_indexCount;
	int m_tex;
}
