/*
 * Draws one full-screen quad that overlays a PNG image on a frame from an external OES texture,
 * using the PNG's alpha as the blend weight. The PNG is decoded from a file on every draw. init
 * must run first on a thread with a current GL context; it sets up the decoder, the vertex and
 * texture-coordinate buffers, the shader program with its locations, and two texture names. draw
 * binds the caller's external texture to unit 1 and the PNG texture to unit 0, uploads the decoded
 * pixels and draws. release frees the decoder, the program and both textures.
 */
package com.tellevio;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ralrito.log.Logger2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("NewApi") 
public class BlendMatchShader { 

	private static final String NAME = "BlendMatchShader";
	
	private static final int FLOAT_SIZE_BYTES = 4;
	private static final int VERTEX_STRIDE = 3 * FLOAT_SIZE_BYTES; // 3 floats of 4 bytes per vertex
    private static final int TEX_STRIDE = 2 * FLOAT_SIZE_BYTES; // 2 floats of 4 bytes per vertex
    private static final int TEXTURE_OFFSET = 0;
    private static final int BUFFER_OFFSET = 0;
    
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    
    private PngDecoder pngDecoder = null;
    private PngImage imageData = null;
    
    /**
     * Four corners in triangle-strip order (bottom-left, bottom-right, top-left, top-right)
     * covering all of clip space, so with an identity MVP matrix the quad fills the viewport.
     */
    private final float[] VERTEX_COORDS = new float[] {
            -1.0f, -1.0f, 0.0f,
            +1.0f, -1.0f, 0.0f,
            -1.0f, +1.0f, 0.0f,
            +1.0f, +1.0f, 0.0f
    };
    
    /**
     * Texture corners that match VERTEX_COORDS one for one, so the whole texture maps onto the
     * quad before uSTMatrix is applied.
     */
    private final float[] TEX_COORDS = new float[] {
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f
    };
    
    private final String VERTEX_SHADER = 
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uSTMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aImgCoord;\n" +
            "varying vec2 vImgCoord;\n" +
            "void main() {\n" +
            "  gl_Position = uMVPMatrix * aPosition;\n" +
            "  vImgCoord =  (uSTMatrix * aImgCoord).xy;\n" +
            "}\n";
    
    /**
     * Both samplers read the same coordinates, so the PNG is stretched over the same area as the
     * video frame. Each channel is video*(1-a)+png*a, where a is the PNG alpha. With a = 0.25,
     * video red (1,0,0) and PNG blue (0,0,1) give (0.75,0,0.25). The output alpha comes from the
     * video.
     */
    private final String FRAGMENT_SHADER = 
    	"#extension GL_OES_EGL_image_external : require\n" +
    	"precision mediump float;\n" +
        "varying vec2 vImgCoord;\n" +
        "uniform samplerExternalOES sTexture;\n" +
        "uniform sampler2D logoTexture;\n" +
        "void main() \n" +
        "{ \n" +
        "\t mediump vec4 piximg = vec4(0.0);\n" +
        "\t piximg = texture2D(sTexture, vImgCoord).rgba;\n" +
        "\t mediump vec4 pixlogo = vec4(0.0);\n" +
        "\t pixlogo = texture2D(logoTexture, vImgCoord).rgba;\n" +
        "    mediump vec3 a = vec3(pixlogo.a,pixlogo.a,pixlogo.a);\n" +
        "    gl_FragColor = vec4(mix(piximg.rgb,pixlogo.rgb,a), piximg.a);\n" +
        "}\n";
    
    private float[] mvpMatrix = new float[16];
    private float[] texMatrix = new float[16];
    private float[]	extraMatrix = new float[16];
    
    // Handles to the GL program and various components of it.
    private int logoTextureHandle = 0;
    private int samplerHandle = 0;
    private int program = 0;
    
    private int logoTextureId = 0;
    private int videoTextureId = 0;
	
	// Handles to the GL program and various components of it.
	private int mvpHandle = 0;
	private int stHandle = 0;
	private int positionHandle = 0;
	private int texCoordHandle = 0;

	public BlendMatchShader() {
	}
	
	public int init() {
		pngDecoder = new PngDecoder();
		if (pngDecoder != null) {
			int err = pngDecoder.init();
			if (err < 0) {
				return err;
			}
		} else {
			return -1;
		}
		
		imageData = new PngImage();
		if (imageData == null) {
			return -1;
		}
		
		texCoordBuffer = ByteBuffer.allocateDirect(TEX_COORDS.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.put(TEX_COORDS).position(0);
        
        vertexBuffer = ByteBuffer.allocateDirect(VERTEX_COORDS.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(VERTEX_COORDS).position(0);
        
        // Locations are cleared so that a failed program build cannot leave values from an earlier
        // init in place.
        program = 0;
        mvpHandle = 0;
        stHandle = 0;
        positionHandle = 0;
        texCoordHandle = 0;

		int err = createProgram();
		if (err < 0) {
			return err;
		}
        
        int[] params = new int[1];
        GLES20.glGenTextures(1, params, 0);
        logoTextureId = params[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, logoTextureId);
        GlUtil.checkGlError("glBindTexture 2d");
        
        GLES20.glGenTextures(1, params, 0);
        videoTextureId = params[0];
        // Binding to the external target leaves logoTextureId bound to GL_TEXTURE_2D on the same
        // unit.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, videoTextureId);
        GlUtil.checkGlError("glBindTexture oes");
        
        // These GL_TEXTURE_2D parameters therefore apply to the PNG texture: linear filtering and
        // edge clamping. A linear min filter also lets the texture be sampled without mipmaps.
        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GlUtil.checkGlError("glBindTexture");
		
		// Returns 0 here, the success value of createProgram.
		return err;
	}
	
	public int getVideoTextureId() {
		return videoTextureId;
	}
	
	public int draw(SurfaceTexture srcSurfaceTexture, int matchTextureId, String matchImagePath) {
		GLES20.glUseProgram(program);
		GlUtil.checkGlError("glUseProgram");
		
		// The SurfaceTexture transform is applied to the coordinates of both textures, not only to
		// the video.
		srcSurfaceTexture.getTransformMatrix(texMatrix);
		
		// sTexture reads unit 1, where the caller's external texture is bound next; logoTexture
		// reads unit 0.
		GLES20.glUniform1i(samplerHandle, 1);
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, matchTextureId);
        
        vertexBuffer.position(BUFFER_OFFSET);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, VERTEX_STRIDE, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        
        texCoordBuffer.position(BUFFER_OFFSET);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, TEX_STRIDE, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        
        Matrix.setIdentityM(mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(mvpHandle, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(stHandle, 1, false, texMatrix, 0);
        
        GLES20.glUniform1i(logoTextureHandle, 0);
        GlUtil.checkGlError("gluniformil 2d");
        
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GlUtil.checkGlError("glActiveTexture 2d");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, logoTextureId);
        GlUtil.checkGlError("glBindTexture 2d");
        
        // Pixel rows are read from client memory with no padding between them.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
       
        int err = 0;
   
        long timeStart = System.currentTimeMillis();

        // The do-while(false) lets a decode failure break out before the upload and the draw,
        // returning the decoder's negative code.
        do {
	        // The PNG is decoded and uploaded again on every call, and the log below splits that
	        // time into decode and upload.
	        err = pngDecoder.decodeFile(matchImagePath, imageData);
	        if (err < 0) {
	        	break;
	        }
	        long timeDecoded = System.currentTimeMillis();
        
	        // Replaces the storage of logoTextureId, still bound on unit 0, using the decoded
	        // image's own width and height.
	        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, imageData.width, imageData.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, imageData.data);
	        pngDecoder.release();
	        
	        long timeEnd = System.currentTimeMillis();
	        Logger2.error(NAME, "png decode time total "+(timeEnd-timeStart)+" decode "+(timeDecoded-timeStart)+" teximage2d "+(timeEnd-timeDecoded));
	        
	        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	        GlUtil.checkGlError("glDrawArrays");
	        
	        // glFinish blocks until the GPU has completed the draw, so the frame is finished when
	        // draw returns.
	        GLES20.glFinish();
        } while (false);
		return err;
	}
	
	public int release() {
		if (pngDecoder != null) {
			pngDecoder.reset();
			pngDecoder = null;
		}
		if (imageData != null) {
			imageData.clear();
			imageData = null; 
		}
		if (program > 0) {
			GLES20.glDeleteProgram(program);
			program = 0;
		}
		// GL ignores texture names of 0, so a second release deletes no textures.
		int[] textures = new int[] { logoTextureId, videoTextureId };
		GLES20.glDeleteTextures(2, textures, 0);
		logoTextureId = 0;
		videoTextureId = 0;
		return 0;
	}
	
	private int createProgram() {
		int err = -1;
		program = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
		
		do {
			// A non-positive program means the build failed, and only that case returns -1; a
			// missing location below throws instead.
			if (program <= 0) {
				err = -1;
				break;
			}
			
			positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
			GlUtil.checkGlError("glGetAttribLocation aPosition");
			if (positionHandle == -1) {
				throw new RuntimeException("Could not get attrib location for aPosition");
			}
			
			texCoordHandle = GLES20.glGetAttribLocation(program, "aImgCoord");
			GlUtil.checkGlError("glGetAttribLocation aImgCoord");
			if (texCoordHandle == -1) {
				throw new RuntimeException("Could not get attrib location for aImgCoord");
			}
	        
	        mvpHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
	        GlUtil.checkGlError("glGetUniformLocation uMVPMatrix");
	        if (mvpHandle == -1) {
	            throw new RuntimeException("Could not get attrib location for uMVPMatrix");
	        }
	        
	        stHandle = GLES20.glGetUniformLocation(program, "uSTMatrix");
	        GlUtil.checkGlError("glGetUniformLocation uSTMatrix");
	        if (stHandle == -1) {
	            throw new RuntimeException("Could not get attrib location for uSTMatrix");
	        }
	        
	        // GL may drop a variable the shader never uses at link time, and that also gives -1
	        // here.
	        samplerHandle = GLES20.glGetUniformLocation(program, "sTexture");
	        GlUtil.checkGlError("glGetUniformLocation sTexture");
	        if (samplerHandle == -1) {
	        	throw new RuntimeException("Could not get attrib location for sTexture");
	        }
	        
	        logoTextureHandle = GLES20.glGetUniformLocation(program, "logoTexture");
	        GlUtil.checkGlError("glGetUniformLocation tex_sampler");
	        if (logoTextureHandle == -1) {
	        	throw new RuntimeException("Could not get attrib location for logoTexture");
	        }
	        
	        err = 0;
		} while (false);
        
        return err;
	}
}
