/*
 * Turns image paths into grid items, all unselected and in the given order, and passes them to the
 * listener if one is set.
 */
package com.syrono.lecturecam.model;

import java.util.ArrayList;

public class AlbumImageSelectGridModel {
	private ArrayList<AlbumImageGridItemModel> mItemList;
	
	public interface Listener {
		public void initalizeImageList(ArrayList<AlbumImageGridItemModel> albumItemList); 
	}
	private Listener mListener;
	
	/**
	 * Runs synchronously, so the listener must be set beforehand to receive the result; a null
	 * path list throws in the loop.
	 */
	public void initialize(ArrayList<String> imagePaths) {
		loadImageGridItemsFromPaths(imagePaths);
		
		if(mListener != null) {
			mListener.initalizeImageList(mItemList);
		}
	}

	private void loadImageGridItemsFromPaths(ArrayList<String> imagePaths) {
		mItemList = new ArrayList<AlbumImageGridItemModel>();
		for(String path : imagePaths) {
			AlbumImageGridItemModel item = new AlbumImageGridItemModel();
			item.imagePath = path;
			item.isSelected = false;
			
			mItemList.add(item);
		}
	}
	
	public void setListener(Listener listener) {
		mListener = listener;
	}
}
