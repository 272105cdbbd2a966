package com.example.battle;

import java.nio.FloatBuffer;

/**
 * Holds one caption per button 25~37, 16 floats each.
 */
class CTroopCaptions {
    int m_WlXtBh = -1;
    byte[] m_xs = null;
    FloatBuffer m_DdSjan;

    CTextLabel m_CWzsj;
    public CTroopCaptions() {
        this.m_xs = new byte[13];
        this.m_DdSjan = Util.FloatToBuffer(new float[13 * 16]);
        this.m_CWzsj = new CTextLabel(0, 0.62f, 0.05f, 1, 1, 1);
    }
    void FSxsj(OpenGLRenderer renderer) {
        this.m_CWzsj.FSzcs("\u53ef\u51fa\u5175", renderer.inverseRatio);
        this.m_WlXtBh = this.m_CWzsj.m_Wzwl;
        //one caption above each of the buttons 25~37
        for (int i = 0; i < 13; i++) {
            this.m_CWzsj.FSzXZ(renderer.m_hud.m_CAnNiu.FHqXZ(25 + i));
            this.m_CWzsj.FSzY(renderer.m_hud.m_CAnNiu.FHqYZ(25 + i) + 0.05f);
            for (int j = 0; j < 16; j++) {
                this.m_DdSjan.put(i * 16 + j, this.m_CWzsj.m_WzZb.get(j));
            }
        }
    }
}
