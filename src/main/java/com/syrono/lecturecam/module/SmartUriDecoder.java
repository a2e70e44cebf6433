/*
 * Image decoder for Universal Image Loader that turns video file keys into thumbnail bitmaps and
 * hands every other key to a wrapped BaseImageDecoder. decode strips the key's size suffix, takes
 * its path and chooses the branch by file extension.
 */
package com.syrono.lecturecam.module;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;
import java.util.Locale;

public class SmartUriDecoder implements ImageDecoder {

    private final BaseImageDecoder m_imageUriDecoder;

    /**
     * The wrapped decoder is required up front, so decode never has to check it for null.
     */
    public SmartUriDecoder(BaseImageDecoder imageUriDecoder) {
        if (imageUriDecoder == null) {
            throw new NullPointerException("Image decoder can't be null");
        }
        m_imageUriDecoder = imageUriDecoder;
    }

    @Override
    public Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException {
        Bitmap bmResultThumbnail = null;
        // An empty or null key yields a null bitmap, and neither decoder is consulted.
        if (TextUtils.isEmpty(imageDecodingInfo.getImageKey())) {
            return null;
        }
        else {
            // The size suffix is removed first so the extension check sees the real file name,
            // e.g. "a.mp4_100x80" becomes "a.mp4".
            // The loader's keys carry a scheme ("file:///..."); the thumbnail needs the file path.
            String videoPath = Uri.parse(this.cleanUriString(imageDecodingInfo.getImageKey())).getPath();
            if (isVideoUri(videoPath)){
                int w = imageDecodingInfo.getTargetSize().getWidth();
                int h = imageDecodingInfo.getTargetSize().getHeight();
                bmResultThumbnail = makeVideoThumbnail(w, h, videoPath);
            }
            else {
                    // Non-video keys are decoded from the untouched ImageDecodingInfo, so the base
                    // decoder sees exactly what the loader built.
                    bmResultThumbnail = m_imageUriDecoder.decode(imageDecodingInfo);
            }
        }

        return bmResultThumbnail;
    }

    /**
     * Returns null for a null path; ThumbnailUtils also returns null when it cannot extract a
     * frame.
     */
    private Bitmap makeVideoThumbnail(int w, int h, String videoPath) {
        Bitmap rtn = null;
        if (videoPath == null) {
            return rtn;
        }
        rtn = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);

        return rtn;
    }

    /**
     * Matches by extension only, lower-cased under English rules so "A.MP4" matches in any default
     * locale; expects a non-null path.
     */
    private boolean isVideoUri(String path) {
        return path.toLowerCase(Locale.ENGLISH).endsWith(".mp4") ||
                path.toLowerCase(Locale.ENGLISH).endsWith(".wmv") ||
                path.toLowerCase(Locale.ENGLISH).endsWith(".avi") ||
                path.toLowerCase(Locale.ENGLISH).endsWith(".3gp") ||
                path.toLowerCase(Locale.ENGLISH).endsWith(".mkv") ||
                path.toLowerCase(Locale.ENGLISH).endsWith(".ts") ||
                path.toLowerCase(Locale.ENGLISH).endsWith(".webm");
    }

    // Strips an appended size suffix ("_%dx%d") from the image key
    private String cleanUriString(String contentUriWithAppendedSize) {
        return contentUriWithAppendedSize.replaceFirst("_\\d+x\\d+$", "");
    }
}
