package com.bralefen.base;

import com.bralefen.sdk.imageloader.HJImageDownloader;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/** display options for user avatars (default header image while loading or on failure) */
	public static DisplayImageOptions getHeaderImageOptions() {
		return HJImageDownloader.OPTIONS_DEFAULT_HEADER;
	}

	/** display options for gift icons */
	public static DisplayImageOptions getGifImageOptions() {
		return HJImageDownloader.OPTIONS_DEFAULT_GIFT;
	}

	/** display options for video covers */
	public static DisplayImageOptions getVideoImageOptions() {
		return HJImageDownloader.OPTIONS_DEFAULT;
	}

	/** decodes an image file; null when it can't be read */
	public static Bitmap DecodeFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** scales a bitmap by the given factor */
	public static Bitmap getResizedBitmap(Bitmap bitmap, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** draws the centre of a bitmap into a circle of the given size */
	public static Bitmap createRoundBitmap(Bitmap bitmap, int width, int height) {
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		matrix.setTranslate((width - bitmap.getWidth()) / 2f, (height - bitmap.getHeight()) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
		return output;
	}

	/** writes a bitmap as PNG to the given path; false on failure */
	public static boolean saveBitmapToDisk(String path, Bitmap bitmap) {
		if (path == null || bitmap == null) {
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
