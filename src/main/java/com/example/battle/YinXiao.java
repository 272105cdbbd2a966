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
     * pending, and it is also the distance at which Bfyx1's volume reaches 0.
     */
    float[] m_Jl = null;
    /**
     * Per sound, the render time after which a pending request is dropped; 0 when none.
     */
    long[] m_JlT = null;
    /**
     * Where the next near scan (distance below 2) resumes.
     */
    int m_dqbf0 = 0;
    /**
     * Where the next scan at any distance resumes.
     */
    int m_dqbf9 = 0;
    MediaPlayer mMediaPlayer = null;
    /**
     * The index (in m_mMediaPlayer) of the next music track to be played.
     */
    int m_mMediaPsx = 0;


    ArrayList<Integer> m_CBfcyy = new ArrayList<>();       // Queue of tracks to play after the current one

    MediaPlayer mMediaPlayer1 = null;
    /**
     * Track waiting for ZrmMediaPlayer4_1 to start it; -1 when none.
     */
    int m_ZrmMediaPlayer4 = -1;
    /**
     * The track last loaded into mMediaPlayer1; asking for it again restarts it instead of reloading it.
     */
    int m_ZrmMediaPlayer4O = -1;

    /**
     * Position that sound distances are measured from.
     */
    Unit m_Jz1 = null;
    MainActivity m_mainActivity;
    int[] m_mMediaPlayer;

    public YinXiao(MainActivity gameActivity) {
        m_mainActivity = gameActivity;
        this.m_Jz1 = m_mainActivity.render.m_player;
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
        this.m_Jl = new float[this.soundMap.size()];
        this.m_JlT = new long[this.soundMap.size()];
        for (int i = 0; i < this.m_Jl.length; i++) {
            this.m_Jl[i] = 90000.0f;
            this.m_JlT[i] = 0;
        }
        ZrmMediaPlayer();
    }
    /**
     * Priority and index of the sound Bfyx1 plays next at fixed volume; -1 when none.
     */
    int m_yxj = -1;
    int m_dqbf = -1;
    /**
     * An equal or higher priority takes the slot and drops the earlier pick. A lower one is marked
     * at distance 0 instead, so the next near scan plays it at full volume (0.5).
     */
    public void Tjbf0(int i, int p) {
        if (m_yxj <= p) {
            m_yxj = p;
            m_dqbf = i;
        } else {
            m_Jl[i] = 0;
            m_JlT[i] = m_mainActivity.render.m_now + 2000;
        }
    }

    /**
     * With a position, keeps the nearest distance asked for since the last play; without one, the
     * sound takes the priority path at priority 3. Either way the request lives 2000 ms of render
     * time.
     */
    public void Tjbf(int sound, Unit jz, Unit part) {
        if (jz != null) {
            float temp = Util.lengthxz(m_Jz1, jz);
            if (m_Jl[sound] > temp) {
                m_Jl[sound] = temp;
            }
            // A second position may be given; the closer of the two is kept.
            if (part != null) {
                temp = Util.lengthxz(m_Jz1, part);
                if (m_Jl[sound] > temp) {
                    m_Jl[sound] = temp;
                }
            }
        } else {
            Tjbf0(sound, 3);
        }
        m_JlT[sound] = m_mainActivity.render.m_now + 2000;
    }

    public void Bfyx() {
        Bfyx1();
        Bfyx1T();
    }

    public void Bfyx1() {
        // The priority sound plays alone that call, at 0.5 regardless of distance.
        if (m_dqbf > -1) {
            soundPool.play(soundMap.get(m_dqbf), 0.5f, 0.5f, 0, 0, 1);
            m_Jl[m_dqbf] = 90000.0f;
            m_JlT[m_dqbf] = 0;
            m_dqbf = -1;
            m_yxj = -1;
            return;
        }
        // At most one sound plays per call. A scan resumes where the last one stopped. If it
        // reaches the end with nothing played it returns 0, and the repeat starts over from index
        // 0, so sounds take turns. Near sounds are tried before any others.
        m_dqbf0 = Bfyx1(m_dqbf0, 2);
        if (m_dqbf0 > 0) return;
        m_dqbf0 = Bfyx1(m_dqbf0, 2);
        if (m_dqbf0 > 0) return;
        m_dqbf9 = Bfyx1(m_dqbf9, 90000.0f);
        if (m_dqbf9 > 0) return;
        m_dqbf9 = Bfyx1(m_dqbf9, 90000.0f);
    }

    /**
     * Plays the first sound from idx on whose distance is below maxDist, quieter the farther it is.
     * @param idx index to start the search from
     * @param maxDist distance a sound must be below to be played
     * @return the index to continue from next time, or 0 if nothing was played.
     */
    public int Bfyx1(int idx, float maxDist) {
        while (idx < soundMap.size()) {
            if (m_Jl[idx] < maxDist) {
                float dist = 0.5f;
                if (m_Jl[idx] > 0.0f) {
                    // Volume falls from 0.5 toward 0 with distance: 22500 gives 0.5 - 150/600 =
                    // 0.25, and 90000 would give 0.
                    dist -= (( ((float) Math.sqrt(m_Jl[idx])) / 600.0f));
                }
                soundPool.play(soundMap.get(idx), dist, dist, 0, 0, 1);
                // Only the distance is cleared; Bfyx1T clears the expiry.
                m_Jl[idx] = 90000.0f;
                return idx+1;
            }
            idx++;
        }
        return 0;
    }
    public int Bfyx1T() {
        for (int i = 0; i < this.soundMap.size(); i++) {
            // A request not renewed within its 2 seconds is forgotten even if it never played.
            if (this.m_JlT[i] < m_mainActivity.render.m_now) {
                this.m_JlT[i] = 0;
                this.m_Jl[i] = 90000.0f;
            }
        }
        return 0;
    }
    /**
     * Drops every pending request, including the priority one.
     */
    public void Bfyx1_qc() {
        for (int i = 0; i < this.soundMap.size(); i++) {
            this.m_JlT[i] = 0;
            this.m_Jl[i] = 90000.0f;
        }
        m_dqbf = -1;
        m_yxj = -1;
    }

    public void ZrmMediaPlayer() {
        int []trackNumbers = new int[]{
                3011, 3012, 3013, 3023, 3016, 3013, 3023, 3032, 3024, 3032, 3013, 3032, 3017, 3032, 3016, 3032,
                3022, 3032, 3023, 3033, 3025, 3033, 3026, 3033, 3027, 3033, 3028, 3033, 3029, 3033, 3030, 3033, 3023,
                3033, 3012
        };
        m_mMediaPlayer = new int[trackNumbers.length];
        for (int i = 0; i < m_mMediaPlayer.length; i++) {
            // Track numbers are offsets from 3011 into consecutive raw resource ids.
            m_mMediaPlayer[i] = trackNumbers[i] - 3011 + 2131427400;
        }
    }
    public int ZrmMediaPlayer1(int musicId) {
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
                mMediaPlayer = MediaPlayer.create(m_mainActivity, m_mMediaPlayer[m_mMediaPsx]);
                m_mMediaPsx++;
                if (m_mMediaPsx >= m_mMediaPlayer.length) {
                    m_mMediaPsx = 0;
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

    public int ZrmMediaPlayer2() {
        // mMediaPlayer1 plays queued tracks. Returns the delay until the next check: time left
        // plus one second while playing, otherwise 10000 ms.
        if (mMediaPlayer1 == null) return ZrmMediaPlayer4();
        else if (mMediaPlayer1.isPlaying() == true) {
            if (mMediaPlayer1.getDuration() > mMediaPlayer1.getCurrentPosition()) {
                return mMediaPlayer1.getDuration() - mMediaPlayer1.getCurrentPosition() + 1000;
            } else return 1000;
        } else {
            // A finished player is released before the next queued track is taken.
            mMediaPlayer1.stop();
            mMediaPlayer1.release();
            mMediaPlayer1 = null;
            return ZrmMediaPlayer4();
        }
    }

    public int ZrmMediaPlayer4() {
        // Only moves the queue head into the pending slot; ZrmMediaPlayer4_1 starts it.
        if (m_CBfcyy.size() > 0) {
            ZrmMediaPlayer3(m_CBfcyy.remove(0));
        }
        return 10000;
    }
    /**
     * If prev or next is given, the queue is replaced by them.
     * @param track if more than 0, becomes the pending track.
     * @param prev if more than 0, is queued first.
     * @param next if more than 0, is queued after prev.
     */
    public void ZrmMediaPlayer5(int track, int prev, int next) {
        if (prev > 0 || next > 0) {
            m_CBfcyy.clear();
            if (prev > 0) m_CBfcyy.add(prev);
            if (next > 0) m_CBfcyy.add(next);
        }
        if (track > 0) ZrmMediaPlayer3(track);
    }
    public int ZrmMediaPlayer4(int track) {
        if (mMediaPlayer1 != null) {
            // Same track as last loaded: rewind it instead of creating a new player.
            if (m_ZrmMediaPlayer4O == track) {
                m_ZrmMediaPlayer4 = -1;
                mMediaPlayer1.seekTo(0);
                mMediaPlayer1.start();
                return mMediaPlayer1.getDuration() + 1000;
            } else {
                mMediaPlayer1.stop();
                mMediaPlayer1.release();
            }
        }
        mMediaPlayer1 = MediaPlayer.create(m_mainActivity, track);
        // Records the pending id as the loaded one, which equals track when called from
        // ZrmMediaPlayer4_1.
        m_ZrmMediaPlayer4O = m_ZrmMediaPlayer4;
        m_ZrmMediaPlayer4 = -1;
        mMediaPlayer1.start();
        return mMediaPlayer1.getDuration() + 1000;
    }
    public void ZrmMediaPlayer4_1() {
        // Stores in m_taskTimers[7] the render time at which the started track ends, plus one second.
        if (m_ZrmMediaPlayer4 > -1) m_mainActivity.render.m_taskTimers[7] = (m_mainActivity.render.m_now + ZrmMediaPlayer4(m_ZrmMediaPlayer4));
    }
    public void ZrmMediaPlayer3(int track) {
        // Only marks the track pending; nothing plays until ZrmMediaPlayer4_1.
        m_ZrmMediaPlayer4 = track;
    }
}
