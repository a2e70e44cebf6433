/*
 * Describes one recorder output channel by its type string, and derives the numeric channel id
 * from UploadedFilesData constants when it is constructed.
 */
package com.syrono.lecturecam.data;

public class ChannelInfo
{
   public static final String TYPE_CAMERA = "Camera";
   public static final String TYPE_SCREEN = "Screen";
   public static final String TYPE_SCENDEX = "Scendex";
   public static final String TYPE_RECORDING_EVENT = "RecordingEvent";
   
   public int channelId;
   public String outputType;

   public ChannelInfo(String _outputType)
   {
      // Only the camera and recording-event types get an id, so "Camera" gives 1 and
      // "RecordingEvent" gives -2, while screen and Scendex leave channelId at 0. A null argument
      // throws NullPointerException here.
      if (_outputType.equals(TYPE_CAMERA))
      {
         channelId = UploadedFilesData.VIDEO_CHANNEL;
      }
      else if (_outputType.equals(TYPE_RECORDING_EVENT))
      {
         channelId = UploadedFilesData.RECORDING_EVENT_CHANNEL;
      }
      outputType = _outputType;
   }
}
