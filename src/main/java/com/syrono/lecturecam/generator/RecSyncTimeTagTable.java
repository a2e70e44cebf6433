/*
 * Holds the element and attribute names of the recording sync-time document. Its root carries
 * server and client time attributes, and each item has type and order attributes and requested,
 * executed and completed children.
 */
package com.syrono.lecturecam.generator;

public class RecSyncTimeTagTable {
	// Tag
	public static final String XML_RECSYNC_RECORD_TIME = "recsync_record_time";
	public static final String XML_CLIENT_TIME = "client_time";
	public static final String XML_SERVER_TIME = "server_time";
	public static final String XML_RECORD_TIME_ITEM = "record_time_item";

	// Tag Item
	public static final String XML_TYPE = "type";
	public static final String XML_ORDER = "order";

	// Tag in Item
	public static final String XML_REQUESTED = "requested";
	public static final String XML_EXECUTED = "executed";
	public static final String XML_COMPLETED = "completed";	

}
