/*
 * Element names in the policy XML; image and media each hold allowedMaxUploadSize, and media also
 * holds the bitrate and runtime limits.
 */
package com.syrono.lecturecam.generator;

public class PolicyXMLTagTable {

	// element
	public static final String XML_POLICY = "policy";
	
	public static final String XML_IMAGE = "image";
	public static final String XML_MEDIA = "media";
	
	public static final String XML_ALLOWED_MAX_UPLOAD_SIZE = "allowedMaxUploadSize";
	public static final String XML_ALLOWED_MAX_BITRATE = "allowedMaxBitrate";
	public static final String XML_ALLOWED_MAX_RUNTIME = "allowedMaxRuntime";
}
