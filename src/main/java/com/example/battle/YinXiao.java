package com.example.battle;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.HashMap;

public class YinXiao {
    /**
     * Room for 21 simultaneous streams, matching the 21 sounds loaded below.
     */
    public SoundPool soundPool = new SoundPool(21, AudioManager.STREAM_SYSTEM, 5);
    public HashMap<Integer, Integer> soundMap = new HashMap();
    /**
     * Per sound, the nearest distance requested in the current window; 90000 means nothing is
     * pending, and it is also the distance at which playNextSound's volume reaches 0.
     */
    float[] m_soundDistances = null;
    /**
     * Per sound, the render time after which a pending request is dropped; 0 when none.
     */
    long[] m_soundExpiry = null;
    /**
     * Where the next near scan (distance below 2) resumes.
     */
    int m_nearScanIndex = 0;
    /**
     * Where the next scan at any distance resumes.
     */
    int m_farScanIndex = 0;
    MediaPlayer mMediaPlayer = null;
    /**
     * The index (in m_playlist) of the next music track to be played.
     */
    int m_playlistIndex = 0;


    ArrayList<Integer> m_trackQueue = new ArrayList<>();       // Queue of tracks to play after the current one

    MediaPlayer mQueuePlayer = null;
    /**
     * Track waiting for startPendingTrack to start it; -1 when none.
     */
    int m_pendingTrack = -1;
    /**
     * The track last loaded into mQueuePlayer; asking for it again restarts it instead of reloading it.
     */
    int m_loadedTrack = -1;

    /**
     * Position that sound distances are measured from.
     */
    Unit m_listener = null;
    MainActivity m_mainActivity;
    int[] m_playlist;

    public YinXiao(MainActivity gameActivity) {
        m_mainActivity = gameActivity;
        this.m_listener = m_mainActivity.render.m_player;
        soundMap.put(0, this.soundPool.load(m_mainActivity, R.raw.s27, 1));
        soundMap.put(1, this.soundPool.load(m_mainActivity, R.raw.s41, 1));
        soundMap.put(2, this.soundPool.load(m_mainActivity, R.raw.s61, 1));
        soundMap.put(3, this.soundPool.load(m_mainActivity, R.raw.s146, 1));
        soundMap.put(4, this.soundPool.load(m_mainActivity, R.raw.s26, 1));
        soundMap.put(5, this.soundPool.load(m_mainActivity, R.raw.s34, 1));
        soundMap.put(6, this.soundPool.load(m_mainActivity, R.raw.s78, 1));
        soundMap.put(7, this.soundPool.load(m_mainActivity, R.raw.s5531, 1));
        soundMap.put(8, this.soundPool.load(m_mainActivity, R.raw.s5532, 1));
        soundMap.put(9, this.soundPool.load(m_mainActivity, R.raw.s95, 1));
        soundMap.put(10, this.soundPool.load(m_mainActivity, R.raw.s81, 1));
        soundMap.put(11, this.soundPool.load(m_mainActivity, R.raw.s7, 1));
        soundMap.put(12, this.soundPool.load(m_mainActivity, R.raw.s0, 1));
        soundMap.put(13, this.soundPool.load(m_mainActivity, R.raw.s20, 1));
        soundMap.put(14, this.soundPool.load(m_mainActivity, R.raw.s11, 1));
        soundMap.put(15, this.soundPool.load(m_mainActivity, R.raw.s13, 1));
        soundMap.put(16, this.soundPool.load(m_mainActivity, R.raw.s100, 1));
        soundMap.put(17, this.soundPool.load(m_mainActivity, R.raw.s99, 1));
        soundMap.put(18, this.soundPool.load(m_mainActivity, R.raw.s96, 1));
        soundMap.put(19, this.soundPool.load(m_mainActivity, R.raw.s3, 1));
        soundMap.put(20, this.soundPool.load(m_mainActivity, R.raw.s11262, 1));
        // Both arrays are sized from the map, so its keys must stay 0..n-1 without gaps.
        this.m_soundDistances = new float[this.soundMap.size()];
        this.m_soundExpiry = new long[this.soundMap.size()];
        for (int i = 0; i < this.m_soundDistances.length; i++) {
            this.m_soundDistances[i] = 90000.0f;
            this.m_soundExpiry[i] = 0;
        }
        initPlaylist();
    }
    /**
     * Priority and index of the sound playNextSound plays next at fixed volume; -1 when none.
     */
    int m_priority = -1;
    int m_prioritySound = -1;
    /**
     * An equal or higher priority takes the slot and drops the earlier pick. A lower one is marked
     * at distance 0 instead, so the next near scan plays it at full volume (0.5).
     */
    public void addPrioritySound(int sound, int priority) {
        if (m_priority <= priority) {
            m_priority = priority;
            m_prioritySound = sound;
        } else {
            m_soundDistances[sound] = 0;
            m_soundExpiry[sound] = m_mainActivity.render.m_now + 2000;
        }
    }

    /**
     * With a position, keeps the nearest distance asked for since the last play; without one, the
     * sound takes the priority path at priority 3. Either way the request lives 2000 ms of render
     * time.
     */
    public void addSound(int sound, Unit source, Unit otherSource) {
        if (source != null) {
            float distSq = Util.distanceSquared(m_listener, source);
            if (m_soundDistances[sound] > distSq) {
                m_soundDistances[sound] = distSq;
            }
            // A second position may be given; the closer of the two is kept.
            if (otherSource != null) {
                distSq = Util.distanceSquared(m_listener, otherSource);
                if (m_soundDistances[sound] > distSq) {
                    m_soundDistances[sound] = distSq;
                }
            }
        } else {
            addPrioritySound(sound, 3);
        }
        m_soundExpiry[sound] = m_mainActivity.render.m_now + 2000;
    }

    public void playSounds() {
        playNextSound();
        expireSounds();
    }

    public void playNextSound() {
        // The priority sound plays alone that call, at 0.5 regardless of distance.
        if (m_prioritySound > -1) {
            soundPool.play(soundMap.get(m_prioritySound), 0.5f, 0.5f, 0, 0, 1);
            m_soundDistances[m_prioritySound] = 90000.0f;
            m_soundExpiry[m_prioritySound] = 0;
            m_prioritySound = -1;
            m_priority = -1;
            return;
        }
        // At most one sound plays per call. A scan resumes where the last one stopped. If it
        // reaches the end with nothing played it returns 0, and the repeat starts over from index
        // 0, so sounds take turns. Near sounds are tried before any others.
        m_nearScanIndex = playNextSound(m_nearScanIndex, 2);
        if (m_nearScanIndex > 0) return;
        m_nearScanIndex = playNextSound(m_nearScanIndex, 2);
        if (m_nearScanIndex > 0) return;
        m_farScanIndex = playNextSound(m_farScanIndex, 90000.0f);
        if (m_farScanIndex > 0) return;
        m_farScanIndex = playNextSound(m_farScanIndex, 90000.0f);
    }

    /**
     * Plays the first sound from idx on whose distance is below maxDist, quieter the farther it is.
     * @param idx index to start the search from
     * @param maxDist distance a sound must be below to be played
     * @return the index to continue from next time, or 0 if nothing was played.
     */
    public int playNextSound(int idx, float maxDist) {
        while (idx < soundMap.size()) {
            if (m_soundDistances[idx] < maxDist) {
                float volume = 0.5f;
                if (m_soundDistances[idx] > 0.0f) {
                    // Volume falls from 0.5 toward 0 with distance: 22500 gives 0.5 - 150/600 =
                    // 0.25, and 90000 would give 0.
                    volume -= (( ((float) Math.sqrt(m_soundDistances[idx])) / 600.0f));
                }
                soundPool.play(soundMap.get(idx), volume, volume, 0, 0, 1);
                // Only the distance is cleared; expireSounds clears the expiry.
                m_soundDistances[idx] = 90000.0f;
                return idx+1;
            }
            idx++;
        }
        return 0;
    }
    public int expireSounds() {
        for (int i = 0; i < this.soundMap.size(); i++) {
            // A request not renewed within its 2 seconds is forgotten even if it never played.
            if (this.m_soundExpiry[i] < m_mainActivity.render.m_now) {
                this.m_soundExpiry[i] = 0;
                this.m_soundDistances[i] = 90000.0f;
            }
        }
        return 0;
    }
    /**
     * Drops every pending request, including the priority one.
     */
    public void clearSounds() {
        for (int i = 0; i < this.soundMap.size(); i++) {
            this.m_soundExpiry[i] = 0;
            this.m_soundDistances[i] = 90000.0f;
        }
        m_prioritySound = -1;
        m_priority = -1;
    }

    public void initPlaylist() {
        int []trackNumbers = new int[]{
                3011, 3012, 3013, 3023, 3016, 3013, 3023, 3032, 3024, 3032, 3013, 3032, 3017, 3032, 3016, 3032,
                3022, 3032, 3023, 3033, 3025, 3033, 3026, 3033, 3027, 3033, 3028, 3033, 3029, 3033, 3030, 3033, 3023,
                3033, 3012
        };
        m_playlist = new int[trackNumbers.length];
        for (int i = 0; i < m_playlist.length; i++) {
            // Track numbers are offsets from 3011 into consecutive raw resource ids.
            m_playlist[i] = trackNumbers[i] - 3011 + 2131427400;
        }
    }
    public int playMusic(int musicId) {
        // A given musicId always replaces what is playing. With -1, a playlist track starts only
        // when nothing is playing.
        if (mMediaPlayer == null || !mMediaPlayer.isPlaying() || musicId > -1) {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }
            mMediaPlayer = null;
            if (musicId > -1) {
                mMediaPlayer = MediaPlayer.create(m_mainActivity, musicId);
            } else {
                // The playlist index advances after the load and wraps to 0 at the end.
                mMediaPlayer = MediaPlayer.create(m_mainActivity, m_playlist[m_playlistIndex]);
                m_playlistIndex++;
                if (m_playlistIndex >= m_playlist.length) {
                    m_playlistIndex = 0;
                }
            }
            mMediaPlayer.start();
        }
        // Return the time left in the current track plus one second
        if (mMediaPlayer.getDuration() > mMediaPlayer.getCurrentPosition()) {
            return mMediaPlayer.getDuration() - mMediaPlayer.getCurrentPosition() + 1000;
        }
        return 1000;
    }

    public int updateQueuePlayer() {
        // mQueuePlayer plays queued tracks. Returns the delay until the next check: time left
        // plus one second while playing, otherwise 10000 ms.
        if (mQueuePlayer == null) return playQueuedTrack();
        else if (mQueuePlayer.isPlaying()) {
            if (mQueuePlayer.getDuration() > mQueuePlayer.getCurrentPosition()) {
                return mQueuePlayer.getDuration() - mQueuePlayer.getCurrentPosition() + 1000;
            } else return 1000;
        } else {
            // A finished player is released before the next queued track is taken.
            mQueuePlayer.stop();
            mQueuePlayer.release();
            mQueuePlayer = null;
            return playQueuedTrack();
        }
    }

    public int playQueuedTrack() {
        // Only moves the queue head into the pending slot; startPendingTrack starts it.
        if (m_trackQueue.size() > 0) {
            setPendingTrack(m_trackQueue.remove(0));
        }
        return 10000;
    }
    /**
     * If prev or next is given, the queue is replaced by them.
     * @param track if more than 0, becomes the pending track.
     * @param prev if more than 0, is queued first.
     * @param next if more than 0, is queued after prev.
     */
    public void setTrackQueue(int track, int prev, int next) {
        if (prev > 0 || next > 0) {
            m_trackQueue.clear();
            if (prev > 0) m_trackQueue.add(prev);
            if (next > 0) m_trackQueue.add(next);
        }
        if (track > 0) setPendingTrack(track);
    }
    public int playQueuedTrack(int track) {
        if (mQueuePlayer != null) {
            // Same track as last loaded: rewind it instead of creating a new player.
            if (m_loadedTrack == track) {
                m_pendingTrack = -1;
                mQueuePlayer.seekTo(0);
                mQueuePlayer.start();
                return mQueuePlayer.getDuration() + 1000;
            } else {
                mQueuePlayer.stop();
                mQueuePlayer.release();
            }
        }
        mQueuePlayer = MediaPlayer.create(m_mainActivity, track);
        // Records the pending id as the loaded one, which equals track when called from
        // startPendingTrack.
        m_loadedTrack = m_pendingTrack;
        m_pendingTrack = -1;
        mQueuePlayer.start();
        return mQueuePlayer.getDuration() + 1000;
    }
    public void startPendingTrack() {
        // Stores in m_taskTimers[7] the render time at which the started track ends, plus one second.
        if (m_pendingTrack > -1) m_mainActivity.render.m_taskTimers[7] = (m_mainActivity.render.m_now + playQueuedTrack(m_pendingTrack));
    }
    public void setPendingTrack(int track) {
        // Only marks the track pending; nothing plays until startPendingTrack.
        m_pendingTrack = track;
    }
}
