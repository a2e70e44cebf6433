/*
 * Looks up an enum constant by text: the input is trimmed and compared, ignoring case, with each
 * constant's toString(), and the first match is returned. A null class, a null string or no match
 * gives null.
 */
package com.syrono.lecturecam.util;

import android.annotation.SuppressLint;

import java.util.Arrays;
import java.util.List;

@SuppressLint("DefaultLocale")
public class StringToEnumConverter {
	
	@SuppressLint("DefaultLocale")
	public static <T extends Enum<T>> T getEnumFromString(Class<T> c, String string) {
	    if( c != null && string != null ) {

	    	List<T> arr = Arrays.asList(c.getEnumConstants());
	    	for(int i=0;i<c.getEnumConstants().length;i++){
	    		try {
					
	    			Enum e = arr.get(i);
	    	    	String constantName = e.toString().toUpperCase();
	    	    	String wantedName = string.trim().toUpperCase();
	    	    	
	    	    	if(constantName.equalsIgnoreCase(wantedName)){
	    	    		return (T) e;
	    	    	}
				} catch (IllegalArgumentException e) {
				}
	    	}
	    }
	    return null;
	}
}
