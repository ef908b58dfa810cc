/*
 * Box-blurs a video or image texture by drawing a full quad whose fragment shader averages
 * neighbouring texels. setSize records the texel size of the input and builds the shader program.
 * draw then binds the input on unit 0, attaches the quad from MeshBuffer and issues one draw call,
 * first rebuilding the program if the mode has changed. Mode 0 uses an external OES texture with a
 * 3x3 window, and any other mode a 2D texture with a 5x5 window. Each GL step is followed by
 * GlUtil.checkGlError, and a negative result stops the work and is returned.
 */
package com.tellevio;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

@SuppressLint({"InlinedApi","NewApi"})
public class BlurFilter {
	private static final String TAG = "BlurShader";
	
	public static final String vertexShader=
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uSTMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 textureCoordinate;\n"+
            "void main()\n" +
            "{\n" +
            "\tgl_Position = uMVPMatrix * aPosition;\n" +
            "   textureCoordinate = (uSTMatrix * aTextureCoord).xy;\n" +
            "}\n";

	// i and j run from 0 to 2, so the offsets half_win-j and half_win-i span +1 to -1 texel. The
	// nine samples are summed and divided by 9, and alpha comes from the centre sample only.
	private static final String fragmentShaderOes = "#extension GL_OES_EGL_image_external : require\n" +
			"precision mediump float;\n" +
			"uniform float texelWidthOffset;\n" +
	        "uniform float texelHeightOffset;\n" +
	        "uniform samplerExternalOES sTexture;\n" +
	        "varying vec2 textureCoordinate;\n" +
	        "void main() {\n" +
	        "  int half_win = 1;\n" +
	        "  int win = 3;\n" +
	        "  mediump vec3 sum = vec3(0.0);\n" +
	        "  mediump vec4 fragColor = texture2D(sTexture, textureCoordinate);\n" +
	        "  mediump vec2 tempcood = vec2(0.0);\n" +
	        "  for (int i = 0; i < win; i++)\n" +
	        "  {\n" +
	        "       for (int j = 0; j < win; j++)\n" +
	        "  \t\t{\n" +
	        "      \t\t tempcood.x = textureCoordinate.x-float((half_win-j)) * texelWidthOffset;;\n" +
	        "            tempcood.y = textureCoordinate.y-float((half_win-i)) * texelHeightOffset;\n" +
	        "            sum += texture2D(sTexture, tempcood).rgb;\n" +     
	        "  \t\t}\n" +
	        "  }\n" +
	        "  gl_FragColor = vec4(sum / 9.0, fragColor.a);\n" +
	        "}\n";
	
	// Same box blur with half_win 2: offsets span -2 to +2 texels, for a 5x5 window and a divisor
	// of 25.
	private static final String fragmentShader2D = "precision mediump float;\n" +
	        "uniform float texelWidthOffset;\n" +
	        "uniform float texelHeightOffset;\n" +
	        "uniform sampler2D sTexture;\n" +
	        "varying vec2 textureCoordinate;\n" +
	        "void main() {\n" +
	        "  int half_win = 2;\n" +
	        "  int win = 5;\n" +
	        "  mediump vec3 sum = vec3(0.0);\n" +
	        "  mediump vec4 fragColor = texture2D(sTexture, textureCoordinate);\n" +
	        "  mediump vec2 tempcood = vec2(0.0);\n" +
	        "  for (int i = 0; i < win; i++)\n" +
	        "  {\n" +
	        "       for (int j = 0; j < win; j++)\n" +
	        "  \t\t{\n" +
	        "      \t\t tempcood.x = textureCoordinate.x-float((half_win-j)) * texelWidthOffset;;\n" +
	        "            tempcood.y = textureCoordinate.y-float((half_win-i)) * texelHeightOffset;\n" +
	        "            sum += texture2D(sTexture, tempcood).rgb;\n" +     
	        "  \t\t}\n" +
	        "  }\n" +
	        "  gl_FragColor = vec4(sum / 25.0, fragColor.a);\n" +
	        "}\n";

	// Mode the current program was built for; 0 means OES input.
	private int mode = 0;
	private float[] mvpMatrix = new float[16];
	private float[] stMatrix = new float[16];
	private int program = 0;
	private int mvpMatrixLocation = 0;
	private int stMatrixLocation = 0;
	private int positionLocation = 0;
	private int texCoordLocation = 0;
	private int samplerLocation = 0;
	private int texelWidthLocation = 0;
	private int texelHeightLocation = 0;
	
	// Supplies the quad to the shader attributes in draw. It is null after release, so draw must
	// not follow release.
	private MeshBuffer quadBuffer = null;
	
	// Size of one texel in texture coordinates, which is the step between blur samples. Example: a
	// width of 720 gives 1/720≈0.00139.
	private float texelWidth = 0;
	private float texelHeight = 0;

	public BlurFilter() {
		quadBuffer = new MeshBuffer();
	}
	
	// Returns -1 for non-positive sizes without touching the program, otherwise the result of
	// createProgram. It must run before the first draw, because draw only builds a program when
	// its mode differs from the stored one.
	public int setSize(int newMode, int width, int height){
		if (width <=0 || height <= 0) {
			return -1;
		}
		mode = newMode;
		if (program > 0) {
			GLES20.glDeleteProgram(program);
		}
		texelWidth = 1 / (float)width;
		texelHeight = 1 / (float)height;
		Matrix.setIdentityM(stMatrix, 0);
		
		return createProgram();
	}

	// Each lookup proceeds only when the previous GL check returned non-negative. A missing
	// location returns -1, a GL error returns the negative check result, and full success returns
	// the last check's value.
	private int createProgram() {
		int ret = 0;
		program = GlUtil.createProgram(vertexShader, mode == 0? fragmentShaderOes : fragmentShader2D);
		if (program <= 0) {
			return -1;
		}
		positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
		ret = GlUtil.checkGlError("glGetAttribLocation aPosition");
		if(ret >= 0){
			if(positionLocation == -1){	
				return -1;
			}
			
			texCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
			ret = GlUtil.checkGlError("glGetAttribLocation aTextureCoord");
			if(ret >= 0){
				if(texCoordLocation == -1){	
					return -1;
				}
				
				mvpMatrixLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
				ret = GlUtil.checkGlError("glGetUniformLocation uMVPMatrix");
				if(ret >= 0){
					if(mvpMatrixLocation == -1){	
						return -1;
					}
					
					stMatrixLocation = GLES20.glGetUniformLocation(program, "uSTMatrix");
					ret = GlUtil.checkGlError("glGetUniformLocation uSTMatrix");
					if(ret >= 0){
						if(stMatrixLocation == -1){	
							return -1;
						}
						
						samplerLocation = GLES20.glGetUniformLocation(program, "sTexture");
						ret = GlUtil.checkGlError("glGetUniformLocation sTexture");
						if(ret >= 0){
							if(samplerLocation == -1){	
								return -1;
							}
							
							texelWidthLocation = GLES20.glGetUniformLocation(program, "texelWidthOffset");
							ret = GlUtil.checkGlError("glGetUniformLocation mWidthOff");
							if(ret >= 0){
								if(texelWidthLocation == -1){	
									return -1;
								}
								
								texelHeightLocation = GLES20.glGetUniformLocation(program, "texelHeightOffset");
								ret = GlUtil.checkGlError("glGetUniformLocation mHeightOff");
								if(ret >= 0){
									if(texelHeightLocation == -1){	
										return -1;
									}
								}
							}
						}
					}
				}
			}
		}
		return ret;
	}
	
	// When transformFlag is true the SurfaceTexture matrix is read, so st is only touched in that
	// case; when it is false the identity matrix leaves coordinates unchanged. The colour and
	// depth buffers are cleared to opaque green before drawing.
	public int draw(SurfaceTexture st, int newMode, int textureId, boolean transformFlag) {
		int ret = 0;
		ret = switchMode(newMode);
		if (ret < 0) {
			return ret;
		}
		ret = GlUtil.checkGlError("start proc");
		if(ret >= 0){
			GLES20.glUseProgram(program);
			ret = GlUtil.checkGlError("glUseProgram");
			if(ret >= 0){
				if (transformFlag) {
					st.getTransformMatrix(stMatrix);
				}else {
					Matrix.setIdentityM(stMatrix, 0);
				}

				GLES20.glClearColor(0, 1.0f, 0, 1.0f);
				GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT );
				
				GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
				GLES20.glBindTexture(mode == 0? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, textureId);
				ret = GlUtil.checkGlError("glBindTexture");
				if(ret >= 0){
					// bindAttributes gates the draw: a negative result skips drawing and is
					// returned.
					FloatBuffer buf = quadBuffer.getBuffer(0, false);
					ret = quadBuffer.bindAttributes(buf, positionLocation, texCoordLocation);
					if(ret >= 0){
						Matrix.setIdentityM(mvpMatrix, 0);
						GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);
						GLES20.glUniformMatrix4fv(stMatrixLocation, 1, false, stMatrix, 0);
						GLES20.glUniform1f(texelWidthLocation, texelWidth);
						GLES20.glUniform1f(texelHeightLocation, texelHeight);
						
						GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
						ret = GlUtil.checkGlError("glDrawArrays");
						// Cleanup runs only after a successful draw. It disables both attributes,
						// unbinds the texture and program, and leaves GL with no program in use.
						if(ret >= 0){
							GLES20.glFinish();
							GLES20.glDisableVertexAttribArray(positionLocation);
							GLES20.glDisableVertexAttribArray(texCoordLocation);
							GLES20.glBindTexture(mode == 0? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, 0);
							GLES20.glUseProgram(0);
						}
					}
				}
			}
		}
		return ret;
	}
	
	// Frees and drops the quad buffer; it always returns 0.
	public int release(){
        if(quadBuffer != null){
        	quadBuffer.release();
        	quadBuffer = null;
        }
        if(program > 0){
        	GLES20.glDeleteProgram(program);
        	program = 0;
        }
		return 0;
	}
	
	// Rebuilds only on a mode change, deleting the old program before creating the new one.
	private int switchMode(int newMode){
		if(mode == newMode){
			return 0;
		}
		mode = newMode;
		GLES20.glDeleteProgram(program);
		return createProgram();
	}
}
