/*
 * Turns a source image into an image slide and removes such slides again. Creation opens the image
 * through ImageWorker and saves a JPEG copy, capped at the source size limits, into the slides
 * folder. It then saves big, middle and small thumbnails into the thumbnails folder, and any
 * failed save makes the result null. Removal deletes the slide JPEG and then the three thumbnails,
 * stopping at the first failure. The fields carry the config, image worker and path config from
 * each public call into the private helpers and are replaced on every call.
 */
package com.syrono.lecturecam.module;

import android.graphics.Bitmap;

import com.syrono.lecturecam.config.ContentPathConfig;
import com.syrono.lecturecam.config.DocSlideItemConfig;
import com.syrono.lecturecam.config.ImagePolicyConst;
import com.syrono.lecturecam.data.XNSize;
import com.syrono.lecturecam.data.contentsdata.DocResourceData;
import com.syrono.lecturecam.data.contentsdata.DocSlideData;
import com.syrono.lecturecam.data.contentsdata.DocThumbnailData;
import com.syrono.lecturecam.util.FileSystemUtil;
import com.syrono.lecturecam.util.Util;

public class DocImageSlideWorker extends DocBaseSlideWorker {
    /**
     * Suffixes and extension combine with the slide id into file names; for example, id abc gives
     * abc.jpg, abc_big.jpg, abc_middle.jpg and abc_small.jpg.
     */
    public static final String SMALL_THUMB_POSTFIX = "_small";
    public static final String MIDDLE_THUMB_POSTFIX = "_middle";
    public static final String BIG_THUMB_POSTFIX = "_big";

    public static final String JPEG_EXTENSION = "jpg";

    private DocSlideItemConfig mConfig;
    private ImageWorker mImageWorker;
    private ContentPathConfig mContentPathConfig;

    @Override
    protected DocSlideData createSlideDetail(final DocSlideData slideData,
            final DocSlideItemConfig config) {
        // Stored so the helpers can reach the target folders through mConfig.contentPathConfig.
        mConfig = config;

        DocSlideData doc = null;

        // When the image cannot be opened, the method returns null and nothing is saved. Otherwise
        // setOriginalImage runs first, and a null result from it is passed through setThumbnails
        // unchanged. The image is closed only after both steps.
        if (initializeImageManger(config.srcImagePath)) {
            doc = setThumbnails(setOriginalImage(slideData));

            mImageWorker.closeImage();
        }

        return doc;
    }

    @Override
    public boolean remove(final DocSlideData slideData, final ContentPathConfig contentPathConfig) {
        boolean ret = false;

        if ((contentPathConfig != null) && (slideData != null)) {
            mContentPathConfig = contentPathConfig;

            do {
                // The first resource is taken to be the slide JPEG added by setOriginalImage; an
                // empty list throws IndexOutOfBoundsException. Thumbnails are removed only when
                // that delete succeeds, and break leaves the do-while(false) early.
                ret = removeSrcFile(slideData.resourceList.get(0));

                if (ret == false) {
                    break;
                }

                ret = removeThumbnails(slideData.thumbnails);
            } while (false);
        } else {
            ret = false;
        }

        return ret;
    }

    private boolean removeSrcFile(final DocResourceData resource) {
        String srcFilePath = Util.combine(mContentPathConfig.getDocSlidesDir(), resource.filename);

        return FileSystemUtil.delete(srcFilePath);
    }

    /**
     * Deletes big, then middle, then small, and returns at the first failure, so files before it
     * are already gone while later ones remain.
     */
    private boolean removeThumbnails(final DocThumbnailData thumbnailData) {
        boolean ret = true;

        String thumbFilePath;

        String thumbDirPath = mContentPathConfig.getDocThumbnailsDir();

        thumbFilePath = Util.combine(thumbDirPath, thumbnailData.bigPath);

        ret = FileSystemUtil.delete(thumbFilePath);
        if (ret == false) {
            return ret;
        }

        thumbFilePath = Util.combine(thumbDirPath, thumbnailData.middlePath);
        ret = FileSystemUtil.delete(thumbFilePath);
        if (ret == false) {
            return ret;
        }

        thumbFilePath = Util.combine(thumbDirPath, thumbnailData.smallPath);
        ret = FileSystemUtil.delete(thumbFilePath);

        return ret;
    }

    private boolean initializeImageManger(final String sourceFilePath) {
        mImageWorker = new ImageWorker();

        // Opens the source with the same width and height limits that calculateSizeBelowLimit
        // applies afterwards.
        return mImageWorker.openImage(sourceFilePath, ImagePolicyConst.SRC_IMAGE_WIDTH,
                ImagePolicyConst.SRC_IMAGE_HEIGHT);
    }

    private DocSlideData setOriginalImage(final DocSlideData doc) {
        DocSlideData result = null;

        if (doc != null) {
            result = doc;

            DocResourceData resource = new DocResourceData();
            // mWidth and mHeight come from the opened image and are reused for all three thumbnail
            // sizes.
            XNSize destSize = new XNSize(mImageWorker.mWidth, mImageWorker.mHeight);

            destSize = calculateSizeBelowLimit(destSize);
            resource.height = destSize.height;
            resource.width = destSize.width;

            resource.type = DocResourceData.DocSlideResourceType.image;
            resource.filename = String.format("%s.%s", result.id, JPEG_EXTENSION);

            // The resource is added before saving, so after a failed save the slide object still
            // holds it even though null is returned.
            result.resourceList.add(resource);

            String destFilePath = Util.combine(mConfig.contentPathConfig.getDocSlidesDir(),
                    resource.filename);

            boolean ret = mImageWorker.resizeAndSaveImageFile(destFilePath, Bitmap.CompressFormat.JPEG,
                    resource.width, resource.height);
            if (ret == false) {
                result = null;
            }
        }

        return result;
    }

    private DocSlideData setThumbnails(final DocSlideData doc) {
        DocSlideData result = null;

        if (doc != null) {
            result = doc;

            DocThumbnailData thumbnail = new DocThumbnailData();
            Boolean ret = new Boolean(false);

            thumbnail.bigPath = String.format("%s%s.%s", doc.id, BIG_THUMB_POSTFIX,
                    JPEG_EXTENSION);
            thumbnail.middlePath = String.format("%s%s.%s", doc.id,
                    MIDDLE_THUMB_POSTFIX, JPEG_EXTENSION);
            thumbnail.smallPath = String.format("%s%s.%s", doc.id,
                    SMALL_THUMB_POSTFIX, JPEG_EXTENSION);

            result.thumbnails = thumbnail;
            // Only the middle thumbnail becomes the slide's display path; DocProjectImporter
            // rebuilds the same path on load.
            result.thumbnailFullPath = Util.combine(
                mConfig.contentPathConfig.getDocThumbnailsDir(), thumbnail.middlePath);

            // Each size is computed from the opened image's size, not from the previous thumbnail.
            // Each is saved only if the larger one before it succeeded.
            XNSize destSize = calculateFitCenterSize(mImageWorker.mWidth, mImageWorker.mHeight,
                    ImagePolicyConst.BIG_THUMB_WIDTH, ImagePolicyConst.BIG_THUMB_HEIGHT);

            String destFilePath = Util.combine(
                mConfig.contentPathConfig.getDocThumbnailsDir(), thumbnail.bigPath);

            ret = mImageWorker.resizeAndSaveImageFile(destFilePath, Bitmap.CompressFormat.JPEG,
                    destSize.width, destSize.height);

            if (ret == false) {
                result = null;
            } else {
                destSize = calculateFitCenterSize(mImageWorker.mWidth, mImageWorker.mHeight,
                        ImagePolicyConst.MIDDLE_THUMB_WIDTH, ImagePolicyConst.MIDDLE_THUMB_HEIGHT);

                destFilePath = Util.combine(mConfig.contentPathConfig.getDocThumbnailsDir(),
                        thumbnail.middlePath);

                ret = mImageWorker.resizeAndSaveImageFile(destFilePath, Bitmap.CompressFormat.JPEG,
                        destSize.width, destSize.height);

                if (ret == false) {
                    result = null;
                } else {
                    destSize = calculateFitCenterSize(mImageWorker.mWidth, mImageWorker.mHeight,
                            ImagePolicyConst.SMALL_THUMB_WIDTH, ImagePolicyConst.SMALL_THUMB_HEIGHT);

                    destFilePath = Util.combine(mConfig.contentPathConfig.getDocThumbnailsDir(),
                            thumbnail.smallPath);

                    ret = mImageWorker.resizeAndSaveImageFile(destFilePath, Bitmap.CompressFormat.JPEG,
                            destSize.width, destSize.height);

                    if (ret == false) {
                        result = null;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Leaves images within both limits at their size and scales larger ones down to fit, keeping
     * the aspect ratio; small images are never enlarged here.
     */
    private XNSize calculateSizeBelowLimit(final XNSize sourceSize) {
        XNSize result = sourceSize;

        if ((sourceSize.width > ImagePolicyConst.SRC_IMAGE_WIDTH)
                || (sourceSize.height > ImagePolicyConst.SRC_IMAGE_HEIGHT)) {
            result = calculateFitCenterSize(sourceSize.width, sourceSize.height,
                    ImagePolicyConst.SRC_IMAGE_WIDTH, ImagePolicyConst.SRC_IMAGE_HEIGHT);
        }

        return result;
    }

    /**
     * Scales the source to fit inside the form box while keeping its aspect ratio, using the
     * smaller of the two ratios. Example: 4000x3000 into 1280x720 gives a width ratio of 0.32 and
     * a height ratio of 0.24, so the height branch yields 960x720. Unlike calculateSizeBelowLimit,
     * it also enlarges: 100x100 into 200x200 gives 200x200.
     */
    private XNSize calculateFitCenterSize(final int srcWidth, final int srcHeight,
                                          final int formWidth, final int formHeight) {
        int destWidth;
        int destHeight;

        double widthRatio = ((double) formWidth) / ((double) srcWidth);
        double heightRatio = ((double) formHeight) / ((double) srcHeight);

        if (widthRatio < heightRatio) {
            destWidth = formWidth;
            // The int cast truncates, so the derived side can be a pixel short; equal ratios fall
            // to the else branch.
            destHeight = (int) (srcHeight * widthRatio);
        } else {
            destHeight = formHeight;
            destWidth = (int) (srcWidth * heightRatio);
        }

        return new XNSize(destWidth, destHeight);
    }
}
