/*
 * Writes a small template XML file whose page_per_view element depends on the project type given
 * to init. The root reuses the slide_list tag name with version 1.0, and printXML writes the
 * result to the given path. A null doc makes write return false.
 */
package com.syrono.lecturecam.generator;

import com.syrono.lecturecam.data.contentsdata.DocProjectData;

import org.w3c.dom.Element;

/**
 * The type Template xml writer.
 */
public class TemplateXMLWriter extends BaseXMLWriter {
    DocProjectData.DocProjectType mType;

    public boolean init(DocProjectData.DocProjectType type) {
        mType = type;
        return super.init();
    }

    @Override
    public boolean write(String destPath) {

        boolean result = true;
        if (doc == null) {
            return false;
        }

        setRoot();

        Element page_per_view = doc.createElement(TemplateXMLTagTable.XML_PAGE_PER_VIEW);
        // Only the image project type gets the text "2"; every other type leaves page_per_view as
        // an empty element.
        if (mType == DocProjectData.DocProjectType.image) {
            page_per_view.setTextContent("2");
        }

        rootElem.appendChild(page_per_view);

        result = super.printXML(destPath);
        return result;
    }

    @Override
    protected void setRoot() {
        rootElem = doc.createElement(TemplateXMLTagTable.XML_TEMPLATE);
        doc.appendChild(rootElem);
        rootElem.setAttribute(TemplateXMLTagTable.XML_VERSION, TemplateXMLTagTable.XML_VERSION_NUM);
    }

}
