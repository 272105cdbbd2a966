/*
 * Tests YinXiao's effects and music against Robolectric's SoundPool and looper shadows. The effect
 * tests queue requests with addSound and call playSounds, then count playbacks per raw resource: a
 * nearer source plays louder, one request keeps another from playing, and expireSounds drops a
 * request once the clock is 2001 ms past it. The music tests follow playMusic's playlist index as
 * it wraps and advances, and a track that setTrackQueue holds back until startPendingTrack.
 */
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
        // Clears requests left over from game start, so that only the test's own requests reach
        // playSounds.
        y.clearSounds();
    }

    /**
     * Returns the playbacks the shadowed pool recorded for one raw resource id, so that each sound
     * can be checked on its own.
     */
    List<ShadowSoundPool.Playback> played(int raw) {
        return shadowOf(y.soundPool).getResourcePlaybacks(raw);
    }

    @Test
    public void nearSoundIsLouderAndPrioritySoundPlaysAlone() {
        shadowOf(y.soundPool).clearPlayed();
        Unit near = r.m_player, far = r.m_modelDrawer.m_factions[1].m_units.get(1);
        far.m_posX = near.m_posX + 200; // within 300, where sounds fade out
        y.addSound(0, near, null);
        y.addSound(1, far, null);
        // playSounds is called twice before both sounds' volumes are read.
        y.playSounds();
        y.playSounds();
        assertTrue(played(R.raw.s27).get(0).leftVolume > played(R.raw.s41).get(0).leftVolume);
        y.addSound(2, near, null);
        // Request 2 comes from the hero and request 13 from no unit; the asserts show that s20
        // plays once and s61 not at all.
        y.addSound(13, null, null);
        y.playSounds();
        assertEquals(1, played(R.raw.s20).size());
        assertEquals(0, played(R.raw.s61).size());
    }

    @Test
    public void requestOlderThanTwoSecondsIsDropped() {
        shadowOf(y.soundPool).clearPlayed();
        y.addSound(0, r.m_player, null);
        // Moving the renderer clock forward by 2001 ms puts the request just past the two-second
        // limit before expireSounds runs.
        r.m_now += 2001;
        y.expireSounds();
        y.playSounds();
        assertEquals(0, played(R.raw.s27).size());
    }

    @Test
    public void playlistMovesOnWhenATrackEndsAndWraps() {
        // Starting on the last index makes the next playMusic(-1) wrap round to index 0.
        y.m_playlistIndex = y.m_playlist.length - 1;
        y.playMusic(-1);
        MediaPlayer last = y.mMediaPlayer;
        assertEquals(0, y.m_playlistIndex);
        y.playMusic(-1); // still playing: kept
        assertSame(last, y.mMediaPlayer);
        // Four seconds on the main looper let the track finish, so the next playMusic(-1) builds a
        // new player and moves on to index 1.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        y.playMusic(-1);
        assertNotSame(last, y.mMediaPlayer);
        assertEquals(1, y.m_playlistIndex);
    }

    @Test
    public void queuedTrackStartsOnNextCheckAndTheSameTrackRewinds() {
        // Queuing only records the track, and no player exists until startPendingTrack runs.
        y.setTrackQueue(R.raw.s5533, 0, 0);
        assertNull(y.mQueuePlayer);
        y.startPendingTrack();
        MediaPlayer player = y.mQueuePlayer;
        assertTrue(player.isPlaying());
        // Task timer 7 is set to a time after the current clock.
        assertTrue(r.m_taskTimers[7] > r.m_now);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(player.getCurrentPosition() > 0);
        // Queuing the same resource again reuses the same player, which the asserts show back at
        // position 0 once the looper idles.
        y.setTrackQueue(R.raw.s5533, 0, 0);
        y.startPendingTrack();
        assertSame(player, y.mQueuePlayer);
        ShadowLooper.idleMainLooper();
        assertEquals(0, player.getCurrentPosition());
    }
}
