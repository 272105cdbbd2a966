/*
 * Scatters crossed-quad grass and flowers around the player and draws them together with CTrees.
 * rebuild picks the plants for the cells near the player and sizes the vertex and UV arrays.
 * continueFill must then be called repeatedly: it turns up to 200 plants per call into triangles
 * and uploads the arrays once the list is done. Until that upload, draw keeps showing the
 * previously uploaded buffers.
 */
package com.example.battle;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.Random;

// 花草：主角周围散布的草和花（十字交叉的两个面），以及CTrees的树
class HuaCao {
	CTrees m_trees;
	Triangle m_Triangle;
	static final int m_cellSize = 100;	// 散布格子大小，每格两株
	static final int m_cellRadius = 10;		// 主角周围的格数（半径）
	// 下标0为草，1为花
	int[] m_textures = new int[2];
	int[] m_vertexBuffers = new int[2];
	int[] m_uvBuffers = new int[2];
	int[] m_vertexCounts = new int[2];
	// 待填入缓冲区的植物：种类、x、y、z、高、朝向
	ArrayList<float[]> m_pendingPlants = new ArrayList<>();
	float[][] m_vertexData = new float[2][];
	float[][] m_uvData = new float[2][];
	int[] m_filledVertices = new int[2];
	int m_fillIndex = -1;	// 填入进度，-1为没有待填的

	public HuaCao(Triangle triangle) {
		m_Triangle = triangle;
		m_trees = new CTrees(triangle);
		ZiMoXingW tree = new ZiMoXingW();
		tree.m_model = new CModel(triangle.m_mainActivity);
		tree.m_model.loadModelFile(13);
		tree.allocateParts(tree.m_model.m_lumkfbCWk.size());
		// 模型的最大坐标的倒数，CTrees用1/m_fitScale作公告板的半宽
		tree.m_fitScale = -1;
		for (int i = 0; i < tree.m_partCount; i++) {
			tree.m_textures[i] = tree.m_model.m_lumkfbCWk.get(i).m_lumkfbC.plumkfbI.m_tex;
			tree.growMaxCoordinate(tree.m_model.m_lumkfbCWk.get(i).m_lumkfbC.pVertexArrayO);
		}
		tree.m_fitScale = 1 / tree.m_fitScale;
		CTextureLibrary textureLibrary = triangle.m_mainActivity.render.m_textureLibrary;
		m_trees.setModel(tree, textureLibrary.getTexture(3006, true, 1));
		m_textures[0] = textureLibrary.getTexture(3004, true, 1);
		m_textures[1] = textureLibrary.getTexture(3005, true, 1);
	}

	// 主角移动后重新选出他周围的植物；同一格子每次得到同样的植物
	void rebuild() {
		Unit player = m_Triangle.m_mainActivity.render.m_player;
		int cx = (int) Math.floor(player.m_posX / m_cellSize);
		int cz = (int) Math.floor(player.m_posZ / m_cellSize);
		int[] counts = new int[2];
		m_pendingPlants.clear();
		for (int z = cz - m_cellRadius; z <= cz + m_cellRadius; z++) {
			for (int x = cx - m_cellRadius; x <= cx + m_cellRadius; x++) {
				if (Util.distanceSquared(cx, cz, x, z) > m_cellRadius * m_cellRadius) continue;
				// The seed depends only on the cell, and every random value is drawn before the
				// water check skips a plant. So a skipped first plant never shifts the values used
				// for the second plant.
				Random random = new Random(x * 73856093L ^ z * 19349663L);
				for (int i = 0; i < 2; i++) {
					// One draw in four yields a flower (kind 1).
					int kind = random.nextInt(4) == 0 ? 1 : 0;
					float px = (x + random.nextFloat()) * m_cellSize;
					float pz = (z + random.nextFloat()) * m_cellSize;
					// Height runs from 6 to 12 and facing from 0 to about pi radians.
					float s = 6 + random.nextFloat() * 6;
					float a = random.nextFloat() * 3.1416f;
					// Arguments go z first and x second, the same order ModelDrawer uses for
					// getStandingHeight.
					float h = m_Triangle.getGroundHeight(pz, px);
					// 水下和地图外不长
					if (h < ShuiMian.m_waterLevel + 2) continue;
					m_pendingPlants.add(new float[]{kind, px, h, pz, s, a});
					counts[kind]++;
				}
			}
		}
		for (int k = 0; k < 2; k++) {
			// Each plant takes two quads of two triangles each, which is 12 vertices. A vertex has
			// 3 position floats and 2 UV floats, so 10 plants of one kind need 360 and 240 floats.
			m_vertexData[k] = new float[counts[k] * 12 * 3];
			m_uvData[k] = new float[counts[k] * 12 * 2];
			m_filledVertices[k] = 0;
		}
		// Filling starts at 0; continueFill does nothing while this is -1.
		m_fillIndex = 0;
	}

	// 每帧填入最多200株，填完后上传缓冲区
	void continueFill() {
		if (m_fillIndex < 0) return;
		// With 450 plants the calls cover 0-200, 200-400 and 400-450, and the upload happens on
		// the third call.
		int end = Math.min(m_fillIndex + 200, m_pendingPlants.size());
		for (int i = m_fillIndex; i < end; i++) {
			float[] plant = m_pendingPlants.get(i);
			int k = (int) plant[0];
			// Half-width is 0.4 of the height, so a plant 10 high is a quad 8 wide.
			float w = plant[4] * 0.4f;
			for (int q = 0; q < 2; q++) {
				// The q=1 quad is turned a further 1.5708 rad (90 degrees), so the two quads
				// cross.
				float dx = (float) Math.cos(plant[5] + q * 1.5708f) * w;
				float dz = (float) Math.sin(plant[5] + q * 1.5708f) * w;
				// V is 1 at the base and 0 at the top. The six vertices form two triangles sharing
				// the diagonal.
				addVertex(k, plant[1] - dx, plant[2], plant[3] - dz, 0, 1);
				addVertex(k, plant[1] + dx, plant[2], plant[3] + dz, 1, 1);
				addVertex(k, plant[1] + dx, plant[2] + plant[4], plant[3] + dz, 1, 0);
				addVertex(k, plant[1] + dx, plant[2] + plant[4], plant[3] + dz, 1, 0);
				addVertex(k, plant[1] - dx, plant[2] + plant[4], plant[3] - dz, 0, 0);
				addVertex(k, plant[1] - dx, plant[2], plant[3] - dz, 0, 1);
			}
		}
		m_fillIndex = end;
		if (end >= m_pendingPlants.size()) {
			for (int k = 0; k < 2; k++) {
				m_vertexBuffers[k] = Util.uploadArrayBuffer(m_vertexBuffers[k], m_vertexData[k]);
				m_uvBuffers[k] = Util.uploadArrayBuffer(m_uvBuffers[k], m_uvData[k]);
				m_vertexCounts[k] = m_filledVertices[k];
				// The arrays are released after upload, and the next rebuild allocates new ones.
				m_vertexData[k] = null;
				m_uvData[k] = null;
			}
			m_pendingPlants.clear();
			m_fillIndex = -1;
		}
	}

	// 填入一个顶点
	private void addVertex(int k, float x, float y, float z, float u, float v) {
		// The post-increment gives this vertex's index and advances the count that becomes
		// m_vertexCounts.
		int i = m_filledVertices[k]++;
		m_vertexData[k][i * 3] = x;
		m_vertexData[k][i * 3 + 1] = y;
		m_vertexData[k][i * 3 + 2] = z;
		m_uvData[k][i * 2] = u;
		m_uvData[k][i * 2 + 1] = v;
	}

	void draw(float[] mvp) {
		// 0.3以下透明的纹素不画（圆形图片的四角）
		m_Triangle.beginDraw(mvp, 0.3f);
		GLES20.glDisable(GLES20.GL_BLEND);
		// Before the first upload both counts are 0, so glDrawArrays draws nothing for grass or
		// flowers.
		for (int k = 0; k < 2; k++) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_textures[k]);
			m_Triangle.bindBuffers(m_vertexBuffers[k], m_uvBuffers[k]);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, m_vertexCounts[k]);
		}
		// Trees reuse the program and alpha cutoff set by beginDraw, so they must be drawn before
		// endDraw.
		m_trees.draw(m_Triangle.maPositionHandle, m_Triangle.m_texCoordHandle, m_Triangle.alphaCutoffHandle);
		m_Triangle.endDraw();
	}
}
