/*
 * Decides whether a newer app version is published by comparing the version that
 * AutoUpdateXMLParser reads with the installed version code, and can clear the stored version
 * preferences.
 */
package com.syrono.lecturecam.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrono.lecturecam.LectureCamApp;
import com.syrono.lecturecam.generator.AutoUpdateXMLParser;
import com.syrono.lecturecam.generator.XMLParser;

public class UpdateManager {

    private static final String SP_NAME = "version_shared_pref";

    public boolean needUpdate(){
        boolean result = false;

        AutoUpdateXMLParser parser = new AutoUpdateXMLParser();
        // Any parse result other than Success leaves the answer false, so an unreadable update
        // file never triggers an update.
        XMLParser.ParseReturnCode code = parser.Parse();
        if (code == XMLParser.ParseReturnCode.Success){
            String versionString = parser.getVersion();
            int fileVersion, currentVersion;
            try {
                // The version must be a plain integer string; anything else, such as "1.2",
                // returns false.
                fileVersion = Integer.parseInt(versionString);
            } catch (Exception e) {
                return result;
            }
            currentVersion = AppManager.getAppVersionCode();

            // Only a strictly newer version counts: equal codes, e.g. 12 and 12, mean no update.
            if (currentVersion < fileVersion) result = true;

        }
        return result;
    }

    public void clearVersion() {
        SharedPreferences pref = getSharedPreference();
        SharedPreferences.Editor editor = pref.edit();
        // Removes every key in this preferences file; commit writes synchronously and its result
        // is ignored.
        editor.clear();
        editor.commit();
    }

    private SharedPreferences getSharedPreference() {
        return LectureCamApp.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
