package com.example.battle;

// 模型的一个部件：网格与材质
class lumkfbCWk {
	lumkfbC m_lumkfbC = new lumkfbC();
	CMxxx m_pCMxxx = new CMxxx();
}
