/*
 * Saves a remote video project by writing its content XML through VideoRemoteContentXMLWriter to
 * the config's video content XML path, in the same steps VideoProjectExporter uses for local
 * projects.
 */
package com.syrono.lecturecam.module;

import com.syrono.lecturecam.config.ContentPathConfig;
import com.syrono.lecturecam.data.contentsdata.VideoRemoteProjectData;
import com.syrono.lecturecam.generator.VideoRemoteContentXMLWriter;

public class VideoRemoteProjectExporter {
    private VideoRemoteProjectData mProjectData;
    private ContentPathConfig mContentPathConfig;

    /**
     * Returns false for a null project without touching the fields; the config is stored unchecked
     * and must be non-null for the write.
     */
    public boolean save(VideoRemoteProjectData projectData, ContentPathConfig contentPathConfig) {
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

        VideoRemoteContentXMLWriter writer = new VideoRemoteContentXMLWriter();
        if (!writer.init(mProjectData)) {
            return ret;
        }
        // This is the same path getter that VideoProjectExporter uses, so for one config both
        // exporters write to the same file.
        String xmlPath = mContentPathConfig.getVideoContentXMLPath();
        ret = writer.write(xmlPath);
        return ret;
    }
}
