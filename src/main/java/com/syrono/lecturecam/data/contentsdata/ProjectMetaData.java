/*
 * Holds a project's title, summary, tags and author data. Copy takes only the three text fields
 * and leaves authorData untouched.
 */
package com.syrono.lecturecam.data.contentsdata;

public class ProjectMetaData
{
   public String title = new String();
   public String summary = new String();
   public String tags = new String();
   public AuthorData authorData = new AuthorData();

   public void Copy(ProjectMetaData other)
   {
      this.title = other.title;
      this.summary = other.summary;
      this.tags = other.tags;
   }
}
