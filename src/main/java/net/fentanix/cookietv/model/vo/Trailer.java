package net.fentanix.cookietv.model.vo;

/**
 * One trailer or still shown on the detail screen: a thumbnail image and, for trailers, the
 * stream URL attached later.
 */
public class Trailer {
    private String img;
    private String url;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Null until it is set and stills never get one, so check it before playing.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
