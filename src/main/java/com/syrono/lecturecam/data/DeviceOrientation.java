/*
 * Names four device rotations as degree values in 90-degree steps, starting from UP at 0.
 */
package com.syrono.lecturecam.data;

public class DeviceOrientation
{
   public static final int UP = 0;
   public static final int RIGHT = 90;
   public static final int DOWN = 180;
   public static final int LEFT = 270;
}
