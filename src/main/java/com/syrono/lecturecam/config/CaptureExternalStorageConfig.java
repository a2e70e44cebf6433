/*
 * Chooses which external storage root the app writes to and remembers the choice in private
 * SharedPreferences. init first fills the root list through the parent class and then restores the
 * saved root. It falls back to the first list entry when nothing is saved or the saved path is no
 * longer in the list.
 */
package com.syrono.lecturecam.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrono.lecturecam.LectureCamApp;

public class CaptureExternalStorageConfig extends ExternalStorageConfig {

	private String mExternalStorageRoot;
	
    public static final String SP_NAME = "external_storage_shared_preference";
    public static final String SP_KEY_PATH 	= "path";

    @Override
    public void init() {
    	super.init();
    	loadSavedExtStorageRoot();
    }
    
    public void changeExternalStorage(String changePath){
    	
    	// Matching ignores case and stores the list's own spelling; a path not in the list leaves
    	// both the current root and the saved preference unchanged.
    	for(String path:mExtStorageRootList){
    		if(path.equalsIgnoreCase(changePath)){
    			mExternalStorageRoot	= path;
    			saveSelectedPath(mExternalStorageRoot);
    			break;
    		}    		
    	}
    }
    
    private void saveSelectedPath(String changePath) {
    	final SharedPreferences pref = getSharedPreference();
        SharedPreferences.Editor ed = pref.edit();
        ed.putString(SP_KEY_PATH, changePath);
        ed.commit();
    }
    
    public String getCurrentExtStorageRoot(){
    	return mExternalStorageRoot;
    }
    
    public int getCurrentExtStorageIndex(){
    	
    	// Returns -1 before init has run.
    	if(mExtStorageRootList == null
    			|| mExternalStorageRoot == null)
    		return -1;
    	
    	return mExtStorageRootList.indexOf(mExternalStorageRoot);
    }
    
    private void loadSavedExtStorageRoot(){		
    	
		// The list must hold at least one root, since its first entry is the fallback.
		String basePath = mExtStorageRootList.get(0);
		
        final SharedPreferences pref = getSharedPreference();
        String savedPath;
        if (pref == null) 
            savedPath = basePath;
        else 
            savedPath = pref.getString(SP_KEY_PATH, basePath);
        
        boolean isExist = false;
        for(String path: mExtStorageRootList){
        	if(path.equalsIgnoreCase(savedPath)){
        		isExist = true;
        		break;
        	}
        }
        
        if(!isExist)
        	mExternalStorageRoot = basePath;
        else
        	mExternalStorageRoot = savedPath;
    }
    
    
    private SharedPreferences getSharedPreference(){
    	return LectureCamApp.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE); 
    }
}
