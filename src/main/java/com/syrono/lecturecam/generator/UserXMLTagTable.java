package com.syrono.lecturecam.generator;

/**
 * The type User xml tag table.
 */
public class UserXMLTagTable {

    /**
     * The constant XML_USER_ID.
     */
    public static final String XML_USER_ID = "user_id";

    /**
     * The constant XML_USER_NAME.
     */
    public static final String XML_USER_NAME = "user_name";

    /**
     * The constant XML_USER_TYPE.
     */
    public static final String XML_USER_TYPE = "user_type";

    /**
     * The constant XML_USER_EMAIL.
     */
    public static final String XML_USER_EMAIL = "user_email";

    /**
     * The constant XML_USER_GROUP.
     */
    public static final String XML_USER_GROUP = "user_group";

    /**
     * The constant XML_USER_GROUP_NAME.
     */
    public static final String XML_USER_GROUP_NAME = "user_group_name";

    /**
     * The constant XML_PROFILE_IMAGE.
     */
    public static final String XML_PROFILE_IMAGE = "profile_image";


    /**
     * The constant KEY_USER_ID.
     */
    public static final String KEY_USER_ID = XML_USER_ID;
}
