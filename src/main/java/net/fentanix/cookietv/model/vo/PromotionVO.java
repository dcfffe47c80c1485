/*
 * Holds a promotion type, two name strings and a thumbnail URL. Each field has one getter and
 * setter named after it, underscores included, so property names taken from the accessors keep
 * that underscore form.
 */
package net.fentanix.cookietv.model.vo;

public class PromotionVO {

    private String type;
    private String name_en;
    private String name_mm;
    private String thumbnail_image_url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getName_mm() {
        return name_mm;
    }

    public void setName_mm(String name_mm) {
        this.name_mm = name_mm;
    }

    public String getThumbnail_image_url() {
        return thumbnail_image_url;
    }

    public void setThumbnail_image_url(String thumbnail_image_url) {
        this.thumbnail_image_url = thumbnail_image_url;
    }

}
