package com.example.battle;

import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

public class MainActivity extends AppCompatActivity {
    OpenGLRenderer render = new OpenGLRenderer(this);
    GLSurfaceView glView = null;

    float m_axXY = 0.0f;
    float m_axYY = 0.0f;
    float m_axX = 0;
    float m_axY = 0;
    // ===== 触摸事件相关变量 =====
    int screenWidth = 0;
    int screenHeight = 0;
    int m_an_DOWN = -2;      // 当前按下的按钮索引
    int m_an11 = -1;         // 摇杆触摸点索引
    int m_an11ID = -1;       // 摇杆触摸点ID
    int m_KbID = -1;         // 摄像机（Camera）控制相关ID
    int m_KbInd = -1;        // 摄像机触摸点索引
    float m_KbY = 0.0f;      // 摄像机触摸Y坐标
    float m_KbX = 0.0f;      // 摄像机触摸X坐标


    static {
        System.loadLibrary("native-lib");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //获取屏幕分辨率 像素
        DisplayMetrics dm = getResources().getDisplayMetrics();
         screenWidth = dm.widthPixels;
         screenHeight = dm.heightPixels;
         glView = new GLSurfaceView(this);


        glView.setEGLContextClientVersion(2);
        glView.setPreserveEGLContextOnPause(true);
        glView.setRenderer(render);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        glView.requestFocus();

        glView.setFocusableInTouchMode(true);
        setContentView(glView);

    }

    @Override
    public void onResume() {
        super.onResume();
        glView.onResume();
    }

    @Override
    public void onPause() {
        glView.onPause();
        super.onPause();
    }

    public void FTcfxp() {
        if (m_an11ID > -1) {
            render.stopMoving();
            render.m_hud.m_buttons.resetJoystick();
            m_an11ID = -1;
        }
    }

    public void Fansj(MotionEvent event) {
        m_an11 = -1;
        m_KbInd = -1;
        m_axX = event.getX(event.getActionIndex());
        m_axY = event.getY(event.getActionIndex());

        float tx = 2 * (m_axX - render.m_screenOffsetX) / render.m_screenWidth - 1;
        float ty = -(2 * (m_axY - render.m_screenOffsetY) / render.m_screenHeight - 1);

        m_an_DOWN = render.m_hud.m_buttons.findButtonAt(tx, ty);
        if (m_an_DOWN > -1) {
            switch (m_an_DOWN) {
                case 11:

                    if (m_an11ID < 0) {
                        m_an11 = event.getActionIndex();
                        m_an11ID = event.getPointerId(m_an11);
                        render.stopMoving();
                        render.m_hud.m_buttons.startJoystick(tx, ty);
                        m_axXY = m_axX;
                        m_axYY = m_axY;

                    }
                    break;
                default:
                    render.queueCommand(m_an_DOWN);
                    break;
            }
        } else {
            render.requestPick(m_axX, m_axY);
            if (m_KbID < 0) {
                m_KbInd = event.getActionIndex();
                m_KbID = event.getPointerId(m_KbInd);

                m_KbX = m_axX;
                m_KbY = m_axY;
            }
        }
    }

    @Override

    public boolean onTouchEvent(MotionEvent event) {
        double angle;
        float offsetX;
        float offsetY;
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                Fansj(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                FTcfxp();
                m_KbID = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (m_an11ID > -1) {
                    if (m_an11ID == event.getPointerId(event.getActionIndex())) {
                        FTcfxp();
                    } else m_an11 = -1;
                }
                if (m_KbID > -1)
                    if (m_KbID == event.getPointerId(event.getActionIndex())) {
                        m_KbID = -1;
                    } else m_KbInd = -1;
                break;
            case MotionEvent.ACTION_MOVE:

                if (m_an11ID > -1) {
                    if ((m_an11 < 0) && (m_an11 = event.findPointerIndex(m_an11ID)) < 0) {
                        render.stopMoving();
                        render.m_hud.m_buttons.resetJoystick();
                        m_an11ID = -1;
                    } else {
                        offsetY = (m_axY - event.getY(m_an11));
                        offsetX = (m_axX - event.getX(m_an11));
                        if ((offsetY * offsetY + offsetX * offsetX) > 40 * 40) {

                            m_axY = event.getY(m_an11);
                            m_axX = event.getX(m_an11);

                            angle = Math.atan2(m_axX - m_axXY, m_axYY - m_axY);
                            render.setMoveDirection((int) (angle / 0.017453299835324287), -6.0f);

                            float tx = 2 * (m_axX - render.m_screenOffsetX) / render.m_screenWidth - 1;
                            float ty = -(2 * (m_axY - render.m_screenOffsetY) / render.m_screenHeight - 1);
                            if (11 == render.m_hud.m_buttons.findButtonAt(tx, ty))
                                render.m_hud.m_buttons.placeJoystick(12, tx, ty);
                            else {
                                render.m_hud.m_buttons.dragJoystick(12, tx, ty);
                            }
                        }
                    }
                }

                if (m_KbID > -1) {
                    float m_XY = 0.0f;
                    float m_XX = 0.0f;
                    if ((m_KbInd < 0)) {
                        m_KbInd = event.findPointerIndex(m_KbID);
                        if (m_KbInd < 0) {
                            m_KbID = -1;
                            break;
                        }
                    }
                    m_XX = event.getX(m_KbInd);
                    m_XY = event.getY(m_KbInd);

                    float axDY = Math.abs(m_KbY - m_XY);
                    float axDX = Math.abs(m_KbX - m_XX);
                    if (axDX > 10 || axDY > 10) {

                        if (axDX > axDY) {//左右拖动

                            if (m_XY < render.m_quarterHeight) {
                                if (m_KbX > m_XX)
                                    render.m_cameraDistance = render.m_cameraDistance + 3.0f;
                                else
                                    render.m_cameraDistance = render.m_cameraDistance - 3.0f;

                                if (render.m_cameraDistance > 500)
                                    render.m_cameraDistance = 500;
                                else if (render.m_cameraDistance < 50)
                                    render.m_cameraDistance = 50;
                            } else {
                                render.m_cameraYaw = render.m_cameraYaw - ((m_KbX - m_XX) * 0.1f);
                                if (render.m_cameraYaw > 360.0f) {
                                    render.m_cameraYaw = render.m_cameraYaw - 360.0f;


                                } else if (render.m_cameraYaw < 0) {
                                    render.m_cameraYaw = render.m_cameraYaw + 360.0f;

                                }
                            }

                        } else {//上下

                            if (m_KbY > m_XY) {
                                render.m_cameraPitch = render.m_cameraPitch - 0.5f;
                            } else
                                render.m_cameraPitch = render.m_cameraPitch + 0.5f;


                            if (render.m_cameraPitch > 90.0f) {
                                render.m_cameraPitch = 90.0f;

                            } else if (render.m_cameraPitch < 0) {
                                render.m_cameraPitch = 0;

                            }
                        }
                        m_KbY = m_XY;
                        m_KbX = m_XX;
                    }
                }
                break;

            default:
                break;
        }
        return super.onTouchEvent(event);
    }

}
