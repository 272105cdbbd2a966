package com.example.battle;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// assets/qt/Mxpz.csv: the units and models the battle is made of
@RunWith(RobolectricTestRunner.class)
public class DataTest {
    @Test
    public void gameDataFillsBothSidesAndTheField() {
        OpenGLRenderer r = Play.start().render;
        ModelDrawer w = r.m_modelDrawer;
        // each section ends at its line of Chinese: 23 units, 28 models
        assertEquals(23, w.m_CZy[0].m_CMxSj3_t.length + w.m_CZy[1].m_CMxSj3_t.length);
        assertEquals(28, w.m_ZmxA.size());
        for (CUnitData slot : w.m_CZy[1].m_CMxSj3_Pb) assertNotNull(slot);
        assertEquals(0, r.m_player.m_CMxSj3.m_sj13);
        Unit sheep = w.m_CZy[1].m_yeguai.get(1);
        assertEquals(1, sheep.m_CMxSj3.m_sj13);
        double a = sheep.m_CMxSj3.m_sj4 * LuMatrix.m_Fd;
        assertEquals(Math.cos(a) * sheep.m_CMxSj3.m_sj5, sheep.m_sjyx, 0.01);
        assertEquals(Math.sin(a) * sheep.m_CMxSj3.m_sj5, sheep.m_sjyz, 0.01);
        for (ZiMoXingW fruit : w.m_ShuiGuoKu) {
            Unit f = fruit.m_jzsj.get(0);
            assertEquals(200, Util.lengthxzq(600, 0, f.m_sjyx, f.m_sjyz), 0.1);
        }
        assertEquals(1, w.m_Bs.get(0).m_jzsj.size());
        assertTrue(w.m_Zmx2.size() >= 2);
    }
}
