/*
 * Gathers a project's data with site, user and folder strings for content kept on the device.
 * CopyFormProjectData pulls selected fields from a BaseProjectData, and getCreationDate parses the
 * stored creation time through StringToDateConverter.
 */
package com.syrono.lecturecam.data;

import com.syrono.lecturecam.config.ContentPathConfig;
import com.syrono.lecturecam.data.contentsdata.BaseProjectData;
import com.syrono.lecturecam.util.StringToDateConverter;

import java.util.Date;

public class LocalContent
{
   public BaseProjectData projectData = new BaseProjectData();
   public String relativeFolderPath = new String();
   public String siteName = new String();
   public String userId = new String();
   public ContentPathConfig pathConfig;

   /**
    * Derives the folder path from the project id alone and does not touch the relativeFolderPath
    * field.
    */
   public String configureRelativeFolderPath()
   {
      return projectData.id;
   }

   /**
    * Copies fields one by one but skips creationTime and author data, so getCreationDate still
    * reads whatever creationTime held before.
    */
   public void CopyFormProjectData(BaseProjectData contentProjectData)
   {
      projectData.id = contentProjectData.id;
      projectData.thumbnailPath = contentProjectData.thumbnailPath;
      projectData.metaData.title = contentProjectData.metaData.title;
      projectData.metaData.summary = contentProjectData.metaData.summary;
      projectData.metaData.tags = contentProjectData.metaData.tags;
      projectData.contentType = contentProjectData.contentType;
      projectData.videoPath = contentProjectData.videoPath;
      projectData.duration = contentProjectData.duration;
      projectData.totalSlide = contentProjectData.totalSlide;
   }

   public Date getCreationDate()
   {
      // Reads creationTime as a 14-digit string running from year down to seconds.
      return StringToDateConverter.getDateFromString(projectData.creationTime,
            "yyyyMMddHHmmss", false);
   }
}
