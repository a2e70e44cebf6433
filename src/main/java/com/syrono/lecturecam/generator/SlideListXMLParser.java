/*
 * Reads a slide-list XML file into DocSlideData objects and appends them to a list supplied by the
 * caller. This is the reverse of SlideListXMLWriter's output. init must hand over the target list
 * before Parse is called. Parse opens the file through the base class, then walks each slide
 * element and fills in its resources, thumbnails, metadata, id and type, stopping at the first
 * element that breaks a rule. Every step returns a ParseReturnCode, and any code other than
 * Success is passed straight up unchanged.
 */
package com.syrono.lecturecam.generator;

import com.syrono.lecturecam.data.contentsdata.DocResourceData;
import com.syrono.lecturecam.data.contentsdata.DocSlideData;
import com.syrono.lecturecam.data.contentsdata.DocSlideMetaData;
import com.syrono.lecturecam.data.contentsdata.DocSlideType;
import com.syrono.lecturecam.data.contentsdata.DocThumbnailData;
import com.syrono.lecturecam.util.StringToEnumConverter;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The type Slide list xml parser.
 */
public class SlideListXMLParser extends XMLParser {

    /**
     * Owned by the caller; parsing only appends to it and never clears it, so entries from an
     * earlier Parse stay in place.
     */
    private ArrayList<DocSlideData> mSlideList;

    /**
     * Init.
     *
     * @param slideList the slide list
     */
    public void init(ArrayList<DocSlideData> slideList) {
        // Must run before Parse, or the first successfully parsed slide is added to a null list.
        mSlideList = slideList;
    }

    @Override
    public ParseReturnCode Parse(String filepath) {

        // A failed Connect is reported as NotExistFile whatever the cause; on success,
        // mRootElement is where the slide walk starts.
        if (!Connect(filepath)) {
            return ParseReturnCode.NotExistFile;
        }

        return parseSlideList(mRootElement);
    }

    private ParseReturnCode parseSlideList(Element root_element) {

        ParseReturnCode ret = ParseReturnCode.Success;

        // getElementsByTagName matches slide elements at any depth below the root, in document
        // order, not only direct children.
        NodeList slideListElem = root_element.getElementsByTagName(SlideListXMLTagTable.XML_SLIDE);
        // A document with no slide at all is InvalidFormat rather than an empty Success.
        if (slideListElem == null || slideListElem.getLength() == 0) {
            return ParseReturnCode.InvalidFormat;
        }

        Element slideElem;
        DocSlideData slideData;
        for (int i = 0; i < slideListElem.getLength(); i++) {
            slideElem = (Element) slideListElem.item(i);
            slideData = new DocSlideData();

            // A slide is added only after parseSlide succeeds, but slides parsed before a failing
            // one stay in mSlideList. For example, if the third slide lacks an id, the first two
            // are kept and InvalidFormat is returned.
            ret = parseSlide(slideElem, slideData);

            if (ret != ParseReturnCode.Success) {
                return ret;
            }

            mSlideList.add(slideData);
        }

        return ret;
    }

    /**
     * The id and type attributes are checked first. The resource, thumbnail and metadata steps
     * then write straight into slideData's own containers, so a new DocSlideData must already hold
     * non-null resourceList, thumbnails and metaData. id and type are stored last, and a type
     * string that StringToEnumConverter cannot map to DocSlideType gives InvalidData.
     */
    private ParseReturnCode parseSlide(Element slideElem, DocSlideData slideData) {

        ParseReturnCode ret = ParseReturnCode.Success;

        String id = getAttributeData(slideElem, SlideListXMLTagTable.XML_ID);
        if (id == null) {
            return ParseReturnCode.InvalidFormat;
        }

        String type = getAttributeData(slideElem, SlideListXMLTagTable.XML_TYPE);
        if (type == null) {
            return ParseReturnCode.InvalidFormat;
        }

        ret = parseResourceList(slideElem, slideData.resourceList);
        if (ret != ParseReturnCode.Success) {
            return ret;
        }

        ret = parseThumbnailList(slideElem, slideData.thumbnails);
        if (ret != ParseReturnCode.Success) {
            return ret;
        }

        ret = parseMetaData(slideElem, slideData.metaData);
        if (ret != ParseReturnCode.Success) {
            return ret;
        }

        slideData.id = id;
        slideData.type = StringToEnumConverter.getEnumFromString(DocSlideType.class, type);

        if (slideData.type == null) {
            ret = ParseReturnCode.InvalidData;
        }

        return ret;
    }

    private ParseReturnCode parseResourceList(Element slideElem, ArrayList<DocResourceData> resourceList) {

        ParseReturnCode ret = ParseReturnCode.Success;

        // The resource_list element is required but may be empty; then the list stays empty and
        // Success is returned.
        Element resourceListElem = getElement(slideElem, SlideListXMLTagTable.XML_RESOURCE_LIST);
        if (resourceListElem == null) {
            return ParseReturnCode.InvalidFormat;
        }

        NodeList resourceElements = resourceListElem.getElementsByTagName(SlideListXMLTagTable.XML_RESOURCE);

        Element resourceElem;
        DocResourceData resourceData;
        for (int i = 0; i < resourceElements.getLength(); i++) {
            resourceElem = (Element) resourceElements.item(i);
            resourceData = new DocResourceData();

            ret = parseResource(resourceElem, resourceData);
            if (ret != ParseReturnCode.Success) {
                return ret;
            }

            resourceList.add(resourceData);
        }

        return ret;

    }

    private ParseReturnCode parseResource(Element resourceElem, DocResourceData resourceData) {

        ParseReturnCode ret = ParseReturnCode.Success;

        // The type attribute and the filename, width and height children are all required; a null
        // from any lookup is InvalidFormat.
        String resType = getAttributeData(resourceElem, SlideListXMLTagTable.XML_TYPE);
        if (resType == null) {
            return ParseReturnCode.InvalidFormat;
        }

        String fileName = getElementData(resourceElem, SlideListXMLTagTable.XML_FILENAME);
        if (fileName == null) {
            return ParseReturnCode.InvalidFormat;
        }

        String resWidth = getElementData(resourceElem, SlideListXMLTagTable.XML_WIDTH);
        if (resWidth == null) {
            return ParseReturnCode.InvalidFormat;
        }

        String resHeight = getElementData(resourceElem, SlideListXMLTagTable.XML_HEIGHT);
        if (resHeight == null) {
            return ParseReturnCode.InvalidFormat;
        }

        // The type is converted before any field is stored, so an unknown resource type returns
        // InvalidData with filename and size unset.
        resourceData.type = StringToEnumConverter.getEnumFromString(DocResourceData.DocSlideResourceType.class, resType);
        if (resourceData.type == null) {
            return ParseReturnCode.InvalidData;
        }

        resourceData.filename = fileName;
        // Integer.parseInt accepts only plain decimal text such as "1024"; anything else,
        // including surrounding spaces, throws NumberFormatException to the caller instead of
        // giving a return code.
        resourceData.width = Integer.parseInt(resWidth);
        resourceData.height = Integer.parseInt(resHeight);

        return ret;
    }

    /**
     * All thumbnails fill one shared DocThumbnailData. An empty thumbnail_list still returns
     * Success with no paths set.
     */
    private ParseReturnCode parseThumbnailList(Element slideElem, DocThumbnailData thumbnailData) {

        ParseReturnCode ret = ParseReturnCode.Success;

        Element thumbnailListElem = getElement(slideElem, SlideListXMLTagTable.XML_THUMBNAIL_LIST);
        if (thumbnailListElem == null) {
            return ParseReturnCode.InvalidFormat;
        }

        NodeList thumbnailElements = thumbnailListElem.getElementsByTagName(SlideListXMLTagTable.XML_THUMBNAIL);

        Element thumbnailElem;
        String thumbSize;
        String fileName;
        for (int i = 0; i < thumbnailElements.getLength(); i++) {
            thumbnailElem = (Element) thumbnailElements.item(i);

            thumbSize = getAttributeData(thumbnailElem, SlideListXMLTagTable.XML_SIZE);
            if (thumbSize == null) {
                return ParseReturnCode.InvalidFormat;
            }

            fileName = getElementData(thumbnailElem, SlideListXMLTagTable.XML_FILENAME);
            if (fileName == null) {
                return ParseReturnCode.InvalidFormat;
            }

            setThumbnail(thumbnailData, thumbSize, fileName);

        }
        return ret;
    }

    /**
     * The size is compared ignoring case, so "BIG" and "big" both go to bigPath. Any other size is
     * skipped without error, and a repeated size overwrites the earlier path, so the last one
     * wins.
     */
    private void setThumbnail(DocThumbnailData thumbnailData, String thumbSize, String fileName) {
        if (thumbSize.equalsIgnoreCase(SlideListXMLTagTable.XML_SIZE_BIG)) {
            thumbnailData.bigPath = fileName;
        } else if (thumbSize.equalsIgnoreCase(SlideListXMLTagTable.XML_SIZE_MIDDEL)) {
            thumbnailData.middlePath = fileName;
        } else if (thumbSize.equalsIgnoreCase(SlideListXMLTagTable.XML_SIZE_SMALL)) {
            thumbnailData.smallPath = fileName;
        }
    }

    /**
     * title and inner_text are read with getElementSectionData, matching the writer's use of
     * appendCDataSection for these two values. metaData is changed only once both are found.
     */
    private ParseReturnCode parseMetaData(Element slideElem, DocSlideMetaData metaData) {
        ParseReturnCode ret = ParseReturnCode.Success;


        Element metaDataElement = getElement(slideElem, SlideListXMLTagTable.XML_METADATA);
        if (metaDataElement == null) {
            return ParseReturnCode.InvalidFormat;
        }

        String title = getElementSectionData(metaDataElement, SlideListXMLTagTable.XML_TITLE);
        if (title == null) {
            return ParseReturnCode.InvalidFormat;
        }

        String innerText = getElementSectionData(metaDataElement, SlideListXMLTagTable.XML_INNER_TEXT);
        if (innerText == null) {
            return ParseReturnCode.InvalidFormat;
        }

        metaData.title = title;
        metaData.innerText = innerText;

        return ret;
    }

}
