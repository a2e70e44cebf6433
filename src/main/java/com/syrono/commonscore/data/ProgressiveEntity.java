/*
 * Wraps an HTTP entity so that writing it reports progress. writeTo puts a counting stream between
 * the entity and the real output. That stream forwards each write, adds its length to a running
 * total, and hands the total to the listener on the writing thread.
 */
package com.syrono.commonscore.data;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Sends the wrapped entity unchanged and tells the listener, after each write, how many bytes of
 * it have been written so far.
 */
public class ProgressiveEntity extends HttpEntityWrapper {
	private final ProgressListener mListener;
	
	public ProgressiveEntity(HttpEntity entity, ProgressListener listener) {
		super(entity);
		mListener = listener;
	}
	
	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// A new counter is made for each call, so writing the entity a second time counts again
		// from zero.
		super.writeTo(new CountingOutputStream(outstream));
	}
	
	private class CountingOutputStream extends FilterOutputStream {
		private long mTransferred = 0;
		
		CountingOutputStream(OutputStream out) {
			super(out);
		}
		
		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			mTransferred += len;
			mListener.transferred(mTransferred);
		}
		
		@Override
		public void write(int b) throws IOException {
			out.write(b);
			mTransferred++;
			mListener.transferred(mTransferred);
		}
	}
	
	public interface ProgressListener {
		void transferred(long num);
	}
}
