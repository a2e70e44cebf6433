/*
 * Holds the navigation menu's user id, display name and profile image URL in public fields; the
 * URL starts empty until setProfileImageUrl replaces it.
 */
package com.syrono.lecturecam.model;

public class NavigationMenuModel {
    public String userName;
    public String userId;
    public String profileImageUrl;

    public NavigationMenuModel(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
        this.profileImageUrl = "";
    }

    public void setProfileImageUrl(String imageUrl) {
        this.profileImageUrl = imageUrl;
    }
}
