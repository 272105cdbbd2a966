package com.example.battle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.util.concurrent.TimeUnit;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

// YinXiao: effects by distance and priority, the music playlist and the queue
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
    OpenGLRenderer r;
    YinXiao y;

    @Before
    public void start() {
        r = Play.start().render;
        y = r.m_sound;
        y.Bfyx1_qc();
    }

    List<ShadowSoundPool.Playback> played(int raw) {
        return shadowOf(y.soundPool).getResourcePlaybacks(raw);
    }

    @Test
    public void nearSoundIsLouderAndPrioritySoundPlaysAlone() {
        shadowOf(y.soundPool).clearPlayed();
        Unit near = r.m_player, far = r.m_modelDrawer.m_factions[1].m_units.get(1);
        far.m_posX = near.m_posX + 200; // within 300, where sounds fade out
        y.Tjbf(0, near, null);
        y.Tjbf(1, far, null);
        y.Bfyx();
        y.Bfyx();
        assertTrue(played(R.raw.s27).get(0).leftVolume > played(R.raw.s41).get(0).leftVolume);
        y.Tjbf(2, near, null);
        y.Tjbf(13, null, null);
        y.Bfyx();
        assertEquals(1, played(R.raw.s20).size());
        assertEquals(0, played(R.raw.s61).size());
    }

    @Test
    public void requestOlderThanTwoSecondsIsDropped() {
        shadowOf(y.soundPool).clearPlayed();
        y.Tjbf(0, r.m_player, null);
        r.m_now += 2001;
        y.Bfyx1T();
        y.Bfyx();
        assertEquals(0, played(R.raw.s27).size());
    }

    @Test
    public void playlistMovesOnWhenATrackEndsAndWraps() {
        y.m_mMediaPsx = y.m_mMediaPlayer.length - 1;
        y.ZrmMediaPlayer1(-1);
        MediaPlayer last = y.mMediaPlayer;
        assertEquals(0, y.m_mMediaPsx);
        y.ZrmMediaPlayer1(-1); // still playing: kept
        assertSame(last, y.mMediaPlayer);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        y.ZrmMediaPlayer1(-1);
        assertNotSame(last, y.mMediaPlayer);
        assertEquals(1, y.m_mMediaPsx);
    }

    @Test
    public void queuedTrackStartsOnNextCheckAndTheSameTrackRewinds() {
        y.ZrmMediaPlayer5(R.raw.s5533, 0, 0);
        assertNull(y.mMediaPlayer1);
        y.ZrmMediaPlayer4_1();
        MediaPlayer player = y.mMediaPlayer1;
        assertTrue(player.isPlaying());
        assertTrue(r.m_taskTimers[7] > r.m_now);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(player.getCurrentPosition() > 0);
        y.ZrmMediaPlayer5(R.raw.s5533, 0, 0);
        y.ZrmMediaPlayer4_1();
        assertSame(player, y.mMediaPlayer1);
        ShadowLooper.idleMainLooper();
        assertEquals(0, player.getCurrentPosition());
    }
}
