/*
 * Prepares the picture preview. Each captured file path is wrapped in an ImagePathData with its
 * local path set, and the resulting array and a start index are pushed to the Listener.
 */
package com.syrono.lecturecam.model;

import com.syrono.lecturecam.data.ImagePathData;

import java.util.ArrayList;

public class PictureContentPreviewModel {

    public interface Listener {
        void initializeView(int startIndex, ImagePathData[] imageData);
    }

    /** Attributes */
    private Listener mListener;
    private int mStartIndex;
    private ImagePathData[] mImagePathData;

    /** constructor */
    public PictureContentPreviewModel() {
    }

    /**
     * The listener must be set beforehand; otherwise the data is built but nobody receives it. The
     * start index is passed through without a range check.
     */
    public void initialize(int startIndex, ArrayList<String> capturedPicturePaths) {
        this.mStartIndex = startIndex;
        setImagePathData(capturedPicturePaths);

        if(mListener != null) { mListener.initializeView(mStartIndex, mImagePathData); }
    }

    private void setImagePathData(ArrayList<String> picturePaths) {
        ArrayList<ImagePathData> data = new ArrayList<ImagePathData>();
        for(String path : picturePaths) {
            ImagePathData pathData = new ImagePathData();
            pathData.setLocalImgPath(path);
            data.add(pathData);
        }

        ImagePathData[] dataArray = new ImagePathData[data.size()];
        // The array is sized to the list, so it holds one entry per path in the same order; an
        // empty list gives an empty array.
        dataArray = data.toArray(dataArray);

        this.mImagePathData = dataArray;
    }

    /** getter, setter */
    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }
}
