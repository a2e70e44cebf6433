package com.syrono.lecturecam.config;

/**
 * Upload limits of the service, filled by PolicyXMLParser. A value of 0 means no limit, as with
 * StorageInfo.max_upload_file_size; an empty element in the reply keeps that default.
 */
public class PolicyConfig {
	/**
	 * Both policies exist from construction and are never replaced, so the getters never return
	 * null.
	 */
	private ImagePolicy mImagePolicy = new ImagePolicy();
	private MediaPolicy mMediaPolicy = new MediaPolicy();
	
	public ImagePolicy getImagePolicy() {
		return mImagePolicy;
	}
	
	public MediaPolicy getMediaPolicy() {
		return mMediaPolicy;
	}
	
	/**
	 * The image limit is an int, so it tops out at Integer.MAX_VALUE bytes, about 2 GiB; the media
	 * sizes are long.
	 */
	public static class ImagePolicy {
		// bytes
		private int mMaxUploadSize = 0;
		
		public void setMaxUploadSize(int maxUploadSize) {
			mMaxUploadSize = maxUploadSize;
		}
	}
	
	public static class MediaPolicy {
		// bytes
		private long mMaxUploadSize = 0;
		// bits per second
		private long mMaxBitrate = 0;
		// seconds
		private double mMaxDuration = 0;
		
		public void setMaxUploadSize(long maxUploadSize) {
			mMaxUploadSize = maxUploadSize;
		}
		
		public void setMaxBitrate(long maxBitrate) {
			mMaxBitrate = maxBitrate;
		}
		
		/**
		 * Seconds, which may be fractional.
		 */
		public void setMaxDuration(double maxDuration) {
			mMaxDuration = maxDuration;
		}
	}
}
