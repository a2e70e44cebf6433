package com.syrono.lecturecam.util;

import com.syrono.lecturecam.interfaces.ProgressEventListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips a folder into a stream, reporting progress from 0 to 100 by bytes read.
 */
public class CompressionUtil {
	private ProgressEventListener mListener;

	public void setOnProgressEventListener(ProgressEventListener listener) {
		mListener = listener;
	}

	/**
	 * Writes every file under the source folder with its path relative to it as the entry name,
	 * then finishes and closes out, also on failure (a missing folder fails). An interrupt of the
	 * calling thread (AsyncTask.cancel(true)) stops it with onCancel and an InterruptedIOException.
	 */
	public void zip(File source, OutputStream out) throws IOException {
		// Every path below ends in the finally that closes zos, which also closes out.
		ZipOutputStream zos = new ZipOutputStream(out);
		try {
			if (!source.isDirectory())
				throw new FileNotFoundException(source.getPath());
			ArrayList<File> files = new ArrayList<File>();
			// Only files are collected, so empty folders get no entry.
			collectFiles(source, files);
			// Sizes are read up front; progress is the share of these bytes written so far.
			long total = 0;
			for (File file : files)
				total += file.length();

			long done = 0;
			int percent = 0;
			notifyProgress(0);
			byte[] buffer = new byte[8192];
			String basePath = source.getPath();
			for (File file : files) {
				// Strips the folder path and its separator: source /a/b and file /a/b/c/d.jpg give
				// c/d.jpg. Zip entry names use '/' on every platform.
				String name = file.getPath().substring(basePath.length() + 1).replace(File.separatorChar, '/');
				zos.putNextEntry(new ZipEntry(name));
				InputStream in = new FileInputStream(file);
				try {
					int read;
					while ((read = in.read(buffer)) > 0) {
						// Checked after each read and before the write, so a cancel takes effect
						// within one 8 KB buffer.
						if (Thread.currentThread().isInterrupted()) {
							if (mListener != null)
								mListener.onCancel();
							throw new InterruptedIOException("zip cancelled");
						}
						zos.write(buffer, 0, read);
						done += read;
						// For total 300 and done 150 this gives 50.
						int newPercent = (int) (done * 100 / total);
						// Each percent is sent once, and 100 is held back until finish below has
						// written the end of the archive.
						if (newPercent != percent && newPercent < 100) {
							percent = newPercent;
							notifyProgress(percent);
						}
					}
				} finally {
					in.close();
				}
				zos.closeEntry();
			}
			zos.finish();
			notifyProgress(100);
		} finally {
			zos.close();
		}
	}

	private void collectFiles(File dir, ArrayList<File> files) {
		File[] children = dir.listFiles();
		// listFiles gives null for a folder that cannot be read; its contents are left out.
		if (children == null)
			return;
		for (File child : children) {
			if (child.isDirectory())
				collectFiles(child, files);
			else
				files.add(child);
		}
	}

	private void notifyProgress(double progress) {
		if (mListener != null)
			mListener.onProgress(progress);
	}
}
