package com.syrono.lecturecam.data;

public class CamcorderProfileData {
  
  public CamcorderProfileData(){}
  
  // CamcorderProfile quality levels
  public static int[] preSet = new int[]{6, 4, 5, 3, 1, 0, 2, 7};
}
