package com.example.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// 界面：按钮到命令、摇杆、升级面板、出兵面板、消息
@RunWith(RobolectricTestRunner.class)
public class HudTest {
    MainActivity a;
    OpenGLRenderer r;
    CAnNiu an;

    @Before
    public void setUp() {
        a = Play.start();
        r = a.render;
        r.onDrawFrame(null);
        an = r.m_XueTaio.m_CAnNiu;
    }

    // 在屏幕坐标(-1..1)的x,y处触摸
    void touch(int action, float x, float y) {
        Play.touch(a, action, (x + 1) / 2 * r.m_pmw + r.m_pmwsw, (1 - y) / 2 * r.m_pmh + r.m_pmhsw);
    }

    // 按一下按钮i，画一帧让命令执行
    void press(int i) {
        touch(MotionEvent.ACTION_DOWN, an.FHqXZ(i), an.FHqYZ(i));
        touch(MotionEvent.ACTION_UP, an.FHqXZ(i), an.FHqYZ(i));
        r.onDrawFrame(null);
    }

    @Test
    public void targetButtonShowsMessageThatGoesAway() {
        press(1);
        assertTrue(r.m_XueTaio.m_WzxxS.contains("需要一个目标"));
        for (CWzsj w : r.m_XueTaio.m_Wzxx) w.m_T = 0;
        for (int i = 0; i < 8; i++) r.onDrawFrame(null);
        assertFalse(r.m_XueTaio.m_WzxxS.contains("需要一个目标"));
    }

    @Test
    public void joystickKnobFollowsFingerAndComesHome() {
        float x = an.FHqXZ(11), y = an.FHqYZ(11);
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x, y + 0.2f);
        assertEquals(y + 0.2f, an.FHqYZ(12), 0.01f);
        touch(MotionEvent.ACTION_UP, x, y + 0.2f);
        assertEquals(y, an.FHqYZ(12), 0.001f);
        assertEquals(x, an.FHqXZ(12), 0.001f);
    }

    @Test
    public void upgradePanelOpensAndPurchaseSpendsGold() {
        press(16);
        assertEquals(2, an.m_xs[7]);
        r.m_Jz.m_CZy.m_Js_Jb1[0] = 3;
        int gold = r.m_Jinbi;
        press(7);
        assertEquals(4, r.m_Jz.m_CZy.m_Js_Jb1[0]);
        assertEquals(gold - 300, r.m_Jinbi);
    }

    @Test
    public void troopSlotOpensPanelWhereBuyAndSellChangeCount() {
        press(25);
        XueTaio h = r.m_XueTaio;
        assertEquals(25, h.m_FZbmb_bh);
        assertEquals(2, an.m_xs[23]);
        CMxSj3 s = h.m_FZbmb_CMxSj3;
        int n = s.m_cybsl, gold = r.m_Jinbi;
        press(23);
        assertEquals(n + 1, s.m_cybsl);
        assertEquals(gold - s.m_sj24, r.m_Jinbi);
        press(24);
        assertEquals(n, s.m_cybsl);
    }
}
