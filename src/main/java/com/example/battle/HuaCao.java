package com.example.battle;

// TODO(issue 6) plants and trees
class HuaCao {
	CSm m_CSm;

	public HuaCao(Triangle triangle) {
		m_CSm = new CSm(triangle);
		ZiMoXingW tree = new ZiMoXingW();
		tree.m_CWm = new CWm(triangle.m_mainActivity);
		tree.m_CWm.FDqWmwj(13);
		tree.CjSl(tree.m_CWm.m_lumkfbCWk.size());
		for (int i = 0; i < tree.m_sl; i++) tree.m_wl[i] = tree.m_CWm.m_lumkfbCWk.get(i).m_lumkfbC.plumkfbI.m_tex;
		m_CSm.Fcjm_CSm1(tree, triangle.m_mainActivity.render.m_CWlk.HqMxTex(2013, true, 1));
	}

	void CjSj2() {
	}

	void CjSj2_1() {
	}

	void draw(float[] mvp) {
	}
}
