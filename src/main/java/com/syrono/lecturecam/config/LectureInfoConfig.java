/*
 * A lazily created, process-wide holder of lecture session values; its public fields stay null
 * until callers assign them.
 */
package com.syrono.lecturecam.config;

public class LectureInfoConfig {
	private volatile static LectureInfoConfig instance;
	public String lectureKey, recordingSessionId, authKey, uploadUrl, recSyncCode, hubApiEndPointUrl;

	public static LectureInfoConfig getInstance(){
		if(instance == null){
			synchronized(LectureInfoConfig.class){
				if(instance == null)
					instance = new LectureInfoConfig();
			}
		}
		return instance;
	}
}
