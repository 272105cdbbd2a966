/*
 * Groups one part's vertex positions, UVs, index data and optional key poses.
 */
package com.example.battle;

// 部件的网格：顶点xyz、纹理坐标uv、索引；m_lumkfbB为null时部件不动
class lumkfbC {
	lumkfbB m_lumkfbB = null;
	float[] pVertexArrayO;
	float[] m_pUV;
	lumkfbI plumkfbI = new lumkfbI();
}
