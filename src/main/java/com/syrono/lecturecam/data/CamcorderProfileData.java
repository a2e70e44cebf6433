/*
 * Holds a fixed list of Android CamcorderProfile quality constants in one static array, which
 * callers read directly; the class keeps no instance state.
 */
package com.syrono.lecturecam.data;

import android.media.CamcorderProfile;

public class CamcorderProfileData {
  
  public CamcorderProfileData(){}
  
  // CamcorderProfile quality levels
  public static int[] preSet = new int[]{CamcorderProfile.QUALITY_1080P, CamcorderProfile.QUALITY_480P,
      CamcorderProfile.QUALITY_720P, CamcorderProfile.QUALITY_CIF, CamcorderProfile.QUALITY_HIGH,
      CamcorderProfile.QUALITY_LOW, CamcorderProfile.QUALITY_QCIF, CamcorderProfile.QUALITY_QVGA};
}
