/*
 * Renders unit models into textures with one shader program whose u_Ms uniform holds a mode value
 * for each draw. renderModelImage draws a model twice into each of two scratch textures under
 * modes 0 and 1, then combines both in mode 2 on a full-square quad in the caller's texture.
 * renderTroopIcons renders each troop slot's model in two passes over a background texture, keeps
 * the unlabelled result as the model's icon and draws mode, count and title labels in mode 3 onto
 * a fresh button texture. redrawTroopIcon relabels one button from that stored icon, so
 * renderTroopIcons must have run first. Each drawing method attaches its targets to whichever
 * framebuffer is already bound.
 */
package com.example.battle;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

/**
 * 多工序渲染器
 */
class CMultiPassRenderer {

  /**
   * Source of the resources for ShaderUtil.initShader and of the state reached through
   * activity.render: the player's faction, the model drawer, the HUD button textures and the
   * texture library.
   */
  MainActivity activity;

  /**
   * Built from raw resources sh3v and sh3f; each drawing method makes it current with glUseProgram
   * before setting uniforms, because glUniform calls act on the current program.
   */
  int mProgram;

  /**
   * Both attribute arrays are enabled at the start of each drawing method and disabled at its end;
   * model.draw is handed these locations for its own geometry.
   */
  int positionHandle;
  int texCoordHandle;

  /**
   * Sampler uniforms, pointed once in initShader at texture units 0 and 1.
   */
  int texture1Handle;
  int texture2Handle;

  /**
   * The projection location gets the orthographic matrix once per method; the model location is
   * handed to model.draw and gets an identity for the full-square quad draws.
   */
  int projectionHandle;
  int modelMatrixHandle;

  /**
   * The u_c3 location is only passed on to model.draw; the u_Ms location gets the float mode 0, 1,
   * 2 or 3 before each draw.
   */
  int colorHandle;
  int modeHandle;

  /**
   * The program is built in the constructor, so it has to run on a thread with a current GL
   * context.
   */
  public CMultiPassRenderer(MainActivity activity) {
    this.activity = activity;
    this.initShader(this.activity);
  }

  /**
   * glGetUniformLocation returns -1 for a name that is not active in the linked program, and
   * glUniform calls on -1 are silently ignored.
   */
  public void initShader(MainActivity activity) {
    mProgram = ShaderUtil.initShader(activity, R.raw.sh3v, R.raw.sh3f);

    positionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
    texCoordHandle = GLES20.glGetAttribLocation(mProgram, "aCoord");

    texture1Handle = GLES20.glGetUniformLocation(mProgram, "u_T1");
    texture2Handle = GLES20.glGetUniformLocation(mProgram, "u_T2");

    projectionHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix0");
    modelMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix1");

    colorHandle = GLES20.glGetUniformLocation(mProgram, "u_c3");
    modeHandle = GLES20.glGetUniformLocation(mProgram, "u_Ms");

    // Uniform values belong to the program object, so setting u_T1 to unit 0 and u_T2 to unit 1
    // here holds for every later draw; binding a texture to GL_TEXTURE0 or GL_TEXTURE1 is then
    // enough to feed each sampler.
    GLES20.glUseProgram(mProgram);
    GLES20.glUniform1i(texture1Handle, 0);
    GLES20.glUniform1i(texture2Handle, 1);
  }

  /**
   * Produces one combined image of the model's first unit in texOutput. Two scratch textures each
   * receive the same pair of draws, one under mode 0 and one under mode 1, and a final mode 2 quad
   * samples both into texOutput. While the passes run, the unit's matrix is swapped for scratch
   * storage.
   */
  public void renderModelImage(
    int texOutput,
    ZiMoXingW model,
    int texSize
  ) {

    // A null model returns before any GL state is touched.
    if (model == null) {
      return;
    }

    GLES20.glEnable(GLES20.GL_BLEND);
    GLES20.glHint(
      GLES20.GL_NICEST,
      GLES20.GL_NICEST
    );

    GLES20.glUseProgram(mProgram);
    // Blending uses source alpha over one minus source alpha for every draw that follows, and
    // depth testing is on for the model passes.
    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glEnableVertexAttribArray(positionHandle);
    GLES20.glEnableVertexAttribArray(texCoordHandle);

    //orthoM
    float projection[] = new float[16];
    Matrix.setIdentityM(projection, 0);
    // Box x,y in [-1,1] and z in [-10,10]: x and y pass through unchanged and z is scaled by -0.1,
    // so z=5 lands at clip depth -0.5, and the quads with corners at ±1 cover the whole viewport.
    Matrix.orthoM(projection, 0, -1, 1, -1, 1, -10, 10);
    GLES20.glUniformMatrix4fv(projectionHandle, 1, false, projection, 0);

    //Draw
    Unit unit = model.m_units.get(0);
    unit.setAction(0, 0);

    // m_state stays 2 for all four model draws and is changed only after the passes.
    unit.m_state = 2;

    //Backup
    float[] matrix = unit.m_matrix;
    unit.m_matrix = new float[16];
    // All four setStretchedModelMatrix calls below read model.m_fitScale after this call, passing
    // it and half of it.
    model.computeFitScale(0, unit);

    //---------------

    GLES20.glUniform1f(modeHandle, 0.0f);
    // First scratch target, created with size arguments texSize + texSize and texSize (texSize 128
    // gives 256 and 128). Attaching it to COLOR_ATTACHMENT0 sends every later draw into it, and
    // the clear empties colour and depth before pass 1.
    int texTop = Util.createEmptyTexture(-1, texSize + texSize, texSize);
    GLES20.glFramebufferTexture2D(
      GLES20.GL_FRAMEBUFFER,
      GLES20.GL_COLOR_ATTACHMENT0,
      GLES20.GL_TEXTURE_2D,
      texTop,
      0
    );
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

    // Each pass draws the model twice, first with arguments 90 and -0.5, then with 0 and 0.5.
    // Every setStretchedModelMatrix call overwrites unit.m_matrix, so each model.draw must come
    // right after its own call.
    LuMatrix.setStretchedModelMatrix(
      unit.m_matrix,
      90,
      model.m_fitScale,
      model.m_fitScale / 2,
      -0.5f,
      -1,
      0
    );
    model.draw(positionHandle, texCoordHandle, modelMatrixHandle, colorHandle);
    LuMatrix.setStretchedModelMatrix(
      unit.m_matrix,
      0,
      model.m_fitScale,
      model.m_fitScale / 2,
      0.5f,
      -1,
      0
    );
    model.draw(positionHandle, texCoordHandle, modelMatrixHandle, colorHandle);

    //----------------

    GLES20.glUniform1f(modeHandle, 1.0f);
    // Second scratch target of the same size; it gets the same two draws as texTop and differs
    // only in the mode value 1 set just before.
    int texDown = Util.createEmptyTexture(-1, texSize + texSize, texSize);
    GLES20.glFramebufferTexture2D(
      GLES20.GL_FRAMEBUFFER,
      GLES20.GL_COLOR_ATTACHMENT0,
      GLES20.GL_TEXTURE_2D,
      texDown,
      0
    );
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

    LuMatrix.setStretchedModelMatrix(
      unit.m_matrix,
      90,
      model.m_fitScale,
      model.m_fitScale / 2,
      -0.5f,
      -1,
      0
    );
    model.draw(positionHandle, texCoordHandle, modelMatrixHandle, colorHandle);
    LuMatrix.setStretchedModelMatrix(
      unit.m_matrix,
      0,
      model.m_fitScale,
      model.m_fitScale / 2,
      0.5f,
      -1,
      0
    );
    model.draw(positionHandle, texCoordHandle, modelMatrixHandle, colorHandle);

    //----------------

    GLES20.glViewport(0, 0, texSize, texSize);
    // The viewport is set to texSize square only for the composite and stays so after return; the
    // two passes above use whatever viewport the caller left.
    GLES20.glUniform1f(modeHandle, 2.0f);
    // texOutput replaces the scratch texture on COLOR_ATTACHMENT0, so the mode 2 quad is written
    // into the caller's texture.
    GLES20.glFramebufferTexture2D(
      GLES20.GL_FRAMEBUFFER,
      GLES20.GL_COLOR_ATTACHMENT0,
      GLES20.GL_TEXTURE_2D,
      texOutput,
      0
    );
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

    // texTop on unit 0 and texDown on unit 1 feed u_T1 and u_T2 for the mode 2 draw.
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texTop);

    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texDown);

    //----------------

    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    // Both bindings are cleared because the quad below hands client FloatBuffers to
    // glVertexAttribPointer, and GL reads them as client memory only while no buffer is bound to
    // GL_ARRAY_BUFFER; a buffer left bound would turn them into offsets.
    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

    //----------------

    unit.m_state = 0;

    // Corners of the full clip square in fan order (-1,-1), (-1,1), (1,1), (1,-1); paired with the
    // UVs below, each corner samples the matching texture corner, so (-1,1) reads UV (0,1).
    FloatBuffer bufferCorner = Util.floatToBuffer(
      new float[] {
        -1f,
        -1f,
        0f,
        -1f,
        1f,
        0f,
        1f,
        1f,
        0f,
        1f,
        -1f,
        0f,
      }
    );
    FloatBuffer bufferCoord = Util.floatToBuffer(
      new float[] { 0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f }
    );
    // An identity model matrix leaves the quad to the orthographic projection alone, so it fills
    // the viewport exactly.
    float[] identity = new float[16];
    Matrix.setIdentityM(identity, 0);
    GLES20.glUniformMatrix4fv(modelMatrixHandle, 1, false, identity, 0);
    GLES20.glVertexAttribPointer(
      texCoordHandle,
      2,
      GLES20.GL_FLOAT,
      false,
      2 * 4,
      bufferCoord
    );
    GLES20.glVertexAttribPointer(
      positionHandle,
      3,
      GLES20.GL_FLOAT,
      false,
      3 * 4,
      bufferCorner
    );
    // The four-vertex fan gives two triangles covering the square.
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);

    // The scratch textures are deleted only after the draw that samples them has been issued;
    // texOutput keeps the result.
    Util.deleteTexture(texTop);
    Util.deleteTexture(texDown);
    // Puts back the matrix swapped out before the passes. m_state is left at 0, not at its value on
    // entry.
    unit.m_matrix = matrix;
    //----------------

    GLES20.glDisableVertexAttribArray(positionHandle);
    // On the way out the attribute arrays are disabled and depth testing is switched off, while
    // the blending enabled at entry stays on.
    GLES20.glDisableVertexAttribArray(texCoordHandle);

    GLES20.glDisable(GLES20.GL_TEXTURE0);
    GLES20.glDisable(GLES20.GL_TEXTURE1);
    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
  }

  /**
   * Builds a labelled icon for each troop slot. Each slot's model unit is drawn into texTop in
   * mode 0 and texDown in mode 1, both are combined over texBlur into HUD button texture i + 25,
   * and that texture is handed to the slot's model data as m_iconTexture. The button then gets a
   * fresh texture holding the icon plus the auto or manual text, troop count and title. Scratch
   * textures, label textures and texBlur are made once before the loop and deleted after it.
   */
  public void renderTroopIcons(int texSize) {
    float[] projection = new float[16];
    Matrix.setIdentityM(projection, 0);
    Matrix.orthoM(projection, 0, -1, 1, -1, 1, -10, 10);

    // Both scratch textures are texSize square here, and no viewport is set in this method, so the
    // caller's viewport applies to every draw.
    int texTop = Util.createEmptyTexture(-1, texSize, texSize);
    int texDown = Util.createEmptyTexture(-1, texSize, texSize);
    // Background for every icon, drawn in mode 0 before the two passes are combined on top of it.
    int texBlur = this.activity.render.m_textureLibrary.getTexture(1105, true, 1);

    FloatBuffer bufferCorner = Util.floatToBuffer(
      new float[] {
        -1f,
        -1f,
        0f,
        -1f,
        1f,
        0f,
        1f,
        1f,
        0f,
        1f,
        -1f,
        0f,
      }
    );
    FloatBuffer bufferCoord = Util.floatToBuffer(
      new float[] { 0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f }
    );

    // Three labels of height 0.15 with colour 1,1,1: labels 0 and 1 hold the fixed mode texts, and
    // label 2 is rewritten for each count and title.
    CTextLabel labels[] = new CTextLabel[3];
    for (int i = 0; i < labels.length; i++) {
      labels[i] = new CTextLabel(0, 0, 0.15f, 1.0f, 1.0f, 1.0f);
    }
    labels[0].setText("自动", this.activity.render.inverseRatio);
    labels[1].setText("手动", this.activity.render.inverseRatio);

    // Positions come from the fixed quads inside the icon's [-1,1] square; the labels only supply
    // UVs through getUvBuffer.
    FloatBuffer modeLabelUv = labels[0].getUvBuffer();
    FloatBuffer modeLabelQuad = Util.floatToBuffer(
      new float[] {
        0.1f,
        -0.95f,
        0.0f,
        0.1f,
        -0.3f,
        0.0f,
        0.95f,
        -0.3f,
        0.0f,
        0.95f,
        -0.95f,
        0.0f,
      }
    );
    // Count quad at the top-left, y 0.55 to 1; its right x (floats 6 and 9, the x of vertices 2
    // and 3) is rewritten per slot at 0.3 per character, so "12" ends at -0.4.
    FloatBuffer countQuad = Util.floatToBuffer(
      new float[] {
        -1.0f,
        0.55f,
        0.0f,
        -1.0f,
        1.0f,
        0.0f,
        -0.5f,
        1.0f,
        0.0f,
        -0.5f,
        0.55f,
        0.0f,
      }
    );
    // Title quad at the bottom-left, y -0.95 to -0.3; its right x is set per slot at 0.4 per
    // character, so a three-character title spans -1 to 0.2.
    FloatBuffer nameQuad = Util.floatToBuffer(
      new float[] {
        -1.0f,
        -0.95f,
        0.0f,
        -1.0f,
        -0.3f,
        0.0f,
        -0.3f,
        -0.3f,
        0.0f,
        -0.3f,
        -0.95f,
        0.0f,
      }
    );

    float[] identity = new float[16];
    // tempMatrix is the scratch m_matrix shared by every slot, and rotation holds the 45 degree
    // tilt rebuilt for each slot.
    float[] tempMatrix = new float[16];
    float[] rotation = new float[16];

    GLES20.glEnable(GLES20.GL_BLEND);
    GLES20.glHint(
      GLES20.GL_NICEST,
      GLES20.GL_NICEST
    );
    {
      GLES20.glUseProgram(mProgram);
      GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
      GLES20.glEnable(GLES20.GL_DEPTH_TEST);

      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
      GLES20.glEnableVertexAttribArray(positionHandle);
      GLES20.glEnableVertexAttribArray(texCoordHandle);
      GLES20.glUniformMatrix4fv(projectionHandle, 1, false, projection, 0);

      //----------------

      for (int i = 0; i < this.activity.render.m_modelDrawer.m_factions[1].m_slots.length; i++) {
        // The loop count comes from m_factions[1].m_slots, and i indexes that slot array, the
        // player's faction slot and button i + 25 alike, so button textures must exist up to index
        // 24 plus the slot count.
        CUnitData item = this.activity.render.m_player.m_faction.getSlot(
            i
          );

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Only unit 0 of the model returned through reuseIdleUnit is posed and drawn for this
        // slot.
        ZiMoXingW model =
          this.activity.render.m_modelDrawer.reuseIdleUnit(
              this.activity.render.m_modelDrawer.m_factions[1].m_slots[i]
            ).m_ZiMoXingW;

        Unit unit = model.m_units.get(0);
        unit.setAction(0, 0);

        // m_state and m_matrix are restored after the two passes, before the next model is handled. tempMatrix
        // serves as the temporary m_matrix for every iteration. A unit that reuseIdleUnit has just made for the
        // icon (m_type not yet 4) goes back as an idle troop, not as a live one.
        byte oldState = unit.m_type == 4 ? unit.m_state : 0;
        // m_type is left at 4 after the icon is made; only m_state and m_matrix are put back.
        unit.m_type = 4;
        unit.m_state = 2;

        //Backup
        float[] matrix = unit.m_matrix;
        unit.m_matrix = tempMatrix;
        // The setStretchedModelMatrix call below reads m_fitScale and m_centerOffset after this
        // call.
        model.computeFitBounds(0, unit);

        {
          //---------------

          GLES20.glUniform1f(modeHandle, 0.0f);
          // Pass 1: texTop is cleared and receives the tilted model in mode 0.
          GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER,
            GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D,
            texTop,
            0
          );
          GLES20.glClear(
            GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT
          );

          // m_iconMatrix is built from m_fitScale, passed twice, and the three m_centerOffset
          // values; unit.m_matrix is then derived from it, so m_iconMatrix itself keeps the
          // untilted pose.
          LuMatrix.setStretchedModelMatrix(
            unit.m_iconMatrix,
            0,
            model.m_fitScale,
            model.m_fitScale,
            model.m_centerOffset[0],
            model.m_centerOffset[1],
            model.m_centerOffset[2]
          );

          Matrix.setIdentityM(rotation, 0);
          Matrix.rotateM(rotation, 0, 45f, model.m_tiltAxisX, -1f, 0);
          // The result is rotation * m_iconMatrix, so the 45 degree rotation about (m_tiltAxisX, -1, 0) is applied
          // after the m_iconMatrix transform.
          Matrix.multiplyMM(unit.m_matrix, 0, rotation, 0, unit.m_iconMatrix, 0);

          model.draw(
            positionHandle,
            texCoordHandle,
            modelMatrixHandle,
            colorHandle
          );

          //----------------

          GLES20.glUniform1f(modeHandle, 1.0f);
          // Pass 2 reuses the unit.m_matrix left by pass 1, so texDown receives the same pose
          // drawn in mode 1.
          GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER,
            GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D,
            texDown,
            0
          );
          GLES20.glClear(
            GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT
          );

          model.draw(
            positionHandle,
            texCoordHandle,
            modelMatrixHandle,
            colorHandle
          );

          //----------------

          GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
          // Buffers are unbound before client-side quad buffers are handed to
          // glVertexAttribPointer below.
          GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        }

        //---------------

        //Recover
        unit.m_matrix = matrix;
        unit.m_state = oldState;
        int iconTexture;
        {
          // Button i + 25 is first the composite target: texBlur is drawn in mode 0, then the
          // full-square quad again in mode 2 sampling texTop and texDown.
          GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER,
            GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D,
            this.activity.render.m_hud.m_buttons.m_textures[i + 25],
            0
          );
          GLES20.glClear(
            GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT
          );

          // The identity matrix and full-square quad set here also serve the mode 2 draw and the
          // icon copy after the texture swap, and are set again on the next slot after model.draw.
          GLES20.glUniform1f(modeHandle, 0.0f);
          Matrix.setIdentityM(identity, 0);
          GLES20.glUniformMatrix4fv(modelMatrixHandle, 1, false, identity, 0);
          GLES20.glVertexAttribPointer(
            texCoordHandle,
            2,
            GLES20.GL_FLOAT,
            false,
            2 * 4,
            bufferCoord
          );
          GLES20.glVertexAttribPointer(
            positionHandle,
            3,
            GLES20.GL_FLOAT,
            false,
            3 * 4,
            bufferCorner
          );
          GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
          GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texBlur);
          GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);

          //----------------

          GLES20.glUniform1f(modeHandle, 2.0f);
          GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
          GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texTop);

          GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
          GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texDown);
          GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);

          // Depth testing is off from here to the end of the loop body, so the icon copy and label
          // draws are not depth-tested; it is enabled again at the end of the body before the next
          // slot's model passes.
          GLES20.glDisable(GLES20.GL_TEXTURE1);
          GLES20.glDisable(GLES20.GL_DEPTH_TEST);

          // The rendered icon goes to the config; the button gets a fresh texture
          iconTexture = this.activity.render.m_modelDrawer.m_modelDataList.get(item.m_modelIndex).m_iconTexture =
            this.activity.render.m_hud.m_buttons.m_textures[i + 25];
          // The previous button texture now belongs to the config entry's m_iconTexture and holds the icon
          // without labels, so it must not be deleted. The slot gets a new texSize by texSize
          // texture, which is filled from iconTexture and then labelled.
          this.activity.render.m_hud.m_buttons.m_textures[
              i + 25
            ] =
            Util.createEmptyTexture(-1, texSize, texSize);
        }
        // The fresh button texture becomes the target: it is cleared and receives a mode 0 copy of
        // iconTexture before the labels go on top.
        GLES20.glFramebufferTexture2D(
          GLES20.GL_FRAMEBUFFER,
          GLES20.GL_COLOR_ATTACHMENT0,
          GLES20.GL_TEXTURE_2D,
          this.activity.render.m_hud.m_buttons.m_textures[i + 25],
          0
        );
        GLES20.glClear(
          GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT
        );

        GLES20.glUniform1f(modeHandle, 0.0f);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, iconTexture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);

        //----------------

        GLES20.glUniform1f(modeHandle, 3.0f);
        // Every label draw uses mode 3.
        GLES20.glVertexAttribPointer(
          texCoordHandle,
          2,
          GLES20.GL_FLOAT,
          false,
          2 * 4,
          modeLabelUv
        );
        GLES20.glVertexAttribPointer(
          positionHandle,
          3,
          GLES20.GL_FLOAT,
          false,
          3 * 4,
          modeLabelQuad
        );
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // labels[0] is shown when m_autoSpawn is true and labels[1] otherwise, in the bottom-right quad
        // spanning x 0.1 to 0.95 and y -0.95 to -0.3.
        if (item.m_autoSpawn) {
          GLES20.glBindTexture(
            GLES20.GL_TEXTURE_2D,
            labels[0].m_texture
          );
        } else {
          GLES20.glBindTexture(
            GLES20.GL_TEXTURE_2D,
            labels[1].m_texture
          );
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);

        //----------------

        String count = String.valueOf(item.m_troopCount);
        // labels[2] is reused for both count and name. Each getUvBuffer result is taken right after its
        // own setText, before the next setText.
        labels[2].setText(count, this.activity.render.inverseRatio);

        FloatBuffer countUv = labels[2].getUvBuffer();
        // Index 6 is the x of vertex 2 and index 9 the x of vertex 3; one digit ends at -0.7 and
        // three at -0.1.
        countQuad.put(6, -1.0f + count.length() * 0.3f);
        countQuad.put(9, -1.0f + count.length() * 0.3f);
        GLES20.glVertexAttribPointer(
          texCoordHandle,
          2,
          GLES20.GL_FLOAT,
          false,
          2 * 4,
          countUv
        );
        GLES20.glVertexAttribPointer(
          positionHandle,
          3,
          GLES20.GL_FLOAT,
          false,
          3 * 4,
          countQuad
        );
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, labels[2].m_texture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);

        //----------------

        String name = item.m_title;
        // m_title must not be null, since name.length() is called on it below.
        labels[2].setText(name, this.activity.render.inverseRatio);

        FloatBuffer nameUv = labels[2].getUvBuffer();
        // A two-character title ends at -0.2.
        nameQuad.put(6, -1.0f + name.length() * 0.4f);
        nameQuad.put(9, -1.0f + name.length() * 0.4f);
        GLES20.glVertexAttribPointer(
          texCoordHandle,
          2,
          GLES20.GL_FLOAT,
          false,
          2 * 4,
          nameUv
        );
        GLES20.glVertexAttribPointer(
          positionHandle,
          3,
          GLES20.GL_FLOAT,
          false,
          3 * 4,
          nameQuad
        );
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, labels[2].m_texture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);

        //----------------

        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
      }
    }
    // Scratch targets and texBlur are freed once, after all slots; each slot's unlabelled icon
    // survives in the former button texture now held by its model data.
    Util.deleteTexture(texTop);
    Util.deleteTexture(texDown);
    Util.deleteTexture(texBlur);

    // The value returned by deleteTexture is written back into each label's m_texture.
    labels[0].m_texture = Util.deleteTexture(labels[0].m_texture);
    labels[1].m_texture = Util.deleteTexture(labels[1].m_texture);
    labels[2].m_texture = Util.deleteTexture(labels[2].m_texture);

    //----------------

    GLES20.glDisableVertexAttribArray(positionHandle);
    // Depth testing is left off and blending on when the method returns.
    GLES20.glDisableVertexAttribArray(texCoordHandle);

    GLES20.glDisable(GLES20.GL_TEXTURE0);
    GLES20.glDisable(GLES20.GL_TEXTURE1);
    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
  }

  //SelectedPass
  public void redrawTroopIcon(int texOutput, int button) {
    // Repaints HUD button texture button for slot button - 25 (button 27 is slot 2) by copying the
    // model data's stored icon and drawing fresh mode, count and title labels; no model passes
    // run.
    float[] projection = new float[16];
    Matrix.setIdentityM(projection, 0);
    Matrix.orthoM(projection, 0, -1, 1, -1, 1, -10, 10);

    FloatBuffer bufferCorner = Util.floatToBuffer(
      new float[] {
        -1f,
        -1f,
        0f,
        -1f,
        1f,
        0f,
        1f,
        1f,
        0f,
        1f,
        -1f,
        0f,
      }
    );
    FloatBuffer bufferCoord = Util.floatToBuffer(
      new float[] { 0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f }
    );

    CTextLabel labels[] = new CTextLabel[3];
    for (int i = 0; i < labels.length; i++) {
      labels[i] = new CTextLabel(0, 0, 0.15f, 1.0f, 1.0f, 1.0f);
    }
    labels[0].setText("自动", this.activity.render.inverseRatio);
    labels[1].setText("手动", this.activity.render.inverseRatio);

    FloatBuffer modeLabelUv = labels[0].getUvBuffer();
    FloatBuffer modeLabelQuad = Util.floatToBuffer(
      new float[] {
        0.1f,
        -0.95f,
        0.0f,
        0.1f,
        -0.3f,
        0.0f,
        0.95f,
        -0.3f,
        0.0f,
        0.95f,
        -0.95f,
        0.0f,
      }
    );
    FloatBuffer countQuad = Util.floatToBuffer(
      new float[] {
        -1.0f,
        0.55f,
        0.0f,
        -1.0f,
        1.0f,
        0.0f,
        -0.5f,
        1.0f,
        0.0f,
        -0.5f,
        0.55f,
        0.0f,
      }
    );
    FloatBuffer nameQuad = Util.floatToBuffer(
      new float[] {
        -1.0f,
        -0.95f,
        0.0f,
        -1.0f,
        -0.3f,
        0.0f,
        -0.3f,
        -0.3f,
        0.0f,
        -0.3f,
        -0.95f,
        0.0f,
      }
    );

    float[] identity = new float[16];

    // glDepthMask(false) keeps every draw in this method from writing depth; it is set back to
    // true before returning.
    GLES20.glDepthMask(false);
    GLES20.glEnable(GLES20.GL_BLEND);
    GLES20.glHint(
      GLES20.GL_NICEST,
      GLES20.GL_NICEST
    );
    {
      GLES20.glUseProgram(mProgram);
      GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
      GLES20.glEnable(GLES20.GL_DEPTH_TEST);

      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
      GLES20.glEnableVertexAttribArray(positionHandle);
      GLES20.glEnableVertexAttribArray(texCoordHandle);
      GLES20.glUniformMatrix4fv(projectionHandle, 1, false, projection, 0);

      //----------------

      {
        // button - 25 has to be a slot that renderTroopIcons covered, because the icon read below
        // is the one it stored.
        CUnitData item =
          this.activity.render.m_player.m_faction.getSlot(button - 25);

        Matrix.setIdentityM(identity, 0);
        GLES20.glUniformMatrix4fv(modelMatrixHandle, 1, false, identity, 0);
        GLES20.glVertexAttribPointer(
          texCoordHandle,
          2,
          GLES20.GL_FLOAT,
          false,
          2 * 4,
          bufferCoord
        );
        GLES20.glVertexAttribPointer(
          positionHandle,
          3,
          GLES20.GL_FLOAT,
          false,
          3 * 4,
          bufferCorner
        );

        // Depth testing, enabled just above, is turned off before any draw, so the copy and the
        // labels are not depth-tested.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glFramebufferTexture2D(
          GLES20.GL_FRAMEBUFFER,
          GLES20.GL_COLOR_ATTACHMENT0,
          GLES20.GL_TEXTURE_2D,
          this.activity.render.m_hud.m_buttons.m_textures[button],
          0
        );
        GLES20.glClear(
          GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT
        );

        GLES20.glUniform1f(modeHandle, 0.0f);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Redraws from the icon that renderTroopIcons stored in m_iconTexture. The labels are not part of that
        // texture, so they are drawn again below.
        int iconTexture =
          this.activity.render.m_modelDrawer.m_modelDataList.get(item.m_modelIndex).m_iconTexture;
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, iconTexture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);

        //----------------

        GLES20.glUniform1f(modeHandle, 3.0f);
        GLES20.glVertexAttribPointer(
          texCoordHandle,
          2,
          GLES20.GL_FLOAT,
          false,
          2 * 4,
          modeLabelUv
        );
        GLES20.glVertexAttribPointer(
          positionHandle,
          3,
          GLES20.GL_FLOAT,
          false,
          3 * 4,
          modeLabelQuad
        );
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        if (item.m_autoSpawn) {
          GLES20.glBindTexture(
            GLES20.GL_TEXTURE_2D,
            labels[0].m_texture
          );
        } else {
          GLES20.glBindTexture(
            GLES20.GL_TEXTURE_2D,
            labels[1].m_texture
          );
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);

        //----------------

        String count = String.valueOf(item.m_troopCount);
        labels[2].setText(count, this.activity.render.inverseRatio);

        FloatBuffer countUv = labels[2].getUvBuffer();
        // Same right-edge rule as in renderTroopIcons: 0.3 per count character here and 0.4 per
        // title character below.
        countQuad.put(6, -1.0f + count.length() * 0.3f);
        countQuad.put(9, -1.0f + count.length() * 0.3f);
        GLES20.glVertexAttribPointer(
          texCoordHandle,
          2,
          GLES20.GL_FLOAT,
          false,
          2 * 4,
          countUv
        );
        GLES20.glVertexAttribPointer(
          positionHandle,
          3,
          GLES20.GL_FLOAT,
          false,
          3 * 4,
          countQuad
        );
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, labels[2].m_texture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);

        //----------------

        String name = item.m_title;
        labels[2].setText(name, this.activity.render.inverseRatio);

        FloatBuffer nameUv = labels[2].getUvBuffer();
        nameQuad.put(6, -1.0f + name.length() * 0.4f);
        nameQuad.put(9, -1.0f + name.length() * 0.4f);
        GLES20.glVertexAttribPointer(
          texCoordHandle,
          2,
          GLES20.GL_FLOAT,
          false,
          2 * 4,
          nameUv
        );
        GLES20.glVertexAttribPointer(
          positionHandle,
          3,
          GLES20.GL_FLOAT,
          false,
          3 * 4,
          nameQuad
        );
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, labels[2].m_texture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
      }
    }

    // Only label textures are freed; the stored icon and the button texture stay alive.
    labels[0].m_texture = Util.deleteTexture(labels[0].m_texture);
    labels[1].m_texture = Util.deleteTexture(labels[1].m_texture);
    labels[2].m_texture = Util.deleteTexture(labels[2].m_texture);

    //----------------

    GLES20.glDisableVertexAttribArray(positionHandle);
    GLES20.glDisableVertexAttribArray(texCoordHandle);

    GLES20.glDisable(GLES20.GL_TEXTURE0);
    GLES20.glDisable(GLES20.GL_DEPTH_TEST);

    // Depth writes and blending are reset here, which the other two drawing methods do not do.
    GLES20.glDepthMask(true);
    GLES20.glDisable(GLES20.GL_BLEND);
  }
}
