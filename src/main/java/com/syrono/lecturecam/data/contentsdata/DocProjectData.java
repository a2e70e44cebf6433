/*
 * Describes a slide-based document project on top of BaseProjectData. The constructor marks it as
 * doc content of image type, and Copy deep-copies the slides.
 */
package com.syrono.lecturecam.data.contentsdata;

import java.util.ArrayList;

public class DocProjectData extends BaseProjectData
{
   public enum DocProjectType
   {
      pdf, image
   }

   public DocProjectType type;
   public String source;
   public ArrayList<DocSlideData> slideList;
   public String mediaFileName;
   public double mediaDuration;

   public DocProjectData()
   {
      contentType = ContentType.doc;
      type = DocProjectType.image;
      source = new String();
      slideList = new ArrayList<DocSlideData>();
      mediaFileName = new String();
      mediaDuration = 0.0;
   }

   /**
    * Overloads rather than overrides the base Copy, so a call reaches this method only when the
    * argument's static type is DocProjectData.
    */
   public void Copy(DocProjectData other)
   {
      super.Copy(other);
      type = other.type;
      source = other.source;
      // Clears the list first so that a reused instance keeps no old slides. A null source list
      // leaves the list empty.
      slideList.clear();
      if (other.slideList != null)
      {
         for (DocSlideData data : other.slideList)
         {
            // Builds a new DocSlideData for each slide, so the two projects share no slide
            // objects.
            DocSlideData newData = new DocSlideData();
            newData.Copy(data);
            slideList.add(newData);
         }
      }
      mediaFileName = other.mediaFileName;
      mediaDuration = other.mediaDuration;
   }
}
