/*
 * Drives the game through touches on MainActivity and rendered frames, and checks what each
 * feature does. It covers spawning and marching, camera drags, walking, picking, throwing,
 * bombing, help, treasures, the troop and upgrade panels, kills, winning and losing, hero death,
 * messages, the joystick, relayout and sector choice. Timers are forced to 0 so scheduled work
 * runs on the next frame. ShadowPixel.pixel sets the pick id read under the finger; it is reset to
 * 0 after each test so one test's pick does not reach the next.
 */
package com.example.battle;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// what the game offers, each as a player reaches it: touches on MainActivity, then frames
@RunWith(RobolectricTestRunner.class)
public class GameplayTest {
    MainActivity a;
    OpenGLRenderer r;
    CAnNiu buttons;
    ModelDrawer w;

    /**
     * Each test gets a fresh game; the fields point into the renderer so tests can read its state
     * directly.
     */
    @Before
    public void start() {
        a = Play.start();
        r = a.render;
        w = r.m_modelDrawer;
        buttons = r.m_hud.m_buttons;
    }

    @After
    public void gpu() {
        ShadowPixel.pixel = 0;
    }

    void frames(int n) {
        for (int i = 0; i < n; i++) r.onDrawFrame(null);
    }

    // a touch at x, y of the -1..1 screen
    void touch(int action, float x, float y) {
        // Maps -1..1 to pixels with y flipped. With a 1280x720 view and no offset, (0, 0.8)
        // becomes pixel (640, 72).
        Play.touch(a, action, (x + 1) / 2 * r.m_screenWidth + r.m_screenOffsetX, (1 - y) / 2 * r.m_screenHeight + r.m_screenOffsetY);
    }

    /**
     * A tap is a down then an up at the button's centre, followed by one frame before the test
     * checks the result.
     */
    void press(int button) {
        touch(MotionEvent.ACTION_DOWN, buttons.getCenterX(button), buttons.getCenterY(button));
        touch(MotionEvent.ACTION_UP, buttons.getCenterX(button), buttons.getCenterY(button));
        frames(1);
    }

    boolean shown(String message) {
        return r.m_hud.m_messageTexts.contains(message);
    }

    // an enemy troop of the first kind, dist ahead of the hero (the camera looks along +x)
    Unit enemy(float dist) {
        // Spawns faction 0's unitData[1] and takes the last unit in the list as the new one.
        w.spawnUnit(w.m_factions[0].m_unitData[1]);
        Unit e = w.m_factions[0].m_units.get(w.m_factions[0].m_units.size() - 1);
        e.m_posX = r.m_player.m_posX + dist;
        e.m_posZ = r.m_player.m_posZ;
        return e;
    }

    /**
     * Returns the first unit of the given kind on a side, dead or alive, or null.
     */
    Unit unit(int side, int kind) {
        for (Unit u : w.m_factions[side].m_units) if (u.m_unitData.m_kind == kind) return u;
        return null;
    }

    @Test
    public void startBuildsTheGamePaintsIconsAndStartsMusic() {
        assertEquals(Arrays.asList(R.raw.s88, R.raw.s88), r.m_sound.m_trackQueue);
        assertEquals(1, buttons.m_hitShapes[11]); // the joystick ring is laid out
        int button = buttons.m_textures[25];
        // After twelve frames button 25 shows a new texture; the id it had before equals the first
        // slot model's icon texture.
        frames(12);
        assertNotEquals(button, buttons.m_textures[25]); // painted with the troop's icon
        assertEquals(button, w.m_modelDataList.get(r.m_player.m_faction.getSlot(0).m_modelIndex).m_iconTexture);
        assertTrue(r.m_sound.mMediaPlayer.isPlaying());
    }

    @Test
    public void framesSpawnArmiesThatChooseTargetsAndMarch() {
        // The kind-3 enemy starts at x = 1290. Clearing task timer 9 lets it choose a faction 1
        // target, and clearing loop timer 7 moves it toward smaller x.
        frames(12);
        Unit e = unit(0, 3);
        assertEquals(1290, e.m_posX, 0.01);
        r.m_taskTimers[9] = 0;
        frames(12);
        assertNotNull(e.m_attackTarget);
        assertEquals(1, e.m_attackTarget.m_faction.m_index);
        r.m_loopTimers[7] = 0;
        frames(1);
        assertTrue(e.m_posX < 1290);
    }

    @Test
    public void fruitComesBack() {
        // A taken fruit (state 0) comes back live, 150 from (400, 0), once task timer 8 is cleared
        // with the task index set to 7.
        Unit f = w.m_fruitModels.get(0).m_units.get(0);
        f.m_state = 0;
        r.m_taskTimers[8] = 0;
        r.m_taskIndex = 7;
        frames(1);
        assertEquals(2, f.m_state);
        assertEquals(150, Util.distance(400, 0, f.m_posX, f.m_posZ), 0.1);
    }

    @Test
    public void dragsOnOpenGroundZoomTurnAndTilt() {
        // Drags near the top zoom (a 0.1 move right sets distance 497, and the distance stops at
        // 500). Drags in the middle turn (yaw 90 + 64 * 0.1 = 96.4) and tilt (pitch 17.5).
        touch(MotionEvent.ACTION_DOWN, 0, 0.8f);
        touch(MotionEvent.ACTION_MOVE, 0.1f, 0.8f);
        assertEquals(497, r.m_cameraDistance, 0.01);
        touch(MotionEvent.ACTION_MOVE, 0, 0.8f);
        assertEquals(500, r.m_cameraDistance, 0.01); // no farther than 500
        touch(MotionEvent.ACTION_UP, 0, 0.8f);
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        touch(MotionEvent.ACTION_MOVE, 0.1f, 0);
        assertEquals(90 + 64 * 0.1f, r.m_cameraYaw, 0.01);
        touch(MotionEvent.ACTION_MOVE, 0.1f, 0.1f);
        assertEquals(17.5f, r.m_cameraPitch, 0.01);
    }

    @Test
    public void directionButtonWalksAndStopsOnSecondPress() {
        press(4); // back: the camera looks along +x
        frames(3);
        // The hero walks 7 per frame, so three frames take him from 300 to 279 with animation 3. A
        // second press stops him and sets animation 0.
        assertEquals(300 - 3 * 7, r.m_player.m_posX, 0.1);
        assertEquals(3, r.m_player.m_CurrAnim);
        press(4);
        float x = r.m_player.m_posX;
        frames(3);
        assertEquals(x, r.m_player.m_posX, 0.01);
        assertEquals(0, r.m_player.m_CurrAnim);
    }

    @Test
    public void tapCollectsTheFruitUnderTheFinger() {
        frames(1);
        ShadowPixel.pixel = 1; // the GPU drew pick id 1, the first fruit, under the finger
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        frames(1);
        // The tap collects m_pickupAmmo fruit, hides the fruit and shows the same count on counter
        // 1.
        assertEquals(r.m_pickupAmmo, r.m_ammo.size());
        assertEquals(0, w.m_fruitModels.get(0).m_units.get(0).m_state);
        assertEquals(r.m_pickupAmmo, r.m_hud.m_counters.m_values[1]);
    }

    @Test
    public void tapOnAnEnemyInRangeMakesItTheTargetWithItsBar() {
        // Hiding the fruit lets pick id 1 land on a unit. The leader, 100 ahead, replaces the
        // hero's earlier target at 200, and the target button then marks the leader's x.
        for (ZiMoXingW m : w.m_fruitModels) m.m_units.get(0).m_state = 0;
        Unit leader = unit(0, 1);
        leader.m_posX = r.m_player.m_posX + 100;
        r.m_player.m_attackTarget = enemy(200);
        ShadowPixel.pixel = 1; // the first live unit: the leader
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        frames(2);
        assertSame(leader, r.m_pickedUnit);
        assertSame(leader, r.m_player.m_attackTarget);
        assertSame(leader, r.m_hud.m_targetBar.m_target);
        press(1);
        assertEquals(leader.m_posX, r.m_markedPoint[0], 0.01);
    }

    @Test
    public void tapOnTheBigTextClosesIt() {
        r.m_hud.showBanner("标题", null, 20000);
        // A tap at the banner's height with its pick id closes it and collects no fruit.
        ShadowPixel.pixel = XueTaio.m_PickId;
        touch(MotionEvent.ACTION_DOWN, 0, 0.5f);
        frames(1);
        assertNull(r.m_hud.m_bannerTitle);
        assertEquals(0, r.m_ammo.size());
    }

    @Test
    public void throwingTakesFruitAtEnemiesAheadCountsTheStreakAndBanksDamage() {
        // Three fruit and an enemy 300 ahead with 1 health. One throw frame uses one fruit, kills
        // the enemy and sets the streak to 1. The next frame finds no enemy, ends the mode, banks
        // damage equal to the hero's level and records the best streak.
        ZiMoXingW fruit = w.m_fruitModels.get(0);
        r.m_ammo.addAll(Arrays.asList(fruit, fruit, fruit));
        Unit e = enemy(300);
        e.m_health = 1;
        press(2);
        assertTrue(r.m_player.m_throwMode);
        r.m_loopTimers[1] = 0;
        frames(1);
        assertEquals(2, r.m_ammo.size());
        assertEquals(1, e.m_state); // killed by the throw
        assertEquals(1, r.m_throwStreak);
        r.m_loopTimers[1] = 0;
        frames(1); // nothing more ahead: the mode ends and the streak is banked
        assertFalse(r.m_player.m_throwMode);
        assertTrue(shown("前面范围内没有敌人"));
        assertEquals(r.m_player.m_level, r.m_bankedDamage);
        assertEquals(1, r.m_bestThrowStreak);
    }

    @Test
    public void bombRainsFruitThenBankedDamageHitsEnemiesNear() {
        // A second press while the bomb runs reports cooldown. The loop clears task timer 3 each
        // frame, for up to 400 frames, until the state reaches -2000. By then the enemy 300 away
        // is down and the banked damage is spent.
        r.m_bankedDamage = 1000;
        Unit e = enemy(300);
        press(3);
        assertTrue(r.m_effects.m_bombState > 0);
        press(3);
        assertTrue(shown("冷却中..."));
        for (int i = 0; i < 400 && r.m_effects.m_bombState != -2000; i++) {
            r.m_taskTimers[3] = 0;
            frames(1);
        }
        assertEquals(-2000, r.m_effects.m_bombState);
        assertTrue(e.m_state < 2);
        assertEquals(0, r.m_bankedDamage);
    }

    @Test
    public void instructionsOpenPageAndClose() {
        // The page goes 0, 1, 0, then a second toggle closes it to -1 and hides button 15.
        press(13);
        assertEquals(0, r.m_hud.m_helpPage);
        assertEquals(2, buttons.m_visibility[15]);
        press(15);
        assertEquals(1, r.m_hud.m_helpPage);
        press(14);
        assertEquals(0, r.m_hud.m_helpPage);
        press(13);
        assertEquals(-1, r.m_hud.m_helpPage);
        assertEquals(0, buttons.m_visibility[15]);
    }

    @Test
    public void chestGivesTreasuresThatButtonsUse() {
        // The first chest gives treasure 2 (label 28, now bright) and a banner. Button 17 uses
        // treasure 0: without it, a message appears; with it, 12 live kind-101 troops appear. A
        // third press reports cooldown, and clearing loop timer 9 shows 99 on counter 4.
        Unit chest = null;
        for (ZiMoXingW m : w.m_fruitModels) if (m.m_modelData.m_isChest == 1) chest = m.m_units.get(0);
        r.pickUpItem(chest);
        assertTrue(r.m_treasureOwned[2]); // the first chest gives the multi-shot
        assertEquals(1, r.m_hud.m_labels[28].m_color[1], 0);
        assertNotNull(r.m_hud.m_bannerTitle);
        press(17);
        assertTrue(r.m_hud.m_messageTexts.get(r.m_hud.m_messageTexts.size() - 1).startsWith("如果你能够找到"));
        r.m_treasureOwned[0] = true;
        int undead = 0;
        press(17);
        frames(12);
        for (Unit u : w.m_factions[1].m_units) if (u.m_state == 2 && u.m_unitData.m_kind == 101) undead++;
        assertEquals(12, undead);
        press(17);
        assertTrue(shown("冷却中..."));
        r.m_loopTimers[9] = 0;
        frames(1);
        assertEquals(99, r.m_hud.m_counters.m_values[4]);
    }

    @Test
    public void troopPanelSwapsSlotsSetsAutoAndChecksGold() {
        // Pressing 25, then 38, then 26 swaps slots 0 and 1 and leaves 26 selected, so 39 turns
        // off auto for the slot now holding the former first. Caption 1 shows once that manual
        // slot is due. Slot 2 has none to sell, buying with no gold fails, 40 closes the panel and
        // 41 sets auto for all.
        CFaction faction = r.m_player.m_faction;
        CUnitData first = faction.getSlot(0), second = faction.getSlot(1);
        press(25);
        press(38);
        press(26);
        assertSame(second, faction.getSlot(0));
        assertSame(first, faction.getSlot(1));
        press(39);
        assertFalse(first.m_autoSpawn);
        assertTrue(shown(first.m_name + ":手动出兵"));
        first.m_nextSpawnTime = 1; // its next spawn is due: a manual slot shows "可出兵"
        r.m_loopTimers[9] = 0;
        frames(1);
        assertEquals(2, r.m_hud.m_troopCaptions.m_visibility[1]);
        press(27);
        press(24);
        assertTrue(shown("无兵可卖"));
        r.m_gold = 0;
        press(23);
        assertTrue(shown("金币不足"));
        press(40);
        assertEquals(0, buttons.m_visibility[23]);
        press(41);
        assertTrue(w.m_autoSpawnAll);
    }

    @Test
    public void heroKillDropsFruitAndPaysGold() {
        // The gold paid is the victim's level * goldPerLevel + goldBase, and a fruit drop (type 2)
        // appears at its x.
        Unit e = enemy(100);
        e.m_health = 1;
        r.m_player.m_attackTarget = e;
        int gold = r.m_gold;
        r.m_loopTimers[0] = 0;
        frames(1);
        assertTrue(e.m_state < 2);
        assertEquals(gold + e.m_level * e.m_unitData.m_goldPerLevel + e.m_unitData.m_goldBase, r.m_gold);
        Unit drop = null;
        for (ZiMoXingW m : w.m_fruitModels) for (Unit f : m.m_units) if (f.m_type == 2 && f.m_state == 2) drop = f;
        assertEquals(e.m_posX, drop.m_posX, 0.01);
    }

    @Test
    public void troopLevelsUpWithKills() {
        // Two one-health enemies killed by a fresh troop raise it to level 2, with max health 2 *
        // healthPerLevel.
        w.spawnUnit(r.m_player.m_faction.getSlot(0));
        Unit t = w.m_factions[1].m_units.get(w.m_factions[1].m_units.size() - 1);
        for (int k = 0; k < 2; k++) {
            Unit e = enemy(0);
            e.m_posX = t.m_posX + 10;
            e.m_posZ = t.m_posZ;
            e.m_health = 1;
            t.m_attackTarget = e;
            t.m_nextAttackTime = 0;
            r.runAttacks(w.m_factions[1].m_units, w.m_factions[0].m_units);
        }
        assertEquals(2, t.m_level);
        assertEquals(2 * t.m_unitData.m_healthPerLevel, t.m_maxHealth);
    }

    /**
     * A kind-3 unit of the other side kills the victim in one attack; if none exists, one is
     * spawned from enemy data 1 or the player's slot 0. The killer is placed 10 along x from the
     * victim, and the victim is left with 1 health.
     */
    void kill(Unit victim) {
        Unit killer = unit(1 - victim.m_faction.m_index, 3);
        if (killer == null) {
            w.spawnUnit(victim.m_faction.m_index == 1 ? w.m_factions[0].m_unitData[1] : r.m_player.m_faction.getSlot(0));
            killer = unit(1 - victim.m_faction.m_index, 3);
        }
        killer.m_posX = victim.m_posX + 10;
        killer.m_posZ = victim.m_posZ;
        victim.m_health = 1;
        killer.m_attackTarget = victim;
        killer.m_nextAttackTime = 0;
        r.runAttacks(killer.m_faction.m_units, victim.m_faction.m_units);
    }

    @Test
    public void leaderDeathWinsTheGame() {
        // Killing faction 0's kind 1 shows the victory banner; killing faction 1's kind 1, the
        // sheep, shows the defeat banner.
        kill(unit(0, 1));
        assertEquals("你已经胜利!", r.m_hud.m_bannerTitle);
    }

    @Test
    public void sheepDeathLosesTheGame() {
        kill(unit(1, 1));
        assertEquals("你的绵羊被打死了，你失败了!", r.m_hud.m_bannerTitle);
    }

    @Test
    public void heroDiesAndComesBack() {
        Unit hero = r.m_player;
        // After death (state 1) the first message is the death line. Once the animation has run
        // the hero goes to state 0, and with full health, clearing loop timer 4 returns him to
        // state 2 within 5 frames.
        kill(hero);
        assertEquals(1, hero.m_state);
        assertTrue(r.m_hud.m_messageTexts.get(0).startsWith("冤有家寨有主"));
        hero.m_actionStartTime -= 10000; // his death animation has run
        frames(1);
        assertEquals(0, hero.m_state);
        hero.m_health = hero.m_maxHealth; // healed, as about 50 turns of 200 ms would
        for (int i = 0; i < 5 && hero.m_state != 2; i++) {
            r.m_loopTimers[4] = 0;
            frames(1);
        }
        assertEquals(2, hero.m_state);
        assertEquals(hero.m_maxHealth, hero.m_health, 0.01);
    }

    @Test
    public void targetButtonShowsMessageThatGoesAway() {
        press(1);
        assertTrue(r.m_hud.m_messageTexts.contains("需要一个目标"));
        // A time of 0 makes every line older than 5 seconds. updateMessages drops one line per
        // frame, so eight frames clear up to six lines.
        for (CTextLabel w : r.m_hud.m_messages) w.m_addTime = 0;
        for (int i = 0; i < 8; i++) r.onDrawFrame(null);
        assertFalse(r.m_hud.m_messageTexts.contains("需要一个目标"));
    }

    @Test
    public void joystickKnobFollowsFingerAndComesHome() {
        // The knob (button 12) follows the finger on the ring (button 11) and snaps back on up or
        // cancel.
        float x = buttons.getCenterX(11), y = buttons.getCenterY(11);
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x, y + 0.2f);
        assertEquals(y + 0.2f, buttons.getCenterY(12), 0.01f);
        touch(MotionEvent.ACTION_UP, x, y + 0.2f);
        assertEquals(y, buttons.getCenterY(12), 0.001f);
        assertEquals(x, buttons.getCenterX(12), 0.001f);
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x, y + 0.2f);
        touch(MotionEvent.ACTION_CANCEL, x, y + 0.2f); // the system takes the touch stream
        assertEquals(y, buttons.getCenterY(12), 0.001f);
    }

    @Test
    public void upgradePanelOpensAndPurchaseSpendsGold() {
        // Button 16 opens the upgrade panel; buying attack from level 3 costs 300 gold.
        press(16);
        assertEquals(2, buttons.m_visibility[7]);
        r.m_player.m_faction.m_upgradeLevels[0] = 3;
        int gold = r.m_gold;
        press(7);
        assertEquals(4, r.m_player.m_faction.m_upgradeLevels[0]);
        assertEquals(gold - 300, r.m_gold);
    }

    @Test
    public void troopSlotOpensPanelWhereBuyAndSellChangeCount() {
        press(25);
        XueTaio h = r.m_hud;
        assertEquals(25, h.m_selectedTroopButton);
        assertEquals(2, buttons.m_visibility[23]);
        CUnitData s = h.m_selectedTroopData;
        int n = s.m_troopCount, gold = r.m_gold;
        // Buying adds one troop for the slot's price; selling takes it back.
        press(23);
        assertEquals(n + 1, s.m_troopCount);
        assertEquals(gold - s.m_price, r.m_gold);
        press(24);
        assertEquals(n, s.m_troopCount);
    }

    @Test
    public void layingTheScreenOutAgainMidBattleLaysOutOnlyTheHud() {
        frames(1);
        int[] icons = Arrays.copyOfRange(buttons.m_textures, 25, 38);
        CFaction zy = r.m_player.m_faction;
        for (int i = 0; i < zy.m_slots.length; i++) w.spawnUnit(zy.getSlot(i)); // each kind's units are out
        int enemies = w.m_factions[0].m_units.size(), troops = w.m_factions[1].m_units.size();
        // A second onSurfaceChanged keeps the troop icons and both unit lists unchanged.
        r.onSurfaceChanged(null, Play.W, Play.H);
        frames(1);
        assertArrayEquals(icons, Arrays.copyOfRange(buttons.m_textures, 25, 38));
        assertEquals(enemies, w.m_factions[0].m_units.size());
        assertEquals(troops, w.m_factions[1].m_units.size());
    }

    @Test
    public void unitGivenAFreeSectorHeadsForThatSectorsAngleFromItsTarget() {
        // The troop sits 1 from the enemy at a 35-degree bearing, which assignSector puts in
        // sector 3. Its reversed step must point at the spot attackRange from the enemy at 30
        // degrees.
        Unit e = enemy(300);
        w.spawnUnit(r.m_player.m_faction.getSlot(0));
        Unit t = w.m_factions[1].m_units.get(w.m_factions[1].m_units.size() - 1);
        float x = e.m_posX + (float) Math.cos(Math.toRadians(35)); // bearing 35: sector 3
        float z = e.m_posZ + (float) Math.sin(Math.toRadians(35));
        t.m_posX = x;
        t.m_posZ = z;
        t.m_attackTarget = e;
        r.assignSector(w.m_factions[1].m_units, t);
        assertEquals(3, t.m_sector);
        double d = t.m_unitData.m_attackRange, px = e.m_posX + d * Math.cos(Math.toRadians(30)) - x;
        double pz = e.m_posZ + d * Math.sin(Math.toRadians(30)) - z;
        assertEquals(Math.atan2(pz, px), Math.atan2(-t.m_stepZ, -t.m_stepX), 0.001);
    }
}
