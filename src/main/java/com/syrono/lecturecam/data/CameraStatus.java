/*
 * Lists three camera status values, from OK to RESOULUTION_NOT_EXISTS.
 */
package com.syrono.lecturecam.data;

public enum CameraStatus
{
   OK,
   NOT_AVAILABLE,
   RESOULUTION_NOT_EXISTS,
}
