/*
 * Lists whether a video file is valid, or the reason it is rejected.
 */
package com.syrono.lecturecam.data;

public enum VideoFileStatus {
  VALID,
  FILE_NOT_EXIST,
  LIMIT_SIZE_EXCEED,
  LIMIT_BITRATE_EXCEED,
  LIMIT_DURATION_EXCEED,
  INVALID_ETC,
  INVALID_FORMAT
}
