/*
 * Display data for one saved content row, plus the LocalContent it came from so actions can target
 * that row.
 */
package com.syrono.lecturecam.model;

import com.syrono.lecturecam.data.LocalContent;

public class LocalContentItemModel {
    public String title;
    public String creationDate;
    public String thumbnailPath;
    public int index;
    public LocalContent localContent;

    public long duration;
    public int totalSlide;


}
