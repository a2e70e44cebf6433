/*
 * Describes one slide; its strings start empty rather than null, and its type defaults to image.
 */
package com.syrono.lecturecam.config;

import com.syrono.lecturecam.data.contentsdata.DocSlideType;

public class DocSlideItemConfig {

	public ContentPathConfig contentPathConfig;
	
	public DocSlideType type = DocSlideType.image;
	public String id = new String();
	public String srcImagePath = new String();
	

	
}
