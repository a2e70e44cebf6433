/*
 * Holds the tag names of the capture profile document read by ProfileXMLParser. profile is at the
 * top, image and media sit below it, and the leaf tags carry size, bit rate, frame rate and audio
 * settings.
 */
package com.syrono.lecturecam.generator;

public class ProfileXMLTagTable {
	public static final String XML_PROFILE = "profile";

	// level 1
	public static final String XML_IMAGE = "image";
	public static final String XML_MEDIA = "media";

	// level 2
	public static final String XML_WIDTH = "width";
	public static final String XML_HEIGHT = "height";
	
	public static final String XML_VIDEO = "video";
	public static final String XML_AUDIO = "audio";

	public static final String XML_KBPS = "kbps";
	public static final String XML_FPS = "fps";
	public static final String XML_CODEC = "codec";

	public static final String XML_CHANNEL = "channel";
	public static final String XML_SAMPLERATE= "samplerate";
};
