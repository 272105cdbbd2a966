/*
 * Stores one placed object's transform; the constructor does not set m_near, so it starts false.
 */
package com.example.battle;

// 一个物体：朝向角、缩放、位置；m_near为true时在近处用模型画，否则用公告板
class CGridObject {
	float m_angleY, m_scale, m_posX, m_posY, m_posZ;
	boolean m_near;

	CGridObject(float angleY, float scale, float posX, float posY, float posZ) {
		m_angleY = angleY;
		m_scale = scale;
		m_posX = posX;
		m_posY = posY;
		m_posZ = posZ;
	}
}
