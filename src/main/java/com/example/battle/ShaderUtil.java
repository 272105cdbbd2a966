/*
 * Reads vertex and fragment shader source from raw resources, compiles each, attaches both to a
 * new program and links it. Compile and link failures are only logged, so callers get a handle
 * back even when it cannot be used.
 */
package com.example.battle;

import android.opengl.GLES20;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

// 读取raw中的着色器源码，编译并链接
class ShaderUtil {
	/**
	 * Every call here goes to GLES20, so this must run on a thread with a current GL context.
	 */
	static int initShader(MainActivity activity, int vertexRaw, int fragmentRaw) {
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, loadShader(activity, GLES20.GL_VERTEX_SHADER, vertexRaw));
		GLES20.glAttachShader(program, loadShader(activity, GLES20.GL_FRAGMENT_SHADER, fragmentRaw));
		GLES20.glLinkProgram(program);
		int[] status = {0};
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] == 0) {
			Log.e("ShaderUtil", "link failed: " + GLES20.glGetProgramInfoLog(program));
		}
		return program;
	}

	static int loadShader(MainActivity activity, int type, int raw) {
		// Starts empty so that a read failure still produces a shader object, which then fails to
		// compile and is logged.
		String source = "";
		try (InputStream in = activity.getResources().openRawResource(raw);
			 Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			source = scanner.hasNext() ? scanner.next() : "";
		} catch (IOException e) {
			Log.e("ShaderUtil", "cannot read shader " + raw, e);
		}
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = {0};
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0) {
			Log.e("ShaderUtil", "compile failed (" + raw + "): " + GLES20.glGetShaderInfoLog(shader));
		}
		return shader;
	}
}
