/*
 * Groups file name strings under one channel id. Its constants supply the video and
 * recording-event ids that ChannelInfo assigns.
 */
package com.syrono.lecturecam.data;

import java.util.ArrayList;
import java.util.List;

public class UploadedFilesData
{
   public static final int VIDEO_CHANNEL = 1;
   public static final int RECORDING_EVENT_CHANNEL = -2;
   
   public int channelId;
   public List<String> files = new ArrayList<String>();
}
