package com.syrono.lecturecam.generator;

/**
 * The type Toc list xml tag table.
 */
public class TocListXMLTagTable {

    /**
     * The constant XML_VERSION.
     */
    public static final String XML_VERSION = "version";

    /**
     * The constant XML_VERSION_NUM.
     */
    public static final String XML_VERSION_NUM = "1.0";

    /**
     * The constant XML_TOC_LIST.
     */
    public static final String XML_TOC_LIST = "toc_list";

    /**
     * The constant XML_INDEX.
     */
    public static final String XML_INDEX = "index";

    /**
     * The constant XML_TOC.
     */
    public static final String XML_TOC = "toc";

    /**
     * The constant XML_THUMBNAIL.
     */
    public static final String XML_THUMBNAIL = "thumbnail";

    /**
     * The constant XML_TITLE.
     */
    public static final String XML_TITLE = "title";

}
