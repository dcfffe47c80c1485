package net.fentanix.cookietv.event;

/**
 * Carries the id of a banner whose detail should be opened.
 */
public class DeepLinkBannerEvent {
    private String bannerId;

    /**
     * The id is stored as given; null is not rejected.
     */
    public DeepLinkBannerEvent(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getBannerId() {
        return bannerId;
    }
}
