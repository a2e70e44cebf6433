/*
 * Public string fields for one user's id, type, name, email, two groups and profile image.
 */
package com.syrono.commonscore.data;

public class UserInfo {
	public String user_id;
	public String user_type;	
	public String user_name;
	public String user_email;
	public String user_group1;
	public String user_group2;
	public String profile_image;
}
