/*
 * Callback pair that reports either a zip error or zip progress as a double size.
 */
package com.syrono.commonscore.event;

public interface ZipProgressEventListener {
	public void ErrorEventOccured();
	public void ZipProgressEventOccurred(double zipSize);
}
