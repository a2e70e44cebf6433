/*
 * Writes a table-of-contents XML with one toc element per slide, taken in list order from the
 * slides given to init, under a toc_list root at version 1.0. Each toc holds its 1-based index,
 * the slide title through appendCDataSection and the small thumbnail path, and printXML writes the
 * document to the given path.
 */
package com.syrono.lecturecam.generator;

import com.syrono.lecturecam.data.contentsdata.DocSlideData;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * The type Toc list xml writer.
 */
public class TocListXMLWriter extends BaseXMLWriter {
    ArrayList<DocSlideData> mSlideList;

    public boolean init(ArrayList<DocSlideData> slideList) {
        mSlideList = slideList;
        return super.init();
    }

    @Override
    public boolean write(String destPath) {

        int slide_index;
        boolean result = true;

        if (doc == null) {
            return false;
        }

        setRoot();

        slide_index = 0;
        for (DocSlideData slideData : mSlideList) {
            appendToc(rootElem, slideData, ++slide_index);
        }

        result = super.printXML(destPath);

        return result;
    }

    @Override
    protected void setRoot() {
        rootElem = doc.createElement(TocListXMLTagTable.XML_TOC_LIST);
        doc.appendChild(rootElem);
        rootElem.setAttribute(TocListXMLTagTable.XML_VERSION, TocListXMLTagTable.XML_VERSION_NUM);
    }

    private void appendToc(Element parent, DocSlideData slideData, int slide_index) {

        Element toc = doc.createElement(TocListXMLTagTable.XML_TOC);
        toc.setAttribute(TocListXMLTagTable.XML_INDEX, Integer.toString(slide_index));

        Element title = doc.createElement(TocListXMLTagTable.XML_TITLE);
        // Each slide needs non-null metaData and thumbnails, since their fields are read directly;
        // only smallPath is used, never the middle or big paths.
        appendCDataSection(title, slideData.metaData.title);
        toc.appendChild(title);

        Element thumb = doc.createElement(TocListXMLTagTable.XML_THUMBNAIL);
        thumb.setTextContent(slideData.thumbnails.smallPath);
        toc.appendChild(thumb);

        parent.appendChild(toc);

    }
}
