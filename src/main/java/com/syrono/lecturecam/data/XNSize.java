/*
 * Holds a width and height pair that the constructor sets.
 */
package com.syrono.lecturecam.data;

public class XNSize
{
  public int width;
  public int height;
  
  public XNSize(int paramWidth, int paramHeight)
  {
    this.width  = paramWidth;
    this.height = paramHeight;
  }
}
