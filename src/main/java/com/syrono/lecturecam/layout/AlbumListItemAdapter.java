package com.syrono.lecturecam.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syrono.lecturecam.model.AlbumListItemModel;

import java.util.ArrayList;

/**
 * Album list adapter that reuses AlbumListItemLayout rows; row taps go to the list's own
 * OnItemClickListener.
 */
public class AlbumListItemAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<AlbumListItemModel> mItems;
	
	public AlbumListItemAdapter(Context context, ArrayList<AlbumListItemModel> items) {
		super();
		mContext = context;
		// The caller's list is held, not copied; changes to it show after notifyDataSetChanged.
		mItems = items;
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public AlbumListItemModel getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not follow an item when the list changes.
		return position;
	}

	/**
	 * A recycled row is rebound to the model at this position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumListItemModel model = mItems.get(position);
		AlbumListItemLayout layout;
		if (convertView == null) {
			layout = new AlbumListItemLayout(mContext, model);
		} else {
			// This adapter only returns AlbumListItemLayout rows, so a recycled view can be cast.
			layout = (AlbumListItemLayout) convertView;
			layout.setModel(model);
		}
		return layout;
	}
}
