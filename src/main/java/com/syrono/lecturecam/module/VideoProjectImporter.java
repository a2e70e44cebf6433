/*
 * Loads a video project from its content XML: run parses the file at the config's path into a new
 * VideoProjectData, and getProjectData then returns it.
 */
package com.syrono.lecturecam.module;

import com.syrono.lecturecam.config.ContentPathConfig;
import com.syrono.lecturecam.data.contentsdata.VideoProjectData;
import com.syrono.lecturecam.generator.VideoContentXMLParser;
import com.syrono.lecturecam.generator.XMLParser;

public class VideoProjectImporter {
    private VideoProjectData mProjectData;

    public boolean run(ContentPathConfig contentPathConfig) {
        boolean ret = false;
        // A new object on each run, so one run never carries data from another; after a failed
        // parse, getProjectData still returns this object with whatever the parser filled in.
        mProjectData = new VideoProjectData();

        if (!parseContentXML(contentPathConfig.getVideoContentXMLPath())) {
            return ret;
        }

        ret = true;
        return ret;
    }

    private boolean parseContentXML(String xmlPath) {
        boolean ret = false;
        VideoContentXMLParser parser = new VideoContentXMLParser();
        // The parser writes into mProjectData, so init must come before Parse.
        parser.init(mProjectData);

        XMLParser.ParseReturnCode returnCode = parser.Parse(xmlPath);
        if (returnCode == XMLParser.ParseReturnCode.Success) {
            ret = true;
        }
        return ret;
    }

    public VideoProjectData getProjectData() {
        return mProjectData;
    }
}
