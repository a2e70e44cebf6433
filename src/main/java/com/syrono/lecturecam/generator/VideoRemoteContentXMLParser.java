/*
 * Extends the video parser to fill a VideoRemoteProjectData, which the inherited readers accept as
 * a VideoProjectData. Parse runs the same four readers in the same order, then parseUploadInfo,
 * and stops at the first code other than Success. This class keeps its own mProjectData, so it
 * must be set through init(VideoRemoteProjectData); Parse here never reads the field set by the
 * base-class init.
 */
package com.syrono.lecturecam.generator;

import com.syrono.lecturecam.data.contentsdata.VideoRemoteProjectData;

import org.w3c.dom.Element;

public class VideoRemoteContentXMLParser extends VideoContentXMLParser {
	private VideoRemoteProjectData mProjectData;
	
	public void init(VideoRemoteProjectData projectData) {
		mProjectData = projectData;
	}

	@Override
	public ParseReturnCode Parse(String path) {
		return Connect(path) ? parseContent(mRootElement) : ParseReturnCode.NotExistFile;
	}

	private ParseReturnCode parseContent(Element element) {
		ParseReturnCode res = ParseReturnCode.Success;
		
		res = parseContentType(mProjectData, mRootElement);
		if (res == ParseReturnCode.Success) {
			res = parseMetaData(mProjectData, mRootElement);
			if (res == ParseReturnCode.Success) {
				res = parseMedia(mProjectData, mRootElement);
				if (res == ParseReturnCode.Success) {
					res = parseThumbnail(mProjectData, mRootElement);
					if (res == ParseReturnCode.Success) {
                        // Upload info is read only after the thumbnail has succeeded, so a
                        // document without a thumbnail never reaches these fields.
                        res = parseUploadInfo(mProjectData, mRootElement);
                        if (res == ParseReturnCode.Success) {
                            return res;
                        } else {

                        }
                    }
                }
            }
        }
		
		return res;
	}
	
	/**
	 * All six elements are required. The first missing one returns InvalidFormat before any field
	 * is assigned. Each tag is matched anywhere under the root, so the names must not also appear
	 * inside other sections.
	 */
	private ParseReturnCode parseUploadInfo(VideoRemoteProjectData projData, Element rootElement) {
		ParseReturnCode res = ParseReturnCode.Success;

		String hub_url = getElementData(rootElement, "hub_url");
		if (hub_url == null) {
			res = ParseReturnCode.InvalidFormat;
			return res;
		}

		String upload_url = getElementData(rootElement, "upload_url");
		if (upload_url == null) {
			res = ParseReturnCode.InvalidFormat;
			return res;
		}

		String auth_key = getElementData(rootElement, "auth_key");
		if (auth_key == null) {
			res = ParseReturnCode.InvalidFormat;
			return res;
		}
		
		String lecture_key = getElementData(rootElement, "lecture_key");
		if (lecture_key == null) {
			res = ParseReturnCode.InvalidFormat;
			return res;
		}
		
		// The rec_sync_code element fills connectCode.
		String connectCode = getElementData(rootElement, "rec_sync_code");
		if (connectCode == null) {
			res = ParseReturnCode.InvalidFormat;
			return res;
		}

        String recordingSessionId = getElementData(rootElement, "recordingSessionId");
        if (recordingSessionId == null) {
            res = ParseReturnCode.InvalidFormat;
            return res;
        }
		
		projData.hubUrl = hub_url;
		projData.uploadUrl = upload_url;
		projData.authKey = auth_key;
		projData.lectureKey = lecture_key;
		projData.connectCode = connectCode;
        projData.recordingSessionId = recordingSessionId;

		return res;
	}
}
