package com.example.battle;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start runner: plays the game under Robolectric, which stands in for the device. It does the
 * device's part and no more: the GL thread's calls to the renderer (nothing is drawn, as GLES20
 * calls are Robolectric's no-ops), the touch screen's events, and the media info that lets
 * MediaPlayer play. As the screen shows nothing here, it prints each message line and big text that
 * the HUD shows when it appears, and once a second the state of the battle.
 * <p>
 * mvn -q test -Dtest=Play -Dseconds=20 -Dtouches="1000:down:100,550;1500:move:100,450;3000:up:100,450"
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    static final int W = 1280, H = 720;

    /** Starts MainActivity and its surface, as a device would. */
    static MainActivity start() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.render.onSurfaceCreated(null, null);
        activity.render.onSurfaceChanged(null, W, H);
        return activity;
    }

    /** One touch of the first finger: action is MotionEvent.ACTION_DOWN, _MOVE or _UP. */
    static void touch(MainActivity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void play() {
        long seconds = Long.getLong("seconds", 20);
        String[] touches = System.getProperty("touches", "").split(";");
        MainActivity activity = start();
        OpenGLRenderer r = activity.render;
        long begin = System.currentTimeMillis(), nextState = begin;
        int nextTouch = 0;
        long frames = 0;
        Printer printer = new Printer();
        while (System.currentTimeMillis() - begin < seconds * 1000) {
            long t = System.currentTimeMillis() - begin;
            while (nextTouch < touches.length && !touches[nextTouch].isEmpty()
                    && Long.parseLong(touches[nextTouch].split(":")[0]) <= t) {
                String[] f = touches[nextTouch++].split(":");
                String[] xy = f[2].split(",");
                int action = f[1].equals("down") ? MotionEvent.ACTION_DOWN
                        : f[1].equals("up") ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                System.out.printf("%6.1f s  touch %s %s%n", t / 1000.0, f[1], f[2]);
                touch(activity, action, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            }
            r.onDrawFrame(null);
            printer.messages(r, t);
            // the GL thread draws at the display's 60 frames a second
            long wait = begin + ++frames * 1000 / 60 - System.currentTimeMillis();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (System.currentTimeMillis() >= nextState) {
                nextState += 1000;
                printer.state(r, t);
            }
        }
    }

    static class Printer {
        java.util.Set<CTextLabel> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        CTextLabel big;

        void messages(OpenGLRenderer r, long t) {
            XueTaio hud = r.m_hud;
            for (int i = 0; i < hud.m_messages.size(); i++)
                if (seen.add(hud.m_messages.get(i)))
                    System.out.printf("%6.1f s  message: %s%n", t / 1000.0, hud.m_messageTexts.get(i));
            if (hud.m_bannerTitleLabel != null && hud.m_bannerTitleLabel != big) {
                big = hud.m_bannerTitleLabel;
                System.out.printf("%6.1f s  big text: %s%s%n", t / 1000.0, hud.m_bannerTitle,
                        hud.m_bannerText == null ? "" : " | " + hud.m_bannerText);
            }
        }

        void state(OpenGLRenderer r, long t) {
            Unit hero = r.m_player;
            int[] alive = new int[2];
            for (int side = 0; side < 2; side++)
                for (Unit u : r.m_modelDrawer.m_factions[side].m_units) if (u.m_state == 2) alive[side]++;
            System.out.printf("%6.1f s  hero (%.0f, %.0f, %.0f) life %.0f/%d level %d | gold %d | fruit %d | yours %d, enemies %d%n",
                    t / 1000.0, hero.m_posX, hero.m_posY, hero.m_posZ, hero.m_health, hero.m_maxHealth, hero.m_level,
                    r.m_gold, r.m_ammo.size(), alive[1], alive[0]);
        }
    }
}
