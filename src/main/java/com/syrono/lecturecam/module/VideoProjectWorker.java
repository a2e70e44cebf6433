/*
 * Manages one video project on disk. newContent creates project data with a new id and makes its
 * working directories, loadContent rebuilds the data from the saved content XML, and saveContent
 * writes it back through VideoProjectExporter. After setVideoFilePath, setVideoInfoOfCurrVideo
 * fills in duration, file size and a thumbnail. mProjectData and mContentPathConfig are shared by
 * every method, so newContent or loadContent must run first.
 */
package com.syrono.lecturecam.module;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.ContentPathConfig;
import com.syrono.lecturecam.config.PathConfig;
import com.syrono.lecturecam.data.contentsdata.ContentType;
import com.syrono.lecturecam.data.contentsdata.ProjectMetaData;
import com.syrono.lecturecam.data.contentsdata.VideoProjectData;
import com.syrono.lecturecam.interfaces.ProjectWorkerInterface;
import com.syrono.lecturecam.util.FileSystemUtil;
import com.syrono.lecturecam.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoProjectWorker implements ProjectWorkerInterface {
    /**
     * Package-private, unlike the config field, so classes in this package can reach the data
     * directly.
     */
    VideoProjectData mProjectData;
    private ContentPathConfig mContentPathConfig;

    @Override
    public boolean newContent() {
        initializeProjectData();
        return initializeWorkDir();
    }

    @Override
    public boolean loadContent(String contentId) {
        boolean ret = false;
        ConfigurationManager configurationManager = ConfigurationManager.getInstance();
        PathConfig pathConfig = configurationManager.getPathConfig();
        // The path config is set before the import, so a failed load still leaves
        // mContentPathConfig pointing at this content while mProjectData keeps its previous value.
        mContentPathConfig = pathConfig.getContentPathConfig(contentId);

        VideoProjectImporter importer = new VideoProjectImporter();
        if (!importer.run(mContentPathConfig)) {
            return ret;
        }

        mProjectData = importer.getProjectData();
        // The id comes from the argument and overrides whatever id the parser set.
        mProjectData.id = contentId;

        ret = true;
        return ret;
    }

    @Override
    public boolean saveContent() {
        VideoProjectExporter projectExporter = new VideoProjectExporter();
        return projectExporter.save(mProjectData, mContentPathConfig);
    }

    /**
     * The video file is deleted first; if that fails, the content directory is left in place and
     * false is returned.
     */
    @Override
    public boolean removeContent() {
        boolean ret = false;
        if (!FileSystemUtil.delete(mProjectData.videoPath)) {
            return ret;
        }

        ret = FileSystemUtil.delete(mContentPathConfig.getContentsRootDir());

        return ret;
    }

    private void initializeProjectData() {
        mProjectData = new VideoProjectData();
        mProjectData.contentType = ContentType.video;
        // A fresh GUID becomes the id, and initializeWorkDir uses it to choose the content's
        // paths.
        mProjectData.id = Util.createGUID();
    }

    private boolean initializeWorkDir() {
        ConfigurationManager configurationManager = ConfigurationManager.getInstance();
        PathConfig pathConfig = configurationManager.getPathConfig();
        mContentPathConfig = pathConfig.getContentPathConfig(mProjectData.id);
        PathConfig config = getPathConfig();
        // The app root is made first, then the content root; if either fails, newContent returns
        // false.
        if (!FileSystemUtil.makeDir(config.getAppRootDir(), false)) {
            return false;
        }
        if (!FileSystemUtil.makeDir(mContentPathConfig.getContentsRootDir(), true)) {
            return false;
        }
        return true;
    }

    public void setVideoFilePath(String path) {
        mProjectData.videoPath = path;
        return;
    }

    public String getVideoFilePath() {
        return mProjectData.videoPath;
    }

    /**
     * Call after setVideoFilePath; the thumbnail step also needs the content path config from
     * newContent or loadContent.
     */
    public void setVideoInfoOfCurrVideo() {
        setDuration();
        setFileSize();
        setThumbnail();
        return;
    }

    @SuppressLint("NewApi")
    private void setDuration() {
        String path = mProjectData.videoPath;
        if (path == null || path.equalsIgnoreCase("")) {
            return;
        }

        // The duration metadata is a millisecond count as a decimal string, so "63500" is stored
        // as 63500.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            // release is declared to throw IOException in the SDK compiled against, and a failure
            // here is ignored.
            retriever.release();
        } catch (IOException e) {
        }
        mProjectData.duration = Long.parseLong(duration);
        return;
    }
    
    private void setFileSize() {
        File file = new File(mProjectData.videoPath);
        // A missing file leaves the previous size in place.
        if (file == null || !file.exists()) {
            return;
        }
        mProjectData.size = file.length();
        return;
    }

    private void setThumbnail() {
        // A MINI_KIND frame is taken from the video; a null result leaves thumbnailPath unchanged.
        Bitmap bm = ThumbnailUtils.createVideoThumbnail(mProjectData.videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        if ( bm == null) {
            return;
        }

        BufferedOutputStream bfo = null;
        try {
            String thumbPath = mContentPathConfig.getDefaultVideoContentThumbFilePath();
            bfo = new BufferedOutputStream(new FileOutputStream(thumbPath));
            // JPEG quality 30 keeps the saved thumbnail small.
            bm.compress(Bitmap.CompressFormat.JPEG, 30, bfo);
            bfo.flush();
            bfo.close();

            // Only the file name is stored, and only after the file is written and closed, so a
            // failed write leaves the previous name in place.
            mProjectData.thumbnailPath = Util.getFileName(thumbPath);
        } catch (Exception e) {
        }

    }

    @Override
    public VideoProjectData getProjectData() {
        return mProjectData;
    }

    private PathConfig getPathConfig() {
        PathConfig ret = null;
        ConfigurationManager configurationManager = ConfigurationManager.getInstance();
        ret = configurationManager.getPathConfig();
        return ret;
    }

    @Override
    public void setProjectMetaData(ProjectMetaData projectMetaData) {
        // The new values go through Copy on the project's existing metaData object instead of
        // replacing it.
        mProjectData.metaData.Copy(projectMetaData);
    }

    @Override
    public void setCreationTime(String creationTime) {
        mProjectData.creationTime = creationTime;
    }
}
