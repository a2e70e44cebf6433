/*
 * Tag names for the auto-update XML; AutoUpdateXMLParser reads only the version element.
 */
package com.syrono.lecturecam.generator;

public class AutoUpdateXMLTagTable {

	// root
	public static final String XML_INFO = "info";
	
	// element
	public static final String XML_VERSION = "version";
	public static final String XML_INSTALLDATE = "installdate";
}
