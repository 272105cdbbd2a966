/*
 * Checks that starting the game loads the battle data into both factions and the field. It covers
 * unit and model counts, filled player slots, the hero and sheep kinds, the sheep's spawn point,
 * fruit placed 200 from (600, 0), one boss unit and at least two second-pass models.
 */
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
        assertEquals(23, w.m_factions[0].m_unitData.length + w.m_factions[1].m_unitData.length);
        assertEquals(28, w.m_allModels.size());
        for (CUnitData slot : w.m_factions[1].m_slots) assertNotNull(slot);
        assertEquals(0, r.m_player.m_unitData.m_kind);
        Unit sheep = w.m_factions[1].m_units.get(1);
        assertEquals(1, sheep.m_unitData.m_kind);
        // The spawn point is polar: x = cos(angle) * radius and z = sin(angle) * radius, with the
        // angle converted from degrees.
        double a = sheep.m_unitData.m_spawnAngle * LuMatrix.m_degToRad;
        assertEquals(Math.cos(a) * sheep.m_unitData.m_spawnRadius, sheep.m_posX, 0.01);
        assertEquals(Math.sin(a) * sheep.m_unitData.m_spawnRadius, sheep.m_posZ, 0.01);
        for (ZiMoXingW fruit : w.m_fruitModels) {
            Unit f = fruit.m_units.get(0);
            assertEquals(200, Util.distance(600, 0, f.m_posX, f.m_posZ), 0.1);
        }
        assertEquals(1, w.m_bossModels.get(0).m_units.size());
        assertTrue(w.m_secondPassModels.size() >= 2);
    }
}
