/*
 * Picks the unit under a screen point by colour: each candidate is drawn as a flat square whose
 * colour encodes an id, and the one pixel at m_pickX, m_pickY is read back and matched to the unit
 * holding that id. pickAtPoint tries the m_hud first, then type 1 and 2 units of m_fruitModels,
 * then units of factions 0 and 1, stopping at the first match. A fruit match goes to
 * render.pickUpItem; a faction match sets render.m_pickedUnit and calls targetPickedUnit. The
 * constructor issues GL calls, so it needs a current GL context.
 */
package com.example.battle;

import android.opengl.GLES20;

import java.nio.IntBuffer;

class CPick {
    /** 按颜色编号拾取单位。 */
    OpenGLRenderer render = null;

    int program;
    // 拾取 shader 下成员{
    int positionHandle;
    int mvpMatrixHandle;
    /**
     * Receives the identity for the m_hud pass and render.m_billboardMatrix for both unit passes.
     */
    int billboardMatrixHandle;
    /**
     * Receives m_modelMatrix, whose entries 12 to 14 carry each square's translation.
     */
    int modelMatrixHandle;
    int colorHandle;
    // }

    float[] m_modelMatrix = new float[16];
    int m_squareBuffer = -1;
    /**
     * Window coordinates for glReadPixels, which counts y from the bottom of the framebuffer.
     */
    int m_pickX;
    int m_pickY;

    public CPick(MainActivity activity) {
        render = activity.render;
        initShader(activity);

        // This is a 40-unit square centred on the origin. m_modelMatrix[12..14] moves it onto each unit.
        float[] vertexObj = {
                -20, 20,
                -20, -20,
                20, -20,
                20, 20};
        m_squareBuffer = Util.uploadArrayBuffer(m_squareBuffer, vertexObj);
    }

    // init picking{
    public void initShader(MainActivity main) {
        program = ShaderUtil.initShader(main, R.raw.shv1, R.raw.shf1);

        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");

        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix0");
        billboardMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix1");
        modelMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix2");
        colorHandle = GLES20.glGetUniformLocation(program, "u_Col");
    }

    // }

    // Start picking
    void pick() {
        // Depth writes on and blending off keep each square's colour exact; a blended colour would
        // decode to a different id.
        GLES20.glDepthMask(true);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glUseProgram(program);

        GLES20.glDisable(GLES20.GL_TEXTURE0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        pickAtPoint();
        GLES20.glDisableVertexAttribArray(positionHandle);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    void pickAtPoint() {
        // Identity for the m_hud pass; unit passes then overwrite only entries 12 to 14.
        LuMatrix.setIdentity(m_modelMatrix);
        int[] pickColorBuffer = {0};

        IntBuffer pixelBuffer = IntBuffer.wrap(pickColorBuffer);
        pixelBuffer.position(0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        render.m_pickedUnit = null;
        // Depth test is off for the m_hud pass and back on below, so the nearest unit square
        // covers farther ones at the read pixel.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, render.mOrthoMatrix, 0);
        GLES20.glUniformMatrix4fv(billboardMatrixHandle, 1, false, m_modelMatrix, 0);
        GLES20.glUniformMatrix4fv(modelMatrixHandle, 1, false, m_modelMatrix, 0);
        render.m_hud.drawPick(1, colorHandle, positionHandle);
        // Only the single pixel under m_pickX, m_pickY is read. Its colour is the pick id.
        GLES20.glReadPixels(m_pickX, m_pickY, 1, 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                pixelBuffer);
        // Drops the alpha byte, the high byte on a little-endian device, so id 300 drawn as red 44
        // and green 1 with blue 0 reads back as 44 + 256 × 1 = 300.
        pickColorBuffer[0] &= 0xffffff;

        // A colour the m_hud accepts ends picking, so HUD elements take priority over units.
        boolean hudHit = render.m_hud.drawPick(pickColorBuffer[0]);
        if (hudHit) {
            return;
        }

        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, render.m_mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(billboardMatrixHandle, 1, false, render.m_billboardMatrix, 0);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // Both unit passes share this square: two floats per vertex, four vertices drawn as a fan.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, m_squareBuffer);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
        // The fruit pass runs only while m_pickupStreak is below 4 and the player's m_state is 2;
        // otherwise control falls to the faction pass.
        if (render.m_pickupStreak < 4) {
            if (render.m_player.m_state == 2) {
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                int colorId = 1;

                for (ZiMoXingW model : render.m_modelDrawer.m_fruitModels) {
                    for (Unit unit : model.m_units) {
                        // The matching loop below repeats this exact filter, so it only compares
                        // m_pickColor values assigned in this pass.
                        if (unit.m_state == 2 && (unit.m_type == 2 || unit.m_type == 1)) {
                            //移到单位头顶位置
                            m_modelMatrix[12] = unit.m_posX;
                            // Raised 20 units, so the square's centre sits 20 above the unit
                            // position.
                            m_modelMatrix[13] = unit.m_posY + 20;
                            m_modelMatrix[14] = unit.m_posZ;
                            // The id is split across two channels, red = colorId % 256 and green =
                            // colorId / 256. For example, 300 gives red 44/255 and green 1/255, so
                            // ids stay distinct up to 65535.
                            GLES20.glUniform2f(colorHandle, (colorId % 256) / 255f, (colorId / 256) / 255f);
                            GLES20.glUniformMatrix4fv(modelMatrixHandle, 1, false, m_modelMatrix, 0);
                            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
                            // Ids are reassigned on every pick, so m_pickColor only matches the
                            // latest pass.
                            unit.m_pickColor = colorId;
                            colorId++;

                        }
                    }
                }

                GLES20.glReadPixels(m_pickX, m_pickY, 1, 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
                pickColorBuffer[0] &= 0xffffff;

                //寻找拾取目标
                for (ZiMoXingW model : render.m_modelDrawer.m_fruitModels) {
                    for (Unit unit : model.m_units) {
                        if (unit.m_state == 2 && (unit.m_type == 2 || unit.m_type == 1) && unit.m_pickColor == pickColorBuffer[0]) {
                            //鼠标拾取
                            render.pickUpItem(unit);
                            return;
                        }
                    }
                }
            }
        }


        //每个单位画一个不同颜色的方块


        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Numbering restarts at 1 after the fresh clear, so ids only need to be unique within this
        // pass.
        int colorId = 1;
        // Only factions 0 and 1 are scanned, and faction units need only m_state 2, with no type
        // filter.
        for (int factionIndex = 0; factionIndex < 2; ++factionIndex) {
            for (Unit factionUnit : render.m_modelDrawer.m_factions[factionIndex].m_units) {
                if (factionUnit.m_state == 2) {
                    m_modelMatrix[12] = factionUnit.m_posX;
                    m_modelMatrix[13] = factionUnit.m_posY + 20;
                    m_modelMatrix[14] = factionUnit.m_posZ;

                    GLES20.glUniform2f(colorHandle, (colorId % 256) / 255f, (colorId / 256) / 255f);
                    GLES20.glUniformMatrix4fv(modelMatrixHandle, 1, false, m_modelMatrix, 0);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
                    factionUnit.m_pickColor = colorId;
                    colorId++;
                }
            }
        }

        GLES20.glReadPixels(m_pickX, m_pickY, 1, 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                pixelBuffer);
        pickColorBuffer[0] &= 0xffffff;

        //寻找拾取目标
        for (int factionIndex = 0; factionIndex < 2; ++factionIndex) {
            for (Unit factionUnit : render.m_modelDrawer.m_factions[factionIndex].m_units) {
                // The first match wins; a pixel matching no assigned id leaves m_pickedUnit null
                // and nothing targeted.
                if (factionUnit.m_state == 2 && factionUnit.m_pickColor == pickColorBuffer[0]) {
                    render.m_pickedUnit = factionUnit;
                    render.targetPickedUnit();
                    return;
                }
            }
        }
    }
}
