/*
 * Creates and draws text billboards that rise from a unit. addFloatingNumber builds a texture and
 * a quad for each number. draw, called once per frame, moves every item and draws it with
 * CXiaoGuo's shared shader. Once an item has finished, draw frees its texture and removes it.
 * Items with a target drift toward a point above that target; items without one only rise.
 */
package com.example.battle;

import android.opengl.GLES20;

import java.util.ArrayList;

// 飘字：单位头顶升起的数字(生命、水果、金币)，面向镜头，淡完即删
class CFloatingNumbers {
	OpenGLRenderer m_render;
	ArrayList<CDisplayItem> m_items = new ArrayList<>();
	static final String[] m_prefixes = {"生命+", "水果+", "", "金币+"}; // 按种类的前缀

	public CFloatingNumbers(OpenGLRenderer render) {
		m_render = render;
	}

	// 在单位unit头顶显示数值n；kind 0生命 1水果 3金币，0和1时飘向unit.m_attackTarget(主角)
	void addFloatingNumber(Unit unit, int n, int kind) {
		// A zero or negative amount creates nothing.
		if (n <= 0) return;
		CDisplayItem item = new CDisplayItem();
		item.m_kind = 1;
		// kind indexes m_prefixes, so it must be 0 to 3; kind 2 has an empty prefix and shows the
		// bare number.
		item.m_text = m_prefixes[kind] + n;
		float[] size = new float[4];
		// The -1 starting texture is passed in as the handle to replace. size[0] and size[1] give
		// the quad's aspect, and size[2] and size[3] its texture extents.
		item.m_texture = Util.initFontBitmap(item.m_texture, item.m_text, null, size);
		// The quad is 14 units tall and keeps the text's aspect, so a 3:1 size gives a width of
		// 42.
		float h = 14, w = h * size[0] / size[1];
		// Four x,y,u,v vertices around the bottom centre, x from -w/2 to w/2 and y from 0 to h,
		// drawn as a fan.
		item.m_vertexBuffer = Util.floatToBuffer(new float[]{
				-w / 2, 0, 0, 1 - size[3],
				-w / 2, h, 0, 1,
				w / 2, h, size[2], 1,
				w / 2, 0, size[2], 1 - size[3]});
		// Kinds below 3 follow the unit's attack target; kind 3 has none, so move only lifts it.
		item.m_target = kind < 3 ? unit.m_attackTarget : null;
		// Aims 80 above the target and starts 35 above the unit.
		item.m_height = 80;
		item.m_x = unit.m_posX;
		item.m_y = unit.m_posY + 35;
		item.m_z = unit.m_posZ;
		item.m_alpha = 1;
		item.m_speed = 1.5f;
		// Alpha 1 falling by 0.015 per frame reaches 0 after about 67 frames, unless the item
		// reaches its target first.
		item.m_fadeStep = 0.015f;
		item.m_scale = 1;
		m_items.add(item);
	}

	// 用CXiaoGuo的公告板着色器画出飘字，结束的删掉纹理并移除
	void draw() {
		if (m_items.isEmpty()) return;
		CXiaoGuo effects = m_render.m_effects;
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glUseProgram(effects.program);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// Vertex data comes from client-side buffers, so no array buffer may be bound during these
		// draws.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glEnableVertexAttribArray(effects.positionHandle);
		GLES20.glUniformMatrix4fv(effects.mvpMatrixHandle, 1, false, m_render.m_mMVPMatrix, 0);
		GLES20.glUniformMatrix4fv(effects.billboardMatrixHandle, 1, false, m_render.m_billboardMatrix, 0);
		GLES20.glUniform1f(effects.angleHandle, 0);
		// Walks backwards so that remove(i) shifts only items already visited.
		for (int i = m_items.size() - 1; i >= 0; i--) {
			CDisplayItem item = m_items.get(i);
			// Each item moves once per draw call, so m_speed and m_fadeStep are per-frame amounts.
			item.move(m_render);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, item.m_texture);
			GLES20.glVertexAttribPointer(effects.positionHandle, 4, GLES20.GL_FLOAT, false, 0, item.m_vertexBuffer);
			GLES20.glUniform1f(effects.alphaHandle, item.m_alpha);
			GLES20.glUniformMatrix4fv(effects.modelMatrixHandle, 1, false, item.m_matrix, 0);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
			// A finished item is still drawn once at its last position before its texture is
			// deleted.
			if (item.m_kind == 0) {
				item.m_texture = Util.deleteTexture(item.m_texture);
				m_items.remove(i);
			}
		}
		GLES20.glDisableVertexAttribArray(effects.positionHandle);
		GLES20.glDisable(GLES20.GL_BLEND);
	}
}
