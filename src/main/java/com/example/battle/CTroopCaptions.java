/*
 * Lays out the same caption text once in a label, then copies that label's four vertices into 13
 * consecutive slots. Each slot is placed above one of buttons 25 to 37, and all slots share the
 * label's texture.
 */
package com.example.battle;

import java.nio.FloatBuffer;

/**
 * Holds one caption per button 25~37, 16 floats each.
 */
class CTroopCaptions {
    int m_texture = -1;
    byte[] m_visibility = null;
    FloatBuffer m_vertexBuffer;

    CTextLabel m_label;
    public CTroopCaptions() {
        this.m_visibility = new byte[13];
        // There are 13 slots of 16 floats each, which is four vertices of x, y, u, v.
        this.m_vertexBuffer = Util.floatToBuffer(new float[13 * 16]);
        this.m_label = new CTextLabel(0, 0.62f, 0.05f, 1, 1, 1);
    }
    void refreshCaptions(OpenGLRenderer renderer) {
        this.m_label.setText("\u53ef\u51fa\u5175", renderer.inverseRatio);
        this.m_texture = this.m_label.m_texture;
        //one caption above each of the buttons 25~37
        for (int i = 0; i < 13; i++) {
            this.m_label.setCenterX(renderer.m_hud.m_buttons.getCenterX(25 + i));
            this.m_label.setY(renderer.m_hud.m_buttons.getCenterY(25 + i) + 0.05f);
            // The label's buffer is overwritten on every pass, so its current vertices are copied
            // out before the next button moves it.
            for (int j = 0; j < 16; j++) {
                this.m_vertexBuffer.put(i * 16 + j, this.m_label.m_vertexBuffer.get(j));
            }
        }
    }
}
