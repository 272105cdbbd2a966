/*
 * Turns the height map into a 65×65-point triangle grid, uploads its vertex, UV and 32-bit index
 * buffers, and keeps the heights for CPU queries. The same object owns the shader program and its
 * handles. The water and sky reuse these through beginDraw, bindBuffers and endDraw, which must be
 * called in that order around their own draw call. getGroundHeight interpolates the stored heights
 * bilinearly.
 */
package com.example.battle;

import android.opengl.GLES20;

import java.io.DataInputStream;
import java.io.IOException;

// 地面：高度图dm/dm.raw（每个网格点一个字节，按z行排列）做成的网格，中心在原点
class Triangle {
	MainActivity m_mainActivity;
	float m_cellSize = 100;	// 每格大小
	int m_cellsPerSide = 64;		// 每边格数
	float[] m_heights;			// 网格点高度
	// 模型着色器，水面和花草也用它
	int mProgram;
	int maPositionHandle;
	int m_texCoordHandle;
	int projectionHandle;
	int modelMatrixHandle;
	int alphaCutoffHandle;
	float[] m_identityMatrix = new float[16];	// 单位矩阵
	int m_vertexBuffer, m_uvBuffer, m_indexBuffer, m_indexCount;
	int m_texture;

	public Triangle(MainActivity activity) {
		m_mainActivity = activity;
		// Points per side are cells + 1: 64 cells need 65 points. A file shorter than 65×65 = 4225
		// bytes makes readFully throw, and construction fails with IllegalStateException.
		int n = m_cellsPerSide + 1;
		byte[] raw = new byte[n * n];
		try (DataInputStream in = new DataInputStream(activity.getAssets().open("dm/dm.raw"))) {
			in.readFully(raw);
		} catch (IOException e) {
			throw new IllegalStateException("height map not read", e);
		}
		m_heights = new float[n * n];
		float[] v = new float[n * n * 3];
		float[] uv = new float[n * n * 2];
		float b = m_cellsPerSide * m_cellSize / 2;
		for (int j = 0; j < n; j++) {
			for (int i = 0; i < n; i++) {
				int p = j * n + i;
				// Masking with 0xff reads each byte as unsigned, so heights run 0 to 255 rather
				// than -128 to 127.
				m_heights[p] = raw[p] & 0xff;
				// Point (i, j) sits at x = -3200 + 100·i and z = -3200 + 100·j, so i = 0 is the -x
				// edge and i = 64 the +x edge.
				v[p * 3] = -b + i * m_cellSize;
				v[p * 3 + 1] = m_heights[p];
				v[p * 3 + 2] = -b + j * m_cellSize;
				// UV grows by 0.25 per cell, reaching 16 at the far edge of the 64-cell grid.
				uv[p * 2] = i / 4f;
				uv[p * 2 + 1] = j / 4f;
			}
		}
		// 64 × 64 cells × 6 = 24576 indices.
		int[] indices = new int[m_cellsPerSide * m_cellsPerSide * 6];
		int k = 0;
		for (int j = 0; j < m_cellsPerSide; j++) {
			for (int i = 0; i < m_cellsPerSide; i++) {
				int p = j * n + i;
				// Cell corner p becomes triangles (p, p+n, p+1) and (p+1, p+n, p+n+1), which share
				// the diagonal from p+1 to p+n.
				indices[k++] = p; indices[k++] = p + n; indices[k++] = p + 1;
				indices[k++] = p + 1; indices[k++] = p + n; indices[k++] = p + n + 1;
			}
		}
		m_vertexBuffer = Util.uploadArrayBuffer(0, v);
		m_uvBuffer = Util.uploadArrayBuffer(0, uv);
		m_indexBuffer = Util.uploadIndexBuffer(0, indices);
		m_indexCount = indices.length;
		m_texture = activity.render.m_textureLibrary.getTexture(3001, true, 0);

		// Handles are looked up after linking; a name that is not active in the program gives -1.
		mProgram = ShaderUtil.initShader(activity, R.raw.shvwm, R.raw.shfwm);
		maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
		m_texCoordHandle = GLES20.glGetAttribLocation(mProgram, "aCoord");
		projectionHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix0");
		modelMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix1");
		alphaCutoffHandle = GLES20.glGetUniformLocation(mProgram, "u_c3");
		LuMatrix.setIdentity(m_identityMatrix);
	}

	// (x,z)处的地面高度（网格点间插值），地图外为-1
	float getGroundHeight(float z, float x) {
		// Arguments come in (z, x) order.
		float b = m_cellsPerSide * m_cellSize / 2;
		// -1 can never be a real height, since heights inside the map are 0 to 255.
		// getStandingHeight tests for it.
		if (x < -b || x > b || z < -b || z > b) return -1;
		// Example: x = 150, z = -3200 gives fx = 33.5 and fz = 0. That means cell i = 33, j = 0
		// with fractions 0.5 and 0, halfway between points 33 and 34 of the first row.
		float fx = (x + b) / m_cellSize, fz = (z + b) / m_cellSize;
		// Clamping to 63 lets a point exactly on the +3200 edge use the last cell with fraction 1,
		// so p + 1 and p + n + 1 stay inside the array.
		int i = Math.min((int) fx, m_cellsPerSide - 1), j = Math.min((int) fz, m_cellsPerSide - 1);
		fx -= i;
		fz -= j;
		int n = m_cellsPerSide + 1, p = j * n + i;
		// h0 and h1 interpolate along x on the cell's two rows; the return line then blends them
		// along z.
		float h0 = m_heights[p] + (m_heights[p + 1] - m_heights[p]) * fx;
		float h1 = m_heights[p + n] + (m_heights[p + n + 1] - m_heights[p + n]) * fx;
		return h0 + (h1 - h0) * fz;
	}

	// 单位站的高度；地图外保持y
	float getStandingHeight(float z, float y, float x) {
		float h = getGroundHeight(z, x);
		// Heights inside the map are never negative, so h < 0 comes only from the -1 out-of-map
		// result.
		return h < 0 ? y : h;
	}

	// 开始用本着色器画：相机矩阵mvp，模型矩阵为单位矩阵
	void beginDraw(float[] mvp, float alphaCutoff) {
		// Both attribute arrays stay enabled until endDraw, so each beginDraw needs a matching
		// endDraw after the draw call.
		GLES20.glUseProgram(mProgram);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glUniformMatrix4fv(projectionHandle, 1, false, mvp, 0);
		GLES20.glUniformMatrix4fv(modelMatrixHandle, 1, false, m_identityMatrix, 0);
		GLES20.glUniform1f(alphaCutoffHandle, alphaCutoff);
		GLES20.glEnableVertexAttribArray(maPositionHandle);
		GLES20.glEnableVertexAttribArray(m_texCoordHandle);
	}

	// 绑定顶点和纹理坐标缓冲区
	void bindBuffers(int vertexBuffer, int uvBuffer) {
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer);
		// Stride 12 bytes for packed xyz floats. The pointer records the buffer bound at this
		// moment, which is why each buffer is bound just before its own pointer call.
		GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, uvBuffer);
		GLES20.glVertexAttribPointer(m_texCoordHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, 0);
	}

	void endDraw() {
		GLES20.glDisableVertexAttribArray(maPositionHandle);
		GLES20.glDisableVertexAttribArray(m_texCoordHandle);
		// Unbinding both targets leaves no array or index buffer bound for whatever code runs
		// next.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
	}

	void drawSelf(float[] mvp) {
		beginDraw(mvp, 0);
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_texture);
		bindBuffers(m_vertexBuffer, m_uvBuffer);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, m_indexBuffer);
		// Indices are read as 32-bit, matching the int array uploaded by uploadIndexBuffer.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, m_indexCount, GLES20.GL_UNSIGNED_INT, 0);
		endDraw();
	}
}
