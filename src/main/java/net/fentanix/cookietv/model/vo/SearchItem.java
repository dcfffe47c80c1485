/*
 * Carries one search result entry as a mutable bean: product identifiers, title, rating, length,
 * poster links, child-item details and an array of PriceList entries, all with plain accessors.
 * The class is marked @Deprecated, so the compiler warns at each place that uses it.
 */
package net.fentanix.cookietv.model.vo;

@Deprecated
public class SearchItem {

    /**
     * Held next to productId as a separate string; the class does not relate the two.
     */
    private String univisionProductId;
    private String type;
    private String name;
    private String rating;
    /**
     * Kept alongside formattedDuration with no link between them; setting one never changes the
     * other.
     */
    private int duration;
    /**
     * An int, not a boolean, returned exactly as stored; 0 when unset.
     */
    private int watchable;
    private String formattedDuration;
    private String productId;
    private String posterPortraitUrl;
    private String posterLandscapeUrl;
    /**
     * The setter and getter pass the same array reference through without copying, so writes to
     * its elements by any holder are seen by all others; null until set.
     */
    private PriceList[] priceList;
    private boolean sellChild;
    /**
     * Independent of sellChild; neither setter checks the other.
     */
    private int childCount;

    public String getUnivisionProductId() {
        return univisionProductId;
    }

    public void setUnivisionProductId(String univisionProductId) {
        this.univisionProductId = univisionProductId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getWatchable() {
        return watchable;
    }

    public void setWatchable(int watchable) {
        this.watchable = watchable;
    }

    public String getFormattedDuration() {
        return formattedDuration;
    }

    public void setFormattedDuration(String formattedDuration) {
        this.formattedDuration = formattedDuration;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPosterPortraitUrl() {
        return posterPortraitUrl;
    }

    public void setPosterPortraitUrl(String posterPortraitUrl) {
        this.posterPortraitUrl = posterPortraitUrl;
    }

    public String getPosterLandscapeUrl() {
        return posterLandscapeUrl;
    }

    public void setPosterLandscapeUrl(String posterLandscapeUrl) {
        this.posterLandscapeUrl = posterLandscapeUrl;
    }

    public PriceList[] getPriceList() {
        return priceList;
    }

    public void setPriceList(PriceList[] priceList) {
        this.priceList = priceList;
    }

    public boolean isSellChild() {
        return sellChild;
    }

    public void setSellChild(boolean sellChild) {
        this.sellChild = sellChild;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

}
