/*
 * Draws one textured quad that blends a decoded PNG logo over a camera or video frame, using
 * OpenGL ES 2.0 on a thread with a current GL context. init() must run first: it creates the PNG
 * decoder, the shader program and the logo texture. Each draw call then binds the frame texture to
 * unit 1 and the logo texture to unit 0, and points the vertex attributes at mesh data. It then
 * decodes a PNG into the logo texture and draws only if that decode succeeds. The fragment shader
 * mixes each colour channel by logo alpha, so with logo alpha 0.25, image red 1.0 and logo red 0.0
 * the output red is 0.75.
 */
package com.tellevio;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ralrito.log.Logger2;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

@SuppressLint("NewApi")
public class MixRevRenderer {
	
	private static final String TAG = "MixRevShader";

	/**
	 * The image coordinates are transformed by uImgMatrix, while the logo coordinates are
	 * transformed by uSTMatrix, which holds the SurfaceTexture transform.
	 */
	private static final String VERTEX_SHADER =
	        "" +
	        "uniform mat4 uMVPMatrix;\n" +
	        "uniform mat4 uSTMatrix;\n" +
	        "uniform mat4 uImgMatrix;\n" +
	        "attribute vec4 aPosition;\n" +			// 顶点位置
	        "attribute vec4 aImgCoordv;\n" +		// 图像位置
	        "attribute vec4 aLogoCoord;\n" +		// Logo位置
	        "varying vec2 vImgCoord;\n" +			
	        "varying vec2 vLogoCoord;\n" +
	        "void main() {\n" + "" +
	        "  gl_Position = uMVPMatrix * aPosition;\n" +
	        "  vImgCoord =  (uImgMatrix * aImgCoordv).xy;\n" +
	        "  vLogoCoord = (uSTMatrix * aLogoCoord).xy;\n" +
	        "}\n";

	// Blends the logo over the image by the logo's alpha, keeping the image's alpha
	private static final String FRAGMENT_SHADER =
	        "" +
	        "precision mediump float;\n" +
	        "varying vec2 vImgCoord;\n" +
	        "varying vec2 vLogoCoord;\n" +
	        "uniform sampler2D sTexture;\n" +
	        "uniform sampler2D logoTexture;\n" +
	        "void main() \n" +
	        "{\n" +
	        "\t mediump vec4 piximg = vec4(0.0);\n" +
	        "\t piximg = texture2D(sTexture, vImgCoord).rgba;\n" +
	        "\t mediump vec4 pixlogo = vec4(0.0);\n" +
	        "\t pixlogo = texture2D(logoTexture, vLogoCoord).rgba;\n" +
	        "  mediump vec3 a = vec3(pixlogo.a,pixlogo.a,pixlogo.a);\n"+
	        "  gl_FragColor = vec4(mix(piximg.rgb,pixlogo.rgb,a), piximg.a);\n"+
	        "}\n";
	
	/**
	 * Supplies the interleaved vertex data and the logo texture; it is created only in the
	 * constructor, so after release() the object cannot be initialised again.
	 */
	private MeshBuffer mesh = null;
	/**
	 * Reused for every frame; its output buffer becomes the pixel source for glTexImage2D.
	 */
	private PngDecoder decoder = null;
	/**
	 * Receives the size and pixels of the latest decode; its data aliases the decoder's buffer.
	 */
	private PngImage image = null;
	
	private float[] mvpMatrix = new float[16];
	/**
	 * Overwritten on every draw from SurfaceTexture.getTransformMatrix.
	 */
	private float[] stMatrix = new float[16];
	/**
	 * Set to identity in initMatrices and reset to identity on back-facing draws.
	 */
	private float[] imgMatrix =  new float[16];
	
	private int logoTextureHandle = 0;
	private int sTextureHandle = 0;
	
	private int program = 0;
	
	/**
	 * GL texture name that receives every decoded PNG upload on texture unit 0.
	 */
	private int logoTextureId = 0;
	
	private int mvpMatrixHandle = 0;
	private int stMatrixHandle = 0;
	private int imgMatrixHandle = 0;
	
	private int positionHandle = 0;
	private int imgCoordHandle = 0;
	private int logoCoordHandle = 0;
	
	private ByteBuffer pixelData = null;
	
	public MixRevRenderer(){
		mesh = new MeshBuffer();
	}
	
	private int initMatrices(){
		int ret = 0;
		Matrix.setIdentityM(stMatrix, 0);
		Matrix.setIdentityM(imgMatrix, 0);
		return ret;
	}
	
	/**
	 * Returns a negative value if the decoder fails to initialise or if GlUtil.createProgram
	 * yields no program; a missing shader variable throws instead. The handles are zeroed before
	 * createProgram so that a failed link leaves no stale locations.
	 */
	public int init(){
		int ret = -1;
		decoder = new PngDecoder();
		if (decoder != null){
			ret = decoder.init();
			if (ret >= 0){
				image = new PngImage();
				if (image != null){
					ret = initMatrices();
					if (ret >= 0){
						program = 0;
						mvpMatrixHandle = 0;
						stMatrixHandle = 0;
						positionHandle = 0;
						imgCoordHandle = 0;
						logoCoordHandle = 0;
						imgMatrixHandle = 0;
						ret = createProgram();
						if (ret >= 0){
							// This binding targets whichever texture unit is active at this point;
							// the draw methods bind logoTextureId again explicitly before each
							// upload.
							logoTextureId = mesh.createTexture(1);
							mesh.bindTexture(1);
							GlUtil.checkGlError("glBindTexture");
						}
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Returns the PNG decode result; on a negative value nothing is drawn. The file at url is
	 * decoded and uploaded again on every call.
	 */
	public int drawFrameFromFile(SurfaceTexture surface, int texId,  boolean bFront, int image_num, boolean left_or_right, String url){
		int ret = 0;
		GLES20.glUseProgram(program);
		GlUtil.checkGlError("glUseProgram");
		
		surface.getTransformMatrix(stMatrix);
		// The frame texture goes on unit 1 and the logo on unit 0, so the logo upload later in
		// this method cannot overwrite the frame's binding.
		GLES20.glUniform1i(sTextureHandle, 1);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);

		// Mesh set 0 supplies positions and image coordinates, chosen by bFront; the logo
		// coordinates come from set image_num with left_or_right.
		FloatBuffer vertices = mesh.getVertices(0, bFront);
		// Client-side attribute pointers start at the buffer's current position, so setting it
		// here selects the position field inside each interleaved vertex.
		vertices.position(mesh.VERTICES_DATA_POS_OFFSET);
		GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, mesh.VERTICES_DATA_STRIDE_BYTES, vertices);
        GlUtil.checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(positionHandle);
        GlUtil.checkGlError("glEnableVertexAttribArray maPositionHandle");
        
        // The same buffer is repositioned to the UV field, so position and image coordinates share
        // one stride.
        vertices.position(mesh.VERTICES_DATA_UV_OFFSET);
        GLES20.glVertexAttribPointer(imgCoordHandle, 2, GLES20.GL_FLOAT, false, mesh.VERTICES_DATA_STRIDE_BYTES, vertices);
        GlUtil.checkGlError("glVertexAttribPointer maImgCoordHandle");
        GLES20.glEnableVertexAttribArray(imgCoordHandle);
        
        vertices = mesh.getVertices(image_num,left_or_right);
		vertices.position(mesh.VERTICES_DATA_UV_OFFSET);
		GLES20.glVertexAttribPointer(logoCoordHandle, 2, GLES20.GL_FLOAT, false, mesh.VERTICES_DATA_STRIDE_BYTES, vertices);
        GlUtil.checkGlError("glVertexAttribPointer mCoodHandle");
        GLES20.glEnableVertexAttribArray(logoCoordHandle);
        
		Matrix.setIdentityM(mvpMatrix, 0);
		
        if (!bFront) {
           Matrix.setIdentityM(imgMatrix, 0);
        }
        
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
		GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0);
		GLES20.glUniformMatrix4fv(imgMatrixHandle, 1, false, imgMatrix,0);
		GLES20.glUniform1i(logoTextureHandle, 0);
        GlUtil.checkGlError("gluniformil 2d");
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GlUtil.checkGlError("glActiveTexture 2d");
		// Binding the logo texture on unit 0 must come before loadPng, because glTexImage2D writes
		// to the texture bound on the active unit.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, logoTextureId);
		GlUtil.checkGlError("glBindTexture 2d");
		ret = loadPng(url);
		if (ret >= 0) {
			// Four vertices drawn as a triangle strip form one quad.
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			GlUtil.checkGlError("glDrawArrays");
			// Blocks until the GPU has finished, so the frame is complete when this method
			// returns.
			GLES20.glFinish();
		}
		return ret;
	}
	
	/**
	 * Identical in flow to drawFrameFromFile, except the PNG path is built from nPngIndex.
	 */
	public int drawFrameFromIndex(SurfaceTexture surface, int texId,  boolean bFront, int image_num, boolean left_or_right, int nPngIndex){
		int ret = 0;
		GLES20.glUseProgram(program);
		GlUtil.checkGlError("glUseProgram");
		
		surface.getTransformMatrix(stMatrix);
		GLES20.glUniform1i(sTextureHandle, 1);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);

		FloatBuffer vertices = mesh.getVertices(0, bFront);
		vertices.position(mesh.VERTICES_DATA_POS_OFFSET);
		GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, mesh.VERTICES_DATA_STRIDE_BYTES, vertices);
        GlUtil.checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(positionHandle);
        GlUtil.checkGlError("glEnableVertexAttribArray maPositionHandle");
        
        vertices.position(mesh.VERTICES_DATA_UV_OFFSET);
        GLES20.glVertexAttribPointer(imgCoordHandle, 2, GLES20.GL_FLOAT, false, mesh.VERTICES_DATA_STRIDE_BYTES, vertices);
        GlUtil.checkGlError("glVertexAttribPointer maImgCoordHandle");
        GLES20.glEnableVertexAttribArray(imgCoordHandle);
        
        vertices = mesh.getVertices(image_num,left_or_right);
		vertices.position(mesh.VERTICES_DATA_UV_OFFSET);
		GLES20.glVertexAttribPointer(logoCoordHandle, 2, GLES20.GL_FLOAT, false, mesh.VERTICES_DATA_STRIDE_BYTES, vertices);
        GlUtil.checkGlError("glVertexAttribPointer mCoodHandle");
        GLES20.glEnableVertexAttribArray(logoCoordHandle);
        
		Matrix.setIdentityM(mvpMatrix, 0);
		
        if (!bFront) {
           Matrix.setIdentityM(imgMatrix, 0);
        }
        
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
		GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0);
		GLES20.glUniformMatrix4fv(imgMatrixHandle, 1, false, imgMatrix,0);
		GLES20.glUniform1i(logoTextureHandle, 0);
        GlUtil.checkGlError("gluniformil 2d");
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GlUtil.checkGlError("glActiveTexture 2d");
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, logoTextureId);
		GlUtil.checkGlError("glBindTexture 2d");
		ret = loadPngByIndex(nPngIndex);
		if (ret >= 0) {
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			GlUtil.checkGlError("glDrawArrays");
			GLES20.glFinish();
		}
		return ret;
	}
	
	/**
	 * Appends the index and a .png suffix to a fixed directory prefix; for example, index 7 ends
	 * in mfcb_7.png.
	 */
	private String buildPngPath(int png_index) {
		String pngpath = "";
		pngpath += "/mnt/sdcard";
		pngpath += "/png/mfcb_";
		pngpath += png_index;
		pngpath += ".png";
		return pngpath;
	}
	
	/**
	 * Returns the decoder's result; the texture is uploaded only on success.
	 */
	private int loadPngByIndex(int png_index){
		String url = buildPngPath(png_index);
		// Alignment 1 tells GL that pixel rows are tightly packed with no padding.
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
		Logger2.debug(TAG, "load png url: " + url );
		long start_ts = System.currentTimeMillis();
		int ret = decoder.decodeFile(url, image);
		if (ret >= 0) {
			long decode_ts = System.currentTimeMillis();
			
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, image.width, 
					image.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, image.data);
			// Closes the native decode handle once the pixels are uploaded; the direct buffer is
			// kept for the next decode.
			decoder.release();
			pixelData = image.data;
			long teximage_ts = System.currentTimeMillis();
			Logger2.info(TAG, "png decode time total " + (teximage_ts - start_ts) + " decode " + (decode_ts - start_ts) + " teximage2d " + (teximage_ts-decode_ts) + " width " + image.width + " height " + image.height);
		}
		return ret;
	}
	
	/**
	 * Same steps as loadPngByIndex, but it takes the full path directly.
	 */
	private int loadPng(String url){
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
		Logger2.debug(TAG, "load png url: " + url );
		long start_ts = System.currentTimeMillis();
		int ret = decoder.decodeFile(url, image);
		if (ret >= 0) {
			long decode_ts = System.currentTimeMillis();
			
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, image.width, 
					image.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, image.data);
			decoder.release();
			pixelData = image.data;
			long teximage_ts = System.currentTimeMillis();
			Logger2.info(TAG, "png decode time total " + (teximage_ts - start_ts) + " decode " + (decode_ts - start_ts) + " teximage2d " + (teximage_ts-decode_ts) + " width " + image.width + " height " + image.height);
		}
		return ret;
	}
	
	/**
	 * Drops the decoder's codec and buffer, clears the image holder and releases the mesh; the GL
	 * program is not deleted here.
	 */
	public int release(){
		int ret = 0;
		if (decoder != null) {
			decoder.reset();
			decoder = null;
		}
		
		if (image != null) {
			image.clear();
			image = null;
		}
		
		if (mesh != null) {
			mesh.release();
			mesh = null;
		}
		return ret;
	}
	
	
	/**
	 * Returns -1 when GlUtil.createProgram gives 0 or less. Each lookup name must match the shader
	 * source exactly, including aImgCoordv, and a variable the compiler removes also yields -1 and
	 * throws.
	 */
	private int createProgram(){
		int ret = -1;
		program = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
		if (program > 0) {
			positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
	        GlUtil.checkGlError("glGetAttribLocation aPosition");
	        if (positionHandle == -1) {
	            throw new RuntimeException("Could not get attrib location for aPosition");
	        }
	        
	        imgCoordHandle = GLES20.glGetAttribLocation(program, "aImgCoordv");
	        GlUtil.checkGlError("glGetAttribLocation aImgCoord");
	        if (imgCoordHandle == -1) {
	        	throw new RuntimeException("Could not get attrib location for aImgCoordv");
	        }
	        
	        logoCoordHandle = GLES20.glGetAttribLocation(program, "aLogoCoord");
	        GlUtil.checkGlError("glGetAttribLocation aLogoCoord");
	        if(logoCoordHandle == -1) {
	        	throw new RuntimeException("Could not get attrib location for aLogoCoord");
	        }
	        
	        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
	        GlUtil.checkGlError("glGetUniformLocation uMVPMatrix");
	        if (mvpMatrixHandle == -1) {
	            throw new RuntimeException("Could not get attrib location for uMVPMatrix");
	        }

	        stMatrixHandle = GLES20.glGetUniformLocation(program, "uSTMatrix");
	        GlUtil.checkGlError("glGetUniformLocation uSTMatrixHandle");
	        if (stMatrixHandle == -1) {
	            throw new RuntimeException("Could not get attrib location for uSTMatrixHandle");
	        }
	        
	        imgMatrixHandle = GLES20.glGetUniformLocation(program, "uImgMatrix");
	        GlUtil.checkGlError("glGetUniformLocation muImgMatrixHandle");
	        if (imgMatrixHandle == -1) {
	            throw new RuntimeException("Could not get attrib location for muImgMatrixHandle");
	        }
	        
	        sTextureHandle = GLES20.glGetUniformLocation(program, "sTexture");
	        GlUtil.checkGlError("glGetUniformLocation sTexture");
	        if (sTextureHandle == -1) {
	            throw new RuntimeException("Could not get attrib location for sTexture");
	        }
	        
	        logoTextureHandle = GLES20.glGetUniformLocation(program, "logoTexture");
	        GlUtil.checkGlError("glGetUniformLocation tex_sampler");
	        if (logoTextureHandle == -1) {
	            throw new RuntimeException("Could not get attrib location for logoTexture");
	        }
	        ret = 0;
		}
		return ret;
	}
}
