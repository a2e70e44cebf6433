/*
 * Public long fields for storage total, available and used amounts, and the largest allowed
 * upload.
 */
package com.syrono.commonscore.data;

public class StorageInfo {
	public long total;
	public long available;
	public long used;
	public long max_upload_file_size;
}
