package com.syrono.lecturecam.generator;

/**
 * The type Slide list xml tag table.
 */
public class SlideListXMLTagTable {
    /**
     * The constant XML_VERSION.
     */
    public static final String XML_VERSION = "version";

    /**
     * The constant XML_VERSION_NUM.
     */
    public static final String XML_VERSION_NUM = "1.1";

    /**
     * The constant XML_SLIDE_LIST.
     */
    public static final String XML_SLIDE_LIST = "slide_list";

    /**
     * The constant XML_INDEX.
     */
    public static final String XML_INDEX = "index";

    /**
     * The constant XML_SLIDE.
     */
    public static final String XML_SLIDE = "slide";

    /**
     * The constant XML_ID.
     */
    public static final String XML_ID = "id";

    /**
     * The constant XML_TYPE.
     */
    public static final String XML_TYPE = "type";

    /**
     * The constant XML_RESOURCE_LIST.
     */
    public static final String XML_RESOURCE_LIST = "resource_list";

    /**
     * The constant XML_RESOURCE.
     */
    public static final String XML_RESOURCE = "resource";

    /**
     * The constant XML_FILENAME.
     */
    public static final String XML_FILENAME = "filename";

    /**
     * The constant XML_WIDTH.
     */
    public static final String XML_WIDTH = "width";

    /**
     * The constant XML_HEIGHT.
     */
    public static final String XML_HEIGHT = "height";

    /**
     * The constant XML_THUMBNAIL_LIST.
     */
    public static final String XML_THUMBNAIL_LIST = "thumbnail_list";

    /**
     * The constant XML_THUMBNAIL.
     */
    public static final String XML_THUMBNAIL = "thumbnail";

    /**
     * The constant XML_METADATA.
     */
    public static final String XML_METADATA = "metadata";

    /**
     * The constant XML_TITLE.
     */
    public static final String XML_TITLE = "title";

    /**
     * The constant XML_INNER_TEXT.
     */
    public static final String XML_INNER_TEXT = "inner_text";

    /**
     * The constant XML_SIZE.
     */
    public static final String XML_SIZE = "size";

    /**
     * The constant XML_SIZE_BIG.
     */
    public static final String XML_SIZE_BIG = "big";

    /**
     * The constant XML_SIZE_MIDDEL.
     */
    public static final String XML_SIZE_MIDDEL = "middle";

    /**
     * The constant XML_SIZE_SMALL.
     */
    public static final String XML_SIZE_SMALL = "small";

}
