/*
 * Checks two effects after a normal start: an attack effect that flies from attacker to target,
 * and floating numbers shown when fruit and a chest are picked up. Each test advances time by
 * calling onDrawFrame up to 100 times and stops early once the effect is done, so a stuck effect
 * fails an assertion rather than looping forever.
 */
package com.example.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
    /**
     * Returns the first unit of type 5 in state 2 on a side, or null.
     */
    static Unit leader(ArrayList<Unit> side) {
        for (Unit u : side) if (u.m_state == 2 && u.m_type == 5) return u;
        return null;
    }

    @Test
    public void attackEffectFliesToItsTargetAndEnds() {
        OpenGLRenderer r = Play.start().render;
        // the enemy leader attacks the sheep, put 50 in front of it
        Unit a = leader(r.m_modelDrawer.m_factions[0].m_units), t = leader(r.m_modelDrawer.m_factions[1].m_units);
        t.m_posX = a.m_posX + 50;
        t.m_posZ = a.m_posZ;
        a.m_attackTarget = t;
        a.m_nextAttackTime = 0;
        // One attack round with the delay cleared makes the leader attack, spawning an effect
        // whose kind is the attacker's attack effect.
        r.runAttacks(r.m_modelDrawer.m_factions[0].m_units, r.m_modelDrawer.m_factions[1].m_units);
        CDisplayItem fx = null;
        for (CDisplayItem e : r.m_effects.m_attackEffects.m_effects) if (e.m_target == t && e.m_kind == a.m_attackEffect) fx = e;
        assertNotNull(fx);
        // Kind 0 marks a finished effect. It must end at the target's position while alpha is
        // still above 0, which means it stopped on arrival rather than by fading.
        for (int i = 0; i < 100 && fx.m_kind != 0; i++) r.onDrawFrame(null);
        assertEquals(0, fx.m_kind);
        assertTrue("reached before fading", fx.m_alpha > 0);
        assertEquals(t.m_posX, fx.m_x, 0.01f);
        assertEquals(t.m_posZ, fx.m_z, 0.01f);
    }

    @Test
    public void fruitAndChestShowTheirNumbers() {
        OpenGLRenderer r = Play.start().render;
        Unit fruit = null, chest = null;
        for (ZiMoXingW m : r.m_modelDrawer.m_fruitModels) {
            if (m.m_modelData.m_isChest == 1) chest = m.m_units.get(0);
            else fruit = m.m_units.get(0);
        }
        ArrayList<CDisplayItem> shown = r.m_floatingNumbers.m_items;
        r.pickUpItem(fruit);
        CDisplayItem n = shown.get(shown.size() - 1);
        assertEquals("水果+" + r.m_pickupAmmo, n.m_text);
        assertEquals(fruit.m_posX, n.m_x, 0.01f);
        assertTrue(n.m_y > fruit.m_posY);

        Arrays.fill(r.m_treasureOwned, true); // every treasure owned: the chest pays gold
        int gold = r.m_gold;
        r.pickUpItem(chest);
        CDisplayItem g = shown.get(shown.size() - 1);
        assertEquals("金币+" + (r.m_gold - gold), g.m_text);
        assertEquals(chest.m_posZ, g.m_z, 0.01f);

        // Finished numbers leave the list and give up their texture, marked by -1.
        for (int i = 0; i < 100 && shown.contains(g); i++) r.onDrawFrame(null);
        assertTrue(!shown.contains(n) && !shown.contains(g));
        assertEquals(-1, g.m_texture);
    }
}
