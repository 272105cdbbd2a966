package com.example.battle;

// TODO(issue 8) counters
class CDanYaoXX {
	void SzSz(int i, int value) {
	}

	void SzSzJz(int i, int seconds) {
	}

	void Szxs0(int i) {
	}
}
