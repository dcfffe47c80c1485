/*
 * Carries the data for one promotion popup as a mutable bean, with one getter and setter per field
 * and no other logic. The start and end values are plain longs, and nothing here checks that endDt
 * comes after startDt, so any test of the display window belongs to the callers.
 */
package net.fentanix.cookietv.model.vo;

public class PromotionPopup {
    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    /**
     * Declared below its accessors; the Banner reference is stored as passed, so null is kept as
     * it is.
     */
    private Banner banner;

    public String getButtonImageUrl() {
        return buttonImageUrl;
    }

    public void setButtonImageUrl(String buttonImageUrl) {
        this.buttonImageUrl = buttonImageUrl;
    }

    public long getStartDt() {
        return startDt;
    }

    public void setStartDt(long startDt) {
        this.startDt = startDt;
    }

    private String buttonImageUrl;
    /**
     * startDt and endDt start at 0 until set, and any long, negative ones included, is accepted.
     */
    private long startDt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private String id ;
    private String title;
    private String targetType;
    private String imageUrl;

    public long getEndDt() {
        return endDt;
    }

    public void setEndDt(long endDt) {
        this.endDt = endDt;
    }

    private long endDt;

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    private String promotionType;

    public long getDbInsertTime() {
        return dbInsertTime;
    }

    public void setDbInsertTime(long dbInsertTime) {
        this.dbInsertTime = dbInsertTime;
    }

    /**
     * Starts at 0, which is the same value a long field would get without this initializer.
     */
    private long dbInsertTime = 0;

    public int getDonShow() {
        return donShow;
    }

    public void setDonShow(int donShow) {
        this.donShow = donShow;
    }

    /**
     * Starts at 0; setDonShow stores any int with no range check.
     */
    private int donShow = 0;
}
