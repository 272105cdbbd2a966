package com.example.battle;

// 部件的关键姿态：[动画][帧] = {dx, dy, dz, 绕x角, 绕z角, 显示1/隐藏0}；没有关键姿态的帧不动并显示
class lumkfbB {
	float[][][] m_key;
}
