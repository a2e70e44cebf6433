package com.syrono.lecturecam.generator;

/**
 * The type Template xml tag table.
 */
public class TemplateXMLTagTable {
    /**
     * The constant XML_TEMPLATE.
     */
    public static final String XML_TEMPLATE = "slide_list";

    /**
     * The constant XML_VERSION.
     */
    public static final String XML_VERSION = "version";

    /**
     * The constant XML_VERSION_NUM.
     */
    public static final String XML_VERSION_NUM = "1.0";

    /**
     * The constant XML_PAGE_PER_VIEW.
     */
    public static final String XML_PAGE_PER_VIEW = "page_per_view";
}
