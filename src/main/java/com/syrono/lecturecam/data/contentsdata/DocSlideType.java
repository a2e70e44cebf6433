/*
 * Names the two slide kinds, PDF and image.
 */
package com.syrono.lecturecam.data.contentsdata;

public enum DocSlideType
{
   PDF, image
}
