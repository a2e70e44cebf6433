/*
 * Holds a slide's title and inner text, and Copy takes both from another instance.
 */
package com.syrono.lecturecam.data.contentsdata;

public class DocSlideMetaData
{
   public String title = new String();
   public String innerText = new String();

   public void Copy(DocSlideMetaData other)
   {
      this.title = other.title;
      this.innerText = other.innerText;
   }
}
