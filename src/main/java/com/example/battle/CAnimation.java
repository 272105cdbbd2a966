package com.example.battle;

// 一个动画：帧数m_i1，每帧毫秒m_i3，关键姿态数m_Qsz
class CAnimation {
	int m_i1;
	int m_i3;
	int m_Qsz = 0;
}
