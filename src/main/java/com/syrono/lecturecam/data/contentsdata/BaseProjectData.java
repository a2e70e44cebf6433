/*
 * Holds the fields that every project kind shares, with strings starting empty and numbers at
 * zero. Copy fills this instance from another.
 */
package com.syrono.lecturecam.data.contentsdata;

public class BaseProjectData
{
   public String id = new String();
   public String thumbnailPath = new String();
   public ProjectMetaData metaData = new ProjectMetaData();
   public ContentType contentType;
   public String creationTime = new String();
   public String videoPath = new String();
   public long duration = 0;
   public int totalSlide = 0;

   /**
    * Leaves contentType alone, so each subclass keeps the value its constructor set. metaData is
    * filled in place rather than shared with other.
    */
   public void Copy(BaseProjectData other)
   {
      id = other.id;
      thumbnailPath = other.thumbnailPath;
      creationTime = other.creationTime;
      videoPath = other.videoPath;
      duration = other.duration;
      totalSlide = other.totalSlide;
      metaData.Copy(other.metaData);
   }
}
