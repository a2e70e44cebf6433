/*
 * Saves a video project by writing its content XML to the path from the content path config, and
 * returns whether the write succeeded.
 */
package com.syrono.lecturecam.module;

import com.syrono.lecturecam.config.ContentPathConfig;
import com.syrono.lecturecam.data.contentsdata.VideoProjectData;
import com.syrono.lecturecam.generator.VideoContentXMLWriter;

public class VideoProjectExporter {
    private VideoProjectData mProjectData;
    private ContentPathConfig mContentPathConfig;

    /**
     * A null project fails at once. The project and config are kept in fields so the write steps
     * can read them, and the config must be non-null.
     */
    public boolean save(VideoProjectData projectData, ContentPathConfig contentPathConfig) {
        boolean ret = false;
        if (projectData == null) {
            return ret;
        }
        mProjectData = projectData;
        mContentPathConfig = contentPathConfig;

        if (writeXMLFiles()) {
            ret = true;
        }
        return ret;
    }

    private boolean writeXMLFiles() {
        return writeContentXML();
    }

    private boolean writeContentXML() {
        boolean ret = false;

        VideoContentXMLWriter writer = new VideoContentXMLWriter();
        // If the writer cannot initialise from the project, this fails before any path is looked
        // up or file written.
        if (!writer.init(mProjectData)) {
            return ret;
        }
        String xmlPath = mContentPathConfig.getVideoContentXMLPath();
        ret = writer.write(xmlPath);
        return ret;
    }
}
