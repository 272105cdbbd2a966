package com.example.battle;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.Random;

// 花草：主角周围散布的草和花（十字交叉的两个面），以及CTrees的树
class HuaCao {
	CTrees m_CSm;
	Triangle m_Triangle;
	static final int m_gz = 100;	// 散布格子大小，每格两株
	static final int m_fw = 10;		// 主角周围的格数（半径）
	// 下标0为草，1为花
	int[] m_wl = new int[2];
	int[] m_Dd = new int[2];
	int[] m_Ddwl = new int[2];
	int[] m_DdSl = new int[2];
	// 待填入缓冲区的植物：种类、x、y、z、高、朝向
	ArrayList<float[]> m_hc = new ArrayList<>();
	float[][] m_psj = new float[2][];
	float[][] m_psjsy = new float[2][];
	int[] m_sl = new int[2];
	int m_CjSj2_1 = -1;	// 填入进度，-1为没有待填的

	public HuaCao(Triangle triangle) {
		m_Triangle = triangle;
		m_CSm = new CTrees(triangle);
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
		CTextureLibrary wlk = triangle.m_mainActivity.render.m_textureLibrary;
		m_CSm.Fcjm_CSm1(tree, wlk.getTexture(3006, true, 1));
		m_wl[0] = wlk.getTexture(3004, true, 1);
		m_wl[1] = wlk.getTexture(3005, true, 1);
	}

	// 主角移动后重新选出他周围的植物；同一格子每次得到同样的植物
	void CjSj2() {
		Unit jz = m_Triangle.m_mainActivity.render.m_player;
		int cx = (int) Math.floor(jz.m_posX / m_gz);
		int cz = (int) Math.floor(jz.m_posZ / m_gz);
		int[] n = new int[2];
		m_hc.clear();
		for (int z = cz - m_fw; z <= cz + m_fw; z++) {
			for (int x = cx - m_fw; x <= cx + m_fw; x++) {
				if (Util.lengthxz(cx, cz, x, z) > m_fw * m_fw) continue;
				Random rd = new Random(x * 73856093L ^ z * 19349663L);
				for (int i = 0; i < 2; i++) {
					int kind = rd.nextInt(4) == 0 ? 1 : 0;
					float px = (x + rd.nextFloat()) * m_gz;
					float pz = (z + rd.nextFloat()) * m_gz;
					float s = 6 + rd.nextFloat() * 6;
					float a = rd.nextFloat() * 3.1416f;
					float h = m_Triangle.SetHcZj(pz, px);
					// 水下和地图外不长
					if (h < ShuiMian.m_sw + 2) continue;
					m_hc.add(new float[]{kind, px, h, pz, s, a});
					n[kind]++;
				}
			}
		}
		for (int k = 0; k < 2; k++) {
			m_psj[k] = new float[n[k] * 12 * 3];
			m_psjsy[k] = new float[n[k] * 12 * 2];
			m_sl[k] = 0;
		}
		m_CjSj2_1 = 0;
	}

	// 每帧填入最多200株，填完后上传缓冲区
	void CjSj2_1() {
		if (m_CjSj2_1 < 0) return;
		int end = Math.min(m_CjSj2_1 + 200, m_hc.size());
		for (int i = m_CjSj2_1; i < end; i++) {
			float[] p = m_hc.get(i);
			int k = (int) p[0];
			float w = p[4] * 0.4f;
			for (int q = 0; q < 2; q++) {
				float dx = (float) Math.cos(p[5] + q * 1.5708f) * w;
				float dz = (float) Math.sin(p[5] + q * 1.5708f) * w;
				FTrd(k, p[1] - dx, p[2], p[3] - dz, 0, 1);
				FTrd(k, p[1] + dx, p[2], p[3] + dz, 1, 1);
				FTrd(k, p[1] + dx, p[2] + p[4], p[3] + dz, 1, 0);
				FTrd(k, p[1] + dx, p[2] + p[4], p[3] + dz, 1, 0);
				FTrd(k, p[1] - dx, p[2] + p[4], p[3] - dz, 0, 0);
				FTrd(k, p[1] - dx, p[2], p[3] - dz, 0, 1);
			}
		}
		m_CjSj2_1 = end;
		if (end >= m_hc.size()) {
			for (int k = 0; k < 2; k++) {
				m_Dd[k] = Util.FglBufferData(m_Dd[k], m_psj[k]);
				m_Ddwl[k] = Util.FglBufferData(m_Ddwl[k], m_psjsy[k]);
				m_DdSl[k] = m_sl[k];
				m_psj[k] = null;
				m_psjsy[k] = null;
			}
			m_hc.clear();
			m_CjSj2_1 = -1;
		}
	}

	// 填入一个顶点
	private void FTrd(int k, float x, float y, float z, float u, float v) {
		int i = m_sl[k]++;
		m_psj[k][i * 3] = x;
		m_psj[k][i * 3 + 1] = y;
		m_psj[k][i * 3 + 2] = z;
		m_psjsy[k][i * 2] = u;
		m_psjsy[k][i * 2 + 1] = v;
	}

	void draw(float[] mvp) {
		// 0.3以下透明的纹素不画（圆形图片的四角）
		m_Triangle.FKsHz(mvp, 0.3f);
		GLES20.glDisable(GLES20.GL_BLEND);
		for (int k = 0; k < 2; k++) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_wl[k]);
			m_Triangle.FBdDd(m_Dd[k], m_Ddwl[k]);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, m_DdSl[k]);
		}
		m_CSm.draw(m_Triangle.maPositionHandle, m_Triangle.m_aCoor, m_Triangle.u_c3);
		m_Triangle.FJsHz();
	}
}
