package com.example.battle;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/** The GPU's part in picking: glReadPixels reads the colour id that a test says lies under the finger. */
@Implements(GLES20.class)
public class ShadowPixel extends ShadowGLES20 {
    static int pixel = 0;

    @Implementation
    protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        ((IntBuffer) pixels).put(0, pixel);
    }
}
