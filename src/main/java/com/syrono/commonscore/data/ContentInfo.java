/*
 * Public fields holding one content item's metadata; subType starts as ContentSubType.none while
 * type and every string start null.
 */
package com.syrono.commonscore.data;

import com.syrono.commonscore.data.type.ContentSubType;
import com.syrono.commonscore.data.type.ContentType;

public class ContentInfo {
	public String title;
	public String author;
	public String content;
	public String tags;
	public String assetId;
	public String url;
	public ContentType type;
	public ContentSubType subType = ContentSubType.none;	
}
