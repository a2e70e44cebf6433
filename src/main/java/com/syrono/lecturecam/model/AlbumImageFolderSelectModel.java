/*
 * Loads the device's images on a background task, then builds two lists for the UI thread. One
 * list holds the albums sorted by title, each with its first image as cover and an image count.
 * The other is a flat list of every image as an unselected grid item. Positions given to the
 * getters index into the sorted album list and map back to album IDs through the retriever, so the
 * getters work only after the load has finished.
 */
package com.syrono.lecturecam.model;

import android.app.Activity;
import android.os.AsyncTask;

import com.syrono.lecturecam.data.MediaItemData;
import com.syrono.lecturecam.module.MediaItemRetriever;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class AlbumImageFolderSelectModel {
	public interface Listener {
		public void initializeAlbumList(ArrayList<AlbumListItemModel> albumItemList);
		public void initializeWholeFolderList(ArrayList<AlbumImageGridItemModel> wholeImageList);
	}
	/**
	 * May be null; the lists are then still built but not delivered.
	 */
	private Listener mListener = null;
	
	private ArrayList<AlbumListItemModel> mItemList;
	private ArrayList<AlbumImageGridItemModel> mWholeImageItemList;
    private MediaItemRetriever mMediaRetriever;
    private Activity mActivity;
	
	public AlbumImageFolderSelectModel(Activity activity) {
        this.mActivity = activity;
    }
	
	public void setListener(Listener listener) {
		mListener = listener;
	}
	
	/**
	 * mItemList and mWholeImageItemList stay null until onPostExecute runs, so the position
	 * getters must not be called before the listener fires.
	 */
	public void initialize() {
		RetriveImageAsyncTask loader = new RetriveImageAsyncTask();
		loader.execute();
	}
	
    private void loadAlbumData() {
        mMediaRetriever = new MediaItemRetriever();
        mMediaRetriever.retrive(mActivity, MediaItemData.Type.Image);
    }

    private void initializeItemList() {
		getItemListFromAlbumMap();
        getWholeImageGridItems();
		if(mListener != null) {
			mListener.initializeAlbumList(mItemList);
			mListener.initializeWholeFolderList(mWholeImageItemList);
		}
	}
    
    private void getWholeImageGridItems() {
    	mWholeImageItemList = new ArrayList<AlbumImageGridItemModel>();
    	ArrayList<MediaItemData> itemlist = mMediaRetriever.getWholeItems();
    	for(MediaItemData item : itemlist) {
    		AlbumImageGridItemModel gridItem = new AlbumImageGridItemModel();
    		
    		gridItem.imagePath = item.path;
    		gridItem.isSelected = false;
    		
    		mWholeImageItemList.add(gridItem);
    	}
	}
    
    private void getItemListFromAlbumMap() {
    	HashMap<String, ArrayList<MediaItemData>> albumMap = mMediaRetriever.getAlbumMap();
    	mItemList = new ArrayList<AlbumListItemModel>();
    	for (String albumId : albumMap.keySet()) {
    		ArrayList<MediaItemData> imagelist = albumMap.get(albumId);
    		AlbumListItemModel item = new AlbumListItemModel();
    		item.albumID = albumId;
    		item.title = mMediaRetriever.getAlbumTitle(albumId);
    		// The first image is the album cover; get(0) throws on an empty list, so every album
    		// in the map must hold at least one image.
    		item.mediaPath = imagelist.get(0).path;
    		item.nubmerOfMedias = imagelist.size();
    		item.type = MediaItemData.Type.Image;
    		mItemList.add(item);
    	}
    	// HashMap key order is unspecified, so sorting by title fixes the display order that later
    	// position arguments refer to.
    	Collections.sort(mItemList, new AlbumListComparator());
    }
    
    private class AlbumListComparator implements Comparator<AlbumListItemModel> {
		@Override
		public int compare(AlbumListItemModel lhs, AlbumListItemModel rhs) {
			// Uses case-sensitive String.compareTo, so for example "Zoo" sorts before "apple".
			return lhs.title.compareTo(rhs.title);
		}
    }
    
	private class RetriveImageAsyncTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			loadAlbumData();
			return null;
		}
		
        @Override
        protected void onPostExecute(Void result) {
        	initializeItemList();
        }
    }

	public String getAlbumTitle(int position) {
		if((position < 0 || position >= mItemList.size()))
			return null;
		
		return mItemList.get(position).title;
	}

	public ArrayList<MediaItemData> getImageList(int position) {
		if((position < 0 || position >= mItemList.size()))
			return null;
		
		String albumID = mItemList.get(position).albumID;
		return mMediaRetriever.getItemsOfAlbum(albumID);
	}
	
	/**
	 * Returns null for an out-of-range position; otherwise maps the album's items to their paths,
	 * keeping the retriever's order.
	 */
	public ArrayList<String> getImagePathList(int position) {
		if((position < 0 || position >= mItemList.size()))
			return null;
		ArrayList<MediaItemData> mediaData = getImageList(position);
		ArrayList<String> paths = null;
		if(mediaData != null) {
			paths = new ArrayList<String>();
			for (MediaItemData data : mediaData) {
				paths.add(data.path);
			}
		}
		return paths;
	}
}
