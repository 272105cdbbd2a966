package com.example.battle;

// 一个物体：朝向角、缩放、位置；m_near为true时在近处用模型画，否则用公告板
class CGridObject {
	float m_angleY, m_scale, m_posX, m_posY, m_posZ;
	boolean m_near;

	CGridObject(float fy, float fs, float fpx, float fpy, float fpz) {
		m_angleY = fy;
		m_scale = fs;
		m_posX = fpx;
		m_posY = fpy;
		m_posZ = fpz;
	}
}
