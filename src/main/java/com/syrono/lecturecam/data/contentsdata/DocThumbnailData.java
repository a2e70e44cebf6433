/*
 * Holds small, middle and big thumbnail path strings that start empty, and Copy takes all three
 * from another instance.
 */
package com.syrono.lecturecam.data.contentsdata;

public class DocThumbnailData
{
   public String smallPath = new String();
   public String middlePath = new String();
   public String bigPath = new String();

   public void Copy(DocThumbnailData other)
   {
      this.smallPath = other.smallPath;
      this.middlePath = other.middlePath;
      this.bigPath = other.bigPath;
   }
}
