/*
 * Checks, under Robolectric, that a walking unit's model vertices change from one animation frame
 * to the next, and that a unit killed by damage keeps state 1 through its death animation's last
 * frame and drops to state 0 once that animation has run out. Each test starts a fresh game with
 * Play.start and works through its renderer.
 */
package com.example.battle;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// models from the model library: poses per frame, and the death that ends a unit
@RunWith(RobolectricTestRunner.class)
public class ModelTest {
    OpenGLRenderer r;

    @Before
    public void start() {
        r = Play.start().render;
    }

    /**
     * Poses the first part of the unit's model for its current animation and frame, fails the test
     * if computePose returns false, and writes the transformed vertices into a new array as long
     * as pVertexArrayO, so two poses can be compared with Arrays.equals.
     */
    float[] pose(Unit unit) {
        CModel wm = unit.m_ZiMoXingW.m_model;
        lumkfbCWk part = wm.m_lumkfbCWk.get(0);
        float[] out = new float[part.m_lumkfbC.pVertexArrayO.length];
        assertTrue(wm.computePose(part, unit.m_CurrAnim, unit.m_currAnimFrame));
        wm.transformVertices(out, part.m_lumkfbC);
        return out;
    }

    @Test
    public void walkingUnitIsPosedAnewEachFrame() {
        Unit hero = r.m_player;
        r.toggleMove(0, -1); // forward: the walk action
        assertEquals(3, hero.m_CurrAnim);
        float[] first = pose(hero);
        // Moving the start time back by one frame time lets advanceFrame see a frame's worth of
        // elapsed time without the test waiting for it.
        hero.m_actionStartTime -= hero.m_frameTime; // one frame's time has passed
        hero.advanceFrame();
        assertEquals(1, hero.m_currAnimFrame);
        assertFalse(Arrays.equals(first, pose(hero)));
    }

    @Test
    public void dyingUnitIsHiddenWhenItsDeathEnds() {
        Unit sheep = r.m_modelDrawer.m_factions[1].m_units.get(1);
        sheep.takeDamage((int) sheep.m_health); // damage equal to its health
        assertEquals(1, sheep.m_state);
        // The death animation is the one that entry 9 of the model's action table points to.
        CAnimation death = sheep.m_ZiMoXingW.m_model.m_animations[sheep.m_ZiMoXingW.m_model.m_actionTable[9]];
        assertTrue(death.m_frameCount > 1);
        // Moving the start back by frameTime times (frameCount - 1) lands on the last frame; for
        // example, with 5 frames of 100 ms it moves back 400 ms, which is frame 4, so only one
        // more frame time ends the death.
        sheep.m_actionStartTime -= (long) death.m_frameTime * (death.m_frameCount - 1);
        sheep.advanceFrame();
        assertEquals("still falling on its last frame", 1, sheep.m_state);
        sheep.m_actionStartTime -= death.m_frameTime;
        sheep.advanceFrame();
        assertEquals(0, sheep.m_state);
    }
}
