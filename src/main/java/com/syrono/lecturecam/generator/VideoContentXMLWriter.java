/*
 * Serialises a VideoProjectData into the same content XML layout that VideoContentXMLParser reads
 * back. init stores the data and returns the base init result, and must run before write. write
 * returns false when there is no document. Otherwise it adds the root, then the type, metadata,
 * media and thumbnail children in that order, and returns the result of printXML.
 */
package com.syrono.lecturecam.generator;

import com.syrono.lecturecam.data.contentsdata.VideoProjectData;

import org.w3c.dom.Element;

public class VideoContentXMLWriter extends BaseXMLWriter {
	private VideoProjectData mProjectData;
	
	public boolean init(VideoProjectData projectData) {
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
		
		return super.printXML(path);
	}
	
	@Override
	protected void setRoot() {
		rootElem = doc.createElement("content");
		doc.appendChild(rootElem);
        // The version attribute goes on the root element, while the parsers shown read only child
        // elements.
        rootElem.setAttribute("version", "1.1");
	}

	protected void appendType(Element rootElem, VideoProjectData projData) {
		Element typeElem = doc.createElement("type");
		// The enum's string form is what parseContentType converts back, so a null contentType
		// throws here.
		typeElem.setTextContent(projData.contentType.toString());
		
		rootElem.appendChild(typeElem);
	}
	
	protected void appendMetaData(Element rootElem, VideoProjectData projData) {
		Element metaDataElem = doc.createElement("metadata");
		
		Element titleElem = doc.createElement("title");
		// Text goes into CDATA so markup characters in the title, summary or tags survive.
		// getElementData on the parser side returns the CDATA content as plain text.
		appendCDataSection(titleElem, projData.metaData.title);
		metaDataElem.appendChild(titleElem);
		
		Element summaryElem = doc.createElement("summary");
		appendCDataSection(summaryElem, projData.metaData.summary);
		metaDataElem.appendChild(summaryElem);
		
		Element tagsElem = doc.createElement("tags");
		appendCDataSection(tagsElem, projData.metaData.tags);
		metaDataElem.appendChild(tagsElem);

		rootElem.appendChild(metaDataElem);
	}

	protected void appendThumbnail(Element rootElem, String thumbnailPath) {
		Element thumbnailElem = doc.createElement("thumbnail");
		thumbnailElem.setTextContent(thumbnailPath);
		
		rootElem.appendChild(thumbnailElem);
	}
	
	protected void appendMedia(Element rootElem, VideoProjectData projData) {
		Element mediaElem = doc.createElement("media");
		
		Element durationElem = doc.createElement("duration");
		// Numbers are written as decimal text: a duration of 1500 becomes "1500", which parseMedia
		// reads back with Long.valueOf.
		durationElem.setTextContent(String.valueOf(projData.duration));
		mediaElem.appendChild(durationElem);
		
		Element fileNameElem = doc.createElement("filename");
		fileNameElem.setTextContent(projData.videoPath);
		mediaElem.appendChild(fileNameElem);
		
		Element sizeElem = doc.createElement("size");
		sizeElem.setTextContent(String.valueOf(projData.size));
		mediaElem.appendChild(sizeElem);
		
		rootElem.appendChild(mediaElem);
	}
}
