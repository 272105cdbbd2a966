package com.example.battle;

import android.opengl.GLU;
import android.opengl.Matrix;

// 选中目标的血条与标签渲染
public class CMuBiaoXX {
    // 这页是选中单位头顶的 3D 血条和文字信息。
    OpenGLRenderer m_render = null;

    float[] offsetMatrix = new float[16];
    float[] m_barMatrix = new float[16];
    CTextLabel m_label = null;
    int m_visibility = 0;
    int m_lastAttack = 0;
    int m_lastMaxHealth = 0;
    int m_lastLevel = 0;
    Unit m_target = null;

    public CMuBiaoXX(OpenGLRenderer renderer) {
        m_render = renderer;   //主渲染器
        Matrix.setIdentityM(offsetMatrix, 0);    //将offsetMatrix初始化为单位矩阵
        m_label = new CTextLabel(0.0f, 0.062f, 0.06f, 1.0f, 1.0f, 1.0f);   //初始化文字标签，显示单位文本
    }

    // 按当前目标把血条贴到单位头顶。
    public void updateTarget(Unit target) {
        // Only targets with m_state equal to 2 get a bar. A null target returns early and leaves the
        // cached text untouched.
        if (target == null || target.m_state != 2) {
            return;
        }

        int[] viewport = {0, 0, m_render.m_screenWidth, m_render.m_screenHeight};
        float[] windowPosition = new float[3];
        // offsetMatrix is set with zero offsets before it is used as the projection matrix in gluProject.
        // It is set again below with the screen offsets.
        LuMatrix.setScreenTranslation(offsetMatrix, 0.0f, 0.0f);

        // Targets with m_type equal to 5 anchor 45 units above their position instead of 35.
        if (target.m_type == 5) {
            GLU.gluProject(target.m_posX, target.m_posY + 45.0f, target.m_posZ,
                    m_render.m_mMVPMatrix, 0, offsetMatrix, 0, viewport, 0, windowPosition, 0);
        } else {
            GLU.gluProject(target.m_posX, target.m_posY + 35.0f, target.m_posZ,
                    m_render.m_mMVPMatrix, 0, offsetMatrix, 0, viewport, 0, windowPosition, 0);
        }

        // This maps window pixels from gluProject into the range -1..1. For example, x = 360 on a
        // 720-wide viewport gives 0.
        float centerX = windowPosition[0] / viewport[2] * 2.0f - 1.0f;
        float centerY = windowPosition[1] / viewport[3] * 2.0f - 1.0f;
        LuMatrix.setScreenTranslation(offsetMatrix, centerX, centerY);
        Matrix.setIdentityM(m_barMatrix, 0);
        Matrix.multiplyMM(m_barMatrix, 0, m_render.mOrthoMatrix, 0, offsetMatrix, 0);

        // 目标及其属性未变时不重建文字
        if (m_target == target && m_lastMaxHealth == target.m_maxHealth && m_lastLevel == target.m_level && m_lastAttack == target.m_attack) {
            return;
        }

        // Remember the target and its values so that the next call can skip rebuilding the text.
        m_target = target;
        m_lastMaxHealth = target.m_maxHealth;
        m_lastLevel = target.m_level;
        m_lastAttack = target.m_attack;
        m_label.setTextCentered(target.getInfo(), m_render.inverseRatio);
    }

}
