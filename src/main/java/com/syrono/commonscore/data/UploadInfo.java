/*
 * Public string fields describing one upload: asset id, due date, status URL and upload URL.
 */
package com.syrono.commonscore.data;

public class UploadInfo {
	public String asset_id;
	public String due_date;
	public String upload_status_url;
	public String upload_url;
}
