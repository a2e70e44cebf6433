/*
 * Template for slide creation. create gives a new DocSlideData a fresh GUID and the config's type,
 * then returns whatever the subclass's createSlideDetail makes of it, which may be null. Removing
 * a slide's files is left to subclasses.
 */
package com.syrono.lecturecam.module;

import com.syrono.lecturecam.config.ContentPathConfig;
import com.syrono.lecturecam.config.DocSlideItemConfig;
import com.syrono.lecturecam.data.contentsdata.DocSlideData;
import com.syrono.lecturecam.util.Util;

public abstract class DocBaseSlideWorker {
    public DocSlideData create(final DocSlideItemConfig config) {
        DocSlideData slide = new DocSlideData();

        slide.id = Util.createGUID();
        slide.type = config.type;

        return createSlideDetail(slide, config);
    }

    public abstract boolean remove(DocSlideData slide, ContentPathConfig contentPathConfig);

    protected abstract DocSlideData createSlideDetail(DocSlideData slideData, DocSlideItemConfig config);
}
