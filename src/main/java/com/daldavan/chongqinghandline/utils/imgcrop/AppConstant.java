/*
 * Integer codes for Android version branches and the crop request.
 */
package com.daldavan.chongqinghandline.utils.imgcrop;

public class AppConstant {
	public static final int KITKAT_LESS = 0;
	public static final int KITKAT_ABOVE = 1;
	/**
	 * 裁剪的标识
	 */
	public static final int INTENT_CROP = 2;

}
