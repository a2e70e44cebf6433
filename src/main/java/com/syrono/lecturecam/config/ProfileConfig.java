package com.syrono.lecturecam.config;

/**
 * Capture profile of the service, filled by ProfileXMLParser. The defaults are the values the
 * camera models record with in SD mode and the source image size of ImagePolicyConst; an empty
 * element in the reply keeps them.
 */
public class ProfileConfig {
	/**
	 * Both profiles exist from construction and are never replaced, so the getters never return
	 * null.
	 */
	private ImageProfile mImageProfile = new ImageProfile();
	private MediaProfile mMediaProfile = new MediaProfile();
	
	public ImageProfile getImageProfile() {
		return mImageProfile;
	}
	
	public MediaProfile getMediaProfile() {
		return mMediaProfile;
	}
	
	public static class ImageProfile {
		private int mMaxWidth = ImagePolicyConst.SRC_IMAGE_WIDTH;
		private int mMaxHeight = ImagePolicyConst.SRC_IMAGE_HEIGHT;
		
		public void setMaxWidth(int maxWidth) {
			mMaxWidth = maxWidth;
		}
		
		public void setMaxHeight(int maxHeight) {
			mMaxHeight = maxHeight;
		}
	}
	
	public static class MediaProfile {
		/**
		 * The default frame is 640 x 480 = 307200 pixels.
		 */
		private int mVideoWidth = 640;
		private int mVideoHeight = 480;
		// bits per second
		private int mVideoBps = 512000;
		/**
		 * At the defaults, 512000 bps over 15 frames per second is about 34133 bits per frame.
		 */
		private int mVideoFps = 15;
		private int mAudioChannel = 1;
		private int mAudioSampleRate = 44100;
		// bits per second
		private int mAudioBps = 48 * 1024;
		
		public void setVideoWidth(int videoWidth) {
			mVideoWidth = videoWidth;
		}
		
		public void setVideoHeight(int videoHeight) {
			mVideoHeight = videoHeight;
		}
		
		public void setVideoBps(int videoBps) {
			mVideoBps = videoBps;
		}
		
		public void setVideoFps(int videoFps) {
			mVideoFps = videoFps;
		}
		
		public void setAudioChannel(int audioChannel) {
			mAudioChannel = audioChannel;
		}
		
		public void setAudioSampleRate(int audioSampleRate) {
			mAudioSampleRate = audioSampleRate;
		}
		
		/**
		 * The default is 48 * 1024 = 49152 bits per second, not 48000.
		 */
		public void setAudioBps(int audioBps) {
			mAudioBps = audioBps;
		}
	}
}
