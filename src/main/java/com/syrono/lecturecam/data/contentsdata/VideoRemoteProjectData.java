/*
 * Extends the video project with hub, upload, key, connect-code and session strings for remote
 * video. Copy fills these and the shared fields from another remote project.
 */
package com.syrono.lecturecam.data.contentsdata;

public class VideoRemoteProjectData extends VideoProjectData
{
   public String hubUrl;
   public String uploadUrl;
   public String authKey;
   public String lectureKey;
   public String connectCode;
   public String recordingSessionId;

   public VideoRemoteProjectData()
   {
      hubUrl = new String();
      uploadUrl = new String();
      authKey = new String();
      lectureKey = new String();
      connectCode = new String();
      recordingSessionId = new String();
   }

   public void Copy(VideoRemoteProjectData other)
   {
      // Overloads BaseProjectData.Copy, which copies the shared fields and metadata but not size.
      super.Copy(other);
      // Copied here because the base Copy skips size.
      this.size = other.size;
      this.hubUrl = other.hubUrl;
      this.uploadUrl = other.uploadUrl;
      this.authKey = other.authKey;
      this.lectureKey = other.lectureKey;
      this.connectCode = other.connectCode;
      this.recordingSessionId = other.recordingSessionId;
   }
}
