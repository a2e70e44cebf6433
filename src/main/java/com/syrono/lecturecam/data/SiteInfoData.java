package com.syrono.lecturecam.data;

/**
 * One site of the site list: the service a user logs in to. toString gives the description,
 * which the site dialog's ArrayAdapter shows.
 */
public class SiteInfoData
{
   /**
    * Constant names match the site list's lang values.
    */
   public enum Language
   {
      ko, en, ja
   }

   // Empty rather than null, so the paths built from the id work before any site is chosen.
   private String mId = "";
   /**
    * Null until set; toString then returns null.
    */
   private String mDescription;
   private Language mLanguage;
   private String mDomain;
   /**
    * Null when the site has no recording hub; after login it goes to RecordingHubConfigXMLParser.
    */
   private String mRecordingHubConfig;
   private SiteImagePathData mLogo;

   public String getId()
   {
      return mId;
   }

   public void setId(String id)
   {
      mId = id;
   }

   public String getDescription()
   {
      return mDescription;
   }

   public void setDescription(String description)
   {
      mDescription = description;
   }

   public void setLanguage(Language language)
   {
      mLanguage = language;
   }

   public String getDomain()
   {
      return mDomain;
   }

   public void setDomain(String domain)
   {
      mDomain = domain;
   }

   public String getRecordingHubConfig()
   {
      return mRecordingHubConfig;
   }

   public void setRecordingHubConfig(String recordingHubConfig)
   {
      mRecordingHubConfig = recordingHubConfig;
   }

   public SiteImagePathData getLogo()
   {
      return mLogo;
   }

   public void setLogo(SiteImagePathData logo)
   {
      mLogo = logo;
   }

   @Override
   public String toString()
   {
      return mDescription;
   }
}
