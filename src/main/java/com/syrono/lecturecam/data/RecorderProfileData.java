/*
 * Describes a recorder by type, id, name and its list of ChannelInfo outputs. recorderType starts
 * as LectureCam.
 */
package com.syrono.lecturecam.data;

import java.util.List;

public class RecorderProfileData
{
   public static final String TYPE_CAMERA = "Camera";
   public static final String TYPE_SCREEN = "Screen";
   public static final String TYPE_SCENDEX = "Scendex";
   
   public String recorderType = "LectureCam";
   public String recorderId;
   public String recorderName;
   public List<ChannelInfo> recorderOutputChannels;
}
