/*
 * Orders LocalContent newest first by comparing o2's creation date with o1's. If reading or
 * comparing the dates throws, the pair counts as equal.
 */
package com.syrono.lecturecam.util;

import com.syrono.lecturecam.data.LocalContent;

import java.util.Comparator;

public class LocalContentTimeComparator implements Comparator<LocalContent> {
	@Override
    public int compare(LocalContent o1, LocalContent o2) {
        int r = 0;
		try{
			r = o2.getCreationDate().compareTo(o1.getCreationDate());
		} catch (Exception e) {
			e.printStackTrace();
			r = 0;
		}
        
		return r;
    }
}
