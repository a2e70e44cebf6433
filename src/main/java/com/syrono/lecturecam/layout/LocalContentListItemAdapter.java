/*
 * Adapts saved content items into LocalContentItemLayout rows, reusing recycled rows where the
 * list supplies them. It holds no items until setLocalContentItems is called, and getCount reports
 * zero until then. Each bound model is stamped with its position, so a row's delete reports that
 * position, and the adapter passes it on to its own Listener.
 */
package com.syrono.lecturecam.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syrono.lecturecam.model.LocalContentItemModel;

import java.util.ArrayList;

public class LocalContentListItemAdapter extends BaseAdapter implements LocalContentItemLayout.Listener {

    public static interface Listener {
        void onDelete(int index);
    }

    private Listener mListener;
    public void setListener(Listener listener) {
        mListener = listener;
    }
    private Context mContext;
    private ArrayList<LocalContentItemModel> mItems;

    public LocalContentListItemAdapter(Context context, View contextMenuParentView) {
        mContext = context;
    }

    /**
     * Only the reference is swapped. The list view picks up the change through BaseAdapter's
     * notifyDataSetChanged, which this method does not call.
     */
    void setLocalContentItems(ArrayList<LocalContentItemModel> items) {
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        LocalContentItemModel item = mItems.get(position);
        if (item == null) {
            view = null;
        }
        else {
            // The row's delete button reports this value, so it must match the position being
            // bound.
            item.index = position;
            LocalContentItemLayout itemLayout;
            if (convertView == null) {
                itemLayout = new LocalContentItemLayout(mContext, item);
            }
            else {
                itemLayout = (LocalContentItemLayout)convertView;
                itemLayout.setModel(item);
            }
            // Set on each bind, since a recycled row may still point at another listener.
            itemLayout.setListener(this);
            view = itemLayout;
        }

        return view;
    }

    @Override
    public void onDelete(int index) {
        if(mListener != null){
            mListener.onDelete(index);
        }
    }
}
