/*
 * Draws one source texture, either an external OES texture or an ordinary 2D texture, as a scaled
 * and optionally mirrored quad over an opaque green background. prepare must run first with a
 * current GL context. It builds the shader program for the chosen texture type and has MeshBuffer
 * create and set up the texture whose id getTextureId returns. Each draw call swaps the program if
 * its texture type differs from the current one, then binds the given texture and the vertex data
 * from MeshBuffer and draws. release deletes the program and the mesh helper.
 */
package com.tellevio;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ralrito.log.Logger2;

import java.nio.FloatBuffer;

@SuppressLint({ "InlinedApi", "NewApi" }) 
public class Filter {

	private static final String NAME = "BaseShader";
	
	private final static String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uSTMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "  gl_Position = uMVPMatrix * aPosition;\n" +
            "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
            "}\n";
    
    private final static String FRAGMENT_SHADER_OES =
    		"#extension GL_OES_EGL_image_external : require\n" +
    		"precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    private final static String FRAGMENT_SHADER_2D =
    		"precision mediump float;\n" +
    		"varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";
	
	// 0 selects the external OES shader and bind target; any other value selects the 2D ones.
	private int textureType = 0;
	private MeshBuffer vertexHelper = null;	
	
	private float[] scaleMatrix = new float[16]; 
	private float[] stMatrix = new float[16];
	
	// Handles to the GL program and various components of it.
	private int program = 0;
	// Keeps this placeholder until prepare creates a texture.
	private int textureId = -12345;
	private int mvpHandle = 0;
	private int stHandle = 0;
	private int positionHandle = 0;
	private int texCoordHandle = 0;
	private int samplerHandle = 0;
	
	public Filter() {
		vertexHelper = new MeshBuffer();
	}
	
	private int resetMatrix() {
		Matrix.setIdentityM(stMatrix, 0);
		return 0;
	}
	
	private int createProgram() {
		// The fragment shader is chosen from textureType, so that field must be set before this
		// call; both types share the vertex shader.
		program = GlUtil.createProgram(VERTEX_SHADER, textureType == 0 ? FRAGMENT_SHADER_OES : FRAGMENT_SHADER_2D);
		int err = -1;
    	if (program <= 0) {
    		return err;
    	}
        
    	positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        // Each lookup checks for a GL error first and then for a -1 location. Either failure
        // returns a negative code and leaves the later handles unchanged.
        err = GlUtil.checkGlError("glGetAttribLocation aPosition");
        if (err < 0) {
            return err;
        }
        if (positionHandle == -1) {
            return -1;
        }
        
        texCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        err = GlUtil.checkGlError("glGetAttribLocation aTextureCoord");
        if (err < 0) {
            return err;
        }
        if (texCoordHandle == -1) {
            return -1;
        }
        
        mvpHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        err = GlUtil.checkGlError("glGetUniformLocation uMVPMatrix");
        if (err < 0) {
            return err;
        }
        if (mvpHandle == -1) {
            return -1;
        }
        
        stHandle = GLES20.glGetUniformLocation(program, "uSTMatrix");
        err = GlUtil.checkGlError("glGetUniformLocation uSTMatrix");
        if (err < 0) {
            return err;
        }
        if (stHandle == -1) {
            return -1;
        }
        
        samplerHandle = GLES20.glGetUniformLocation(program, "sTexture");
        err = GlUtil.checkGlError("glGetUniformLocation mSampleHandle");
        if (err < 0) {
            return err;
        }
        if (samplerHandle == -1) {
            return -1;
        }
        
        // Returns the last checkGlError result, which is non-negative on this path.
        return err;
	}
	
	public int prepare(int texType) {
		this.textureType = texType;
		int err = 0;
		do {
			err = resetMatrix();
			if (err < 0) {
				break;
			}
			
			err = createProgram();
			if (err < 0) {
				break;
			}
			
			// A negative id from MeshBuffer becomes -1. Otherwise initTexture then runs for the
			// same type.
			textureId = vertexHelper.createTexture(textureType);
			if (textureId < 0) {
				err = -1;
				break;
			}
			
			err = vertexHelper.initTexture(textureType);
			if (err < 0) {
				break;
			}
			
			Logger2.info(NAME,"shader scale mTextureID "+textureId);
		} while (false);
		
		return err;
	}
	
	public int getTextureId() {
		return textureId;
	}
	
	private int setTextureType(int texType) {
		int err = 0;
		
		// The program is rebuilt only when the type changes, and createProgram refreshes every
		// location because the old ones belong to the deleted program.
		if (textureType == texType) {
			err = 0;
		} else {
			// textureType is updated before the rebuild so that createProgram picks the shader for
			// the new type.
			textureType = texType;
			GLES20.glDeleteProgram(program);
			err = createProgram();
		}
		
		return err;
	}
	
	private int drawInternal(SurfaceTexture srcSurfaceTexture, int texType, int texId, boolean drawFront, boolean mirror, float scaleX, float scaleY) {
		int err = setTextureType(texType);
		if (err < 0) {
			return err;
		}
		
		err = GlUtil.checkGlError("draw start");
		if (err < 0) {
			return err;
		}
		
		GLES20.glUseProgram(program);
		err = GlUtil.checkGlError("glUseProgram");
		if (err < 0) {
			return err;
		}
		
        // srcSurfaceTexture is read only when drawFront is true; otherwise texture coordinates
        // pass through an identity matrix.
        if (drawFront) {
			srcSurfaceTexture.getTransformMatrix(stMatrix);
		} else {
			Matrix.setIdentityM(stMatrix, 0);
		}
		
		// Opaque green fills whatever part of the viewport the scaled quad leaves uncovered.
		GLES20.glClearColor(0.0f, 1.0f, 0.0f, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		err = GlUtil.checkGlError("glActiveTexture");
		if (err < 0) {
			return err;
		}
		
		int targetType = (texType == 0 ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D);
		GLES20.glBindTexture(targetType, texId);
		err = GlUtil.checkGlError("glBindTexture");
		if (err < 0) {
			return err;
		}
		
		// The mirror flag chooses which vertex data MeshBuffer returns; the shaders are the same
		// either way.
		FloatBuffer vertexBuffer = vertexHelper.getVertexBuffer(0, mirror);
		err = vertexHelper.bindVertexAttribs(vertexBuffer, positionHandle, texCoordHandle);
		if (err < 0) {
			return err;
		}
    
		// The quad spans -1..1, so the scale factors set its size in clip space. scaleX 0.5 gives
		// -0.5..0.5, covering the middle half of the width with green on each side.
		Matrix.setIdentityM(scaleMatrix, 0);
		Matrix.scaleM(scaleMatrix, 0, scaleX, scaleY, 1.0f);
		GLES20.glUniformMatrix4fv(mvpHandle, 1, false, scaleMatrix, 0);
		GLES20.glUniformMatrix4fv(stHandle, 1, false, stMatrix, 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		err = GlUtil.checkGlError("glDrawArrays");
		if (err < 0) {
			return err;
		}
		// glFinish waits for the draw to complete before the attributes, the texture and the
		// program are unbound.
		GLES20.glFinish();
		GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        
        GLES20.glBindTexture(targetType, 0);
        GLES20.glUseProgram(0);
        
        return err;
	}
	
	public int draw(SurfaceTexture srcSurfaceTexture, int texType, int texId, boolean drawFront, float scaleX, float scaleY) {
		return drawInternal(srcSurfaceTexture, texType, texId, drawFront, false, scaleX, scaleY);
	}

	public int drawMirrored(SurfaceTexture srcSurfaceTexture, int texType, int texId, boolean drawFront, float scaleX, float scaleY) {
		return drawInternal(srcSurfaceTexture, texType, texId, drawFront, true, scaleX, scaleY);
	}
	
	public int release() {
		if (program > 0) {
			GLES20.glDeleteProgram(program);
			program = 0;
		}
		if (vertexHelper != null) {
			vertexHelper.release();
			vertexHelper = null;
		}
		
		return 0;
	}
}
