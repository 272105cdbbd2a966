package com.example.battle;

// TODO(issue 6) the water
class ShuiMian {
	public ShuiMian(Triangle triangle) {
	}

	void draw(float[] mvp) {
	}
}
