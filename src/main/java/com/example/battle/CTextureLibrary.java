/*
 * Loads each numbered PNG from the assets folder once, uploads it as an OpenGL texture, and caches
 * the texture name by image number. Later calls for the same number return the cached name
 * straight away, so the filter and wrap settings passed on the first call stay in effect.
 */
package com.example.battle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

// 纹理库：每个图片编号一个纹理，从assets/tp/编号.png读入一次后保留
class CTextureLibrary {
	MainActivity m_mainActivity;
	HashMap<Integer, Integer> m_textures = new HashMap<>();

	public CTextureLibrary(MainActivity activity) {
		m_mainActivity = activity;
	}

	// linear: 线性过滤，否则取最近点；wrap为1时边缘截取，否则重复
	int getTexture(int id, boolean linear, int wrap) {
		Integer texture = m_textures.get(id);
		if (texture != null) return texture;
		Bitmap bitmap;
		try (InputStream in = m_mainActivity.getAssets().open("tp/" + id + ".png")) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			// A missing or unreadable asset becomes an unchecked exception, so callers get no
			// fallback texture.
			throw new IllegalStateException("image " + id + " not found", e);
		}
		int[] ids = {0};
		GLES20.glGenTextures(1, ids, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
		int filter = linear ? GLES20.GL_LINEAR : GLES20.GL_NEAREST;
		int edge = wrap == 1 ? GLES20.GL_CLAMP_TO_EDGE : GLES20.GL_REPEAT;
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filter);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filter);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, edge);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, edge);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		// Unbinding leaves no texture bound for later GL calls.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		// Once texImage2D has copied the pixels into GL, the bitmap is not needed, so its memory
		// is freed here.
		bitmap.recycle();
		m_textures.put(id, ids[0]);
		return ids[0];
	}
}
