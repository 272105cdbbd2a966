package com.example.battle;

// TODO(issue 8) the HUD
class XueTaio {
	OpenGLRenderer m_render;
	CAnNiu m_CAnNiu;
	CCbbz m_CCbbz = new CCbbz();
	CDanYaoXX m_CDanYaoXX = new CDanYaoXX();
	CWzsj[] m_CWzsj = new CWzsj[31];
	CMxSj3 m_FZbmb_CMxSj3;
	int m_FZbmb_bh = -1;
	int m_FZbmb_bb = -1;

	public XueTaio(MainActivity activity, Triangle triangle) {
		m_render = activity.render;
		m_CAnNiu = new CAnNiu(m_render);
		for (int i = 0; i < m_CWzsj.length; i++) m_CWzsj[i] = new CWzsj(0, 0, 0.05f, 1, 1, 1);
	}

	void Pmbl() {
		m_CAnNiu.Pmbl1();
		m_CCbbz.FSxsj(m_render);
	}

	void draw() {
	}

	void Fm_CJdxSzM3() {
	}

	void drawPick(int pass, int colour, int position) {
	}

	boolean drawPick(int id) {
		return false;
	}

	void FTj_wzxx(String text) {
	}

	void FSdm_TFTj_wzxx() {
	}

	void FZjwz(String title, String text, int ms) {
	}

	void SzSgHz(int n) {
	}

	void SzSgHz8() {
	}

	void SzZjsmz(JzSj hero) {
	}

	void FSjjm() {
	}

	void FSjjm1(int i) {
	}

	void FSman() {
	}

	void FZbmb(int button) {
	}

	void FZbmb_gb() {
	}

	void FZbmb_sx() {
	}

	void FglDeleteTextures() {
	}
}
