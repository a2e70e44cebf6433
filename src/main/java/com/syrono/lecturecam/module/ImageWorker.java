package com.syrono.lecturecam.module;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syrono.lecturecam.config.ImagePolicyConst;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Opens one picture, decoded no larger than needed, and writes resized copies of it.
 * Open, resize as often as needed, then close.
 */
public class ImageWorker {
    /** Size of the original picture, not of the decoded one. */
    public int mWidth;
    public int mHeight;

    private Bitmap mBitmap;

    /**
     * Decodes with the largest power-of-two sample size that still leaves the picture at least as
     * large as its fit into maxWidth x maxHeight. Returns false when the file cannot be decoded.
     */
    public boolean openImage(String path, int maxWidth, int maxHeight) {
        // Any earlier picture is released first, so one worker can open pictures in turn.
        closeImage();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        mWidth = options.outWidth;
        mHeight = options.outHeight;
        // The decoder leaves -1 here when the file is missing or not a picture.
        if (mWidth <= 0 || mHeight <= 0)
            return false;

        int sampleSize = 1;
        // Doubles while either side would still be at least its limit: 4000x3000 into 1000x1000
        // gives 4, decoding 1000x750.
        while (mWidth / (sampleSize * 2) >= maxWidth || mHeight / (sampleSize * 2) >= maxHeight)
            sampleSize *= 2;

        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        mBitmap = BitmapFactory.decodeFile(path, options);
        return mBitmap != null;
    }

    /**
     * Scales the opened picture to exactly width x height and writes it to destPath.
     */
    public boolean resizeAndSaveImageFile(String destPath, Bitmap.CompressFormat format, int width, int height) {
        if (mBitmap == null || width <= 0 || height <= 0)
            return false;

        // Aspect ratio is not kept; the caller chooses width and height.
        Bitmap scaled = Bitmap.createScaledBitmap(mBitmap, width, height, true);
        boolean result = false;
        try {
            OutputStream out = new BufferedOutputStream(new FileOutputStream(destPath));
            try {
                // The JPEG quality is passed for every format; PNG ignores it.
                result = scaled.compress(format, ImagePolicyConst.SRC_JPEG_QUALITY, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            result = false;
        } finally {
            // createScaledBitmap may return the source itself when the size already matches;
            // recycling it would destroy the open picture.
            if (scaled != mBitmap)
                scaled.recycle();
        }
        return result;
    }

    public void closeImage() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
