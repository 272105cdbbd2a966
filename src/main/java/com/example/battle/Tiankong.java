package com.example.battle;

// TODO(issue 6) the sky
class Tiankong {
	public Tiankong(MainActivity activity) {
	}

	void draw(float yaw, float pitch) {
	}
}
