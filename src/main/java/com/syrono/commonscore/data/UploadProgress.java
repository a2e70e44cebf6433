/*
 * Public fields for upload progress: size sent, total size and a send rate.
 */
package com.syrono.commonscore.data;

public class UploadProgress {
	public long send_size;
	public long total_size;
	public double send_rate;
}
