/*
 * Helpers for creating, deleting, copying, moving, listing and sizing files and directories, each
 * built on java.io.File and reporting outcome as a boolean instead of throwing. Directory
 * operations recurse: delete and deleteFolder call deleteSubFiles, which calls deleteFolder again
 * for each subdirectory, so a tree is emptied bottom-up before each folder is removed. copy walks
 * the tree the same way and does byte copies through copyFile, joining child paths with
 * Util.combine.
 */
package com.syrono.commonscore.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Stack;

public class FileSystemUtility {

	/**
	 * With overWrite false an existing file counts as success and is left untouched; with
	 * overWrite true it is deleted and recreated empty; an IOException yields false.
	 */
	public static boolean makeFile(String fileName, boolean overWrite) {
		boolean result = false;
		try {
			File f = new File(fileName);
			if (f.exists()) {
				if (!overWrite) {
					return true;
				}

				f.delete();
			}

			result = f.createNewFile();
		} catch (IOException e) {
			result = false;
		}

		return result;
	}

	public static boolean makeDir(String dir, boolean overWrite) {
		File file = new File(dir);

		if (file.exists()) {
			// An existing path is accepted whatever it is, file or directory, when overWrite is
			// false.
			if (!overWrite)
				return true;

			file.delete();
		}

		// mkdirs also creates any missing parent directories.
		return file.mkdirs();
	}

	public static boolean delete(String filePath) {
		File file = new File(filePath);
		// File.delete cannot remove a non-empty directory, so directories go through deleteFolder
		// to empty them first.
		if (file.isDirectory()) {
			return deleteFolder(file);
		}
		
		return delete(file);
	}
	
	public static boolean delete(File file) {
		if (file.exists()) {
			return file.delete();
		}
		
		// Reached only when nothing existed at the path, so this reports true unless it appeared
		// in the meantime.
		return !file.exists();
	}
	
	public static boolean exists(String path) {
		boolean isExist = false;

		try {
			File f = new File(path);
			isExist = f.exists();
		} catch (Exception e) {
			isExist = false;
		}

		return isExist;
	}

	public static File[] list(String path, FilenameFilter filter) {
		File f = new File(path);

		return f.listFiles(filter);
	}

	public static boolean move(String src, String dst) {
		boolean result = false;

		if (exists(src)) {
			// Clearing dst first lets renameTo succeed where dst already exists; delete returns
			// true when dst is absent. A missing src gives false.
			result = delete(dst);
			if (result) {
				File f = new File(src);
				result = f.renameTo(new File(dst));
			}
		}

		return result;
	}

	public static boolean copy(String srcPath, String dstPath) {
		boolean isSuccess = false;

		File srcFile = new File(srcPath);
		if (srcFile.isDirectory()) {
			// If the destination directory cannot be made, isSuccess stays false and that is
			// returned; an empty source directory returns true.
			if (makeDir(dstPath, true)) {
				String[] list = srcFile.list();
				for (String n : list) {
					isSuccess = copy(Util.combine(srcPath, n), Util.combine(dstPath,
							n));
					if (!isSuccess) {
						// Stops at the first child that fails, leaving earlier copies in place.
						return false;
					}
				}
				return true;
			}
		} else {
			isSuccess = copyFile(srcPath, dstPath);
		}

		return isSuccess;    	
	}

	private static boolean copyFile(String src, String dst) {
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dst);

			// Only the len bytes actually read are written on each pass.
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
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

	public static boolean deleteFolder(String dirPath) {
		return deleteFolder(new File(dirPath));
	}
	
	public static boolean deleteFolder(File folder) {
		if (!deleteSubFiles(folder)) {
			return false;
		}

		return delete(folder);
	}

	public static boolean deleteSubFiles(File folder) {
		boolean result = false;

		File[] fileList = folder.listFiles();
		for (File f : fileList) {
			if (f.isDirectory()) {
				result = deleteFolder(f);
			} else {
				result = delete(f);
			}

			// Stops at the first failure, leaving the remaining entries on disk.
			if (!result) {
				return result;
			}
		}

		return true;
	}

	public static long dirSize(File dir) {
		long result = 0;
		// An explicit stack walks subdirectories without recursion; directory entries add nothing,
		// only regular file lengths are summed.
		Stack<File> dirlist = new Stack<File>();
		dirlist.clear();
		dirlist.push(dir);
		while (!dirlist.isEmpty()) {
			File dirCurrent = dirlist.pop();
			File[] fileList = dirCurrent.listFiles();

			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory())
					dirlist.push(fileList[i]);
				else
					result += fileList[i].length();
			}
		}

		return result;
	}
}
