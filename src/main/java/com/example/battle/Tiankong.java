/*
 * Draws a 2000-unit cube centred on the origin, with a transform of the projection times a pitch
 * and yaw rotation and no translation. The camera therefore always sits at the cube's centre. The
 * depth test is off while it draws, so it fills the background and anything drawn after it covers
 * it. Depth test and depth writes are switched back on before returning.
 */
package com.example.battle;

import android.opengl.GLES20;
import android.opengl.Matrix;

// 天空：围着相机的盒子，只随相机的偏航和俯仰转动，不写深度；用地面的着色器画
class Tiankong {
	MainActivity m_mainActivity;
	int m_vertexBuffer, m_uvBuffer, m_indexBuffer, m_indexCount;
	int m_texture;
	float[] m_rotationMatrix = new float[16];
	float[] m_matrix = new float[16];

	public Tiankong(MainActivity activity) {
		m_mainActivity = activity;
		float s = 1000;
		float[] v = new float[24];
		// Bits of i pick each corner's signs: bit 0 sets x, bit 1 sets y, bit 2 sets z. For
		// example, i = 5 (binary 101) is (s, -s, s).
		for (int i = 0; i < 8; i++) {
			v[i * 3] = (i & 1) == 0 ? -s : s;
			v[i * 3 + 1] = (i & 2) == 0 ? -s : s;
			v[i * 3 + 2] = (i & 4) == 0 ? -s : s;
		}
		// Two triangles per face, 36 indices for the six faces.
		int[] indices = {
				0, 1, 3, 3, 2, 0,	// z-
				4, 6, 7, 7, 5, 4,	// z+
				0, 4, 5, 5, 1, 0,	// y-
				2, 3, 7, 7, 6, 2,	// y+
				0, 2, 6, 6, 4, 0,	// x-
				1, 5, 7, 7, 3, 1,	// x+
		};
		m_vertexBuffer = Util.uploadArrayBuffer(0, v);
		m_uvBuffer = Util.uploadArrayBuffer(0, new float[16]);
		m_indexBuffer = Util.uploadIndexBuffer(0, indices);
		m_indexCount = indices.length;
		m_texture = activity.render.m_textureLibrary.getTexture(3002, true, 1);
	}

	void draw(float yaw, float pitch) {
		Matrix.setIdentityM(m_rotationMatrix, 0);
		// rotateM post-multiplies, so the matrix is Rx(pitch)·Ry(yaw). Each vertex is turned about
		// y by yaw first, then about x by pitch.
		Matrix.rotateM(m_rotationMatrix, 0, pitch, 1, 0, 0);
		Matrix.rotateM(m_rotationMatrix, 0, yaw, 0, 1, 0);
		// Leaving out any view translation keeps the box fixed around the eye however far the
		// camera moves.
		Matrix.multiplyMM(m_matrix, 0, m_mainActivity.render.m_ProjMatrix, 0, m_rotationMatrix, 0);
		Triangle ground = m_mainActivity.render.m_triangle;
		ground.beginDraw(m_matrix, 0);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glDepthMask(false);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_texture);
		ground.bindBuffers(m_vertexBuffer, m_uvBuffer);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, m_indexBuffer);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, m_indexCount, GLES20.GL_UNSIGNED_INT, 0);
		ground.endDraw();
		GLES20.glDepthMask(true);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
	}
}
