/*
 * Reads a video content XML document into the VideoProjectData given to init, so init must come
 * before Parse. Parse loads the document through the inherited Connect. parseContent then runs
 * four readers in a fixed order: type, metadata, media and thumbnail. It stops at the first code
 * other than Success and returns that code. Each reader writes its fields only after finding all
 * of its own elements, so sections read before a failing one stay filled in.
 */
package com.syrono.lecturecam.generator;

import com.syrono.lecturecam.data.contentsdata.ContentType;
import com.syrono.lecturecam.data.contentsdata.VideoProjectData;
import com.syrono.lecturecam.util.StringToEnumConverter;

import org.w3c.dom.Element;

public class VideoContentXMLParser extends XMLParser {
	private VideoProjectData mProjectData;
	
	public void init(VideoProjectData projectData) {
		mProjectData = projectData;
	}

	@Override
	public ParseReturnCode Parse(String path) {
		// Connect returns false when the path is neither an existing file nor a successful HTTP
		// fetch, which gives NotExistFile. A document that fails to parse still passes Connect
		// with a null root; each lookup then yields null, and the first reader returns
		// InvalidFormat.
		return Connect(path) ? parseContent(mRootElement) : ParseReturnCode.NotExistFile;
	}

	/**
	 * Every step reads mRootElement; the element argument is not used.
	 */
	private ParseReturnCode parseContent(Element element) {
		ParseReturnCode res = ParseReturnCode.Success;

		res = parseContentType(mProjectData, mRootElement);
		if (res == ParseReturnCode.Success) {
			res = parseMetaData(mProjectData, mRootElement);
			if (res == ParseReturnCode.Success) {
				res = parseMedia(mProjectData, mRootElement);
				if (res == ParseReturnCode.Success) {
                    res = parseThumbnail(mProjectData, mRootElement);
                    if (res != ParseReturnCode.Success) {

                    } else {
                        return res;
                    }
				}
			}
		}
		return res;
	}

	protected ParseReturnCode parseContentType(VideoProjectData projData, Element rootElement) {
		ParseReturnCode res = ParseReturnCode.Success;
		
		// The tag is searched among all descendants, so the first "type" anywhere in the tree is
		// used, not only a direct child of the root.
		String data = getElementData(rootElement, "type");
		
		if (data == null) {
			res = ParseReturnCode.InvalidFormat;
		} else {
			// A missing element gives InvalidFormat, while text the converter cannot map (null)
			// gives InvalidData.
			projData.contentType = StringToEnumConverter.getEnumFromString(ContentType.class, data);
			if (projData.contentType == null) {
				res = ParseReturnCode.InvalidData;
			}
		}
		
		return res;
	}

	protected ParseReturnCode parseMetaData(VideoProjectData projData, Element rootElement) {
		ParseReturnCode res = ParseReturnCode.Success;
		Element metaDataElem = getElement(rootElement, "metadata");
		
		if (metaDataElem == null) {
			res = ParseReturnCode.InvalidFormat;
			return res;
		}

		String title = getElementData(metaDataElem, "title");
		if (title == null) {
			res = ParseReturnCode.InvalidFormat;
			return res;
		}

		String summary = getElementData(metaDataElem, "summary");
		if (summary == null) {
			res = ParseReturnCode.InvalidFormat;
			return res;
		}

		String tags = getElementData(metaDataElem, "tags");
		if (tags == null) {
			res = ParseReturnCode.InvalidFormat;
			return res;
		}

		// Reached only when title, summary and tags were all found, so a partial metadata block
		// leaves the fields untouched.
		projData.metaData.title = title;
		projData.metaData.summary = summary;
		projData.metaData.tags = tags;

		return res;
	}
	
	protected ParseReturnCode parseThumbnail(VideoProjectData projData, Element rootElement) {
		ParseReturnCode res = ParseReturnCode.Success;
		
		String data = getElementData(rootElement, "thumbnail");
		if (data == null) {
			res = ParseReturnCode.InvalidFormat;
		} else {
			projData.thumbnailPath = data;
		}
		
		return res;
	}
	
	protected ParseReturnCode parseMedia(VideoProjectData projData, Element rootElement) {
		ParseReturnCode res = ParseReturnCode.Success;
		Element mediaElem = getElement(rootElement, "media");
		
		if (mediaElem == null) {
			res = ParseReturnCode.InvalidFormat;
			return res;
		}
		
		String duration = getElementData(mediaElem, "duration");
		if (duration == null) {
			res = ParseReturnCode.InvalidFormat;
			return res;
		}
		
		String filename = getElementData(mediaElem, "filename");
		if (filename == null) {
			res = ParseReturnCode.InvalidFormat;
			return res;
		}
		
		String size = getElementData(mediaElem, "size");
		if (size == null) {
			res = ParseReturnCode.InvalidFormat;
			return res;
		}
		
		projData.videoPath = filename;
		// The text is parsed as a decimal long, so "1500" becomes 1500. Non-numeric text throws
		// NumberFormatException, which nothing here catches, and it has been written to videoPath
		// by then.
		projData.duration = Long.valueOf(duration).longValue();
		projData.size = Long.valueOf(size).longValue();

		return res;
	}
}
