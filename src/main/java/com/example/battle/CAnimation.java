/*
 * Holds one animation's timing; CModel.finishPart raises m_keyCount once for each key pose it
 * files under the animation.
 */
package com.example.battle;

// 一个动画：帧数m_frameCount，每帧毫秒m_frameTime，关键姿态数m_keyCount
class CAnimation {
	int m_frameCount;
	int m_frameTime;
	int m_keyCount = 0;
}
