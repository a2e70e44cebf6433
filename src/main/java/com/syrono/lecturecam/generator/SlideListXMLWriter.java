/*
 * Builds a slide-list XML document from a list of DocSlideData and prints it to a path, in the
 * layout that SlideListXMLParser reads back. init stores the list and runs the base setup. write
 * then creates a slide_list root at version 1.1, appends one slide element per entry in list
 * order, and passes the document to printXML. Each slide carries a resource_list, a thumbnail_list
 * and a metadata child, in that order.
 */
package com.syrono.lecturecam.generator;

import com.syrono.lecturecam.data.contentsdata.DocResourceData;
import com.syrono.lecturecam.data.contentsdata.DocSlideData;
import com.syrono.lecturecam.data.contentsdata.DocSlideMetaData;
import com.syrono.lecturecam.data.contentsdata.DocThumbnailData;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * The type Slide list xml writer.
 */
public class SlideListXMLWriter extends BaseXMLWriter {
    ArrayList<DocSlideData> mSlideList;

    /**
     * Returns whatever the base init returns; the list is stored even when that result is false.
     */
    public boolean init(ArrayList<DocSlideData> slideList) {
        mSlideList = slideList;
        return super.init();
    }

    @Override
    public boolean write(String destPath) {

        int slide_index;
        boolean result = true;

        // A null doc makes write return false before any element is built or any file is printed.
        if (doc == null) {
            return false;
        }

        setRoot();

        // The pre-increment makes the index 1-based, so three slides are written with index "1",
        // "2" and "3"; the parser does not read this attribute back.
        slide_index = 0;
        for (DocSlideData slideData : mSlideList) {
            appendSlide(rootElem, slideData, ++slide_index);
        }

        result = super.printXML(destPath);

        return result;
    }

    @Override
    protected void setRoot() {
        rootElem = doc.createElement(SlideListXMLTagTable.XML_SLIDE_LIST);
        doc.appendChild(rootElem);
        rootElem.setAttribute(SlideListXMLTagTable.XML_VERSION, SlideListXMLTagTable.XML_VERSION_NUM);
    }

    private void appendSlide(Element parent, DocSlideData slideData, int slide_index) {

        // slide tag
        Element slide = doc.createElement(SlideListXMLTagTable.XML_SLIDE);
        slide.setAttribute(SlideListXMLTagTable.XML_INDEX, Integer.toString(slide_index));
        slide.setAttribute(SlideListXMLTagTable.XML_ID, slideData.id);
        // toString is called on the slide type here and on each resource type in appendResource,
        // so every slide and resource must have a non-null type.
        slide.setAttribute(SlideListXMLTagTable.XML_TYPE, slideData.type.toString());

        // resource_list tag
        appendResourceList(slide, slideData.resourceList);

        // thumbnail_list tag
        appendThumbnailList(slide, slideData.thumbnails);

        // metadata tag
        appendMetaData(slide, slideData.metaData);

        parent.appendChild(slide);
    }

    private void appendResourceList(Element parent, ArrayList<DocResourceData> resource_list) {
        Element resources = doc.createElement(SlideListXMLTagTable.XML_RESOURCE_LIST);

        for (DocResourceData element : resource_list) {
            appendResource(resources, element);
        }

        parent.appendChild(resources);
    }

    private void appendResource(Element parent, DocResourceData data) {
        Element resource = doc.createElement(SlideListXMLTagTable.XML_RESOURCE);
        resource.setAttribute(SlideListXMLTagTable.XML_TYPE, data.type.toString());

        Element filename = doc.createElement(SlideListXMLTagTable.XML_FILENAME);
        filename.setTextContent(data.filename);
        resource.appendChild(filename);

        Element width = doc.createElement(SlideListXMLTagTable.XML_WIDTH);
        width.setTextContent(Integer.toString(data.width));
        resource.appendChild(width);

        Element height = doc.createElement(SlideListXMLTagTable.XML_HEIGHT);
        height.setTextContent(Integer.toString(data.height));
        resource.appendChild(height);

        parent.appendChild(resource);
    }

    /**
     * All three thumbnail elements are always written, small then middle then big, whichever paths
     * are set. The parser matches them by their size attribute, so their order does not matter
     * when reading.
     */
    private void appendThumbnailList(Element parent, DocThumbnailData data) {
        Element thumbnaillist = doc.createElement(SlideListXMLTagTable.XML_THUMBNAIL_LIST);

        Element small_thumb = doc.createElement(SlideListXMLTagTable.XML_THUMBNAIL);
        small_thumb.setAttribute(SlideListXMLTagTable.XML_SIZE, SlideListXMLTagTable.XML_SIZE_SMALL);

        Element small_filename = doc.createElement(SlideListXMLTagTable.XML_FILENAME);
        small_filename.setTextContent(data.smallPath);
        small_thumb.appendChild(small_filename);

        Element middle_thumb = doc.createElement(SlideListXMLTagTable.XML_THUMBNAIL);
        middle_thumb.setAttribute(SlideListXMLTagTable.XML_SIZE, SlideListXMLTagTable.XML_SIZE_MIDDEL);
        Element middle_filename = doc.createElement(SlideListXMLTagTable.XML_FILENAME);
        middle_filename.setTextContent(data.middlePath);
        middle_thumb.appendChild(middle_filename);

        Element big_thumb = doc.createElement(SlideListXMLTagTable.XML_THUMBNAIL);
        big_thumb.setAttribute(SlideListXMLTagTable.XML_SIZE, SlideListXMLTagTable.XML_SIZE_BIG);
        Element big_filename = doc.createElement(SlideListXMLTagTable.XML_FILENAME);
        big_filename.setTextContent(data.bigPath);
        big_thumb.appendChild(big_filename);

        thumbnaillist.appendChild(small_thumb);
        thumbnaillist.appendChild(middle_thumb);
        thumbnaillist.appendChild(big_thumb);

        parent.appendChild(thumbnaillist);
    }

    /**
     * Title and inner text are stored through appendCDataSection, not setTextContent, unlike the
     * other text values in this file.
     */
    private void appendMetaData(Element parent, DocSlideMetaData data) {
        Element metadata = doc.createElement(SlideListXMLTagTable.XML_METADATA);

        Element title = doc.createElement(SlideListXMLTagTable.XML_TITLE);
        appendCDataSection(title, data.title);
        metadata.appendChild(title);

        Element inner_text = doc.createElement(SlideListXMLTagTable.XML_INNER_TEXT);
        appendCDataSection(inner_text, data.innerText);
        metadata.appendChild(inner_text);

        parent.appendChild(metadata);
    }


}
