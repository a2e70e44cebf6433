/*
 * The writer counterpart of VideoRemoteContentXMLParser. write emits the same root, type,
 * metadata, media and thumbnail as the base writer, then the six upload-info elements as direct
 * children of the root. Their tag names must match the names parseUploadInfo looks up. init stores
 * the data in this class's own field and must run before write.
 */
package com.syrono.lecturecam.generator;

import com.syrono.lecturecam.data.contentsdata.BaseProjectData;
import com.syrono.lecturecam.data.contentsdata.VideoRemoteProjectData;

import org.w3c.dom.Element;

public class VideoRemoteContentXMLWriter extends VideoContentXMLWriter {
	private VideoRemoteProjectData mProjectData;
	
	public boolean init(VideoRemoteProjectData projectData) {
		mProjectData = projectData;
		return super.init();
	}
	
	@Override
	public boolean write(String path) {
		if (doc == null)
			return false;

		setRoot();
		appendType(rootElem, mProjectData);
		appendMetaData(rootElem, mProjectData);
		appendMedia(rootElem, mProjectData);
		appendThumbnail(rootElem, mProjectData.thumbnailPath);
		appendUploadInfo(rootElem, mProjectData);
		
		return super.printXML(path);
	}
	
	protected void appendUploadInfo(Element rootElem, BaseProjectData baseProjectData) {
		// The cast throws ClassCastException for any project data that is not a
		// VideoRemoteProjectData.
		VideoRemoteProjectData projData = (VideoRemoteProjectData)baseProjectData;
		
		Element hubUrlElem = doc.createElement("hub_url");
		// Under DOM rules a null value leaves the element empty, so the parser reads it back as an
		// empty string rather than null.
		hubUrlElem.setTextContent(projData.hubUrl);
		rootElem.appendChild(hubUrlElem);
		
		Element uploadUrlElem = doc.createElement("upload_url");
		uploadUrlElem.setTextContent(projData.uploadUrl);
		rootElem.appendChild(uploadUrlElem);
		
		Element authKeyElem = doc.createElement("auth_key");
		authKeyElem.setTextContent(projData.authKey);
		rootElem.appendChild(authKeyElem);
		
		Element lectureKeyElem = doc.createElement("lecture_key");
		lectureKeyElem.setTextContent(projData.lectureKey);
		rootElem.appendChild(lectureKeyElem);
	
		// The tag is rec_sync_code, the name parseUploadInfo expects for connectCode.
		Element connectCodeElem = doc.createElement("rec_sync_code");
		connectCodeElem.setTextContent(projData.connectCode);
		rootElem.appendChild(connectCodeElem);

        Element recordingSessionIdElem = doc.createElement("recordingSessionId");
        recordingSessionIdElem.setTextContent(projData.recordingSessionId);
        rootElem.appendChild(recordingSessionIdElem);
	}
}
