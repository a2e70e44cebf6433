/*
 * Static file helpers built on java.io.File, most of them reporting success as a boolean.
 * Deletion, copying and size counting walk directory trees: delete and deleteFolder recurse
 * through deleteSubFiles, copy recurses for each child, and dirSize walks with an explicit stack.
 */
package com.syrono.lecturecam.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Stack;

public class FileSystemUtil {
	public static boolean makeFile(String filePath, boolean overwrite) {
		try {
			File file = new File(filePath);
			// If the file exists and overwrite is false, it is left untouched and the method
			// reports success. If overwrite is true, it is deleted and created again empty.
			if(file.exists()){
				if (!overwrite) {
					return true;
				}
				file.delete();
			}
			return file.createNewFile();
		} catch (IOException e) {
			return false;
		}
	}
	
	public static boolean makeDir(String dirPath, boolean overwrite) {
		File dir = new File(dirPath);
		if (dir.exists()) {
			if (!overwrite) {
				return true;
			}
			dir.delete();
		}

		return dir.mkdirs();
	}
	
	public static boolean delete(String filePath){
		File file = new File(filePath);
		// A directory is removed together with its contents; anything else goes to delete(File).
		if(file.isDirectory()){
			return deleteFolder(file);
		} else {
			return FileSystemUtil.delete(file);
		}
	}
	
	public static boolean delete(File file){
		if(file.exists()){
			return file.delete();
		} else{
			// A file that is already absent counts as deleted, so this returns true.
			return !file.exists();
		}
	}
	
	public static boolean exists(String path) {
		try {
			File file = new File(path);
			return file.exists();
		} catch (Exception e) {
			return false;
		}
	} 
	
	public static File[] list(String path, FilenameFilter filter){
		File file = new File(path);
		return file.listFiles(filter);		 
	}
	
	public static boolean move(String source, String target){
		// The target is deleted first, and an absent target counts as deleted, before the source
		// is renamed onto it.
		if(exists(source) && delete(target)){
			return new File(source).renameTo(new File(target));
		}
		
		return false;
	}
	
	public static boolean copy(String source, String target) {
		File sourceFile = new File(source);
		if (sourceFile.isDirectory()) {
			// Directories are recreated at the target with overwrite set, and each child is then
			// copied recursively. The first child that fails stops the copy, and children already
			// copied stay in place.
			if (makeDir(target, true) == false) {
				return false;
			}
			String[] children = sourceFile.list();
			for (String child : children) {
				if (copy(Util.combine(source, child), Util.combine(target, child)) == false) {
					return false;
				}
			}
			
			return true;
		} 
		else {
			return copyFile(source, target);
		}
	}

	private static boolean copyFile(String source, String target) {
		try {
			InputStream in = new FileInputStream(source);
			OutputStream out = new FileOutputStream(target);
			
			// Copies in 1024-byte chunks, writing only the count that read filled; -1 ends the
			// loop.
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			
			in.close();
			out.flush();
			out.close();
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	public static boolean deleteFolder(String path){
		return deleteFolder(new File(path));
	}
	
	public static boolean deleteFolder(File folder){
		if(!deleteSubFiles(folder))
			return false;
		
		return FileSystemUtil.delete(folder);
	}

	public static boolean deleteSubFiles(File folder) {
		File[] children = folder.listFiles();
		// listFiles gives null when the folder isn't a directory or can't be read, and this counts
		// as failure.
		if(children == null)
			return false;
		// Stops at the first child that can't be deleted; children deleted before it stay deleted.
		for(File child : children){
			if(child.isDirectory()){
				if(!deleteFolder(child))
					return false;
			} else{
				if(!FileSystemUtil.delete(child)){
					return false;
				}
			}
		}
		
		return true;
	}
	
	public static long dirSize(File dir) {

	    long result = 0;

	    Stack<File> dirlist= new Stack<File>();
	    dirlist.clear();
	    dirlist.push(dir);

	    while(!dirlist.isEmpty())
	    {
	        File dirCurrent = dirlist.pop();

	        File[] fileList = dirCurrent.listFiles();
	        // Entries that can't be listed are skipped. File lengths are summed, and
	        // subdirectories are pushed to be visited later.
	        if (fileList == null)
	            continue;
	        for (int i=0; i< fileList.length; i++)
	        {
	            if(fileList[i].isDirectory())
	                dirlist.push(fileList[i]);
	            else
	                result += fileList[i].length();
	        }
	    }

	    return result;
	}
}
