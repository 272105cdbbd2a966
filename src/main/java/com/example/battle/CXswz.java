package com.example.battle;

// TODO(issue 7) floating numbers
class CXswz {
	public CXswz(OpenGLRenderer render) {
	}

	void FTj(JzSj unit, int value, int kind) {
	}

	void draw() {
	}
}
