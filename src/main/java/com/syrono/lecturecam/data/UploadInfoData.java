/*
 * Holds the params text, the upload URL and the recording session id together.
 */
package com.syrono.lecturecam.data;

public class UploadInfoData
{
   public String params;
   public String uploadUrl;
   public String recordingSessionId;
}
