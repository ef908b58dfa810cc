/*
 * Blends a still logo bitmap over a video frame inside one rectangle of the output surface.
 * loadBitmap decodes the image, works out where the rectangle falls on the canvas, builds the
 * vertex and texture-coordinate buffers, compiles the shader program and creates the logo texture.
 * draw then limits the viewport to that rectangle, binds the video to texture unit 1 and the logo
 * to unit 0, and draws one quad. The mode field picks an external (OES) video texture for mode 0
 * and an ordinary 2D texture otherwise, and switchMode rebuilds the program whenever draw is given
 * a different mode.
 */
package com.tellevio;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

@SuppressLint("NewApi")
public class BlendFilter {
	private static final String TAG = "BlendShader";
	private static final int FLOAT_BYTES = 4;
	private static final int VERTEX_STRIDE = 3 * FLOAT_BYTES;//每个顶点的个数*每个占用的字节
	private static final int TEXCOORD_STRIDE = 2 * FLOAT_BYTES;
	private static final int DEFAULT_INDEX = 0;
	private static final int DEFAULT_MODE = 0;
	/**
	 * Mode the current program was compiled for; draw compares its newMode against this to decide
	 * whether the program must be rebuilt.
	 */
	private int mode = DEFAULT_MODE;
	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;
	private FloatBuffer logoCoordBuffer;
	/**
	 * Logo texture coordinates covering the whole bitmap, in the same corner order and S,T
	 * convention as TEXCOORD_DATA.
	 */
	private final float[] LOGO_COORDS = {
			0.f, 0.f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
	/**
	 * Full clip-space quad in triangle-strip order: bottom-left, bottom-right, top-left,
	 * top-right. With the identity MVP matrix set in draw it fills the whole viewport.
	 */
	private final float[] VERTEX_COORDS = {
			// X, Y, Z
			-1.0f, -1.0f, 0.0f, 1.0f, -1.0f, 0.0f, -1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f,};
	/**
	 * The buffer is only built in loadBitmap after all eight values are overwritten, so these
	 * defaults never reach the GPU; the pairs follow the same corner order as VERTEX_COORDS.
	 */
	private final float[] TEXCOORD_DATA = { // 注意这里是S,T而不是X，Y，需要手机端的坐标系上下翻转
			0.f, 0.f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

	private final String vertexShaderSource = "uniform mat4 uMVPMatrix;\n"
			+ "uniform mat4 uSTMatrix;\n" + "attribute vec4 aPosition;\n"
			+ "attribute vec4 aLogoCoord;\n" + "attribute vec4 aImgCoord;\n"
			+ "varying vec2 vLogoCoord;\n" + "varying vec2 vImgCoord;\n"
			+ "void main() {\n" + "  gl_Position = uMVPMatrix * aPosition;\n"
			+ "  vLogoCoord = (uSTMatrix * aLogoCoord).xy;\n"
			+ "  vImgCoord =  (uSTMatrix * aImgCoord).xy;\n" + "}\n";

	/**
	 * Per pixel, if every RGB channel of the logo sample lies between 0.7 and 1.0, the logo pixel
	 * counts as background and the video pixel is output unchanged; otherwise the two are mixed by
	 * alpha. Example: alpha 0.5, video (0,0,1) and logo (1,0,0) give (0.5,0,0.5). Output alpha is
	 * always 1.
	 */
	private final String fragmentShaderOes = "#extension GL_OES_EGL_image_external : require\n"
			+ "precision mediump float;\n"
			+ "varying vec2 vLogoCoord;\n"
			+ "varying vec2 vImgCoord;\n"
			+ "uniform samplerExternalOES sTexture;\n"
			+ "uniform sampler2D logoTexture;\n"
			+ "uniform float alpha;\n"
			+ "void main() \n"
			+ "{ \n"
			+ "\t mediump vec3 yuv;\n"
			+ "\t mediump vec3 thresmin;\n"
			+ "\t mediump vec3 thresmax;\n"
			+ "\t mediump vec3 pix = vec3(0.0);\n"
			+ "\t mediump vec2 tempcood = vec2(0.0);\n"
			+ "\t pix = texture2D(sTexture, vImgCoord).rgb;\n"
			+ "\t thresmin = vec3(0.7,0.7,0.7); //180 <=  <= 255\n"
			+ "\t thresmax = vec3(1.0,1.0,1.0);\n"
			+ "\t yuv.xyz = (texture2D(logoTexture, vLogoCoord).rgb);\n"
			+ "\t bvec3 min = greaterThanEqual(yuv,thresmin);\n"
			+ "\t bvec3 max = lessThanEqual(yuv,thresmax);\n"
			+ "\t if (all(min) && all(max)) //background\n"
			+ "\t {\n"
			+ "\t\tgl_FragColor = vec4(pix, 1.0);\n"
			+ "\t }\n"
			+ "\t else\n"
			+ "\t {\n"
			+ "\t     mediump vec3 a = vec3(alpha);\n"
			+ "\t\t gl_FragColor = vec4(mix(pix,yuv,a), 1.0); //x(1\u2212a)+ya \n"
			+ "\t }\n" + "}\n";

	/**
	 * Same keying and mixing as fragmentShaderOes, but samples the video through a plain
	 * sampler2D, used for every mode other than 0.
	 */
	private final String fragmentShader2D = "precision mediump float;\n"
			+ "varying vec2 vLogoCoord;\n" + "varying vec2 vImgCoord;\n"
			+ "uniform sampler2D sTexture;\n"
			+ "uniform sampler2D logoTexture;\n" + "uniform float alpha;\n"
			+ "void main() \n" + "{ \n" + "\t mediump vec3 yuv;\n"
			+ "\t mediump vec3 thresmin;\n" + "\t mediump vec3 thresmax;\n"
			+ "\t mediump vec3 pix = vec3(0.0);\n"
			+ "\t mediump vec2 tempcood = vec2(0.0);\n"
			+ "\t pix = texture2D(sTexture, vImgCoord).rgb;\n"
			+ "\t thresmin = vec3(0.7,0.7,0.7); //180 <=  <= 255\n"
			+ "\t thresmax = vec3(1.0,1.0,1.0);\n"
			+ "\t yuv.xyz = (texture2D(logoTexture, vLogoCoord).rgb);\n"
			+ "\t bvec3 min = greaterThanEqual(yuv,thresmin);\n"
			+ "\t bvec3 max = lessThanEqual(yuv,thresmax);\n"
			+ "\t if (all(min) && all(max)) //background\n" + "\t {\n"
			+ "\t\tgl_FragColor = vec4(pix, 1.0);\n" + "\t }\n" + "\t else\n"
			+ "\t {\n" + "\t     mediump vec3 a = vec3(alpha);\n"
			+ "\t\t gl_FragColor = vec4(mix(pix,yuv,a), 1.0); //x(1\u2212a)+ya \n"
			+ "\t }\n" + "}\n";

	/**
	 * identityMatrix is reset before each upload as the MVP matrix, and stMatrix receives the
	 * SurfaceTexture transform on every draw.
	 */
	private float[] identityMatrix = new float[16];
	private float[] stMatrix = new float[16];
	private float[] tempMatrix = new float[16];

	/**
	 * Locations are valid only for the current program; createProgram refills all of them each
	 * time the program is rebuilt.
	 */
	private int logoTextureLocation = 0;
	private int sTextureLocation = 0;
	private int program = 0;
	private int textureId = 0;
	private int mvpMatrixLocation = 0;
	private int stMatrixLocation = 0;
	private int positionLocation = 0; // 视频纹理顶点属性
	private int logoCoordLocation = 0; // logo纹理顶点属性
	private int imgCoordLocation = 0; // logo纹理对应的视频的属性
	private int alphaLocation = 0;
	/**
	 * Overlay rectangle and canvas size in pixels, set by loadBitmap. Both the viewport and the
	 * texture coordinates put the rectangle's top edge viewBottom pixels below the top of the
	 * canvas.
	 */
	private int viewLeft = 0;
	private int viewBottom = 0;
	private int bitmapWidth = 0;
	private int bitmapHeight = 0;
	private int canvasWidth = 0;
	private int canvasHeight = 0;

	private Bitmap bitmap = null;

	/**
	 * Returns 0 on success, or -1 if the file cannot be decoded or the program fails to build; a
	 * missing shader location throws instead. It issues GL calls, so it needs a current GL context
	 * on the calling thread, and draw depends on everything it sets up. The rectangle always takes
	 * the decoded bitmap's own width and height.
	 */
	public int loadBitmap(int mode, int posx, String path, int left,
			int bottom, int width, int height, int winWidth, int winHeight) {
		this.mode = mode;
		if (bitmap != null) {
			bitmap.recycle();
		}
		bitmap = BitmapFactory.decodeFile(path, null);
		if (bitmap == null) {
			return -1;
		}
		this.viewLeft = left;
		this.viewBottom = bottom;
		this.bitmapWidth = bitmap.getWidth();
		this.bitmapHeight = bitmap.getHeight();

		this.canvasWidth = winWidth;
		this.canvasHeight = winHeight;

		// Maps the overlay rectangle to normalised canvas coordinates in vertex corner order.
		// Example: canvas 1080x1920, left 100, bottom 200 and bitmap 300x150 give s from
		// 100/1080≈0.093 to 400/1080≈0.370 and t from 1570/1920≈0.818 to 1720/1920≈0.896. This is
		// the same region that draw later sets as the viewport. A zero canvas width or height
		// yields infinite or NaN values rather than an exception.
		TEXCOORD_DATA[0] = viewLeft / (float) canvasWidth;
		TEXCOORD_DATA[1] = (canvasHeight - viewBottom - bitmapHeight)
				/ (float) canvasHeight;
		TEXCOORD_DATA[2] = (viewLeft + bitmapWidth) / (float) canvasWidth;
		TEXCOORD_DATA[3] = (canvasHeight - viewBottom - bitmapHeight)
				/ (float) canvasHeight;
		TEXCOORD_DATA[4] = viewLeft / (float) canvasWidth;
		TEXCOORD_DATA[5] = (canvasHeight - viewBottom) / (float) canvasHeight;
		TEXCOORD_DATA[6] = (viewLeft + bitmapWidth) / (float) canvasWidth;
		TEXCOORD_DATA[7] = (canvasHeight - viewBottom) / (float) canvasHeight;
		// GL reads vertex data from direct buffers in native byte order. The position is reset to
		// 0 because put leaves it at the end.
		this.texCoordBuffer = ByteBuffer
				.allocateDirect(TEXCOORD_DATA.length * FLOAT_BYTES)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		((Buffer) texCoordBuffer.put(TEXCOORD_DATA)).position(DEFAULT_INDEX);

		this.vertexBuffer = ByteBuffer
				.allocateDirect(VERTEX_COORDS.length * FLOAT_BYTES)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		((Buffer) vertexBuffer.put(VERTEX_COORDS)).position(DEFAULT_INDEX);

		this.logoCoordBuffer = ByteBuffer
				.allocateDirect(LOGO_COORDS.length * FLOAT_BYTES)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		((Buffer) logoCoordBuffer.put(LOGO_COORDS)).position(DEFAULT_INDEX);

		// Frees the program and texture from any earlier load and clears locations so
		// createProgram starts from fresh values.
		if (program > 0) {
			GLES20.glDeleteProgram(program);
		}
		if (textureId != 0) {
			GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
			textureId = 0;
		}
		program = 0;
		mvpMatrixLocation = 0;
		positionLocation = 0; // 视频纹理顶点属性
		logoCoordLocation = 0; // logo纹理顶点属性
		imgCoordLocation = 0; // logo纹理对应的视频的属性
		stMatrixLocation = 0;

		if (createProgram() < 0) {
			return -1;
		}

		// Only the texture object and its parameters are created here; the bitmap pixels are
		// uploaded later, in draw.
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0); // generate a non-zero texture
												// object name
		textureId = textures[0]; // get logo texture id

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId); // create a
																// texture
																// object and
																// bind it
		GlUtil.checkGlError("glBindTexture");

		// Linear filtering smooths scaling, and edge clamping keeps samples near the border from
		// wrapping to the opposite side.
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);// linear interpolation
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
				GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
				GLES20.GL_CLAMP_TO_EDGE);
		GlUtil.checkGlError("glBindTexture");

		return 0;
	}

	/**
	 * Returns a negative value if a mode change fails to rebuild the program, otherwise 0. It
	 * needs a successful loadBitmap first, because it reads the bitmap, buffers and textureId set
	 * there. videoTextureId must match the mode: an external OES texture for mode 0, a 2D texture
	 * otherwise.
	 */
	public int draw(SurfaceTexture surfacetexture, int newMode,
			int videoTextureId, float alpha) {
		int ret = 0;
		ret = switchMode(newMode);
		if (ret < 0) {
			return ret;
		}
		GLES20.glUseProgram(program);
		GlUtil.checkGlError("glUseProgram");

		// GL's viewport origin is the bottom-left corner, so y is canvasHeight minus viewBottom
		// minus the bitmap height. This is the same value used for the lower t coordinate in
		// loadBitmap.
		GLES20.glViewport(viewLeft, canvasHeight - viewBottom - bitmapHeight,
				bitmapWidth, bitmapHeight);// set image position

		surfacetexture.getTransformMatrix(stMatrix); // video texture transform
														// matrix

		GLES20.glUniform1i(sTextureLocation, 1);
		GlUtil.checkGlError("gluniformil eos");

		// The video goes on unit 1 and the logo on unit 0, matching the sampler values set before
		// each bind. The bind target must agree with the sampler type declared by the current
		// mode's shader.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GlUtil.checkGlError("activie oes");
		GLES20.glBindTexture(
				mode == 0 ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES
						: GLES20.GL_TEXTURE_2D, videoTextureId);
		GlUtil.checkGlError("bindtexture oes");

		((Buffer) vertexBuffer).position(DEFAULT_INDEX);
		// The texture coordinates from loadBitmap send each quad corner to the matching spot of
		// the full video frame, after uSTMatrix is applied in the vertex shader.
		GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT,
				false, VERTEX_STRIDE, vertexBuffer);
		GlUtil.checkGlError("glVertexAttribPointer maPosition");
		GLES20.glEnableVertexAttribArray(positionLocation);
		GlUtil.checkGlError("glEnableVertexAttribArray maPositionHandle");

		((Buffer) texCoordBuffer).position(DEFAULT_INDEX);
		GLES20.glVertexAttribPointer(imgCoordLocation, 2, GLES20.GL_FLOAT,
				false, TEXCOORD_STRIDE, texCoordBuffer);
		GlUtil.checkGlError("glVertexAttribPointer maTextureHandle");
		GLES20.glEnableVertexAttribArray(imgCoordLocation);
		GlUtil.checkGlError("glEnableVertexAttribArray maTextureHandle");

		((Buffer) logoCoordBuffer).position(DEFAULT_INDEX);
		GLES20.glVertexAttribPointer(logoCoordLocation, 2, GLES20.GL_FLOAT,
				false, TEXCOORD_STRIDE, logoCoordBuffer);
		GlUtil.checkGlError("glVertexAttribPointer logoCoord");
		GLES20.glEnableVertexAttribArray(logoCoordLocation);
		GlUtil.checkGlError("glEnableVertexAttribArray logoCoord");

		// An identity MVP matrix keeps the quad exactly on the viewport.
		Matrix.setIdentityM(identityMatrix, 0);
		GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, identityMatrix, 0);
		GLES20.glUniformMatrix4fv(stMatrixLocation, 1, false, stMatrix, 0);
		GLES20.glUniform1f(alphaLocation, alpha);

		GLES20.glUniform1i(logoTextureLocation, 0);
		GlUtil.checkGlError("gluniformil 2d");

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);// shoud set logo texture to
													// gl_texure0
		GlUtil.checkGlError("glActiveTexture 2d");
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		GlUtil.checkGlError("glBindTexture 2d");

		// Alignment 1 lets bitmap rows of any byte length upload without assuming 4-byte padding.
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1); // 4 => 1

		// Uploads the whole bitmap again on every draw. It lands in textureId because that texture
		// is bound on the active unit 0 just above.
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0); // load bitmap

		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GlUtil.checkGlError("glDrawArrays");
		// Blocks until the GPU has finished the draw before returning.
		GLES20.glFinish();

		return ret;
	}

	/**
	 * Builds the program for the current mode and looks up every location. It returns -1 only when
	 * the program itself fails; a missing attribute or uniform throws RuntimeException, which
	 * escapes through loadBitmap or draw.
	 */
	private int createProgram() {
		program = GlUtil.createProgram(vertexShaderSource,
				mode == 0 ? fragmentShaderOes : fragmentShader2D);
		if (program <= 0) {
			return -1;
		}

		positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
		GlUtil.checkGlError("glGetAttribLocation aPosition");
		if (positionLocation == -1) {
			throw new RuntimeException(
					"Could not get attrib location for aPosition");
		}
		imgCoordLocation = GLES20.glGetAttribLocation(program, "aImgCoord");
		GlUtil.checkGlError("glGetAttribLocation aImgCoord");
		if (imgCoordLocation == -1) {
			throw new RuntimeException(
					"Could not get attrib location for aImgCoord");
		}

		mvpMatrixLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
		GlUtil.checkGlError("glGetUniformLocation uMVPMatrix");
		if (mvpMatrixLocation == -1) {
			throw new RuntimeException(
					"Could not get attrib location for uMVPMatrix");
		}
		stMatrixLocation = GLES20.glGetUniformLocation(program, "uSTMatrix");
		GlUtil.checkGlError("glGetUniformLocation uSTMatrix");
		if (stMatrixLocation == -1) {
			throw new RuntimeException(
					"Could not get attrib location for uSTMatrix");
		}
		sTextureLocation = GLES20.glGetUniformLocation(program, "sTexture");
		GlUtil.checkGlError("glGetUniformLocation sTexture");
		if (sTextureLocation == -1) {
			throw new RuntimeException(
					"Could not get attrib location for sTexture");
		}

		logoTextureLocation = GLES20.glGetUniformLocation(program,
				"logoTexture");
		GlUtil.checkGlError("glGetUniformLocation tex_sampler");
		if (logoTextureLocation == -1) {
			throw new RuntimeException(
					"Could not get attrib location for logoTexture");
		}
		logoCoordLocation = GLES20.glGetAttribLocation(program, "aLogoCoord");
		GlUtil.checkGlError("glGetAttribLocation aTextureOffCoord");
		if (logoCoordLocation == -1) {
			throw new RuntimeException(
					"Could not get attrib location for aLogoCoord");
		}
		alphaLocation = GLES20.glGetUniformLocation(program, "alpha");
		GlUtil.checkGlError("glGetAttribLocation m_alpha_handle");
		if (alphaLocation == -1) {
			throw new RuntimeException(
					"Could not get attrib location for m_alpha_handle");
		}
		return 0;
	}

	/**
	 * Deletes and rebuilds the program only when the mode actually changes or the last build
	 * failed, so repeated draws in one mode cost nothing extra.
	 */
	private int switchMode(int newMode) {
		if (mode == newMode && program > 0) {
			return 0;
		}
		this.mode = newMode;
		GLES20.glDeleteProgram(program);
		return createProgram();
	}

	public int release() {
		return 0;
	}
}
