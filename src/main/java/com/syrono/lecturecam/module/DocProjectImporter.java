/*
 * Loads a doc project back from its XML files. A fresh DocProjectData is filled from the content
 * XML, then its slide list from the slide-list XML, and finally each slide's thumbnailFullPath is
 * rebuilt. Each run replaces the stored project, and getProjectData returns it even after a failed
 * run, possibly partly filled.
 */
package com.syrono.lecturecam.module;

import com.syrono.lecturecam.config.ContentPathConfig;
import com.syrono.lecturecam.data.contentsdata.DocProjectData;
import com.syrono.lecturecam.data.contentsdata.DocSlideData;
import com.syrono.lecturecam.generator.ContentXMLParser;
import com.syrono.lecturecam.generator.SlideListXMLParser;
import com.syrono.lecturecam.generator.XMLParser;
import com.syrono.lecturecam.util.Util;

public class DocProjectImporter {
    private DocProjectData mProjectData;

    public boolean run(final ContentPathConfig contentPathConfig) {
        boolean ret = false;

        mProjectData = new DocProjectData();

        do {
            ret = parseContentXML(contentPathConfig.getDocContentXMLPath());
            if (ret == false) {
                break;
            }

            ret = parseSlideListXML(contentPathConfig.getDocSlideListXMLPath());
            if (ret == false) {
                break;
            }

            // The thumbnail path is derived rather than parsed: thumbnails folder plus the middle
            // thumbnail name, the same path DocImageSlideWorker sets when creating a slide.
            setSlidesThumbnailPath(contentPathConfig);
        } while (false);

        return ret;
    }

    private boolean parseContentXML(final String contentXMLPath) {
        ContentXMLParser parser = new ContentXMLParser();

        parser.init(mProjectData);
        // Only Success counts; any other return code makes run stop before the slide list is
        // parsed.
        return parser.Parse(contentXMLPath) == XMLParser.ParseReturnCode.Success;
    }

    private boolean parseSlideListXML(final String slideListXMLPath) {
        SlideListXMLParser parser = new SlideListXMLParser();

        parser.init(mProjectData.slideList);
        return parser.Parse(slideListXMLPath) == XMLParser.ParseReturnCode.Success;
    }

    private void setSlidesThumbnailPath(final ContentPathConfig contentPathConfig) {
        for (DocSlideData slideData : mProjectData.slideList) {
            slideData.thumbnailFullPath = Util.combine(contentPathConfig.getDocThumbnailsDir(),
                    slideData.thumbnails.middlePath);
        }
    }

    public DocProjectData getProjectData() {
        return mProjectData;
    }
}
