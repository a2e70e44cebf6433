/*
 * Sets contentType to video and adds a size field that starts at zero.
 */
package com.syrono.lecturecam.data.contentsdata;

public class VideoProjectData extends BaseProjectData
{
   public long size;

   public VideoProjectData()
   {
      contentType = ContentType.video;
      size = 0;
   }
}
