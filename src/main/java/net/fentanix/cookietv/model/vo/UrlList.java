package net.fentanix.cookietv.model.vo;

/**
 * One stream URL and its type ("dash", "hls", ...).
 */
public class UrlList {
    /**
     * A plain string, so compare it with equals against the exact type names.
     */
    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
