/*
 * Supplies rows for a list of pickable images. Each row is an ImagePickerItemLayout built from its
 * model, and the adapter relays each row's toggle, with that row's position, to its own Listener.
 * It reads the list it was given, not a copy.
 */
package com.syrono.lecturecam.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syrono.lecturecam.model.ImagePickerItemModel;

import java.util.ArrayList;

public class ImagePickerItemAdapter extends BaseAdapter implements ImagePickerItemLayout.Listener {
	public static interface Listener {
		void onImageToggled(int index, boolean isChecked);
	}
	
	private Listener mListener;
	public void setListener(Listener listener) { mListener = listener; }
	
	private Context mContext;
	private ArrayList<ImagePickerItemModel> mItems;
	
	public ImagePickerItemAdapter(Context context, ArrayList<ImagePickerItemModel> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public ImagePickerItemModel getItem(int index) {
		return mItems.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// A recycled row may have shown another position before, so index and listener are set on
		// every bind, not only when the row is created.
		ImagePickerItemModel item = mItems.get(index);
		ImagePickerItemLayout layout = null;
		if(convertView == null) {
			layout = new ImagePickerItemLayout(mContext, item);
		} else {
			layout = (ImagePickerItemLayout)convertView;
			layout.setModel(item);
		}
		layout.setIndex(index);
		layout.setListener(this);
		
		return layout;
	}
	
	/**
	 * Called by a row and passed straight on, so owners only need to register with the adapter.
	 */
	@Override
	public void onImageToggled(int index, boolean isChecked) {
		if(mListener != null) {
			mListener.onImageToggled(index, isChecked);
		}
	}
}
