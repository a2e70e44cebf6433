/*
 * Describes one media item by id and path, marked as image or video.
 */
package com.syrono.lecturecam.data;

public class MediaItemData
{
   public enum Type
   {
      Image, Video
   }

   public long ID;
   public String path;
   public Type type;
}
