/*
 * Keeps a fixed set of on-screen buttons for a renderer: one texture, one visibility state, one
 * hit-test shape and one textured quad per slot. The constructor loads the textures and fills a
 * single vertex buffer with one copy of a unit mesh per slot. layoutButtons then places each quad
 * through setButtonRect, the one place where the quad and its hit-test data are updated together.
 * The rectangle getters read back from the vertex buffer, while findButtonAt reads only m_hitAreas
 * and m_visibility. The joystick methods move slots 11 and 12 around a touch anchor using the home
 * sizes that layoutButtons stores, so layoutButtons must run before them.
 */
package com.example.battle;

import java.nio.FloatBuffer;

/**
 * Holds the 42 on-screen buttons. Slot i draws texture m_imageIds[i] as one quad in m_vertexBuffer and is
 * hit-tested from m_hitAreas.
 */
public class CAnNiu {

    /**
     * Supplies the texture library to the constructor, inverseRatio to layout and ratioSquared to
     * the joystick and hit tests.
     */
    OpenGLRenderer m_render = null;

    /**
     * Four floats per slot, read according to m_hitShapes: for a bar they are left, right, bottom
     * and top; for an ellipse they are centre x, centre y, a squared radius and a fourth value the
     * hit test does not read. They stay zero until setButtonRect runs, so a zeroed bar never
     * matches, because 0 < wx and 0 > wx cannot both hold.
     */
    float[] m_hitAreas = null;

    /**
     * Texture handle drawn for each slot. It starts as the texture of m_imageIds[i], but
     * setAutoTexture and swapTextures overwrite it, so it can differ from m_imageIds.
     */
    int[] m_textures = null;

    /**
     * Only state 2 makes a slot take part in findButtonAt.
     */
    byte[] m_visibility = null;

    /**
     * 1 selects an ellipse test and 2 a bar test; findButtonAt skips a slot with any other value.
     */
    byte[] m_hitShapes = null;

    /**
     * Two textures for the auto toggle, index 0 for off and 1 for on; they hold -1 until the
     * constructor loads them.
     */
    int[] m_autoTextures = { -1, -1 };

    /**
     * Image id per slot. Its length sets the size of every other per-slot array, and a repeated id
     * gives two slots the same texture.
     */
    int[] m_imageIds = { 1007, //0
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

    /**
     * Sixteen floats per slot: four vertices of x, y, u, v in the order left-top, left-bottom,
     * right-bottom, right-top, so slot i starts at 16 * i. setButtonRect rewrites only x and y, so
     * the u and v values from the mesh are kept.
     */
    FloatBuffer m_vertexBuffer;

    /**
     * Filled only for slots 11 and 12 in layoutButtons, as home centre x, centre y, width and height.
     * Other rows stay zero.
     */
    float[][] m_joystickRects = new float[m_imageIds.length][4];

    /**
     * Touch point where startJoystick recentred the stick; dragJoystick measures its offsets from
     * here.
     */
    float m_joystickAnchorX;
    float m_joystickAnchorY;

    public CAnNiu(OpenGLRenderer renderer) {
        this.m_render = renderer;
        // One unit quad as x, y, u, v for left-top, left-bottom, right-bottom, right-top. Its
        // positions are only a starting value that layoutButtons replaces.
        float[] mesh = new float[] { -1, -0.8f, 0, 1, -1, -1, 0, 0, -0.8f, -1, 1, 0, -0.8f, -0.8f, 1, 1,
        };

        this.m_hitAreas = new float[this.m_imageIds.length * 4];
        float[] vertices = new float[mesh.length * this.m_imageIds.length];
        this.m_textures = new int[this.m_imageIds.length];
        this.m_visibility = new byte[this.m_imageIds.length];
        this.m_hitShapes = new byte[this.m_imageIds.length];

        // Every slot gets a mesh copy, a texture, state 2 and a bar shape. The group setters below
        // must come after this loop, or the loop would enable those slots again.
        for (int i = 0; i < this.m_imageIds.length; i++) {
            for (int j = 0; j < mesh.length; j++) {
                vertices[mesh.length * i + j] = mesh[j];
            }
            this.m_textures[i] = renderer.m_textureLibrary.getTexture(this.m_imageIds[i], true, 1);
            this.m_visibility[i] = 2;//Enabled
            this.m_hitShapes[i] = 2;//Bar
        }

        // Hides the upgrade slots 7 to 10 and the help slots 14 and 15, and puts slot 12 in state
        // 1, which findButtonAt skips.
        setUpgradePanelVisibility((byte)0);
        setHelpNavVisibility((byte)0);
        this.m_visibility[12] = 1;

        // The buffer is built from the filled array, so setButtonRect can only work after this
        // line.
        this.m_vertexBuffer = Util.floatToBuffer(vertices);

        this.m_autoTextures[0] = renderer.m_textureLibrary.getTexture(1106, true, 1);
        this.m_autoTextures[1] = renderer.m_textureLibrary.getTexture(1107, true, 1);

    }

    /**
     * Writes a slot's rectangle to both the vertex buffer and m_hitAreas; an index at or past the
     * slot count makes the array write throw. For shape 2 the hit bar grows by 0.01 on the right,
     * bottom and top but not on the left: left 0.75, bottom -0.4, width 0.1 and height 0.2 give
     * 0.75, 0.86, -0.41 and -0.19.
     */
    public void setButtonRect(int index, float left, float bottom, float width, float height, byte shape) {
        // Each slot spans 16 floats, so slot 3 starts at 48.
        int offset = 4 * index * 4;
        this.m_hitAreas[index * 4 + 0] = left;
        this.m_hitAreas[index * 4 + 1] = left + width;
        this.m_hitAreas[index * 4 + 2] = bottom;
        this.m_hitAreas[index * 4 + 3] = bottom + height;

        //LT RT
        //LB RB
        this.m_vertexBuffer.put(offset + 0, this.m_hitAreas[index * 4 + 0]);
        this.m_vertexBuffer.put(offset + 1, this.m_hitAreas[index * 4 + 3]);

        this.m_vertexBuffer.put(offset + 4, this.m_hitAreas[index * 4 + 0]);
        this.m_vertexBuffer.put(offset + 5, this.m_hitAreas[index * 4 + 2]);

        this.m_vertexBuffer.put(offset + 8, this.m_hitAreas[index * 4 + 1]);
        this.m_vertexBuffer.put(offset + 9, this.m_hitAreas[index * 4 + 2]);

        this.m_vertexBuffer.put(offset + 12, this.m_hitAreas[index * 4 + 1]);
        this.m_vertexBuffer.put(offset + 13, this.m_hitAreas[index * 4 + 3]);

        // The buffer keeps the true rectangle while m_hitAreas becomes hit-test data, so the FHq
        // getters read the buffer.
        this.m_hitShapes[index] = shape;
        if (shape == 2) {
            this.m_hitAreas[index * 4 + 0] = left;
            this.m_hitAreas[index * 4 + 1] = this.m_hitAreas[index * 4 + 1] + 0.01f;
            this.m_hitAreas[index * 4 + 2] = this.m_hitAreas[index * 4 + 2] - 0.01f;
            this.m_hitAreas[index * 4 + 3] = this.m_hitAreas[index * 4 + 3] + 0.01f;
        } else {
            // Ellipse case: left -0.85, bottom -0.7, width 0.3 and height 0.6 give centre (-0.7,
            // -0.4) and a third value of 0.09, the width squared. The height only sets the centre.
            this.m_hitAreas[index * 4 + 0] = this.m_hitAreas[index * 4 + 0] + width * 0.5f;//center x
            this.m_hitAreas[index * 4 + 1] = this.m_hitAreas[index * 4 + 2] + height * 0.5f;//center y
            this.m_hitAreas[index * 4 + 2] = width;
            this.m_hitAreas[index * 4 + 2] = this.m_hitAreas[index * 4 + 2] * this.m_hitAreas[index * 4 + 2];//squared hit radius
        }
    }

    /**
     * Changes only the drawn texture; m_imageIds and the hit data stay as they are.
     */
    public void setAutoTexture(int index, boolean on) {
        if (on) {
            this.m_textures[index] = this.m_autoTextures[1];
        } else {
            this.m_textures[index] = this.m_autoTextures[0];
        }
    }

    /**
     * Swaps only the drawn textures, so each slot keeps its own rectangle and hit area.
     */
    public void swapTextures(int index, int otherIndex) {
        int tmp = this.m_textures[index];
        this.m_textures[index] = this.m_textures[otherIndex];
        this.m_textures[otherIndex] = tmp;
    }
    /**
     * The getters read positions from the vertex buffer: offset 0 is the left x, 1 the top y, 5
     * the bottom y and 8 the right x. They return the rectangle passed to setButtonRect, not the
     * widened hit bar.
     */
    public float getLeft(int index) {
        return this.m_vertexBuffer.get(index * 4 * 4 + 0);
    }
    public float getWidth(int index) {
        return this.getRight(index) - this.m_vertexBuffer.get(index * 4 * 4 + 0);
    }
    public float getHeight(int index) {
        return this.getTop(index) - this.m_vertexBuffer.get(index * 4 * 4 + 5);
    }
    public float getCenterX(int index) {
        return 0.5f * (this.m_vertexBuffer.get(index * 4 * 4 + 0) + this.getRight(index));
    }
    public float getBottom(int index) {
        return this.m_vertexBuffer.get(index * 4 * 4 + 5);
    }
    public float getCenterY(int index) {
        return 0.5f * (this.m_vertexBuffer.get(index * 4 * 4 + 5) + this.getTop(index));
    }
    public float getRight(int index) {
        return this.m_vertexBuffer.get(index * 4 * 4 + 8);
    }
    public float getTop(int index) {
        return this.m_vertexBuffer.get(index * 4 * 4 + 1);
    }

    /**
     * Places all slots and hides several of them by setting state 0. Widths are computed from
     * inverseRatio only when this method runs.
     */
    public void layoutButtons() {
        // Widths scale with m_render.inverseRatio; heights do not.
        float buttonWidth = 0.2f * m_render.inverseRatio;
        float dx = 0.05f;
        float left = 0.75f;

        this.m_visibility[1] = 0;
        setButtonRect(1, left, -0.4f, buttonWidth, 0.2f, (byte) 2);
        setButtonRect(2, 0.82f - (buttonWidth * 2 + dx), -0.77f, buttonWidth, 0.2f, (byte) 2);
        // With inverseRatio 1, buttonWidth is 0.2, so slot 2 starts at 0.82 - 0.45 = 0.37 and
        // bombX is 0.75 - 0.65 = 0.1. treasureX is then 0.1 - 0.25 * 0.3 = 0.025.
        float bombX = left - (buttonWidth * 3 + dx);
        setButtonRect(3, bombX, -0.77f, buttonWidth, 0.2f, (byte) 2);
        //start of the row of buttons 17~22
        float treasureX = bombX - (buttonWidth + dx) * 0.3f;

        float upgradeX = -0.5f;
        // Upgrade column: the bottoms step down by 0.23 from 0.37 to -0.32, so the 0.2-high bars
        // leave 0.03 gaps.
        setButtonRect(7, upgradeX, 0.6f - 0.23f * 1.0f, buttonWidth, 0.2f, (byte) 2);
        setButtonRect(8, upgradeX, 0.6f - 0.23f * 2.0f, buttonWidth, 0.2f, (byte) 2);
        setButtonRect(9, upgradeX, 0.6f - 0.23f * 3.0f, buttonWidth, 0.2f, (byte) 2);
        setButtonRect(10, upgradeX, 0.6f - 0.23f * 4.0f, buttonWidth, 0.2f, (byte) 2);

        // Ring home: left edge -0.85, bottom -0.7 and size ringWidth by 0.6, so its centre is
        // (-0.85 + ringWidth / 2, -0.4). The ellipse shape centres the hit test there.
        left = -0.85f;
        float ringWidth = 0.6f * m_render.inverseRatio;
        this.m_visibility[11] = 0;
        this.m_joystickRects[11][2] = ringWidth;
        this.m_joystickRects[11][3] = 0.6f;
        this.m_joystickRects[11][0] = left + this.m_joystickRects[11][2] * 0.5f;
        this.m_joystickRects[11][1] = -0.7f + this.m_joystickRects[11][3] * 0.5f;
        setButtonRect(11, this.m_joystickRects[11][0] - ringWidth * 0.5f, -0.7f, ringWidth, 0.6f, (byte) 1);
        float knobWidth = 0.4f * m_render.inverseRatio;
        this.m_visibility[12] = 0;
        this.m_joystickRects[12][2] = knobWidth;
        this.m_joystickRects[12][3] = 0.4f;
        // The knob centre copies the ring centre from row 11, and the knob's bottom is that centre
        // minus half of its 0.4 height.
        this.m_joystickRects[12][0] = left + this.m_joystickRects[11][2] * 0.5f;
        this.m_joystickRects[12][1] =  -0.7f + this.m_joystickRects[11][3] * 0.5f;
        setButtonRect(12, this.m_joystickRects[12][0] - knobWidth * 0.5f, this.m_joystickRects[12][1] - 0.2f, knobWidth, 0.4f, (byte) 1);

        float upWidth = 0.3f * m_render.inverseRatio;
        this.m_visibility[0] = 0;
        // Slot 0 is centred over the ring with its bottom at the ring top, -0.1, because the 0.05
        // terms cancel. Slot 4, placed at -0.8, ends at the ring bottom, -0.7.
        setButtonRect(0, (left + this.m_joystickRects[11][2] * 0.5f) - upWidth * 0.5f, -0.7f + this.m_joystickRects[11][3] + 0.05f - 0.05f, upWidth, 0.1f, (byte) 2);

        float downWidth = 0.3f * m_render.inverseRatio;
        this.m_visibility[4] = 0;
        setButtonRect(4, (left + this.m_joystickRects[11][2] * 0.5f) - downWidth * 0.5f, -0.8f, downWidth, 0.1f, (byte) 2);

        float leftWidth = 0.1f * m_render.inverseRatio;
        this.m_visibility[5] = 0;
        // Slots 5 and 6 are 0.3 high and centred on the ring's centre y, -0.4, so their bottom is
        // -0.55. The half-width terms give 5 a right edge at the ring's left edge and give 6 a
        // left edge at the ring's right edge.
        setButtonRect(5, left - leftWidth * 0.5f - leftWidth * 0.5f, -0.7f + this.m_joystickRects[11][3] * 0.5f - 0.15f, leftWidth, 0.3f, (byte) 2);
        float rightWidth = 0.1f * m_render.inverseRatio;
        this.m_visibility[6] = 0;
        setButtonRect(6, left + this.m_joystickRects[11][2] + rightWidth * 0.5f - rightWidth * 0.5f, -0.7f + this.m_joystickRects[11][3] * 0.5f - 0.15f, rightWidth, 0.3f, (byte) 2);

        float helpHeight = 0.1f;
        float smallWidth = 0.2f * m_render.inverseRatio;
        left = -0.95f;
        // smallWidth serves as the width and helpHeight as the height.
        setButtonRect(13, left, -0.98f, smallWidth, helpHeight, (byte) 2);

        // Slot 15 spans 0.4 to 0.6 and slot 14 about 0.1 to 0.3, leaving a 0.1 gap.
        setButtonRect(15, -0.75f, 0.4f, smallWidth, 0.2f, (byte) 2);
        setButtonRect(14, -0.75f, 0.10000001f, smallWidth, 0.2f, (byte) 2);

        // Slots 16 and 41 share a right edge at 0.95; the bottom of 41, at -0.77, is 0.02 above
        // the top of 16, at -0.79.
        setButtonRect(16, 0.95f - smallWidth, -0.99f, smallWidth, 0.2f, (byte) 2);
        this.m_visibility[41] = 0;
        setButtonRect(41, 0.95f - smallWidth, -0.77f, smallWidth, 0.2f, (byte) 2);

        //17~22, right to left
        float treasureStep = smallWidth * 1.3f;
        // treasureX moves before each placement, so slot 17 starts one step left of treasureX and
        // slot 22 six steps left. Each step leaves 0.3 * smallWidth between buttons.
        treasureX -= treasureStep;
        setButtonRect(17, treasureX, -0.77f, smallWidth, 0.2f, (byte) 2);
        treasureX -= treasureStep;
        setButtonRect(18, treasureX, -0.77f, smallWidth, 0.2f, (byte) 2);
        treasureX -= treasureStep;
        setButtonRect(19, treasureX, -0.77f, smallWidth, 0.2f, (byte) 2);
        treasureX -= treasureStep;
        setButtonRect(20, treasureX, -0.77f, smallWidth, 0.2f, (byte) 2);
        treasureX -= treasureStep;
        setButtonRect(21, treasureX, -0.77f, smallWidth, 0.2f, (byte) 2);
        setButtonRect(22, treasureX - treasureStep, -0.77f, smallWidth, 0.2f, (byte) 2);

        //23, 24, 38~40, left to right
        float panelStep = smallWidth * 1.1f;
        // Panel buttons are 0.1 * smallWidth apart; slot 40 lands four steps right of -0.4.
        float panelX = -0.4f;
        this.m_visibility[23] = 0;
        setButtonRect(23, panelX, -0.5f, smallWidth, 0.2f, (byte) 2);
        panelX += panelStep;
        this.m_visibility[24] = 0;
        setButtonRect(24, panelX, -0.5f, smallWidth, 0.2f, (byte) 2);

        panelX += panelStep;
        this.m_visibility[38] = 0;
        setButtonRect(38, panelX, -0.5f, smallWidth, 0.2f, (byte) 2);
        panelX += panelStep;
        this.m_visibility[39] = 0;
        setButtonRect(39, panelX, -0.5f, smallWidth, 0.2f, (byte) 2);

        this.m_visibility[40] = 0;
        setButtonRect(40, panelX + panelStep, -0.5f, smallWidth, 0.2f, (byte) 2);

        //25~37
        float troopStep = smallWidth * 1.05f;
        // A step is added before each button, so 25 starts at 0.95 - 14.1 * troopStep and 37 at 0.95
        // - 2.1 * troopStep. troopX is passed as the left x.
        float troopX = 0.95f - troopStep * 15 - troopStep * 0.1f;
        // The thirteen slots 25 to 37 share the -0.99 bottom with slot 16. Slot 37 ends at 0.95 -
        // 1.205 * smallWidth, left of slot 16, which starts at 0.95 - smallWidth.
        for (int i = 25; i < 38; i++) {
            troopX += troopStep;
            setButtonRect(i, troopX, -0.99f, smallWidth, 0.2f, (byte) 2);
        }

    }
    /**
     * Each group setter writes one state to a fixed set of slots: state 2 lets findButtonAt hit
     * them, while 0 and 1 do not.
     */
    void setTroopPanelVisibility(byte state) {
        this.m_visibility[23] = state;
        this.m_visibility[24] = state;
        this.m_visibility[38] = state;
        this.m_visibility[39] = state;
        this.m_visibility[40] = state;

    }
    public void setHelpNavVisibility(byte state) {
        this.m_visibility[14] = state;
        this.m_visibility[15] = state;
    }
    public void setUpgradePanelVisibility(byte state) {
        this.m_visibility[7] = state;
        this.m_visibility[8] = state;
        this.m_visibility[9] = state;
        this.m_visibility[10] = state;
    }
    /**
     * Enables the direction slots again and moves the ring and knob back to the home centres that
     * layoutButtons stored.
     */
    public void resetJoystick() {
        this.m_visibility[0] = 2;
        this.m_visibility[4] = 2;
        this.m_visibility[5] = 2;
        this.m_visibility[6] = 2;
        this.placeJoystick(11, this.m_joystickRects[11][0], this.m_joystickRects[11][1]);
        this.placeJoystick(12, this.m_joystickRects[12][0], this.m_joystickRects[12][1]);
    }
    /**
     * Centres a slot on the point with its home size and the ellipse shape. Only rows 11 and 12 of
     * m_joystickRects hold a nonzero size.
     */
    public void placeJoystick(int index, float centerX, float centerY) {
        this.setButtonRect(index, 
                     centerX - this.m_joystickRects[index][2] * 0.5f, 
                     centerY - this.m_joystickRects[index][3] * 0.5f, 
                     this.m_joystickRects[index][2], 
                     this.m_joystickRects[index][3],
                     (byte) 1);
    }
    /**
     * Hides the direction slots, puts the ring and knob at the touch point, and records that point
     * as the anchor.
     */
    public void startJoystick(float worldX, float worldY) {
        this.m_visibility[0] = 0;
        this.m_visibility[4] = 0;
        this.m_visibility[5] = 0;
        this.m_visibility[6] = 0;

        this.m_joystickAnchorX = worldX;
        this.m_joystickAnchorY = worldY;
        this.placeJoystick(11, worldX, worldY);
        this.placeJoystick(12, worldX, worldY);
    }
    /**
     * The index must have an m_joystickRects row, which means 11 or 12. The offset from the anchor is
     * scaled by half the height over Util.distance.
     */
    public void dragJoystick(int index, float worldX, float worldY) {
        // Example: a knob height of 0.4 gives 0.2. If Util.distance returns 0.5, the offset is
        // scaled by 0.4; a distance below 0.2 gives a scale above 1, so the offset grows instead.
        float lengthScale = 0.5f * this.m_joystickRects[index][3];
        lengthScale /= Util.distance(m_render.ratioSquared, worldX, worldY, this.m_joystickAnchorX, this.m_joystickAnchorY);
        worldX = this.m_joystickAnchorX + (worldX - this.m_joystickAnchorX) * lengthScale;
        worldY = this.m_joystickAnchorY + (worldY - this.m_joystickAnchorY) * lengthScale;
        this.setButtonRect(index, 
                     worldX - this.m_joystickRects[index][2] * 0.5f, 
                     worldY - this.m_joystickRects[index][3] * 0.5f, 
                     this.m_joystickRects[index][2], 
                     this.m_joystickRects[index][3], 
                     (byte) 1);
    }
    /**
     * Returns the lowest-index slot in state 2 whose shape contains the point, or -1. The loop
     * order decides overlaps, so the ring in slot 11 wins over the knob in slot 12 when both are
     * enabled.
     */
    public int findButtonAt(float wx, float wy) {
        for (int i = 0; i < this.m_imageIds.length; i++) {
            if (this.m_visibility[i] == 2) {
                if (this.m_hitShapes[i] == 1) {//Ellipse
                    // The strict < means a point whose squared distance equals the stored value
                    // misses.
                    if (Util.distanceSquared(m_render.ratioSquared, this.m_hitAreas[i * 4 + 0], this.m_hitAreas[i * 4 + 1], wx, wy) < this.m_hitAreas[i * 4 + 2]) {
                        return i;
                    }
                } else if (this.m_hitShapes[i] == 2) {//Bar
                    // The strict comparisons mean a point exactly on an edge misses.
                    if (this.m_hitAreas[i * 4 + 0] < wx && this.m_hitAreas[i * 4 + 1] > wx && this.m_hitAreas[i * 4 + 2] < wy && this.m_hitAreas[i * 4 + 3] > wy) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }
}
