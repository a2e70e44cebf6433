/*
 * Loads the list of external storage roots from ExternalStorageListParser when init runs; the list
 * stays null until then, and subclasses read it directly.
 */
package com.syrono.lecturecam.config;

import com.syrono.lecturecam.generator.ExternalStorageListParser;

import java.util.List;

public class ExternalStorageConfig {
	
	protected List<String> mExtStorageRootList;		
	
	public void init(){
		setExtStorageRootList();		
	}
	
	public List<String> getExtStorageRootList(){
		return mExtStorageRootList;
	}
	
	private void setExtStorageRootList(){
		ExternalStorageListParser parser = new ExternalStorageListParser();
		mExtStorageRootList = parser.getExtStorageRootList();
	}
}
