/*
 * Static helpers for GL setup and plane geometry: direct native-order buffers uploaded as static
 * GL buffers, 2D texture creation, text rendered into power-of-two textures, and distances. Buffer
 * and texture helpers create a new id only when the given one is below 1, so callers pass 0 first
 * and the returned id afterwards. prepareTexture leaves its texture bound for the caller to fill;
 * the upload helpers unbind before returning. All GL calls need a current context on the calling
 * thread.
 */
package com.example.battle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

// 通用工具：缓冲区、纹理、文字纹理、距离
class Util {
	// 直接内存、本机字节序的FloatBuffer，位置为0
	static FloatBuffer floatToBuffer(float[] v) {
		FloatBuffer fb = ByteBuffer.allocateDirect(v.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		fb.put(v);
		// GL reads from the buffer's position, so it must be reset to 0 after put.
		fb.position(0);
		return fb;
	}

	// buffer小于1时新建缓冲区，否则重新填充；返回缓冲区编号
	static int uploadArrayBuffer(int buffer, float[] v) {
		return uploadArrayBuffer(buffer, v, v.length * 4);
	}

	static int uploadArrayBuffer(int buffer, float[] v, int bytes) {
		buffer = ensureBuffer(buffer);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
		// glBufferData replaces the whole store, so reusing an id with a new array also resizes
		// it. bytes lets a caller upload only a prefix of v.
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, bytes, floatToBuffer(v), GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		return buffer;
	}

	// 32位索引缓冲区
	static int uploadIndexBuffer(int buffer, int[] v) {
		buffer = ensureBuffer(buffer);
		IntBuffer ib = ByteBuffer.allocateDirect(v.length * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
		ib.put(v);
		ib.position(0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, buffer);
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, v.length * 4, ib, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
		return buffer;
	}

	private static int ensureBuffer(int buffer) {
		// 0 is never a generated buffer name, so any id below 1 means none yet.
		if (buffer < 1) {
			int[] ids = {0};
			GLES20.glGenBuffers(1, ids, 0);
			buffer = ids[0];
		}
		return buffer;
	}

	// 删除纹理，返回-1供调用者存回
	static int deleteTexture(int texture) {
		if (texture > 0) {
			GLES20.glDeleteTextures(1, new int[]{texture}, 0);
		}
		// Lets callers write texture = deleteTexture(texture); the -1 then counts as empty for
		// prepareTexture.
		return -1;
	}

	static int prepareTexture(int texture) {
		if (texture < 1) {
			int[] ids = {0};
			GLES20.glGenTextures(1, ids, 0);
			texture = ids[0];
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		// Linear filtering without mipmaps plus clamp-to-edge wrap, a combination GLES 2 accepts
		// for non-power-of-two sizes too.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		return texture;
	}

	// 空的w*h纹理，用作渲染目标
	static int createEmptyTexture(int texture, int w, int h) {
		texture = prepareTexture(texture);
		// A null pixel source allocates w×h RGBA storage with undefined contents.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		return texture;
	}

	// 文字纹理；size填入宽、高(像素)以及文字在纹理中的u、v范围
	static int initFontBitmap(int texture, String text, Typeface font, float[] size) {
		return initFontBitmap(texture, new String[]{text}, font, size);
	}

	static int initFontBitmap(int texture, String[] lines, Typeface font, float[] size) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(32);
		paint.setColor(Color.WHITE);
		if (font != null) paint.setTypeface(font);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so descent − ascent is the full line height; the floor of 1 keeps
		// sizes positive.
		float lineH = Math.max(1, fm.descent - fm.ascent);
		float w = 1;
		for (String s : lines) w = Math.max(w, paint.measureText(s));
		float h = lineH * lines.length;
		// Grows each side to the next power of two. Text of 150×37 px gives a 256×64 texture, and
		// size becomes 150, 37, 0.586, 0.578.
		int tw = 1, th = 1;
		while (tw < w) tw <<= 1;
		while (th < h) th <<= 1;
		Bitmap bitmap = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < lines.length; i++) {
			// Baseline of line i is i·lineH − ascent, so the first line's top touches y = 0.
			canvas.drawText(lines[i], 0, i * lineH - fm.ascent, paint);
		}
		texture = prepareTexture(texture);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		// The pixels are already in GL after texImage2D, so the bitmap is released at once.
		bitmap.recycle();
		size[0] = w;
		size[1] = h;
		size[2] = w / tw;
		size[3] = h / th;
		return texture;
	}

	// 距离的平方
	static float distanceSquared(float x1, float z1, float x2, float z2) {
		// Squared values compare directly with squared ranges such as Unit's attack ranges, with
		// no square root.
		return (x1 - x2) * (x1 - x2) + (z1 - z2) * (z1 - z2);
	}

	static int distanceSquared(int x1, int z1, int x2, int z2) {
		// Stays within int range while each axis gap is at most 32767.
		return (x1 - x2) * (x1 - x2) + (z1 - z2) * (z1 - z2);
	}

	static float distanceSquared(Unit a, Unit b) {
		return distanceSquared(a.m_posX, a.m_posZ, b.m_posX, b.m_posZ);
	}

	// x方向的平方差乘以r（屏幕宽高比的平方），用于椭圆按钮
	static float distanceSquared(float r, float x1, float y1, float x2, float y2) {
		// Example: r = 4 with points 0.1 apart in x and 0 apart in y gives 0.04, so the rooted
		// distance is 0.2 instead of 0.1.
		return r * (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
	}

	static float distance(float x1, float z1, float x2, float z2) {
		return (float) Math.sqrt(distanceSquared(x1, z1, x2, z2));
	}

	static float distance(float r, float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt(distanceSquared(r, x1, y1, x2, y2));
	}

	// 一个四边形的4个(x,y)顶点：左上、左下、右下、右上
	static void putQuadVertices(float[] v, int at, float left, float top, float width, float height) {
		// Counter-clockwise order with y pointing up, so top − height is the bottom edge; eight
		// floats are written starting at the given offset.
		v[at++] = left;         v[at++] = top;
		v[at++] = left;         v[at++] = top - height;
		v[at++] = left + width; v[at++] = top - height;
		v[at++] = left + width; v[at] = top;
	}
}
