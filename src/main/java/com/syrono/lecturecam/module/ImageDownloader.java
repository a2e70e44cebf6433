/*
 * Queues image loads by key, tries a local file first unless told otherwise, and hands one URL at
 * a time to Universal Image Loader, delivering each result to the waiting callbacks on the main
 * thread. download records which URL each callback waits for in imageDownloadInterfaceList and
 * queues the URL in imageRequestList through requestLoadImage. loadImage then starts a fresh
 * ImageLoadTask whenever the current one is idle. The task's listener methods run ImageLoadedTask
 * in the background, which notifies and drops the matching callbacks, writes a downloaded bitmap
 * to the local path kept in imagePathList, and calls loadImage again to take the next queued URL.
 * Each collection is guarded by locking on itself.
 */
package com.syrono.lecturecam.module;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.syrono.lecturecam.LectureCamApp;
import com.syrono.lecturecam.data.ImagePathData;
import com.syrono.lecturecam.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageDownloader {

	/**
	 * Created lazily by getInstance on first use.
	 */
	private static ImageDownloader instance = null;
	/**
	 * Most recently started task; loadImage replaces it each time it starts a new URL.
	 */
	private ImageLoadTask downloadTask;

	/**
	 * Keyed by callback, so each callback waits on at most one URL at a time, while one URL may
	 * have many callbacks.
	 */
	private HashMap<ImageDownloadInterface, String> imageDownloadInterfaceList = new HashMap<ImageDownloadInterface, String>();
	/**
	 * Pending URLs; the head is loaded next, and priority requests are put at the head.
	 */
	private ArrayList<String> imageRequestList = new ArrayList<String>();
	/**
	 * Web URL to path data whose bitmap should be written to its local path once loaded; only
	 * filled when the two paths differ.
	 */
	private HashMap<String, ImagePathData> imagePathList = new HashMap<String, ImagePathData>();

	public static ImageDownloader getInstance () {
		if (instance == null) {
			instance = new ImageDownloader();
		}
		return instance;
	}

	/**
	 * The running task is not stopped; when its result arrives, imageLoaded finds no callbacks and
	 * no path entry, so nothing is notified or saved.
	 */
	public void clear () {
		synchronized (imageDownloadInterfaceList) {
			imageDownloadInterfaceList.clear();
		}
		synchronized (imageRequestList) {
			imageRequestList.clear();
		}
		synchronized (imagePathList) {
			imagePathList.clear();
		}
	}

	public void download(ImagePathData imagePath, ImageDownloadInterface imageDownloadInterface, boolean priority, boolean forceWeb) {
		if (imagePath == null || (imagePath.getWebImgPath() == null && imagePath.getLocalImgPath() == null)) {
			if (imageDownloadInterface != null) {
				imageDownloadInterface.imageLoadFailed();
			}
			return;
		}
		String imageUrl = imagePath.getWebImgPath();
		String localImageUrl = imagePath.getLocalImgPath();
		// When there is no web path the local path is used as the key; path data with neither has
		// already failed above.
		if (imageUrl == null) {
			imageUrl = new String(localImageUrl);
			imagePath.setWebImgPath(imageUrl);
		}
		// A missing local path becomes "-" so later File and save calls get a non-null name.
		if (localImageUrl == null) {
			localImageUrl = "-";
			imagePath.setLocalImgPath(localImageUrl);
		}
		// Paths that differ only in case count as equal here, so "A.png" against "a.png" is not
		// stored and never saved back.
		if (imageUrl != null && imageUrl.equalsIgnoreCase(localImageUrl) == false) {
			synchronized (imagePathList) {
				imagePathList.put(imageUrl, imagePath);
			}
		}
		addImageDownloadInterface(imageUrl, imageDownloadInterface);
		if (forceWeb) {
			requestLoadImage(imageUrl, priority);
		}
		else {
			// The local file is tried first; a network request is queued only when it yields no
			// bitmap.
			if (imageAlreadyLoaded(imageUrl) == false
					&& loadLocalImage(imagePath) == false
					) {
				requestLoadImage(imageUrl, priority);
			}
		}
	}

	/**
	 * Loads by URL only: no local file lookup and no disk save, since nothing goes into
	 * imagePathList.
	 */
	public void download(String imageUrl, ImageDownloadInterface imageDownloadInterface, boolean priority) {
		if (imageUrl == null) {
			if (imageDownloadInterface != null) {
				imageDownloadInterface.imageLoadFailed();
			}
			return;
		}
		addImageDownloadInterface(imageUrl, imageDownloadInterface);
		if (imageAlreadyLoaded(imageUrl) == false) {
			requestLoadImage(imageUrl, priority);
		}
	}

	/**
	 * Registering a callback again for another URL replaces its old entry, so it is notified only
	 * for the latest URL.
	 */
	private void addImageDownloadInterface (String imageUrl, ImageDownloadInterface imageDownloadInterface) {
		if (imageDownloadInterface != null) {
			synchronized (imageDownloadInterfaceList) {
				imageDownloadInterfaceList.remove(imageDownloadInterface);
				imageDownloadInterfaceList.put(imageDownloadInterface, imageUrl);
			}
		}
	}

	private boolean imageAlreadyLoaded (String imageUrl) {
		// TODO : Check if the image was loaded previously.
		return false;
	}

	/**
	 * Decodes synchronously on the calling thread at a 640x640 target size and reports under the
	 * web path key. If an imagePathList entry exists, imageLoaded removes it and saveImageToSDCard
	 * skips the file because it already exists. Any exception counts as false, so the caller falls
	 * back to the network.
	 */
	private boolean loadLocalImage (ImagePathData imagePath) {
		boolean ret = false;
		try {
			File file = new File(imagePath.getLocalImgPath());
			if (file.exists() == false) {
				return ret;
			}
			final Bitmap bitmap = ImageLoader.getInstance().loadImageSync(Util.getFileUriFromString(imagePath.getLocalImgPath()), new ImageSize(640, 640));
			if (bitmap != null) {
				imageLoaded(imagePath.getWebImgPath(), bitmap);
				ret = true;
			}
		}
		catch (Exception ex) {
		}
		return ret;
	}

	/**
	 * A URL the current task is already loading is ignored. Priority moves it to the front, e.g.
	 * queue [a, b] plus priority b gives [b, a]; without priority, a URL already queued keeps its
	 * place.
	 */
	private void requestLoadImage (String imageUrl, boolean priority) {
		synchronized (imageRequestList) {
			if (downloadTask != null && downloadTask.isDownloadingImage(imageUrl) == true) {
				return;
			}
			if (priority) {
				imageRequestList.remove(imageUrl);
				imageRequestList.add(0,	imageUrl);
			}
			else {
				if (imageRequestList.contains(imageUrl) == false) {
					imageRequestList.add(imageUrl);
				}
			}
		}
		loadImage();
	}

	private void loadImage () {
		synchronized (imageRequestList) {
			// Holding the queue lock here keeps two callers from both starting a task at once.
			if (downloadTask == null || downloadTask.isBusy() == false) {
				if (imageRequestList.size() != 0) {
					downloadTask = new ImageLoadTask();
					String imageUrl = imageRequestList.get(0);
					imageRequestList.remove(imageUrl);
					downloadTask.loadImage(imageUrl);
				}
			}
		}
	}

	/**
	 * A null bitmap goes to the failure path, but the path entry is still removed below without
	 * saving.
	 */
	private void imageLoaded (final String imageUrl, final Bitmap image) {
		if (image == null) {
			imageLoadFailed(imageUrl);
		}
		else {
			synchronized (imageDownloadInterfaceList) {
				Handler handler = new Handler(LectureCamApp.getContext().getMainLooper());
				
				// Iterates a copy so entries can be removed from the live map inside the loop
				// without breaking iteration.
				HashMap<ImageDownloadInterface, String> tempImageDownloadInterfaceList = (HashMap<ImageDownloadInterface, String>) imageDownloadInterfaceList.clone();
				for (final Map.Entry<ImageDownloadInterface, String> iterator : tempImageDownloadInterfaceList.entrySet()) {
					if (iterator.getValue().equals(imageUrl)) {
						final ImageDownloadInterface removalInterface = iterator.getKey();
						handler.post(new Runnable() {
							@Override
							public void run() {
								removalInterface.imageLoaded(imageUrl, image);
							}
						});
						imageDownloadInterfaceList.remove(iterator.getKey());
					}
				}
			}
		}
		synchronized (imagePathList) {
			ImagePathData imagePath = imagePathList.get(imageUrl);
			if (imagePath != null) {
				imagePathList.remove(imageUrl);
				if (image != null) {
					saveImageToSDCard(imagePath.getLocalImgPath(), image, Bitmap.CompressFormat.PNG);
				}
			}
		}
	}

	/**
	 * Writes at quality 100, and only when no file exists at that path.
	 */
	private void saveImageToSDCard (String fileName, Bitmap bitmap, Bitmap.CompressFormat compressFormat) {
		try {
			File file = new File(fileName);
			// An existing file is never overwritten.
			if (file.exists() == false) {
				FileOutputStream out = new FileOutputStream(file, false);
				bitmap.compress(compressFormat, 100, out);
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void imageLoadFailed (String imageUrl) {
		synchronized (imageDownloadInterfaceList) {
			Handler handler = new Handler(LectureCamApp.getContext().getMainLooper());
			
			HashMap<ImageDownloadInterface, String> tempImageDownloadInterfaceList = (HashMap<ImageDownloadInterface, String>) imageDownloadInterfaceList.clone();
			for (final Map.Entry<ImageDownloadInterface, String> iterator : tempImageDownloadInterfaceList.entrySet()) {
				if (iterator.getValue().equals(imageUrl)) {
					final ImageDownloadInterface removalInterface = iterator.getKey();
					if (iterator.getKey() != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								removalInterface.imageLoadFailed();
							}
						});
						imageDownloadInterfaceList.remove(iterator.getKey());
					}
				}
			}
		}
	}

	/**
	 * Two parameters (url, bitmap) mean success and one (url) means failure. A null bitmap from
	 * onLoadingComplete still has two parameters and imageLoaded routes it to failure. loadImage
	 * runs afterwards so the next queued URL starts.
	 */
	private class ImageLoadedTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground (Object... param) {
			if (param.length == 2) {
				imageLoaded((String) param[0], (Bitmap) param[1]);
			}
			else {
				imageLoadFailed((String) param[0]);
			}
			loadImage();
			return null;
		}
	}

	/**
	 * Tracks in-flight URLs for one loader request. With MAX_LOADING_COUNT of 1, the task is busy
	 * from loadImage until one callback removes its URL.
	 */
	private class ImageLoadTask extends SimpleImageLoadingListener {

		private static final int MAX_LOADING_COUNT = 1;
		private List<String> urlList = Collections.synchronizedList(new ArrayList<String>());

		public boolean isBusy () {
			return (urlList.size() >= MAX_LOADING_COUNT);
		}

		public boolean isDownloadingImage (String url) {
			return (urlList.contains(url));
		}

		public void loadImage (final String imageUrl) {
			// Added before the post so isBusy and isDownloadingImage see the URL at once, before
			// the loader call runs on the main thread.
			urlList.add(imageUrl);

			Handler handler = new Handler(LectureCamApp.getContext().getMainLooper());
			handler.post(new Runnable() 
			{
				@Override
				public void run () 
				{
					ImageLoader.getInstance().loadImage(
							imageUrl, 
							new ImageSize(640, 640), 
							ImageLoadTask.this
							);
				}
			});
		}

		@Override
		public void onLoadingFailed (String imageUri, View view, FailReason failReason) {
			// Removed before ImageLoadedTask runs so its loadImage call sees this task idle and
			// can start the next URL.
			urlList.remove(imageUri);
			new ImageLoadedTask().execute(imageUri);
		}

		@Override
		public void onLoadingComplete (String imageUri, View view, Bitmap loadedImage) {
			urlList.remove(imageUri);
			new ImageLoadedTask().execute(imageUri, loadedImage);
		}

		@Override
		public void onLoadingCancelled (String imageUri, View view) {
			urlList.remove(imageUri);
			new ImageLoadedTask().execute(imageUri);
		}
	}
}
