package com.example.battle;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

// 兵种图标：在帧缓冲里用CMultiPassRenderer把兵画到按钮25~37的纹理上；标出出兵面板选中的兵
class CTroopIcons {
	MainActivity m_mainActivity;
	CMultiPassRenderer m_CJt;
	static final int m_Cc = 128; // 图标大小，和图片1201~1213一样
	int m_Zhb = -1;  // 帧缓冲
	int m_Sdhc = -1; // 深度缓冲
	int m_Wl = -1;   // 帧缓冲的颜色目标
	boolean m_Ht = false; // 要重画全部图标
	// 两个框(x,y,u,v)：0 选中的兵，1 要交换的兵
	FloatBuffer m_DdSj = Util.FloatToBuffer(new float[2 * 16]);

	public CTroopIcons(MainActivity activity) {
		m_mainActivity = activity;
		m_CJt = new CMultiPassRenderer(activity);
	}

	// 第一次定屏幕大小时建帧缓冲，并标记全部图标要重画；图标和屏幕大小无关，以后不再重画
	void FdtmhCsh() {
		if (m_Zhb < 0) {
			int[] id = {0};
			GLES20.glGenFramebuffers(1, id, 0);
			m_Zhb = id[0];
			GLES20.glGenRenderbuffers(1, id, 0);
			m_Sdhc = id[0];
			GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, m_Sdhc);
			GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, m_Cc, m_Cc);
			GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
			m_Wl = Util.GetTp(-1, m_Cc, m_Cc);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_Zhb);
			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, m_Wl, 0);
			GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, m_Sdhc);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			m_Ht = true;
		}
	}

	private void FKs() {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_Zhb);
		GLES20.glViewport(0, 0, m_Cc, m_Cc);
	}

	private void FJs() {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glViewport(0, 0, m_mainActivity.render.m_screenWidth, m_mainActivity.render.m_screenHeight);
	}

	// 每帧：有标记时画全部图标
	void FGetTb() {
		if (!m_Ht)
			return;
		m_Ht = false;
		FKs();
		m_CJt.FGetTp2(m_Cc);
		FJs();
	}

	// 买、卖或切换自动出兵后立即重画这个按钮的图标
	void FGetTb1(int button) {
		FKs();
		m_CJt.FGetTp3(m_mainActivity.render.m_hud.m_CAnNiu.m_WlXtBh[button], button);
		FJs();
	}

	// 框放在选中的兵和要交换的兵的按钮外面
	void Sdzg1() {
		XueTaio xt = m_mainActivity.render.m_hud;
		if (xt.m_FZbmb_bh > -1)
			FSzk(0, xt.m_FZbmb_bh, 0.012f);
		if (xt.m_FZbmb_bb > -1)
			FSzk(1, xt.m_FZbmb_bb, 0.025f);
	}

	private void FSzk(int k, int button, float d) {
		CAnNiu an = m_mainActivity.render.m_hud.m_CAnNiu;
		float dx = d * m_mainActivity.render.inverseRatio;
		float l = an.FHqX(button) - dx, r = an.FHqXW(button) + dx;
		float b = an.FHqY(button) - d, t = an.FHqYH(button) + d;
		m_DdSj.position(k * 16);
		m_DdSj.put(new float[] {l, t, 0, 1, l, b, 0, 0, r, b, 1, 0, r, t, 1, 1});
		m_DdSj.position(0);
	}

	// 出兵面板打开时画框(在按钮下面，露出的边就是框)
	void draw() {
		XueTaio xt = m_mainActivity.render.m_hud;
		if (xt.m_FZbmb_bh < 0)
			return;
		xt.FKs();
		if (xt.m_FZbmb_bb > -1)
			xt.FHz(m_DdSj, 4, 1, xt.m_Wlbs, 0.3f, 0.9f, 1, 1, 0);
		xt.FHz(m_DdSj, 4, 0, xt.m_Wlbs, 1, 0.9f, 0.2f, 1, 0);
		xt.FJs();
	}
}
