/*
 * Describes one slide resource by type, width, height and file name. It defaults to an image of 0
 * by 0 with an empty name, and Copy takes all four fields from another instance.
 */
package com.syrono.lecturecam.data.contentsdata;

public class DocResourceData
{
   public enum DocSlideResourceType
   {
      flash, image
   }

   public DocSlideResourceType type;
   public int width;
   public int height;
   public String filename;

   public DocResourceData()
   {
      type = DocSlideResourceType.image;
      width = 0;
      height = 0;
      filename = new String();
   }

   public void Copy(DocResourceData other)
   {
      this.type = other.type;
      this.width = other.width;
      this.height = other.height;
      this.filename = other.filename;
   }
}
