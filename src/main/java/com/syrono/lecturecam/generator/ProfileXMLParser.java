/*
 * Fetches a capture profile as XML with a token-signed POST and fills a ProfileConfig from it.
 * Parse downloads the document into the base parser's root element. parseProfileXml then walks
 * profile to image and profile to media, and parseMedia hands its video and audio children to
 * parseVideo and parseAudio. Every step writes into the one mProfileConfig created per parse, so
 * parseImage, parseVideo and parseAudio can only run after parseProfileXml has created it. The
 * first missing tag stops the walk with InvalidFormat, and a failed download gives NotExistFile.
 */
package com.syrono.lecturecam.generator;

import com.syrono.lecturecam.config.ProfileConfig;
import com.syrono.lecturecam.data.HttpResult;
import com.syrono.lecturecam.module.OauthHttpRequest;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProfileXMLParser extends XMLParser {
	/**
	 * Replaced by each parse that gets past the null-root check and null until then. When a later
	 * step fails it keeps the values already filled in.
	 */
	private ProfileConfig mProfileConfig;
	public ProfileXMLParser() 
	{
	}

	@Override
	public ParseReturnCode Parse(String path) {
		if(!getProfileXml(path))
			return ParseReturnCode.NotExistFile;
		
		// Any exception from the walk, such as a NumberFormatException from a non-numeric value,
		// is turned into InvalidFormat here.
		try {
			return parseProfileXml(mRootElement);
		}
		catch(Exception ex) {
			return ParseReturnCode.InvalidFormat;
		}
	}

	/**
	 * Succeeds only on a non-null result with HTTP_OK. The body goes to setDocumentElement so that
	 * mRootElement is ready for parseProfileXml.
	 */
	private boolean getProfileXml(String path) {
		
		OauthHttpRequest request = new OauthHttpRequest();
		request.prepare(OauthHttpRequest.RequestType.POST, path);
		request.addToken();
		HttpResult result = request.request();
		
		if(result != null && result.statusCode == HttpResult.HTTP_OK) {
			this.setDocumentElement(result.contents);
			return true;
		}
		
		return false;
	}

	private ParseReturnCode parseProfileXml(Element rootElem) {
		ParseReturnCode retCode = null;

		do {
			if(rootElem == null) {
				retCode = ParseReturnCode.InvalidFormat;
				break;
			}

			mProfileConfig = new ProfileConfig();

			// getElementsByTagName searches descendants only, so the profile element must sit
			// below the root rather than be the root itself. Only the first match is used.
			NodeList tmpNodelist = rootElem.getElementsByTagName(ProfileXMLTagTable.XML_PROFILE);
			if(tmpNodelist == null || tmpNodelist.getLength() == 0) {
				retCode = ParseReturnCode.InvalidFormat;
				break;
			}
			
			Element profileElem = (Element)tmpNodelist.item(0);
			tmpNodelist = profileElem.getElementsByTagName(ProfileXMLTagTable.XML_IMAGE);
			if(tmpNodelist == null || tmpNodelist.getLength() == 0) {
				retCode = ParseReturnCode.InvalidFormat;
				break;
			}

			Element imageElem = (Element)tmpNodelist.item(0);
			retCode = parseImage(imageElem);
			if(retCode != ParseReturnCode.Success) 
				break;

			tmpNodelist = profileElem.getElementsByTagName(ProfileXMLTagTable.XML_MEDIA);
			if(tmpNodelist == null || tmpNodelist.getLength() == 0) {
				retCode = ParseReturnCode.InvalidFormat;
				break;
			}

			Element mediaElem = (Element)tmpNodelist.item(0);
			retCode = parseMedia(mediaElem);
			if(retCode != ParseReturnCode.Success)
				break;

			retCode = ParseReturnCode.Success;
		}while(false);

		return retCode;
	}

	/**
	 * A null from getElementData means the tag is absent and fails the parse. An empty string
	 * skips the setter, so the profile keeps whatever value ProfileConfig already held.
	 */
	private ParseReturnCode parseImage(Element imageElem) {
		ParseReturnCode retCode = null;
		String tmpStr = null;
		ProfileConfig.ImageProfile imgProfile  = mProfileConfig.getImageProfile();

		while(true) {
			tmpStr = getElementData(imageElem, ProfileXMLTagTable.XML_WIDTH);
			if(tmpStr == null) {
				retCode = ParseReturnCode.InvalidFormat;
				break;
			}
			if(!tmpStr.isEmpty()) {
				imgProfile.setMaxWidth(Integer.parseInt(tmpStr));
			}
			
			tmpStr = getElementData(imageElem, ProfileXMLTagTable.XML_HEIGHT);
			if(tmpStr == null) {
				retCode = ParseReturnCode.InvalidFormat;
				break;
			}
			if(!tmpStr.isEmpty()) {
				imgProfile.setMaxHeight(Integer.parseInt(tmpStr));
			}
			
			retCode = ParseReturnCode.Success;
			break;
		}

		return retCode;
	}

	private ParseReturnCode parseMedia(Element mediaElem) {
		ParseReturnCode retCode = null;
		Element tmpElem = null;
		
		do {
			if(mediaElem == null) {
				retCode = ParseReturnCode.InvalidFormat;
				break;
			}

			retCode = ParseReturnCode.Success;

			// item(0) returns null when there is no video tag, and parseVideo reports that null as
			// InvalidFormat. Any failure from video or audio is reported as InvalidFormat.
			tmpElem = (Element)mediaElem.getElementsByTagName(ProfileXMLTagTable.XML_VIDEO).item(0);
			retCode = parseVideo(tmpElem);
			if(retCode != ParseReturnCode.Success) {
				retCode = ParseReturnCode.InvalidFormat;
				break;
			}

			tmpElem = (Element)mediaElem.getElementsByTagName(ProfileXMLTagTable.XML_AUDIO).item(0);
			retCode = parseAudio(tmpElem);
			if(retCode != ParseReturnCode.Success) {
				retCode = ParseReturnCode.InvalidFormat;
			}
		} while(false);

		return retCode;	
	}

	private ParseReturnCode parseVideo(Element videoElem) {
		ParseReturnCode retCode = null;
		do {
			if(videoElem == null) {
				retCode = ParseReturnCode.InvalidFormat;
				break;
			}

			ProfileConfig.MediaProfile mediaProfile = mProfileConfig.getMediaProfile();
			String tmpStr = null;

			tmpStr = getElementData(videoElem, ProfileXMLTagTable.XML_WIDTH);
			if(tmpStr == null) {
				retCode = ParseReturnCode.InvalidFormat;
				break;
			}
			if(!tmpStr.isEmpty()) {
				mediaProfile.setVideoWidth(Integer.parseInt(tmpStr));
			}
			
			tmpStr = getElementData(videoElem, ProfileXMLTagTable.XML_HEIGHT);
			if(tmpStr == null) {
				retCode = ParseReturnCode.InvalidFormat;
				break;
			}
			if(!tmpStr.isEmpty()) {
				mediaProfile.setVideoHeight(Integer.parseInt(tmpStr));
			}

			tmpStr = getElementData(videoElem, ProfileXMLTagTable.XML_KBPS);
			if(tmpStr == null) {
				retCode = ParseReturnCode.InvalidFormat;
				break;
			}
			// kbps is turned into bits per second with a factor of 1024, so 512 is stored as
			// 524288.
			if(!tmpStr.isEmpty()) {
				mediaProfile.setVideoBps(Integer.parseInt(tmpStr) * 1024);
			}

			tmpStr = getElementData(videoElem, ProfileXMLTagTable.XML_FPS);
			if(tmpStr == null) {
				retCode = ParseReturnCode.InvalidFormat;
				break;
			}
			if(!tmpStr.isEmpty()) {
				mediaProfile.setVideoFps(Integer.parseInt(tmpStr));
			}

			retCode = ParseReturnCode.Success;
			
		} while(false);

		return retCode;
	}

	private ParseReturnCode parseAudio(Element audioElem) {
		ParseReturnCode retCode = null;
		do {
			if(audioElem == null) {
				retCode = ParseReturnCode.InvalidFormat;
				break;
			}

			ProfileConfig.MediaProfile mediaProfile = mProfileConfig.getMediaProfile();
			String tmpStr = null;

			tmpStr = getElementData(audioElem, ProfileXMLTagTable.XML_CHANNEL);
			if(tmpStr == null) {
				retCode = ParseReturnCode.InvalidFormat;
				break;
			}
			if(!tmpStr.isEmpty()) {
				mediaProfile.setAudioChannel(Integer.parseInt(tmpStr));
			}

			tmpStr = getElementData(audioElem, ProfileXMLTagTable.XML_SAMPLERATE);
			if(tmpStr == null) {
				retCode = ParseReturnCode.InvalidFormat;
				break;
			}
			if(!tmpStr.isEmpty()) {
				mediaProfile.setAudioSampleRate(Integer.parseInt(tmpStr));
			}

			tmpStr = getElementData(audioElem, ProfileXMLTagTable.XML_KBPS);
			if(tmpStr == null) {
				retCode = ParseReturnCode.InvalidFormat;
				break;
			}
			if(!tmpStr.isEmpty()) {
				// Uses the same 1024 factor as video: 128 kbps is stored as 131072.
				mediaProfile.setAudioBps(Integer.parseInt(tmpStr) * 1024);
			}

			retCode = ParseReturnCode.Success;
		} while(false);

		return retCode;
	}

	/**
	 * Null until a parse has created the config.
	 */
	public ProfileConfig getProfileConfig() {
		return mProfileConfig;
	}
}
