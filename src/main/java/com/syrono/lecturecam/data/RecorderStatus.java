/*
 * Names the recorder states from None through recording, stopping, stopped and uploading.
 */
package com.syrono.lecturecam.data;

public enum RecorderStatus
{
   None, StartRequested, Recording, StopRequested, Stopped, Uploading
}
