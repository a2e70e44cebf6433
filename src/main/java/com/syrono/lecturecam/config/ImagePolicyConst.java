/*
 * Image size limits: captures are 1280 by 960, a 4:3 shape that the 1.3333 ratio approximates;
 * sources fit within 1280 square; thumbnails come in 640, 320 and 100 square sizes.
 */
package com.syrono.lecturecam.config;

public class ImagePolicyConst {

	public static final double IMAGE_CAPTURE_RATIO			= 1.3333;
	public static final int IMAGE_CAPTURE_WIDTH				= 1280;
	public static final int IMAGE_CAPTURE_HEIGHT			= 960;
		
	public static final int SRC_IMAGE_WIDTH			= 1280;
	public static final int SRC_IMAGE_HEIGHT		= 1280;
	public static final int SRC_JPEG_QUALITY		= 80;
	
	public static final int BIG_THUMB_HEIGHT		= 640;
	public static final int BIG_THUMB_WIDTH			= 640;
	
	public static final int MIDDLE_THUMB_WIDTH		= 320;
	public static final int MIDDLE_THUMB_HEIGHT		= 320;
		
	public static final int SMALL_THUMB_WIDTH		= 100;
	public static final int SMALL_THUMB_HEIGHT		= 100;
	
}
