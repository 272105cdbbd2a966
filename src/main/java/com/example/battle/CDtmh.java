package com.example.battle;

// TODO(issue 8) troop icons
class CDtmh {
	public CDtmh(MainActivity activity) {
	}

	void FdtmhCsh() {
	}

	void FGetTb() {
	}

	void FGetTb1(int button) {
	}

	void Sdzg1() {
	}

	void draw() {
	}
}
