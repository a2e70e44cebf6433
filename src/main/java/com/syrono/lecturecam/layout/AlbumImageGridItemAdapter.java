/*
 * Adapts a list of grid item models to AlbumImageGridItemLayout cells. A recycled cell is reused
 * by swapping in the new model, and each cell's click index is passed on to this adapter's own
 * Listener.
 */
package com.syrono.lecturecam.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syrono.lecturecam.model.AlbumImageGridItemModel;

import java.util.ArrayList;

public class AlbumImageGridItemAdapter extends BaseAdapter implements AlbumImageGridItemLayout.Listener {
	
	public interface Listener {
		abstract void onItemClcik(int index);
	}
	
	private Context mContext;
	private ArrayList<AlbumImageGridItemModel> mItems;
	private Listener mListener;
	
	public void setListener(Listener listener) {
		mListener = listener;
	}
	
	public AlbumImageGridItemAdapter(Context context, ArrayList<AlbumImageGridItemModel> items) {
		super();
		mContext = context;
		// The caller's list is kept by reference, so getCount and getView read whatever it holds
		// at the time.
		mItems = items;
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public AlbumImageGridItemModel getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, because the items carry no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumImageGridItemModel model = mItems.get(position);
		AlbumImageGridItemLayout layout;
		if (convertView == null) {
			layout = new AlbumImageGridItemLayout(mContext, model);
		} else {
			// The recycled view is assumed to be a cell this adapter created, so it is cast and
			// given the model for the new position.
			layout = (AlbumImageGridItemLayout) convertView;
			layout.setModel(model);
		}
		// The index is set again on every bind because a recycled cell still carries the position
		// it showed before, and its clicks report this index.
		layout.setIndex(position);
		layout.setListener(this);
		return layout;
	}

	@Override
	public void onItemClick(int index) {
		// Passes on the clicked position unchanged to the adapter's listener.
		if (mListener != null) mListener.onItemClcik(index);
	}
	
}
