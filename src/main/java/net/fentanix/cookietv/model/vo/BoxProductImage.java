package net.fentanix.cookietv.model.vo;

/**
 * One image of a box product.
 */
public class BoxProductImage {
    /**
     * Kept as a plain string, with no URL check here.
     */
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
