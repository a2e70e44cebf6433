/*
 * Describes one document slide with its resources, thumbnails, metadata and a full thumbnail path.
 * Copy deep-copies the resource list and fills the thumbnail and metadata objects this slide
 * already owns.
 */
package com.syrono.lecturecam.data.contentsdata;

import java.util.ArrayList;

public class DocSlideData
{
   public String id = new String();
   public DocSlideType type;
   public ArrayList<DocResourceData> resourceList = new ArrayList<DocResourceData>();
   public DocThumbnailData thumbnails = new DocThumbnailData();
   public DocSlideMetaData metaData = new DocSlideMetaData();
   public String thumbnailFullPath = new String();

   public void Copy(DocSlideData other)
   {
      this.id = other.id;
      this.type = other.type;
      // Clears the list so that repeated copies do not pile up resources. A null source list
      // leaves the list empty.
      this.resourceList.clear();
      if (other.resourceList != null)
      {
         for (DocResourceData data : other.resourceList)
         {
            // Builds a new resource object for each entry, so later edits to one slide's resources
            // never reach the other slide.
            DocResourceData newData = new DocResourceData();
            newData.Copy(data);
            this.resourceList.add(newData);
         }
      }
      this.thumbnails.Copy(other.thumbnails);
      this.metaData.Copy(other.metaData);
      this.thumbnailFullPath = other.thumbnailFullPath;
   }
}
