/*
 * Turns a model file's token lines into parts with meshes and per-animation key poses, then poses
 * those parts frame by frame. loadModelFile walks the lines once. Each t line closes the previous
 * part through finishPart, which copies the collected vertices, faces and keys into it, and the
 * end of the file closes the last part. At draw time computePose builds m_poseMatrix for a part,
 * action and frame. transformVertices must follow it, because it reads that shared matrix.
 */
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
	/**
	 * The model's parts, in file order.
	 */
	ArrayList<lumkfbCWk> m_lumkfbCWk = new ArrayList<>();
	CAnimation[] m_animations;
	/**
	 * Maps each action number to an animation index; set by the d line and left null if the file
	 * has none.
	 */
	int[] m_actionTable;
	float[] m_poseMatrix = new float[16]; // computePose算出的姿态

	public CModel(MainActivity activity) {
		m_mainActivity = activity;
	}

	void loadModelFile(int id) {
		// The lines come from the model library's cache, shared with every other load of the same
		// id.
		ArrayList<String[]> lines = m_mainActivity.render.m_modelLibrary.getModel(id);
		ArrayList<CAnimation> anims = new ArrayList<>();
		ArrayList<float[]> verts = new ArrayList<>();
		ArrayList<int[]> faces = new ArrayList<>();
		ArrayList<float[]> keys = new ArrayList<>();
		// Lines before the first t line are kept: finishPart returns without clearing when part is
		// null, so they end up in the first part.
		lumkfbCWk part = null;
		for (String[] tokens : lines) {
			switch (tokens[0]) {
				case "t":
					finishPart(part, verts, faces, keys, anims);
					part = new lumkfbCWk();
					m_lumkfbCWk.add(part);
					part.m_lumkfbC.plumkfbI.m_tex = m_mainActivity.render.m_textureLibrary.getTexture(Integer.parseInt(tokens[1]), true, 1);
					part.m_pCMxxx.blendmode = Integer.parseInt(tokens[2]);
					break;
				case "v":
				case "k":
					(tokens[0].equals("v") ? verts : keys).add(parseFloats(tokens));
					break;
				case "f":
					// Face indices are stored as given and are not checked against the vertex
					// count.
					faces.add(new int[]{Integer.parseInt(tokens[1]), Integer.parseInt(tokens[2]), Integer.parseInt(tokens[3])});
					break;
				// Animations belong to the whole model; k and d lines refer to them by their order
				// here.
				case "a":
					CAnimation anim = new CAnimation();
					anim.m_frameCount = Integer.parseInt(tokens[1]);
					anim.m_frameTime = Integer.parseInt(tokens[2]);
					anims.add(anim);
					break;
				case "d":
					// A later d line replaces an earlier one.
					m_actionTable = new int[tokens.length - 1];
					for (int i = 0; i < m_actionTable.length; i++) m_actionTable[i] = Integer.parseInt(tokens[i + 1]);
					break;
				default:
					break;
			}
		}
		finishPart(part, verts, faces, keys, anims);
		// finishPart sizes each part's key table from the animations read so far, so a part's k
		// lines may name only animations declared above its closing point.
		m_animations = anims.toArray(new CAnimation[0]);
	}

	private static float[] parseFloats(String[] tokens) {
		float[] f = new float[tokens.length - 1];
		for (int i = 0; i < f.length; i++) f[i] = Float.parseFloat(tokens[i + 1]);
		return f;
	}

	// 把读到的顶点、三角形、姿态交给上一个部件
	private void finishPart(lumkfbCWk part, ArrayList<float[]> verts, ArrayList<int[]> faces,
					   ArrayList<float[]> keys, ArrayList<CAnimation> anims) {
		if (part == null) return;
		lumkfbC mesh = part.m_lumkfbC;
		mesh.pVertexArrayO = new float[verts.size() * 3];
		mesh.m_pUV = new float[verts.size() * 2];
		for (int i = 0; i < verts.size(); i++) {
			System.arraycopy(verts.get(i), 0, mesh.pVertexArrayO, i * 3, 3);
			// Numbers 3 and 4 of each v line are the UV pair.
			System.arraycopy(verts.get(i), 3, mesh.m_pUV, i * 2, 2);
		}
		// Three indices per triangle.
		mesh.plumkfbI.m_indexCount = faces.size() * 3;
		mesh.plumkfbI.m_indices = new int[mesh.plumkfbI.m_indexCount];
		for (int i = 0; i < faces.size(); i++) System.arraycopy(faces.get(i), 0, mesh.plumkfbI.m_indices, i * 3, 3);
		// Only parts that have k lines get key tables.
		if (keys.size() > 0) {
			mesh.m_lumkfbB = new lumkfbB();
			mesh.m_lumkfbB.m_key = new float[anims.size()][][];
			// Each animation gets one null slot per frame; frames with no k line stay null.
			for (int a = 0; a < anims.size(); a++) mesh.m_lumkfbB.m_key[a] = new float[anims.get(a).m_frameCount][];
			for (float[] key : keys) {
				// Numbers 0 and 1 choose the animation and the frame. A repeated pair replaces the
				// earlier key but is still counted in m_keyCount.
				mesh.m_lumkfbB.m_key[(int) key[0]][(int) key[1]] = key;
				anims.get((int) key[0]).m_keyCount++;
			}
		}
		// Clearing the lists lets them collect the next part's data.
		verts.clear();
		faces.clear();
		keys.clear();
	}

	// 算出部件在动作action第frame帧的姿态；该帧不显示该部件时返回false
	boolean computePose(lumkfbCWk part, int action, int frame) {
		// Starts from identity, so an unkeyed frame moves nothing.
		Matrix.setIdentityM(m_poseMatrix, 0);
		// action is mapped to an animation through m_actionTable, and frame must be below that
		// animation's frame count.
		float[][] frames = part.m_lumkfbC.m_lumkfbB.m_key[m_actionTable[action]];
		float[] key = frames[frame];
		// A frame with no k line leaves the part unmoved and visible.
		if (key == null) return true;
		// Translate, then rotate about z, then about x, in degrees. A vertex is therefore turned
		// about x first, then about z, then moved.
		Matrix.translateM(m_poseMatrix, 0, key[2], key[3], key[4]);
		Matrix.rotateM(m_poseMatrix, 0, key[6], 0, 0, 1);
		Matrix.rotateM(m_poseMatrix, 0, key[5], 1, 0, 0);
		// Number 7 is the show flag; 0 hides the part in this frame.
		return key[7] != 0;
	}

	// 按computePose算出的姿态写出网格的顶点
	void transformVertices(float[] out, lumkfbC mesh) {
		// Steps three floats per vertex; out uses the same offsets, so it must be at least as long
		// as pVertexArrayO.
		for (int i = 0; i < mesh.pVertexArrayO.length; i += 3) {
			LuMatrix.transformPoint(m_poseMatrix, mesh.pVertexArrayO, i, out, i);
		}
	}
}
