package com.example.battle;

// 一个物体：朝向角、缩放、位置；m_b为true时在近处用模型画，否则用公告板
class CGridObject {
	float m_fy, m_fs, m_fpx, m_fpy, m_fpz;
	boolean m_b;

	CGridObject(float fy, float fs, float fpx, float fpy, float fpz) {
		m_fy = fy;
		m_fs = fs;
		m_fpx = fpx;
		m_fpy = fpy;
		m_fpz = fpz;
	}
}
