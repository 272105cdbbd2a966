package com.example.battle;

// TODO(issue 7)
class CXg2 {
	void RenderDFxM_12(CXg1 effects) {
	}
}
