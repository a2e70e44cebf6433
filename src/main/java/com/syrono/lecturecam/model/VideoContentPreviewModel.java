/*
 * Stores a video path and forwards it to the Listener at initialize; setListener must be called
 * first for the view to receive it.
 */
package com.syrono.lecturecam.model;

public class VideoContentPreviewModel {
    public interface Listener {
        void setVideo(String videoPath);
    }

    private Listener mListener;
    private String mVideoPath;

    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    public void initialize(String videoPath) {
        this.mVideoPath = videoPath;
        if(mListener != null) { mListener.setVideo(this.mVideoPath); }
    }
}
