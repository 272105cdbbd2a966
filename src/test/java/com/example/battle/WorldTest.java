/*
 * Tests hero movement and world rebuilding by calling onDrawFrame with a null GL argument.
 * Commands from queueCommand take effect over the following frames. The tests check that the
 * hero's height follows the ground up a hill, that a step off the map is undone, and that trees
 * around the last rebuild point are split at a distance of 1000 into baked models and billboards.
 */
package com.example.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// 地面、出界和树木随主角重建
@RunWith(RobolectricTestRunner.class)
public class WorldTest {
	/**
	 * Runs n whole frames in order; the GL argument is unused here, so null is passed.
	 */
	static void frames(OpenGLRenderer r, int n) {
		for (int i = 0; i < n; i++) r.onDrawFrame(null);
	}

	@Test
	public void heroWalksUpTheHill() {
		OpenGLRenderer r = Play.start().render;
		Unit hero = r.m_player;
		frames(r, 1);
		float y0 = hero.m_posY;
		r.queueCommand(6);	// 右：向+z，走上主角旁边的小山
		frames(r, 80);
		// X stays at 300 to within 1, because this command moves the hero only along z.
		assertEquals(300, hero.m_posX, 1);
		assertTrue(hero.m_posZ > 500);
		assertTrue(hero.m_posY > y0 + 50);
		// getGroundHeight takes z before x, and the hero's height must match it to within 0.01.
		assertEquals(r.m_triangle.getGroundHeight(hero.m_posZ, hero.m_posX), hero.m_posY, 0.01);
	}

	@Test
	public void stepOffTheMapIsTakenBack() {
		OpenGLRenderer r = Play.start().render;
		Unit hero = r.m_player;
		hero.m_posX = 3190;
		r.queueCommand(0);	// 前进：向+x，第二步出界
		frames(r, 5);
		// Starting at 3190, the first step reaches 3197 and the second would leave the map, so the
		// hero is held at 3197.
		assertEquals(3197, hero.m_posX, 0.01);
		assertTrue(hero.m_posY >= 0);
	}

	@Test
	public void treesAreRebuiltAroundTheNewPlace() {
		OpenGLRenderer r = Play.start().render;
		r.queueCommand(5);	// 左：向-z
		frames(r, 60);
		r.queueCommand(5);	// 再按停下
		frames(r, 5);
		CTrees sm = r.m_plants.m_trees;
		// 最后一次重建时主角所在的格子
		assertEquals(-1, sm.m_lastCellZ);
		assertEquals((int) (r.m_rebuildPosZ / 300), sm.m_lastCellZ);
		assertEquals((int) (r.m_rebuildPosX / 300), sm.m_lastCellX);
		int near = 0, far = 0;
		for (CGridCell c : sm.m_gridCells) {
			for (CGridObject t : c.m_objects) {
				// Squared distances are compared with 1000 * 1000, which avoids a square root: a
				// tree is near exactly when it lies closer than 1000.
				assertEquals(Util.distanceSquared(r.m_rebuildPosX, r.m_rebuildPosZ, t.m_posX, t.m_posZ) < 1000 * 1000, t.m_near);
				assertEquals(r.m_triangle.getGroundHeight(t.m_posZ, t.m_posX), t.m_posY, 0.01);
				if (t.m_near) near++; else far++;
			}
		}
		assertTrue(near > 0 && far > 0);
		// 近处的树烘焙成模型（每棵36个顶点），远处的成公告板（每块6个顶点）
		assertEquals(near * 36, sm.m_treeParts[0].m_vertexCount);
		assertEquals(far * 6, sm.m_vertexCount);
	}
}
