package com.syrono.commonscore.data;

/**
 * Extends ContentInfo with upload byte counts, status text, view, download, embed and thumbnail
 * URLs, and date strings.
 */
public class DetailContentInfo extends ContentInfo {
	public long upload_expected;
	public long upload_received;
	public String status;
	public String status_description;
	public String view_url;
	public String download_url;
	public String embed_url;
	public String thumbnail_url;
	public String registered_date;
	public String last_updated_date;
}
