/*
 * Holds the auth_key and lecture_key strings as two public fields.
 */
package com.syrono.lecturecam.data;

public class UploadInfoParams
{
   public String auth_key;
   public String lecture_key;
}
