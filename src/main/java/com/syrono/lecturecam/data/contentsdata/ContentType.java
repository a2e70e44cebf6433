/*
 * Names the project content kinds: video, video_remote and doc.
 */
package com.syrono.lecturecam.data.contentsdata;

public enum ContentType
{
   video, video_remote, doc
}
