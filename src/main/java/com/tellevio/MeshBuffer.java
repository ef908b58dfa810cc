/*
 * Keeps one full-screen quad and one GL texture id for drawing a texture across the whole
 * viewport. The quad lives in two direct float buffers: one as laid out in QUAD, and one with each
 * u coordinate flipped. A caller picks a buffer with getVertices, points the shader's position and
 * texture-coordinate attributes at it with bindVertexAttribs, then draws the four vertices as a
 * triangle strip. The texture's life runs createTexture, then initTexture (or bindTexture), then
 * release. All GL calls need a current GLES context on the calling thread.
 */
package com.tellevio;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 全屏四边形的顶点数据（每个顶点 x,y,z,u,v 交错存放，按 GL_TRIANGLE_STRIP 顺序）和一张纹理。
 * 只有一组顶点：各处的组号都取到它；mirror 为 true 时左右翻转纹理坐标。
 * 纹理类型 0 为 OES 外部纹理，其它为 2D 纹理。
 */
public class MeshBuffer {
	public static final int FLOAT_SIZE_BYTES = 4;
	/**
	 * Five floats per vertex, so one vertex is 20 bytes. Position and uv offsets below are counted
	 * in floats, not bytes.
	 */
	public static final int VERTICES_DATA_STRIDE_BYTES = 5 * FLOAT_SIZE_BYTES;
	public static final int VERTICES_DATA_POS_OFFSET = 0;
	public static final int VERTICES_DATA_UV_OFFSET = 3;

	/**
	 * The strip order is bottom-left, bottom-right, top-left, top-right, so two triangles cover
	 * the square from -1 to 1. Each uv equals the vertex's corner mapped from [-1,1] to [0,1].
	 */
	private static final float[] QUAD = {
		-1.0f, -1.0f, 0.0f, 0.0f, 0.0f,
		 1.0f, -1.0f, 0.0f, 1.0f, 0.0f,
		-1.0f,  1.0f, 0.0f, 0.0f, 1.0f,
		 1.0f,  1.0f, 0.0f, 1.0f, 1.0f,
	};

	private final FloatBuffer normal = toBuffer(false);
	private final FloatBuffer mirrored = toBuffer(true);
	private int textureId = -1;

	private static FloatBuffer toBuffer(boolean mirror) {
		float[] data = QUAD.clone();
		if (mirror) {
			// Starts at index 3 (the u of vertex 0) and steps one vertex at a time. Only u
			// changes: 0 becomes 1 and 1 becomes 0, so the image flips left-right while v stays.
			for (int i = VERTICES_DATA_UV_OFFSET; i < data.length; i += 5) {
				data[i] = 1.0f - data[i];
			}
		}
		// glVertexAttribPointer reads client memory from the Buffer, which must be direct and in
		// native byte order. Here that is 20 floats × 4 = 80 bytes.
		FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * FLOAT_SIZE_BYTES)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		// The put leaves the position at 20; rewinding to 0 makes the buffer start at vertex 0.
		buffer.put(data).position(0);
		return buffer;
	}

	public FloatBuffer getVertices(int set, boolean mirror) {
		// The set argument never changes the result; only mirror picks between the two prebuilt
		// buffers.
		return mirror ? mirrored : normal;
	}

	public FloatBuffer getVertexBuffer(int set, boolean mirror) {
		return getVertices(set, mirror);
	}

	public FloatBuffer getBuffer(int set, boolean mirror) {
		return getVertices(set, mirror);
	}

	public int bindVertexAttribs(FloatBuffer vertices, int positionHandle, int texCoordHandle) {
		// Setting the position before each pointer call chooses where GL starts reading. Position
		// 3 floats is byte 12, and the 20-byte stride then reaches each vertex's uv. The buffer is
		// left at position 3 afterwards.
		vertices.position(VERTICES_DATA_POS_OFFSET);
		GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, VERTICES_DATA_STRIDE_BYTES, vertices);
		GLES20.glEnableVertexAttribArray(positionHandle);
		vertices.position(VERTICES_DATA_UV_OFFSET);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, VERTICES_DATA_STRIDE_BYTES, vertices);
		GLES20.glEnableVertexAttribArray(texCoordHandle);
		return GlUtil.checkGlError("bindVertexAttribs");
	}

	public int bindAttributes(FloatBuffer vertices, int positionHandle, int texCoordHandle) {
		return bindVertexAttribs(vertices, positionHandle, texCoordHandle);
	}

	private static int target(int type) {
		// Type 0 selects the external OES target; any other value selects GL_TEXTURE_2D.
		return type == 0 ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
	}

	/** 生成纹理，返回其 id；失败返回 -1 */
	public int createTexture(int type) {
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		// A negative result from the error check means failure; textureId then keeps its previous
		// value.
		if (GlUtil.checkGlError("glGenTextures") < 0) {
			return -1;
		}
		textureId = textures[0];
		return textureId;
	}

	public void bindTexture(int type) {
		GLES20.glBindTexture(target(type), textureId);
	}

	public int initTexture(int type) {
		int target = target(type);
		GLES20.glBindTexture(target, textureId);
		// External OES textures accept only NEAREST or LINEAR filtering and CLAMP_TO_EDGE
		// wrapping, so these settings suit both targets.
		GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		return GlUtil.checkGlError("initTexture");
	}

	public void release() {
		// -1 marks "no texture", so calling release again does nothing.
		if (textureId >= 0) {
			GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
			textureId = -1;
		}
	}
}
