package com.example.battle;

import android.opengl.Matrix;

import java.util.ArrayList;

/**
 * 一个模型：部件、动画和动作表，从模型库中的模型文件读入。模型文件每行一条：
 * t 纹理编号 混合方式 —— 新部件；v x y z u v —— 顶点；f i j k —— 三角形；
 * a 帧数 每帧毫秒 —— 新动画；k 动画 帧 dx dy dz 绕x角 绕z角 显示 —— 当前部件在该帧的姿态；
 * d 动作0的动画 ... 动作19的动画 —— 动作表。
 */
class CModel {
	MainActivity m_mainActivity;
	ArrayList<lumkfbCWk> m_lumkfbCWk = new ArrayList<>();
	CAnimation[] m_animations;
	int[] m_actionTable;
	float[] m_poseMatrix = new float[16]; // computePose算出的姿态

	public CModel(MainActivity activity) {
		m_mainActivity = activity;
	}

	void loadModelFile(int id) {
		ArrayList<String[]> lines = m_mainActivity.render.m_modelLibrary.getModel(id);
		ArrayList<CAnimation> anims = new ArrayList<>();
		ArrayList<float[]> verts = new ArrayList<>();
		ArrayList<int[]> faces = new ArrayList<>();
		ArrayList<float[]> keys = new ArrayList<>();
		lumkfbCWk part = null;
		for (String[] l : lines) {
			switch (l[0]) {
				case "t":
					finishPart(part, verts, faces, keys, anims);
					part = new lumkfbCWk();
					m_lumkfbCWk.add(part);
					part.m_lumkfbC.plumkfbI.m_tex = m_mainActivity.render.m_textureLibrary.getTexture(Integer.parseInt(l[1]), true, 1);
					part.m_pCMxxx.blendmode = Integer.parseInt(l[2]);
					break;
				case "v":
				case "k":
					(l[0].equals("v") ? verts : keys).add(parseFloats(l));
					break;
				case "f":
					faces.add(new int[]{Integer.parseInt(l[1]), Integer.parseInt(l[2]), Integer.parseInt(l[3])});
					break;
				case "a":
					CAnimation anim = new CAnimation();
					anim.m_frameCount = Integer.parseInt(l[1]);
					anim.m_frameTime = Integer.parseInt(l[2]);
					anims.add(anim);
					break;
				case "d":
					m_actionTable = new int[l.length - 1];
					for (int i = 0; i < m_actionTable.length; i++) m_actionTable[i] = Integer.parseInt(l[i + 1]);
					break;
				default:
					break;
			}
		}
		finishPart(part, verts, faces, keys, anims);
		m_animations = anims.toArray(new CAnimation[0]);
	}

	private static float[] parseFloats(String[] l) {
		float[] f = new float[l.length - 1];
		for (int i = 0; i < f.length; i++) f[i] = Float.parseFloat(l[i + 1]);
		return f;
	}

	// 把读到的顶点、三角形、姿态交给上一个部件
	private void finishPart(lumkfbCWk part, ArrayList<float[]> verts, ArrayList<int[]> faces,
					   ArrayList<float[]> keys, ArrayList<CAnimation> anims) {
		if (part == null) return;
		lumkfbC c = part.m_lumkfbC;
		c.pVertexArrayO = new float[verts.size() * 3];
		c.m_pUV = new float[verts.size() * 2];
		for (int i = 0; i < verts.size(); i++) {
			System.arraycopy(verts.get(i), 0, c.pVertexArrayO, i * 3, 3);
			System.arraycopy(verts.get(i), 3, c.m_pUV, i * 2, 2);
		}
		c.plumkfbI.ipv = faces.size() * 3;
		c.plumkfbI.pv = new int[c.plumkfbI.ipv];
		for (int i = 0; i < faces.size(); i++) System.arraycopy(faces.get(i), 0, c.plumkfbI.pv, i * 3, 3);
		if (keys.size() > 0) {
			c.m_lumkfbB = new lumkfbB();
			c.m_lumkfbB.m_key = new float[anims.size()][][];
			for (int a = 0; a < anims.size(); a++) c.m_lumkfbB.m_key[a] = new float[anims.get(a).m_frameCount][];
			for (float[] k : keys) {
				c.m_lumkfbB.m_key[(int) k[0]][(int) k[1]] = k;
				anims.get((int) k[0]).m_keyCount++;
			}
		}
		verts.clear();
		faces.clear();
		keys.clear();
	}

	// 算出部件在动作action第frame帧的姿态；该帧不显示该部件时返回false
	boolean computePose(lumkfbCWk part, int action, int frame) {
		Matrix.setIdentityM(m_poseMatrix, 0);
		float[][] frames = part.m_lumkfbC.m_lumkfbB.m_key[m_actionTable[action]];
		float[] k = frames[frame];
		if (k == null) return true;
		Matrix.translateM(m_poseMatrix, 0, k[2], k[3], k[4]);
		Matrix.rotateM(m_poseMatrix, 0, k[6], 0, 0, 1);
		Matrix.rotateM(m_poseMatrix, 0, k[5], 1, 0, 0);
		return k[7] != 0;
	}

	// 按computePose算出的姿态写出网格的顶点
	void transformVertices(float[] out, lumkfbC mesh) {
		for (int i = 0; i < mesh.pVertexArrayO.length; i += 3) {
			LuMatrix.transformPoint(m_poseMatrix, mesh.pVertexArrayO, i, out, i);
		}
	}
}
