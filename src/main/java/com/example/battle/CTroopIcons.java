/*
 * Keeps one offscreen framebuffer, made of a colour texture and a depth renderbuffer the size of
 * an icon, into which CMultiPassRenderer draws troop icons. initFramebuffer must run first,
 * because it creates the objects and sets m_redrawAll. updateIcons then consumes that flag to
 * redraw every icon, while redrawIcon repaints a single button at once. Separately, placeFrames
 * fills a two-quad buffer around the selected button and the swap button, and draw renders those
 * quads through the HUD.
 */
package com.example.battle;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

// 兵种图标：在帧缓冲里用CMultiPassRenderer把兵画到按钮25~37的纹理上；标出出兵面板选中的兵
class CTroopIcons {
	MainActivity m_mainActivity;
	CMultiPassRenderer m_multiPassRenderer;
	static final int m_iconSize = 128; // 图标大小，和图片1201~1213一样
	int m_framebuffer = -1;  // 帧缓冲
	int m_depthBuffer = -1; // 深度缓冲
	int m_texture = -1;   // 帧缓冲的颜色目标
	boolean m_redrawAll = false; // 要重画全部图标
	// 两个框(x,y,u,v)：0 选中的兵，1 要交换的兵
	FloatBuffer m_vertexBuffer = Util.floatToBuffer(new float[2 * 16]);

	public CTroopIcons(MainActivity activity) {
		m_mainActivity = activity;
		m_multiPassRenderer = new CMultiPassRenderer(activity);
	}

	// 第一次定屏幕大小时建帧缓冲，并标记全部图标要重画；图标和屏幕大小无关，以后不再重画
	void initFramebuffer() {
		// Because of the negative check, later calls reuse the existing objects instead of
		// allocating new ones.
		if (m_framebuffer < 0) {
			int[] id = {0};
			GLES20.glGenFramebuffers(1, id, 0);
			m_framebuffer = id[0];
			GLES20.glGenRenderbuffers(1, id, 0);
			m_depthBuffer = id[0];
			GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, m_depthBuffer);
			// A 16-bit depth attachment of icon size lets depth testing work while troops are
			// drawn into the icon.
			GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, m_iconSize, m_iconSize);
			GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
			m_texture = Util.createEmptyTexture(-1, m_iconSize, m_iconSize);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_framebuffer);
			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, m_texture, 0);
			GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, m_depthBuffer);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			m_redrawAll = true;
		}
	}

	private void bindFramebuffer() {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_framebuffer);
		GLES20.glViewport(0, 0, m_iconSize, m_iconSize);
	}

	private void unbindFramebuffer() {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		// Restores the full-screen viewport that bindFramebuffer had shrunk to the icon size.
		GLES20.glViewport(0, 0, m_mainActivity.render.m_screenWidth, m_mainActivity.render.m_screenHeight);
	}

	// 每帧：有标记时画全部图标
	void updateIcons() {
		if (!m_redrawAll)
			return;
		// The flag is cleared before drawing, so one request gives exactly one full redraw.
		m_redrawAll = false;
		bindFramebuffer();
		m_multiPassRenderer.renderTroopIcons(m_iconSize);
		unbindFramebuffer();
	}

	// 买、卖或切换自动出兵后立即重画这个按钮的图标
	void redrawIcon(int button) {
		bindFramebuffer();
		m_multiPassRenderer.redrawTroopIcon(m_mainActivity.render.m_hud.m_buttons.m_textures[button], button);
		unbindFramebuffer();
	}

	// 框放在选中的兵和要交换的兵的按钮外面
	void placeFrames() {
		XueTaio hud = m_mainActivity.render.m_hud;
		if (hud.m_selectedTroopButton > -1)
			setFrame(0, hud.m_selectedTroopButton, 0.012f);
		if (hud.m_swapTroopButton > -1)
			setFrame(1, hud.m_swapTroopButton, 0.025f);
	}

	private void setFrame(int k, int button, float margin) {
		CAnNiu buttons = m_mainActivity.render.m_hud.m_buttons;
		// Only the horizontal margin is scaled by inverseRatio. For example, a margin of 0.012 and
		// a ratio of 0.5 give dx = 0.006, while the vertical margin stays 0.012.
		float dx = margin * m_mainActivity.render.inverseRatio;
		float l = buttons.getLeft(button) - dx, r = buttons.getRight(button) + dx;
		float b = buttons.getBottom(button) - margin, t = buttons.getTop(button) + margin;
		// Frame k uses floats k*16 to k*16+15, with corners top-left, bottom-left, bottom-right
		// and top-right. The put advances the position, so it is reset to 0 afterwards.
		m_vertexBuffer.position(k * 16);
		m_vertexBuffer.put(new float[] {l, t, 0, 1, l, b, 0, 0, r, b, 1, 0, r, t, 1, 1});
		m_vertexBuffer.position(0);
	}

	// 出兵面板打开时画框(在按钮下面，露出的边就是框)
	void draw() {
		XueTaio hud = m_mainActivity.render.m_hud;
		if (hud.m_selectedTroopButton < 0)
			return;
		hud.beginDraw();
		// The swap frame is drawn only when a swap target exists, and it comes before the
		// selected-troop frame.
		if (hud.m_swapTroopButton > -1)
			hud.drawQuad(m_vertexBuffer, 4, 1, hud.m_whiteTexture, 0.3f, 0.9f, 1, 1, 0);
		hud.drawQuad(m_vertexBuffer, 4, 0, hud.m_whiteTexture, 1, 0.9f, 0.2f, 1, 0);
		hud.endDraw();
	}
}
