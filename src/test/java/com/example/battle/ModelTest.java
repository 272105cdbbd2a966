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

    float[] pose(Unit unit) {
        CModel wm = unit.m_ZiMoXingW.m_CWm;
        lumkfbCWk part = wm.m_lumkfbCWk.get(0);
        float[] out = new float[part.m_lumkfbC.pVertexArrayO.length];
        assertTrue(wm.JsJzDg(part, unit.m_CurrAnim, unit.m_CurrAnimT));
        wm.JsJzDrawJs(out, part.m_lumkfbC);
        return out;
    }

    @Test
    public void walkingUnitIsPosedAnewEachFrame() {
        Unit hero = r.m_player;
        r.toggleMove(0, -1); // forward: the walk action
        assertEquals(3, hero.m_CurrAnim);
        float[] first = pose(hero);
        hero.m_dzT -= hero.m_i3; // one frame's time has passed
        hero.FJsDz();
        assertEquals(1, hero.m_CurrAnimT);
        assertFalse(Arrays.equals(first, pose(hero)));
    }

    @Test
    public void dyingUnitIsHiddenWhenItsDeathEnds() {
        Unit sheep = r.m_modelDrawer.m_CZy[1].m_yeguai.get(1);
        sheep.Jsxt((int) sheep.m_zxldq); // damage equal to its health
        assertEquals(1, sheep.m_xs);
        CAnimation death = sheep.m_ZiMoXingW.m_CWm.m_pDhxx[sheep.m_ZiMoXingW.m_CWm.m_dzb[9]];
        assertTrue(death.m_i1 > 1);
        sheep.m_dzT -= (long) death.m_i3 * (death.m_i1 - 1);
        sheep.FJsDz();
        assertEquals("still falling on its last frame", 1, sheep.m_xs);
        sheep.m_dzT -= death.m_i3;
        sheep.FJsDz();
        assertEquals(0, sheep.m_xs);
    }
}
