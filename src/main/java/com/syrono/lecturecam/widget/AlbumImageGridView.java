/*
 * Shows album images in a grid and tracks which ones the user has picked. setData wraps the item
 * list in an AlbumImageGridItemAdapter and registers this view as its listener, so each tap
 * arrives in onItemClcik. The tap flips the item's isSelected flag and adds or removes its
 * imagePath in selectedPaths. After each toggle or clear, the registered Listener gets the new
 * selection count. setData must run before taps arrive, because toggling reads itemList.
 */
package com.syrono.lecturecam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.syrono.lecturecam.layout.AlbumImageGridItemAdapter;
import com.syrono.lecturecam.model.AlbumImageGridItemModel;

import java.util.ArrayList;

public class AlbumImageGridView extends GridView implements AlbumImageGridItemAdapter.Listener {

    public interface Listener {
        void numOfSelectedChanged(int numOfSelectedImage);
    }

    private Listener listener;
    private ArrayList<AlbumImageGridItemModel> itemList;
    /**
     * Paths of selected items in the order they were picked, kept in step with the items'
     * isSelected flags.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();

    public AlbumImageGridView(Context context) {
        super(context);
    }

    public AlbumImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumImageGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<AlbumImageGridItemModel> itemList) {
        AlbumImageGridItemAdapter adapter = new AlbumImageGridItemAdapter(getContext(),
                itemList);
        this.itemList = itemList;
        adapter.setListener(this);
        setAdapter(adapter);
    }

    /**
     * Returns the live list, not a copy, so callers see later toggles and clears.
     */
    public ArrayList<String> getSelectedPath() {
        return selectedPaths;
    }
    
    public int getNumOfSelected() {
    	return (selectedPaths == null)? 0 : selectedPaths.size();
    }
    
    /**
     * Does nothing until setData has supplied a list. Otherwise it unselects every item, redraws
     * the grid and reports a count of 0.
     */
    public void clear() {
    	if (itemList != null) {
    		for (AlbumImageGridItemModel itemModel : itemList) {
    			itemModel.isSelected = false;
    		}
    		((BaseAdapter)getAdapter()).notifyDataSetChanged();
    		selectedPaths.clear();
    		notifyNumOfSelectedImageChanged();
    	}
    }

    @Override
    public void onItemClcik(int position) {
        changeSelectedStatus(position);
    }

    private void changeSelectedStatus(int position) {
        // A position outside 0..size-1 is ignored and no callback is sent.
        if (position < itemList.size() && position >= 0) {
            changeImageItem(position);
            notifyNumOfSelectedImageChanged();
        }
    }

    private void changeImageItem(int position) {
    	AlbumImageGridItemModel item = itemList.get(position);
        item.isSelected = !item.isSelected;
        
        if (item.isSelected) {
            selectedPaths.add(item.imagePath);
        } else {
            // remove drops the first equal string, so two items sharing a path share one entry.
            selectedPaths.remove(item.imagePath);
        }
    }

    private void notifyNumOfSelectedImageChanged() {
        if (listener != null) {
            listener.numOfSelectedChanged(selectedPaths.size());
        }
    }

}
