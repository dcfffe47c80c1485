/*
 * Read-only record of one selectable profile image: its id, image URL and profileName, each with
 * only a getter.
 */
package net.fentanix.cookietv.model.vo;

/**
 * One selectable profile image.
 */
public class Profile {
    private String id;
    private String imageUrl;
    private String profileName;

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getProfileName() {
        return profileName;
    }
}
