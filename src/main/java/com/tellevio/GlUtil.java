/*
 * GL setup helpers: an error check that returns 0 or -1, and shader compiling and program linking
 * that return 0 on failure and log the GL info log.
 */
package com.tellevio;

import android.opengl.GLES20;

import com.ralrito.log.Logger2;

/**
 * GL 小工具：查错（0 正常，-1 有错）和编译链接着色器程序（失败返回 0）
 */
public class GlUtil {
	private static final String TAG = "GlUtil";

	/**
	 * Reads one pending GL error; on any error it logs op with the code in hex and returns -1,
	 * otherwise it returns 0.
	 */
	public static int checkGlError(String op) {
		int error = GLES20.glGetError();
		if (error != GLES20.GL_NO_ERROR) {
			Logger2.error(TAG, op + ": glError 0x" + Integer.toHexString(error));
			return -1;
		}
		return 0;
	}

	/**
	 * Compiles both shaders and links them into a program whose id is returned; returns 0 when
	 * either shader fails, the program can't be created or linking fails, deleting the objects
	 * made so far.
	 */
	public static int createProgram(String vertexSource, String fragmentSource) {
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		if (vertexShader == 0) {
			return 0;
		}
		int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		// The vertex shader is deleted here because no program will own it.
		if (fragmentShader == 0) {
			GLES20.glDeleteShader(vertexShader);
			return 0;
		}
		int program = GLES20.glCreateProgram();
		if (program == 0 || checkGlError("glCreateProgram") < 0) {
			Logger2.error(TAG, "Could not create program");
			GLES20.glDeleteShader(vertexShader);
			GLES20.glDeleteShader(fragmentShader);
			return 0;
		}
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		int[] linkStatus = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
		if (linkStatus[0] != GLES20.GL_TRUE) {
			Logger2.error(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
			GLES20.glDeleteProgram(program);
			GLES20.glDeleteShader(vertexShader);
			GLES20.glDeleteShader(fragmentShader);
			return 0;
		}
		return program;
	}

	/**
	 * Creates and compiles one shader of shaderType; on a compile failure it logs the info log,
	 * deletes the shader and returns 0.
	 */
	private static int loadShader(int shaderType, String source) {
		int shader = GLES20.glCreateShader(shaderType);
		if (shader == 0) {
			return 0;
		}
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] compiled = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		if (compiled[0] == 0) {
			Logger2.error(TAG, "Could not compile shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			return 0;
		}
		return shader;
	}
}
