/*
 * Fills 4x4 column-major float matrices through android.opengl.Matrix. It builds model matrices
 * from translation, scale and a y rotation, and translation-only matrices for billboards and the
 * screen plane. transformPoint applies such a matrix to a point.
 */
package com.example.battle;

import android.opengl.Matrix;

// 矩阵工具
class LuMatrix {
	static final float m_degToRad = (float) (Math.PI / 180); // 度转弧度
	static final float m_radToDeg = (float) (180 / Math.PI); // 弧度转度

	// 模型矩阵：缩放scale，绕y轴转angleY度，再移到(x,y,z)
	static void setModelMatrix(float[] m, float angleY, float scale, float x, float y, float z) {
		setStretchedModelMatrix(m, angleY, scale, scale, x, y, z);
	}

	// 两个缩放：x方向s2，y、z方向s1
	static void setStretchedModelMatrix(float[] m, float angleY, float scaleYZ, float scaleX, float x, float y, float z) {
		Matrix.setIdentityM(m, 0);
		// Each call post-multiplies, so a vertex is rotated first, then scaled, then translated.
		Matrix.translateM(m, 0, x, y, z);
		Matrix.scaleM(m, 0, scaleX, scaleYZ, scaleYZ);
		Matrix.rotateM(m, 0, angleY, 0, 1, 0);
	}

	// 公告板：位置(x,y,z)，x、y方向缩放sx、sy
	static void setBillboardMatrix(float[] m, float x, float y, float z, float sx, float sy) {
		setTranslation(m, x, y, z);
		// Overwrites the identity's x and y diagonal entries, giving scale without rotation.
		m[0] = sx;
		m[5] = sy;
	}

	// 屏幕平面上的平移
	static void setScreenTranslation(float[] m, float x, float y) {
		setTranslation(m, x, y, 0);
	}

	static void setTranslation(float[] m, float x, float y, float z) {
		Matrix.setIdentityM(m, 0);
		m[12] = x;
		m[13] = y;
		m[14] = z;
	}

	static void setIdentity(float[] m) {
		Matrix.setIdentityM(m, 0);
	}

	// 变换一个点：dst[dstAt..] = m * src[srcAt..]
	static void transformPoint(float[] m, float[] src, int srcAt, float[] dst, int dstAt) {
		float x = src[srcAt], y = src[srcAt + 1], z = src[srcAt + 2];
		// The point is treated as w = 1 with no perspective divide, so only affine matrices give a
		// correct result.
		dst[dstAt] = m[0] * x + m[4] * y + m[8] * z + m[12];
		dst[dstAt + 1] = m[1] * x + m[5] * y + m[9] * z + m[13];
		dst[dstAt + 2] = m[2] * x + m[6] * y + m[10] * z + m[14];
	}
}
