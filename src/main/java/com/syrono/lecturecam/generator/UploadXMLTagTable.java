package com.syrono.lecturecam.generator;

/**
 * The type Upload xml tag table.
 */
public class UploadXMLTagTable {
    /**
     * The constant KEY_SUCCEED.
     */
    public static final String KEY_SUCCEED = "succeed";

    /**
     * The constant KEY_ERROR.
     */
    public static final String KEY_ERROR = "error";
}
