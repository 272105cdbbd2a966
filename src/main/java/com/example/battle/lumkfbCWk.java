/*
 * Pairs one part's mesh with its material, both created at construction.
 */
package com.example.battle;

// 模型的一个部件：网格与材质
class lumkfbCWk {
	lumkfbC m_lumkfbC = new lumkfbC();
	CMaterial m_pCMxxx = new CMaterial();
}
