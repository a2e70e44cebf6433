/*
 * Handles a crash by writing the exception and its stack trace to a text file in a log folder
 * under the internal app root. It also echoes the trace to the debug log and then ends the process
 * with System.exit(0). Any exception raised while logging is printed and ignored, so the process
 * still exits.
 */
package com.syrono.lecturecam.util;

import android.util.Log;

import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.PathConfig;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CustomUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler{
	private final static String LOG_FOLDER_NAME = "log";
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
        try {
        	PathConfig config = ConfigurationManager.getInstance().getPathConfig();
        	
        	String logFolderPath = Util.combine(config.getInternalAppRootDir(), LOG_FOLDER_NAME);
        	FileSystemUtil.makeDir(logFolderPath, false);
        	
        	// Each file name carries the current time in milliseconds, so each crash gets its own
        	// file.
        	String logFilePath = Util.combine(logFolderPath, String.format("log_%d.txt", System.currentTimeMillis())); 
	        Writer result = new StringWriter();
	        PrintWriter printWriter = new PrintWriter(result);
	        ex.printStackTrace(printWriter);
	        
	        String stacktrace = result.toString();
	        printWriter.close();
	        BufferedWriter bos = new BufferedWriter(new FileWriter(logFilePath));
	        bos.write(ex.toString());
	        bos.write(stacktrace);
	        bos.flush();
	        bos.close();
	        Log.d(this.getClass().toString(), stacktrace);
        } catch (Exception e) {
            e.printStackTrace();
        }
       
       System.exit(0);
		
	}

}
