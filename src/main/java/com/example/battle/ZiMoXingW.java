package com.example.battle;

import android.opengl.GLES20;

import java.util.ArrayList;

/**
 * One model split into m_partCount parts, with GL buffers shared by every instance in m_units. Vertex
 * buffers are kept per part, animation and frame.
 */
class ZiMoXingW {

    public ZiMoXingW() {
    }

    CModelData m_modelData;
    CModel m_model;
    boolean m_animated = true;
    int m_partCount = 0;             // number of parts
    int[] m_textureFiles = null;
    int[] m_textures = null;        // texture per part
    int[] m_indexCounts = null;      // index count per part
    int[][][] m_vertexBuffers = null;    // vertex buffer per part, animation and frame
    int[] m_uvBuffers = null;      // UV buffer per part
    int[] m_indexBuffers = null;       // index buffer per part


    ArrayList<Unit> m_units = new ArrayList<>();
    float[] m_boundsMin = new float[3];
    float[] m_boundsMax = new float[3];
    float[] m_centerOffset = new float[3];
    float m_tiltAxisX = 0.0f;
    /**
     * Model scale. growMaxCoordinate uses it as a running maximum before computeFitScale or computeFitBounds replaces it.
     */
    float m_fitScale = 1.0f;

    /**
     * Returns an inactive instance of the given type, or a new one if there is none.
     * @param type instance type
     * @return the instance
     */
    public Unit getIdleUnit(byte type) {
        for (Unit unit : m_units) {
            if (unit.m_state == 0 && unit.m_type == type) return unit;
        }
        // A new instance is not added to m_units here.
        Unit newUnit = new Unit(this, null, null);
        newUnit.m_type = type;
        newUnit.m_scale = m_modelData.m_scale;
        return newUnit;
    }
    /**
     * The inner arrays of m_vertexBuffers stay null, so each part needs its animation and frame arrays before
     * any upload or draw.
     */
    void allocateParts(int count) {
        m_partCount = count;
        m_textureFiles = new int[count];
        m_textures = new int[count];
        m_indexCounts = new int[count];
        m_vertexBuffers = new int[count][][];
        m_uvBuffers = new int[count];
        m_indexBuffers = new int[count];
    }

    /**
     * Only grows m_fitScale, so a caller must reset it first, as computeFitScale does with -1.
     */
    public void growMaxCoordinate(float[] raw) {
        for (int i = 0; i < raw.length; i++) {
            float magnitude = StrictMath.abs(raw[i]);
            if (m_fitScale < magnitude) m_fitScale = magnitude;
        }
    }

    /**
     * raw holds x,y,z triples, so its length must be a multiple of 3. This only widens m_boundsMin and
     * m_boundsMax; computeFitBounds resets them first.
     */
    public void growBounds(float[] raw) {
        for (int i = 0; i < raw.length; i+=3) {
            if (raw[i + 0] < m_boundsMin[0]) m_boundsMin[0] = raw[i + 0];
            if (raw[i + 1] < m_boundsMin[1]) m_boundsMin[1] = raw[i + 1];
            if (raw[i + 2] < m_boundsMin[2]) m_boundsMin[2] = raw[i + 2];
            if (raw[i + 0] > m_boundsMax[0]) m_boundsMax[0] = raw[i + 0];
            if (raw[i + 1] > m_boundsMax[1]) m_boundsMax[1] = raw[i + 1];
            if (raw[i + 2] > m_boundsMax[2]) m_boundsMax[2] = raw[i + 2];
        }
    }
    /**
     * Fills one entry per part. An animated part uses animation 0, frame 0, and its entries are
     * left unchanged when computePose returns false.
     */
    public void getPartArrays(float[][] partVertices, float[][] partUvs, int[][] partIndices, int[] indexCounts) {
        lumkfbCWk part;
        for (int i = 0; i < m_partCount; i++) {
            part = m_model.m_lumkfbCWk.get(i);
            if (part.m_lumkfbC.m_lumkfbB != null) {
                // only do the compute for what we're interested in.
                if (m_model.computePose(part , 0, 0)) {
                    // make a buffer from the info.
                    float[] raw = new float[part.m_lumkfbC.pVertexArrayO.length];
                    m_model.transformVertices(raw,  part.m_lumkfbC);
                    growMaxCoordinate(raw);
                    partVertices[i] = raw;
                }
            } else {
                partVertices[i] = part.m_lumkfbC.pVertexArrayO;
            }
            partUvs[i] = part.m_lumkfbC.m_pUV;
            partIndices[i] = part.m_lumkfbC.plumkfbI.m_indices;
            indexCounts[i] = part.m_lumkfbC.plumkfbI.m_indexCount;
        }
    }

    /**
     * Computes the bounds of all parts for the instance's current frame, then the scale that
     * fits the largest extent into 2 units and the scaled offset that centers the model.
     */
    public void computeFitBounds(int partIndex, Unit unit) {
        lumkfbCWk part;
        float s[] = new float[3];

        m_boundsMin[2] = +9999; m_boundsMin[1] = +9999; m_boundsMin[0] = +9999; // otherwise 0,0,0 would be the mostest
        m_boundsMax[2] = -9999; m_boundsMax[1] = -9999; m_boundsMax[0] = -9999;
        for (int i = 0; i < m_partCount; i++) {
            part = m_model.m_lumkfbCWk.get(i);
            if (part.m_lumkfbC.m_lumkfbB != null) {
                // only do the compute for what we're interested in.
                if (m_model.computePose(part, unit.m_CurrAnim, unit.m_currAnimFrame)) {
                    // make a buffer from the info.
                    float[] raw = new float[part.m_lumkfbC.pVertexArrayO.length];
                    m_model.transformVertices(raw, part.m_lumkfbC);
                    growBounds(raw);
                    // Entries below 1 (0, or the -1 of a hidden frame) are uploaded here; existing
                    // buffers are kept.
                    if (m_vertexBuffers[i][unit.m_CurrAnim][unit.m_currAnimFrame] < 1) {
                        m_vertexBuffers[i][unit.m_CurrAnim][unit.m_currAnimFrame] = Util.uploadArrayBuffer(m_vertexBuffers[i][unit.m_CurrAnim][unit.m_currAnimFrame], raw);
                    }
                }
            } else {
                growBounds(part.m_lumkfbC.pVertexArrayO);
                if (m_vertexBuffers[i][unit.m_CurrAnim][unit.m_currAnimFrame] < 1) {
                    m_vertexBuffers[i][unit.m_CurrAnim][unit.m_currAnimFrame] = Util.uploadArrayBuffer(m_vertexBuffers[i][unit.m_CurrAnim][unit.m_currAnimFrame], part.m_lumkfbC.pVertexArrayO);
                }
            }
        }
        s[0] = m_boundsMax[0] - m_boundsMin[0];
        s[1] = m_boundsMax[1] - m_boundsMin[1];
        s[2] = m_boundsMax[2] - m_boundsMin[2];
        m_tiltAxisX = 0.0f;
        // When depth exceeds height and is above 0.01, m_tiltAxisX becomes 270/360 = 0.75.
        if (s[1] < s[2] && s[2] > 0.01f) {
            m_tiltAxisX = 270.0f / 360.0f;
        }
        // Example: extents 4, 2 and 1 give v = 0.5, and x bounds of 1..5 give an offset of -3 *
        // 0.5 = -1.5.
        float scale = 0;
        if (s[0] > s[1]) scale = s[0]; else scale = s[1];
        if (s[2] > scale) scale = s[2];
        scale = 2.0f/scale; // scale the largest extent to 2 units
        s[2] = - (m_boundsMax[2] + m_boundsMin[2])/2.0f;
        s[0] = - (m_boundsMax[0] + m_boundsMin[0])/2.0f;
        s[1] = - (m_boundsMax[1] + m_boundsMin[1])/2.0f;
        // center the thing but be sure to scale that bias by the same
        // amount so the different center is in proportion.
        s[0] = s[0] * scale;
        s[1] = s[1] * scale;
        s[2] = s[2] *scale;

        m_fitScale = scale;
        m_centerOffset = s;
    }

    public void computeFitScale(int partIndex, Unit unit) {
        lumkfbCWk part;
        // -1 is below any absolute value, so the first vertex sets the maximum.
        m_fitScale = -1;
        for (int i = 0; i < m_partCount; i++) {
            part = m_model.m_lumkfbCWk.get(i);
            if (part.m_lumkfbC.m_lumkfbB != null) {
                // only do the compute for what we're interested in.
                if (m_model.computePose(part, unit.m_CurrAnim, unit.m_currAnimFrame)) {
                    // make a buffer from the info.
                    float[] raw = new float[part.m_lumkfbC.pVertexArrayO.length];
                    m_model.transformVertices(raw, part.m_lumkfbC);
                    growMaxCoordinate(raw);
                    if (m_vertexBuffers[i][unit.m_CurrAnim][unit.m_currAnimFrame] < 1) {
                        m_vertexBuffers[i][unit.m_CurrAnim][unit.m_currAnimFrame] = Util.uploadArrayBuffer(m_vertexBuffers[i][unit.m_CurrAnim][unit.m_currAnimFrame], raw);
                    }
                }
            } else {
                growMaxCoordinate(part.m_lumkfbC.pVertexArrayO);
                if (m_vertexBuffers[i][unit.m_CurrAnim][unit.m_currAnimFrame] < 1) {
                    m_vertexBuffers[i][unit.m_CurrAnim][unit.m_currAnimFrame] = Util.uploadArrayBuffer(m_vertexBuffers[i][unit.m_CurrAnim][unit.m_currAnimFrame], part.m_lumkfbC.pVertexArrayO);
                }
            }
        }
        // Example: a largest coordinate of 4 gives 0.25, which brings the model within -1..1.
        m_fitScale =  1.0f / m_fitScale;
    }


    /**
     * Uploads the vertex buffer of one part for the instance's current animation frame,
     * or marks it as -1 when the part is not shown in that frame.
     * @param partIndex part index
     * @param unit instance whose animation frame is used
     */
    public void uploadFrameBuffer(int partIndex, Unit unit) {
        lumkfbCWk part;
        part = m_model.m_lumkfbCWk.get(partIndex);
        if (part.m_lumkfbC.m_lumkfbB != null) {
            // only do the check for what we're interested in.
            if (m_model.computePose(part, unit.m_CurrAnim, unit.m_currAnimFrame)) {
                // make a buffer from the info.
                float[] raw = new float[part.m_lumkfbC.pVertexArrayO.length];
                m_model.transformVertices(raw, part.m_lumkfbC);
                m_vertexBuffers[partIndex][unit.m_CurrAnim][unit.m_currAnimFrame] = Util.uploadArrayBuffer(m_vertexBuffers[partIndex][unit.m_CurrAnim][unit.m_currAnimFrame], raw);
            } else {
                // -1 stops draw from retrying this frame every pass, since it uploads only entries
                // equal to 0, and from drawing it, since it needs entries above 0.
                m_vertexBuffers[partIndex][unit.m_CurrAnim][unit.m_currAnimFrame] = -1;
            }
        } else {
            m_vertexBuffers[partIndex][unit.m_CurrAnim][unit.m_currAnimFrame] = Util.uploadArrayBuffer(m_vertexBuffers[partIndex][unit.m_CurrAnim][unit.m_currAnimFrame], part.m_lumkfbC.pVertexArrayO);
        }
    }

    public void moveUnits() {
        for (Unit unit : m_units) {
            if (unit.m_state > 0) {
                unit.updateMovement();
            }
        }
    }

    /**
     * Draws all shown instances, part by part.
     * @param vLoc vertex position attribute
     * @param vUV texture coordinate attribute
     * @param uMatModel model matrix uniform
     * @param uAlpha alpha uniform
     */
    public void draw(int vLoc, int vUV, int uMatModel, int uAlpha) {
        for (Unit unit : m_units) {
            if (unit.m_state > 0) {
                // advanceFrame may hide the instance, so m_state is checked again.
                unit.advanceFrame();
                if (unit.m_state > 0) {
                    for (int partIndex = 0; partIndex < m_partCount; partIndex++) {
                        if (m_vertexBuffers[partIndex][unit.m_CurrAnim][unit.m_currAnimFrame] == 0) {
                            // Upload the buffer for this frame the first time it is needed.
                            uploadFrameBuffer(partIndex, unit);
                        }
                    }
                }
            }
            // in here we dont actually draw we are just trying to make sure that all the correct buffers are uploaded to GL
        }
        // -1 matches no mode, so the first part always sets blend state.
        int blendMode = -1;
        // Parts form the outer loop, so the index, texture and UV buffers are bound once per part
        // and shared by every instance.
        for (int partIndex = 0; partIndex < this.m_partCount; partIndex++) {
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.m_indexBuffers[partIndex]);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_textures[partIndex]);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.m_uvBuffers[partIndex]);
            // The UV pointer captures the buffer bound now, and rebinding GL_ARRAY_BUFFER below
            // for positions leaves it unchanged. The strides of 8 and 12 bytes mean tightly packed
            // floats.
            GLES20.glVertexAttribPointer(vUV, 2, GLES20.GL_FLOAT, false, 2 * 4, 0);
            lumkfbCWk part = m_model.m_lumkfbCWk.get(partIndex);
            // State changes only when the mode differs from the previous part's.
            if (blendMode != part.m_pCMxxx.blendmode) {
                blendMode = part.m_pCMxxx.blendmode;
                switch (blendMode) {
                    case 0:
                        GLES20.glDisable(GLES20.GL_BLEND);
                        GLES20.glUniform1f(uAlpha,            0.00f);
                        break;
                    case 1:
                        GLES20.glDisable(GLES20.GL_BLEND);
                        GLES20.glUniform1f(uAlpha,            0.30f);
                        break;
                    case 2:
                        // Mode 2 enables blending with whatever blend function was set last.
                        GLES20.glUniform1f(uAlpha,      0.00f);
                        GLES20.glEnable(GLES20.GL_BLEND);
                        break;
                    case 3:
                        GLES20.glUniform1f(uAlpha,      0.00f);
                        GLES20.glEnable(  GLES20.GL_BLEND);
                        GLES20.glBlendFunc(GLES20.GL_SRC_COLOR, GLES20.GL_ONE);
                        break;
                    case 4:
                        GLES20.glUniform1f(uAlpha,      0.00f);
                        GLES20.glEnable(  GLES20.GL_BLEND);
                        GLES20.glBlendFunc(GLES20.GL_SRC_COLOR, GLES20.GL_ONE);
                        break;
                    default:
                        GLES20.glUniform1f(uAlpha,      0.00f);
                        GLES20.glEnable(  GLES20.GL_BLEND);
                        GLES20.glBlendFunc(GLES20.GL_DST_COLOR, GLES20.GL_SRC_COLOR);
                        break;
                }
            }
            for (Unit unit : m_units) {
                // Frames marked -1 are skipped.
                if (unit.m_state > 0 && this.m_vertexBuffers[partIndex][unit.m_CurrAnim][unit.m_currAnimFrame] > 0) {
                    GLES20.glUniformMatrix4fv(uMatModel, 1, false, unit.m_matrix, 0);
                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.m_vertexBuffers[partIndex][unit.m_CurrAnim][unit.m_currAnimFrame]);
                    GLES20.glVertexAttribPointer(vLoc, 3, GLES20.GL_FLOAT, false, 3 * 4, 0);
                    // Indices are 32-bit, which GLES 2.0 accepts only with the
                    // OES_element_index_uint extension.
                    GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.m_indexCounts[partIndex], GLES20.GL_UNSIGNED_INT, 0);
                }
            }
        }

    }
}
