/*
 * Turns touch input into game controls and hosts a continuously drawn OpenGL ES 2.0 view in
 * landscape, with OpenGLRenderer doing the drawing. Each new finger goes to handlePointerDown,
 * which turns pixels into normalized coordinates and asks the HUD which button is under it. A
 * finger on button 11 becomes the joystick; a finger on any other button queues that button's
 * command; a finger on no button requests a pick and becomes the camera finger. Later ACTION_MOVE
 * events steer movement or change the renderer's camera distance, yaw and pitch fields. The
 * joystick and the camera each own at most one pointer id at a time, and -1 marks the slot as
 * free.
 */
package com.example.battle;

import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

public class MainActivity extends AppCompatActivity {
    /**
     * Created with the field initializers, so it exists before onCreate attaches it to the view;
     * the touch code changes its camera fields directly.
     */
    OpenGLRenderer render = new OpenGLRenderer(this);
    GLSurfaceView glView = null;

    /**
     * Pixel position where the joystick finger first landed; the movement angle is always measured
     * from here.
     */
    float m_joystickStartX = 0.0f;
    float m_joystickStartY = 0.0f;
    /**
     * Last pixel position used, shared by pointer-down and the joystick path, so a new finger
     * landing overwrites the joystick's reference point.
     */
    float m_touchX = 0;
    float m_touchY = 0;
    // ===== 触摸事件相关变量 =====
    int screenWidth = 0;
    int screenHeight = 0;
    int m_pressedButton = -2;      // 当前按下的按钮索引
    int m_joystickPointerIndex = -1;         // 摇杆触摸点索引
    int m_joystickPointerId = -1;       // 摇杆触摸点ID
    int m_cameraPointerId = -1;         // 摄像机（Camera）控制相关ID
    int m_cameraPointerIndex = -1;        // 摄像机触摸点索引
    float m_cameraTouchY = 0.0f;      // 摄像机触摸Y坐标
    float m_cameraTouchX = 0.0f;      // 摄像机触摸X坐标


    static {
        // Runs once when the class loads, before any instance method can run.
        System.loadLibrary("native-lib");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //获取屏幕分辨率 像素
        DisplayMetrics metrics = getResources().getDisplayMetrics();
         screenWidth = metrics.widthPixels;
         screenHeight = metrics.heightPixels;
         glView = new GLSurfaceView(this);


        glView.setEGLContextClientVersion(2);
        // Keeping the EGL context across pause avoids having to reload GL resources after resume.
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
        // The GL thread is paused before the activity finishes pausing.
        glView.onPause();
        super.onPause();
    }

    public void releaseJoystick() {
        // Does nothing unless a joystick finger is held, so calling it twice is harmless.
        if (m_joystickPointerId > -1) {
            render.stopMoving();
            render.m_hud.m_buttons.resetJoystick();
            m_joystickPointerId = -1;
        }
    }

    public void handlePointerDown(MotionEvent event) {
        // Pointer indices shift when fingers are added, so cached indices are cleared here and
        // found again by id on the next move.
        m_joystickPointerIndex = -1;
        m_cameraPointerIndex = -1;
        m_touchX = event.getX(event.getActionIndex());
        m_touchY = event.getY(event.getActionIndex());

        // Maps pixels to the -1..1 range with y flipped upward. For example, a width of 1000, an
        // offset of 0 and x = 750 give 2*750/1000-1 = 0.5; a height of 500 and y = 125 give
        // -(0.5-1) = 0.5.
        float tx = 2 * (m_touchX - render.m_screenOffsetX) / render.m_screenWidth - 1;
        float ty = -(2 * (m_touchY - render.m_screenOffsetY) / render.m_screenHeight - 1);

        m_pressedButton = render.m_hud.m_buttons.findButtonAt(tx, ty);
        if (m_pressedButton > -1) {
            switch (m_pressedButton) {
                case 11:

                    // A second finger on the joystick button is ignored while one already owns the
                    // joystick.
                    if (m_joystickPointerId < 0) {
                        m_joystickPointerIndex = event.getActionIndex();
                        m_joystickPointerId = event.getPointerId(m_joystickPointerIndex);
                        render.stopMoving();
                        render.m_hud.m_buttons.startJoystick(tx, ty);
                        m_joystickStartX = m_touchX;
                        m_joystickStartY = m_touchY;

                    }
                    break;
                default:
                    render.queueCommand(m_pressedButton);
                    break;
            }
        } else {
            // A negative result means no button was hit; the pick is requested even when a camera
            // finger is already tracked.
            render.requestPick(m_touchX, m_touchY);
            if (m_cameraPointerId < 0) {
                m_cameraPointerIndex = event.getActionIndex();
                m_cameraPointerId = event.getPointerId(m_cameraPointerIndex);

                m_cameraTouchX = m_touchX;
                m_cameraTouchY = m_touchY;
            }
        }
    }

    @Override

    public boolean onTouchEvent(MotionEvent event) {
        double angle;
        float offsetX;
        float offsetY;
        // Masking removes the pointer-index bits so that the multi-touch actions compare equal to
        // the constants.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                handlePointerDown(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The last finger has left, so both the joystick and the camera slots are freed.
                releaseJoystick();
                m_cameraPointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (m_joystickPointerId > -1) {
                    // When another finger is lifted, only the cached index is cleared, because the
                    // remaining indices may have shifted.
                    if (m_joystickPointerId == event.getPointerId(event.getActionIndex())) {
                        releaseJoystick();
                    } else m_joystickPointerIndex = -1;
                }
                if (m_cameraPointerId > -1)
                    if (m_cameraPointerId == event.getPointerId(event.getActionIndex())) {
                        m_cameraPointerId = -1;
                    } else m_cameraPointerIndex = -1;
                break;
            case MotionEvent.ACTION_MOVE:

                if (m_joystickPointerId > -1) {
                    // The index is looked up again by id only when it is unknown; if the id is
                    // gone, the joystick is reset, the same as in releaseJoystick.
                    if ((m_joystickPointerIndex < 0) && (m_joystickPointerIndex = event.findPointerIndex(m_joystickPointerId)) < 0) {
                        render.stopMoving();
                        render.m_hud.m_buttons.resetJoystick();
                        m_joystickPointerId = -1;
                    } else {
                        offsetY = (m_touchY - event.getY(m_joystickPointerIndex));
                        offsetX = (m_touchX - event.getX(m_joystickPointerIndex));
                        // Squared distance, so no square root is needed: the direction is updated
                        // only after the finger has moved more than 40 px from the last recorded
                        // point.
                        if ((offsetY * offsetY + offsetX * offsetX) > 40 * 40) {

                            m_touchY = event.getY(m_joystickPointerIndex);
                            m_touchX = event.getX(m_joystickPointerIndex);

                            // Taking atan2(dx, -dy) makes straight up 0. A finger moved 100 px
                            // right of the start at the same height gives atan2(100, 0) = π/2,
                            // which the division by π/180 turns into 90 degrees.
                            angle = Math.atan2(m_touchX - m_joystickStartX, m_joystickStartY - m_touchY);
                            render.setMoveDirection((int) (angle / 0.017453299835324287), -6.0f);

                            float tx = 2 * (m_touchX - render.m_screenOffsetX) / render.m_screenWidth - 1;
                            float ty = -(2 * (m_touchY - render.m_screenOffsetY) / render.m_screenHeight - 1);
                            // While the finger stays over button 11 the knob is placed there;
                            // otherwise it is dragged. Either way index 12 gets the new position.
                            if (11 == render.m_hud.m_buttons.findButtonAt(tx, ty))
                                render.m_hud.m_buttons.placeJoystick(12, tx, ty);
                            else {
                                render.m_hud.m_buttons.dragJoystick(12, tx, ty);
                            }
                        }
                    }
                }

                if (m_cameraPointerId > -1) {
                    float pointerY = 0.0f;
                    float pointerX = 0.0f;
                    if ((m_cameraPointerIndex < 0)) {
                        m_cameraPointerIndex = event.findPointerIndex(m_cameraPointerId);
                        if (m_cameraPointerIndex < 0) {
                            m_cameraPointerId = -1;
                            // This break leaves the whole switch, so the super call below still
                            // runs.
                            break;
                        }
                    }
                    pointerX = event.getX(m_cameraPointerIndex);
                    pointerY = event.getY(m_cameraPointerIndex);

                    float absDy = Math.abs(m_cameraTouchY - pointerY);
                    float absDx = Math.abs(m_cameraTouchX - pointerX);
                    // Moves of 10 px or less on both axes are ignored, and the reference point is
                    // not updated, so slow drags add up until they pass the threshold.
                    if (absDx > 10 || absDy > 10) {

                        if (absDx > absDy) {//左右拖动

                            // A horizontal drag in the top quarter zooms: each event moving left
                            // adds 3, moving right subtracts 3, and the result is clamped to
                            // 50..500.
                            if (pointerY < render.m_quarterHeight) {
                                if (m_cameraTouchX > pointerX)
                                    render.m_cameraDistance = render.m_cameraDistance + 3.0f;
                                else
                                    render.m_cameraDistance = render.m_cameraDistance - 3.0f;

                                if (render.m_cameraDistance > 500)
                                    render.m_cameraDistance = 500;
                                else if (render.m_cameraDistance < 50)
                                    render.m_cameraDistance = 50;
                            } else {
                                // Yaw changes by 0.1 degree per pixel and wraps once. For example,
                                // yaw 359 with a 30 px drag right becomes 362, which wraps to 2.
                                render.m_cameraYaw = render.m_cameraYaw - ((m_cameraTouchX - pointerX) * 0.1f);
                                if (render.m_cameraYaw > 360.0f) {
                                    render.m_cameraYaw = render.m_cameraYaw - 360.0f;


                                } else if (render.m_cameraYaw < 0) {
                                    render.m_cameraYaw = render.m_cameraYaw + 360.0f;

                                }
                            }

                        } else {//上下

                            // Vertical drags change the pitch by a fixed 0.5 per event whatever
                            // the distance; dragging up lowers it, and it is clamped to 0..90.
                            if (m_cameraTouchY > pointerY) {
                                render.m_cameraPitch = render.m_cameraPitch - 0.5f;
                            } else
                                render.m_cameraPitch = render.m_cameraPitch + 0.5f;


                            if (render.m_cameraPitch > 90.0f) {
                                render.m_cameraPitch = 90.0f;

                            } else if (render.m_cameraPitch < 0) {
                                render.m_cameraPitch = 0;

                            }
                        }
                        m_cameraTouchY = pointerY;
                        m_cameraTouchX = pointerX;
                    }
                }
                break;

            default:
                break;
        }
        // The result of the base class is returned, so it decides whether the event counts as
        // consumed.
        return super.onTouchEvent(event);
    }

}
