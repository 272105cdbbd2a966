package com.example.battle;

import java.nio.FloatBuffer;

/**
 * Holds the 42 on-screen buttons. Slot i draws texture m_wlmc[i] as one quad in m_DdSjan and is
 * hit-tested from m_zxzb.
 */
public class CAnNiu {

    OpenGLRenderer m_render = null;

    /**
     * Four floats per slot. For a bar they are minX, maxX, minY, maxY. For an ellipse they are
     * centre x, centre y, squared radius, and one unused float.
     */
    float[] m_zxzb = null;

    int[] m_WlXtBh = null;

    /**
     * Only state 2 makes a slot take part in Pmbl2.
     */
    byte[] m_xs = null;

    /**
     * 1 is an ellipse and 2 is a bar; any other value never hits.
     */
    byte[] m_Anms = null;

    int[] m_FJhwl39 = { -1, -1 };

    /**
     * One texture id per slot. Its length sets the size of every per-slot array.
     */
    int[] m_wlmc = { 1007, //0
        1000, //1
        1001, //2
        285, //3
        1008, //4
        1009, //5
        1010, //6
        1004, //7
        1004, //8
        1004, //9
        1004, //10
        1006, //11
        1006, //12
        1012, //13
        1013, //14
        1014, //15
        1004, //16
        1018, //17
        1015, //18
        1108, //19
        1017, //20
        1022, //21
        1021, //22
        1101, //23
        1104, //24
        1201, //25
        1202, //26
        1203, //27
        1204, //28
        1205, //29
        1206, //30
        1207, //31
        1208, //32
        1209, //33
        1210, //34
        1211, //35
        1212, //36
        1213, //37
        1102, //38
        1106, //39
        1103, //40
        1106, //41
        };

    FloatBuffer m_DdSjan;

    /**
     * Filled only for slots 11 and 12 in Pmbl1, as home centre x, centre y, width and height.
     * Other rows stay zero.
     */
    float[][] m_FWyZb = new float[m_wlmc.length][4];

    float m_FSz11_XDx;
    float m_FSz11_XDy;

    public CAnNiu(OpenGLRenderer renderer) {
        this.m_render = renderer;
        // One quad as four vertices of x, y, u, v in the order LT, LB, RB, RT. Every slot starts
        // as a copy of it.
        float[] mesh = new float[] { -1, -0.8f, 0, 1, -1, -1, 0, 0, -0.8f, -1, 1, 0, -0.8f, -0.8f, 1, 1,
        };

        this.m_zxzb = new float[this.m_wlmc.length * 4];
        float[] sourceOut = new float[mesh.length * this.m_wlmc.length];
        this.m_WlXtBh = new int[this.m_wlmc.length];
        this.m_xs = new byte[this.m_wlmc.length];
        this.m_Anms = new byte[this.m_wlmc.length];

        for (int i = 0; i < this.m_wlmc.length; i++) {
            for (int j = 0; j < mesh.length; j++) {
                sourceOut[mesh.length * i + j] = mesh[j];
            }
            this.m_WlXtBh[i] = renderer.m_textureLibrary.getTexture(this.m_wlmc[i], true, 1);
            this.m_xs[i] = 2;//Enabled
            this.m_Anms[i] = 2;//Bar
        }

        // Turns off 7~10, 14 and 15 until a caller switches them on.
        FSjJm((byte)0);
        FSjJm13((byte)0);
        this.m_xs[12] = 1;

        this.m_DdSjan = Util.FloatToBuffer(sourceOut);

        this.m_FJhwl39[0] = renderer.m_textureLibrary.getTexture(1106, true, 1);
        this.m_FJhwl39[1] = renderer.m_textureLibrary.getTexture(1107, true, 1);

    }

    public void cjan(int index, float left, float back, float right, float top, byte mode) {
        // Each slot has 16 floats, with x at +0, +4, +8 and +12 and y just after. u and v are
        // never rewritten, so they keep the values from mesh. Example: slot 2 starts at float 32.
        int v = 4 * index * 4;
        // right and top are a width and a height, not edges.
        this.m_zxzb[index * 4 + 0] = left;
        this.m_zxzb[index * 4 + 1] = left + right;
        this.m_zxzb[index * 4 + 2] = back;
        this.m_zxzb[index * 4 + 3] = back + top;

        //LT RT
        //LB RB
        this.m_DdSjan.put(v + 0, this.m_zxzb[index * 4 + 0]);
        this.m_DdSjan.put(v + 1, this.m_zxzb[index * 4 + 3]);

        this.m_DdSjan.put(v + 4, this.m_zxzb[index * 4 + 0]);
        this.m_DdSjan.put(v + 5, this.m_zxzb[index * 4 + 2]);

        this.m_DdSjan.put(v + 8, this.m_zxzb[index * 4 + 1]);
        this.m_DdSjan.put(v + 9, this.m_zxzb[index * 4 + 2]);

        this.m_DdSjan.put(v + 12, this.m_zxzb[index * 4 + 1]);
        this.m_DdSjan.put(v + 13, this.m_zxzb[index * 4 + 3]);

        // The buffer keeps the true rectangle while m_zxzb becomes hit-test data, so the FHq
        // getters read the buffer.
        this.m_Anms[index] = mode;
        // The hit box grows 0.01 to the right, down and up; the left edge stays as given.
        if (mode == 2) {
            this.m_zxzb[index * 4 + 0] = left;
            this.m_zxzb[index * 4 + 1] = this.m_zxzb[index * 4 + 1] + 0.01f;
            this.m_zxzb[index * 4 + 2] = this.m_zxzb[index * 4 + 2] - 0.01f;
            this.m_zxzb[index * 4 + 3] = this.m_zxzb[index * 4 + 3] + 0.01f;
        } else {
            this.m_zxzb[index * 4 + 0] = this.m_zxzb[index * 4 + 0] + right * 0.5f;//center x
            // This must run before slot 2 is overwritten, because it reads the bottom edge stored
            // there. Example: back -0.7 and top 0.6 give centre y -0.4.
            this.m_zxzb[index * 4 + 1] = this.m_zxzb[index * 4 + 2] + top * 0.5f;//center y
            // The radius is the full width, not half of it.
            this.m_zxzb[index * 4 + 2] = right;
            this.m_zxzb[index * 4 + 2] = this.m_zxzb[index * 4 + 2] * this.m_zxzb[index * 4 + 2];//squared hit radius
        }
    }

    /**
     * Picks one of the two textures loaded in the constructor, 1107 when on.
     */
    public void FJhwl39(int index, boolean xOn) {
        if (xOn) {
            this.m_WlXtBh[index] = this.m_FJhwl39[1];
        } else {
            this.m_WlXtBh[index] = this.m_FJhwl39[0];
        }
    }

    /**
     * Swaps texture ids only; positions and states stay.
     */
    public void FJhwl(int index, int indexj) {
        int tmp = this.m_WlXtBh[index];
        this.m_WlXtBh[index] = this.m_WlXtBh[indexj];
        this.m_WlXtBh[indexj] = tmp;
    }
    /**
     * The getters read vertex offsets 0 (left x), 1 (top y), 5 (bottom y) and 8 (right x).
     */
    public float FHqX(int index) {
        return this.m_DdSjan.get(index * 4 * 4 + 0);
    }
    public float FHqW(int index) {
        return this.FHqXW(index) - this.m_DdSjan.get(index * 4 * 4 + 0);
    }
    public float FHqH(int index) {
        return this.FHqYH(index) - this.m_DdSjan.get(index * 4 * 4 + 5);
    }
    public float FHqXZ(int index) {
        return 0.5f * (this.m_DdSjan.get(index * 4 * 4 + 0) + this.FHqXW(index));
    }
    public float FHqY(int index) {
        return this.m_DdSjan.get(index * 4 * 4 + 5);
    }
    public float FHqYZ(int index) {
        return 0.5f * (this.m_DdSjan.get(index * 4 * 4 + 5) + this.FHqYH(index));
    }
    public float FHqXW(int index) {
        return this.m_DdSjan.get(index * 4 * 4 + 8);
    }
    public float FHqYH(int index) {
        return this.m_DdSjan.get(index * 4 * 4 + 1);
    }

    public void Pmbl1() {
        // Widths scale with m_render.inverseRatio; heights do not.
        float w0 = 0.2f * m_render.inverseRatio;
        float dx = 0.05f;
        float x0 = 0.75f;

        this.m_xs[1] = 0;
        cjan(1, x0, -0.4f, w0, 0.2f, (byte) 2);
        cjan(2, 0.82f - (w0 * 2 + dx), -0.77f, w0, 0.2f, (byte) 2);
        float x1 = x0 - (w0 * 3 + dx);
        cjan(3, x1, -0.77f, w0, 0.2f, (byte) 2);
        //start of the row of buttons 17~22
        float x3 = x1 - (w0 + dx) * 0.3f;

        float x2 = -0.5f;
        cjan(7, x2, 0.6f - 0.23f * 1.0f, w0, 0.2f, (byte) 2);
        cjan(8, x2, 0.6f - 0.23f * 2.0f, w0, 0.2f, (byte) 2);
        cjan(9, x2, 0.6f - 0.23f * 3.0f, w0, 0.2f, (byte) 2);
        cjan(10, x2, 0.6f - 0.23f * 4.0f, w0, 0.2f, (byte) 2);

        x0 = -0.85f;
        float w1 = 0.6f * m_render.inverseRatio;
        this.m_xs[11] = 0;
        this.m_FWyZb[11][2] = w1;
        this.m_FWyZb[11][3] = 0.6f;
        // Centre y is -0.7 + 0.3 = -0.4.
        this.m_FWyZb[11][0] = x0 + this.m_FWyZb[11][2] * 0.5f;
        this.m_FWyZb[11][1] = -0.7f + this.m_FWyZb[11][3] * 0.5f;
        cjan(11, this.m_FWyZb[11][0] - w1 * 0.5f, -0.7f, w1, 0.6f, (byte) 1);
        float w2 = 0.4f * m_render.inverseRatio;
        this.m_xs[12] = 0;
        this.m_FWyZb[12][2] = w2;
        this.m_FWyZb[12][3] = 0.4f;
        // Slot 12 takes slot 11's centre, so the two are concentric.
        this.m_FWyZb[12][0] = x0 + this.m_FWyZb[11][2] * 0.5f;
        this.m_FWyZb[12][1] =  -0.7f + this.m_FWyZb[11][3] * 0.5f;
        // Bottom -0.6 with height 0.4 centres it on -0.4.
        cjan(12, this.m_FWyZb[12][0] - w2 * 0.5f, this.m_FWyZb[12][1] - 0.2f, w2, 0.4f, (byte) 1);

        float w0i = 0.3f * m_render.inverseRatio;
        this.m_xs[0] = 0;
        // The +0.05 and -0.05 cancel, so its bottom at -0.1 sits on slot 11's top edge.
        cjan(0, (x0 + this.m_FWyZb[11][2] * 0.5f) - w0i * 0.5f, -0.7f + this.m_FWyZb[11][3] + 0.05f - 0.05f, w0i, 0.1f, (byte) 2);

        float w4i = 0.3f * m_render.inverseRatio;
        this.m_xs[4] = 0;
        // Its top at -0.7 touches slot 11's bottom edge.
        cjan(4, (x0 + this.m_FWyZb[11][2] * 0.5f) - w4i * 0.5f, -0.8f, w4i, 0.1f, (byte) 2);

        float w5i = 0.1f * m_render.inverseRatio;
        this.m_xs[5] = 0;
        // The right edge lands on x0, touching slot 11, and bottom -0.55 with height 0.3 centres
        // it on -0.4.
        cjan(5, x0 - w5i * 0.5f - w5i * 0.5f, -0.7f + this.m_FWyZb[11][3] * 0.5f - 0.15f, w5i, 0.3f, (byte) 2);
        float w6i = 0.1f * m_render.inverseRatio;
        this.m_xs[6] = 0;
        // The left edge lands on slot 11's right side.
        cjan(6, x0 + this.m_FWyZb[11][2] + w6i * 0.5f - w6i * 0.5f, -0.7f + this.m_FWyZb[11][3] * 0.5f - 0.15f, w6i, 0.3f, (byte) 2);

        float w13 = 0.1f;
        float h13 = 0.2f * m_render.inverseRatio;
        x0 = -0.95f;
        // h13 serves as the width and w13 as the height.
        cjan(13, x0, -0.98f, h13, w13, (byte) 2);

        cjan(15, -0.75f, 0.4f, h13, 0.2f, (byte) 2);
        cjan(14, -0.75f, 0.10000001f, h13, 0.2f, (byte) 2);

        cjan(16, 0.95f - h13, -0.99f, h13, 0.2f, (byte) 2);
        this.m_xs[41] = 0;
        cjan(41, 0.95f - h13, -0.77f, h13, 0.2f, (byte) 2);

        //17~22, right to left
        float step17 = h13 * 1.3f;
        x3 -= step17;
        cjan(17, x3, -0.77f, h13, 0.2f, (byte) 2);
        x3 -= step17;
        cjan(18, x3, -0.77f, h13, 0.2f, (byte) 2);
        x3 -= step17;
        cjan(19, x3, -0.77f, h13, 0.2f, (byte) 2);
        x3 -= step17;
        cjan(20, x3, -0.77f, h13, 0.2f, (byte) 2);
        x3 -= step17;
        cjan(21, x3, -0.77f, h13, 0.2f, (byte) 2);
        // x3 is not updated here, so it keeps button 21's position.
        cjan(22, x3 - step17, -0.77f, h13, 0.2f, (byte) 2);

        //23, 24, 38~40, left to right
        float step23 = h13 * 1.1f;
        float x13 = -0.4f;
        this.m_xs[23] = 0;
        cjan(23, x13, -0.5f, h13, 0.2f, (byte) 2);
        x13 += step23;
        this.m_xs[24] = 0;
        cjan(24, x13, -0.5f, h13, 0.2f, (byte) 2);

        x13 += step23;
        this.m_xs[38] = 0;
        cjan(38, x13, -0.5f, h13, 0.2f, (byte) 2);
        x13 += step23;
        this.m_xs[39] = 0;
        cjan(39, x13, -0.5f, h13, 0.2f, (byte) 2);

        this.m_xs[40] = 0;
        cjan(40, x13 + step23, -0.5f, h13, 0.2f, (byte) 2);

        //25~37
        float step25 = h13 * 1.05f;
        // A step is added before each button, so 25 starts at 0.95 - 14.1 * step25 and 37 at 0.95
        // - 2.1 * step25. y13 is passed as the left x.
        float y13 = 0.95f - step25 * 15 - step25 * 0.1f;
        for (int i = 25; i < 38; i++) {
            y13 += step25;
            cjan(i, y13, -0.99f, h13, 0.2f, (byte) 2);
        }

    }
    /**
     * Sets visibility of 23, 24 and 38~40 together.
     */
    void FZbmb(byte state) {
        this.m_xs[23] = state;
        this.m_xs[24] = state;
        this.m_xs[38] = state;
        this.m_xs[39] = state;
        this.m_xs[40] = state;

    }
    public void FSjJm13(byte state) {
        this.m_xs[14] = state;
        this.m_xs[15] = state;
    }
    public void FSjJm(byte state) {
        this.m_xs[7] = state;
        this.m_xs[8] = state;
        this.m_xs[9] = state;
        this.m_xs[10] = state;
    }
    /**
     * Shows 0, 4, 5 and 6 again and returns 11 and 12 to their home centres.
     */
    public void FSz11_fU() {
        this.m_xs[0] = 2;
        this.m_xs[4] = 2;
        this.m_xs[5] = 2;
        this.m_xs[6] = 2;
        this.FSz11_X(11, this.m_FWyZb[11][0], this.m_FWyZb[11][1]);
        this.FSz11_X(12, this.m_FWyZb[12][0], this.m_FWyZb[12][1]);
    }
    public void FSz11_X(int index, float centerX, float centerY) {
        this.cjan(index, 
                     centerX - this.m_FWyZb[index][2] * 0.5f, 
                     centerY - this.m_FWyZb[index][3] * 0.5f, 
                     this.m_FWyZb[index][2], 
                     this.m_FWyZb[index][3],
                     (byte) 1);
    }
    /**
     * Hides 0, 4, 5 and 6, records the anchor, and centres 11 and 12 on it.
     */
    public void FSz11_XD(float worldX, float worldY) {
        this.m_xs[0] = 0;
        this.m_xs[4] = 0;
        this.m_xs[5] = 0;
        this.m_xs[6] = 0;

        this.m_FSz11_XDx = worldX;
        this.m_FSz11_XDy = worldY;
        this.FSz11_X(11, worldX, worldY);
        this.FSz11_X(12, worldX, worldY);
    }
    /**
     * The index must have an m_FWyZb row, which means 11 or 12. The offset from the anchor is
     * scaled by half the height over Util.lengthxzq.
     */
    public void FSz11_XJs(int index, float worldX, float worldY) {
        float lengthScale = 0.5f * this.m_FWyZb[index][3];
        lengthScale /= Util.lengthxzq(m_render.ratioSquared, worldX, worldY, this.m_FSz11_XDx, this.m_FSz11_XDy);
        worldX = this.m_FSz11_XDx + (worldX - this.m_FSz11_XDx) * lengthScale;
        worldY = this.m_FSz11_XDy + (worldY - this.m_FSz11_XDy) * lengthScale;
        this.cjan(index, 
                     worldX - this.m_FWyZb[index][2] * 0.5f, 
                     worldY - this.m_FWyZb[index][3] * 0.5f, 
                     this.m_FWyZb[index][2], 
                     this.m_FWyZb[index][3], 
                     (byte) 1);
    }
    /**
     * Returns the first hit in index order, so a lower slot wins on overlap; returns -1 if none.
     * Bar edges are strict, so a point on an edge misses.
     */
    public int Pmbl2(float wx, float wy) {
        for (int i = 0; i < this.m_wlmc.length; i++) {
            if (this.m_xs[i] == 2) {
                if (this.m_Anms[i] == 1) {//Ellipse
                    if (Util.lengthxz(m_render.ratioSquared, this.m_zxzb[i * 4 + 0], this.m_zxzb[i * 4 + 1], wx, wy) < this.m_zxzb[i * 4 + 2]) {
                        return i;
                    }
                } else if (this.m_Anms[i] == 2) {//Bar
                    if (this.m_zxzb[i * 4 + 0] < wx && this.m_zxzb[i * 4 + 1] > wx && this.m_zxzb[i * 4 + 2] < wy && this.m_zxzb[i * 4 + 3] > wy) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }
}
