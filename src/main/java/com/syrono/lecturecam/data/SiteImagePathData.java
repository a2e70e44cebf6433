/*
 * Extends ImagePathData with a Date. The parent's copy method carries over only the two paths, not
 * this date.
 */
package com.syrono.lecturecam.data;

import java.util.Date;

public class SiteImagePathData extends ImagePathData
{
  private Date mDate;
  
  public void setDate(Date date)
  {
    mDate = date;
  }
  
  public Date getDate()
  {
    return mDate;
  }
}
