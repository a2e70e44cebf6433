/*
 * Converts between strings and Dates with SimpleDateFormat patterns, returning null instead of
 * throwing when parsing or formatting fails.
 */
package com.syrono.lecturecam.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class StringToDateConverter {
	public static final String CONTENT_DATE_FORMAT = "yyyy.MM.dd";
	public static final String DEFAULT_REGDATE_FORMAT = "yyyyMMddHHmmss";
	
	@SuppressLint("SimpleDateFormat")
	public static Date getDateFromString(String dateStr, String format, boolean isUTC) {
		Date date = null;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			// Without isUTC the string is read in the device's default time zone.
			if(isUTC)
				dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			
			date = dateFormat.parse(dateStr);
		} catch (Exception e) {
		}
		return date;
	}
	
	public static String getStringFromDate(Date date, String format) {
		SimpleDateFormat ft = new SimpleDateFormat(format);
		String s = null;
		try {
			s = ft.format(date);
		} catch (Exception ex) {
		}
		return s;
	}
	
	
	public static String getLocalString(String dateStr, String sourceFormat, String targetFormat){
		String s = null;
		
		try {
			// Parses and formats in the default time zone, so only the layout changes; for
			// example, a DEFAULT_REGDATE_FORMAT value comes back in the CONTENT_DATE_FORMAT
			// layout. A failed parse gives null.
			s = getStringFromDate(getDateFromString(dateStr, sourceFormat, false), targetFormat);
		} catch (Exception ex) {
		}
		
		return s;
	}

}
