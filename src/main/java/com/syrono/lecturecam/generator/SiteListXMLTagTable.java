/*
 * Holds the tag and attribute names of the site list. Each site has an id attribute, a description
 * with a lang attribute, a domain, a logo_url with a date attribute and an optional recording hub
 * config.
 */
package com.syrono.lecturecam.generator;

public class SiteListXMLTagTable {
	public static final String XML_SITE_LIST = "site_list";
	public static final String XML_SITE = "site";	
	public static final String XML_ID = "id";
	public static final String XML_LANG = "lang";
	public static final String XML_DOMAIN = "domain";
	public static final String XML_LOGO_URL = "logo_url";
	public static final String XML_LOGO_DATE = "date";
	public static final String XML_DESCRIPTION = "description";
	public static final String XML_RECORDING_HUB_CONFIG = "recording_hub_config";
}
