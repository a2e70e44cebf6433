/*
 * Pairs a local image path with a web image path. makePath builds a filled instance in one call,
 * and copy overwrites both paths from another instance.
 */
package com.syrono.lecturecam.data;

public class ImagePathData
{
   private String mLocalImgPath;
   private String mWebImgPath;

   public void setLocalImgPath(String path)
   {
      mLocalImgPath = path;
   }

   public String getLocalImgPath()
   {
      return mLocalImgPath;
   }

   public void setWebImgPath(String path)
   {
      mWebImgPath = path;
   }

   public String getWebImgPath()
   {
      return mWebImgPath;
   }

   /**
    * Takes both string references from other, so a null argument throws NullPointerException.
    */
   public void copy(ImagePathData other)
   {
      this.mLocalImgPath = other.getLocalImgPath();
      this.mWebImgPath = other.getWebImgPath();
   }

   public static ImagePathData makePath(String localPath, String webPath)
   {
      ImagePathData path = new ImagePathData();
      path.setLocalImgPath(localPath);
      path.setWebImgPath(webPath);
      return path;
   }
}
