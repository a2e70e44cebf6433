/*
 * Saves a doc project as three XML files: content, slide list and table of contents, at paths
 * taken from the ContentPathConfig. The project and path config are kept in fields for the writer
 * helpers. Each helper initializes a writer from project data, stops if that fails, and otherwise
 * writes one file. A null project writes nothing and returns false.
 */
package com.syrono.lecturecam.module;

import com.syrono.lecturecam.config.ContentPathConfig;
import com.syrono.lecturecam.data.contentsdata.DocProjectData;
import com.syrono.lecturecam.generator.ContentXMLWriter;
import com.syrono.lecturecam.generator.SlideListXMLWriter;
import com.syrono.lecturecam.generator.TocListXMLWriter;

public class DocProjectExporter {
    private DocProjectData mProjectData;
    private ContentPathConfig mContentPathConfig;

    public boolean save(final DocProjectData projecData, final ContentPathConfig contentPathConfig) {
        boolean ret = false;

        if (projecData != null) {
            mProjectData = projecData;
            // totalSlide is refreshed from the slide list before writing, so the content XML
            // carries the current count.
            mProjectData.totalSlide = mProjectData.slideList.size();

            mContentPathConfig = contentPathConfig;

            ret = writeXMLFiles();
        }

        return ret;
    }

    private boolean writeXMLFiles() {
        // && stops at the first failure, so the files after it are not written while earlier ones
        // stay on disk.
        return writeContentXML() && writeSlideListXML() && writeTocListXML();
    }

    private boolean writeContentXML() {
        ContentXMLWriter writer = new ContentXMLWriter();

        boolean ret = writer.init(mProjectData);
        if (ret == false) {
            return ret;
        }

        ret = writer.write(mContentPathConfig.getDocContentXMLPath());

        return ret;
    }

    private boolean writeSlideListXML() {
        SlideListXMLWriter writer = new SlideListXMLWriter();

        boolean ret = writer.init(mProjectData.slideList);
        if (ret == false) {
            return ret;
        }

        ret = writer.write(mContentPathConfig.getDocSlideListXMLPath());

        return ret;
    }

    private boolean writeTocListXML() {
        TocListXMLWriter writer = new TocListXMLWriter();

        boolean ret = writer.init(mProjectData.slideList);
        if (ret == false) {
            return ret;
        }

        ret = writer.write(mContentPathConfig.getDocTocListXMLPath());

        return ret;
    }
}
