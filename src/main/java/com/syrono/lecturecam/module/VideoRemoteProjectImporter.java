/*
 * Fills a fresh VideoRemoteProjectData by parsing the content XML at the path that the given
 * ContentPathConfig supplies, and reports success as a boolean. run must come before
 * getProjectData, which returns null until then.
 */
package com.syrono.lecturecam.module;

import com.syrono.lecturecam.config.ContentPathConfig;
import com.syrono.lecturecam.data.contentsdata.VideoRemoteProjectData;
import com.syrono.lecturecam.generator.VideoRemoteContentXMLParser;
import com.syrono.lecturecam.generator.XMLParser;

public class VideoRemoteProjectImporter 
	{
	    private VideoRemoteProjectData mProjectData;
	    
	    public boolean run(ContentPathConfig contentPathConfig) {
	        mProjectData = new VideoRemoteProjectData();
	        
	        return parseContentXML(contentPathConfig.getVideoContentXMLPath());
	    }
	    
	    private boolean parseContentXML(String xmlPath) {
	        VideoRemoteContentXMLParser parser = new VideoRemoteContentXMLParser();
	        parser.init(mProjectData);
	        
	        // Any return code other than Success counts as failure.
	        return parser.Parse(xmlPath) == XMLParser.ParseReturnCode.Success;
	    }

		public VideoRemoteProjectData getProjectData() {
			return mProjectData;
		}
}
