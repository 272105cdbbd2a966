/*
 * Builds one flat textured quad that spans exactly the ground grid and draws it with the ground's
 * shader program, blended at a fixed 60% opacity. Depth writes are off while it draws, so ground
 * above the water level hides it through the depth test, but the water itself hides nothing drawn
 * later.
 */
package com.example.battle;

import android.opengl.GLES20;

// 水面：整张地图上固定高度的半透明平面，只在低处露出地面
class ShuiMian {
	static final float m_waterLevel = 20;	// 水面高度
	Triangle m_Triangle;
	int m_vertexBuffer, m_uvBuffer;
	int m_texture;

	public ShuiMian(Triangle triangle) {
		m_Triangle = triangle;
		// Half the grid's side: 64 cells of 100 give 3200, so the quad runs from -3200 to 3200 on
		// x and z, matching the ground.
		float b = triangle.m_cellsPerSide * triangle.m_cellSize / 2;
		m_vertexBuffer = Util.uploadArrayBuffer(0, new float[]{
				-b, m_waterLevel, -b, -b, m_waterLevel, b, b, m_waterLevel, b,
				b, m_waterLevel, b, b, m_waterLevel, -b, -b, m_waterLevel, -b});
		m_uvBuffer = Util.uploadArrayBuffer(0, new float[]{0, 0, 0, 16, 16, 16, 16, 16, 16, 0, 0, 0});
		m_texture = triangle.m_mainActivity.render.m_textureLibrary.getTexture(3003, true, 0);
	}

	void draw(float[] mvp) {
		m_Triangle.beginDraw(mvp, 0);
		GLES20.glDepthMask(false);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendColor(0, 0, 0, 0.6f);
		// Constant alpha ignores the texture's own alpha: each pixel becomes 0.6 × water + 0.4 ×
		// what is already there.
		GLES20.glBlendFunc(GLES20.GL_CONSTANT_ALPHA, GLES20.GL_ONE_MINUS_CONSTANT_ALPHA);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_texture);
		m_Triangle.bindBuffers(m_vertexBuffer, m_uvBuffer);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
		m_Triangle.endDraw();
		// Resets to source-alpha blending so later draws that enable blending use per-pixel alpha,
		// not the fixed 0.6.
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glDepthMask(true);
	}
}
