/*
 * Describes one welcome-gift item: an id, name, genre, a combined duration, two description
 * strings and several poster image links, all held as plain mutable fields. It can be built empty
 * and filled by setters, or built with its four text fields already set, after which the rest
 * still need setters.
 */
package net.fentanix.cookietv.model.vo;

public class WelcomeGiftVO {

    private String welcomeGiftItemId;
    private String name;
    private String genre;
    /**
     * Reads 0 until set; the class does not compute it from any other field.
     */
    private int combinedProductDuration;
    private String descriptionEn;
    private String descriptionMm;
    /**
     * The five poster links are separate strings with no fallback between them, so a getter
     * returns null for any link that was never set.
     */
    private String posterMainUrl;
    private String posterMainByStbUrl;
    private String posterMainTitleByStbUrl;
    private String posterPortraitUrl;
    private String posterPortraitByStbUrl;

    public String getWelcomeGiftItemId() {
        return welcomeGiftItemId;
    }

    /**
     * Leaves every field at its default: strings null and combinedProductDuration 0.
     */
    public WelcomeGiftVO() {
        super();
    }

    /**
     * Sets only name, genre, descriptionEn and descriptionMm, in that argument order; the id,
     * duration and all five poster links stay null or 0. Since all four arguments are strings,
     * swapping two of them still compiles.
     */
    public WelcomeGiftVO(String name, String genre, String descriptionEn, String descriptionMm) {
        super();
        this.name = name;
        this.genre = genre;
        this.descriptionEn = descriptionEn;
        this.descriptionMm = descriptionMm;
    }


    public void setWelcomeGiftItemId(String welcomeGiftItemId) {
        this.welcomeGiftItemId = welcomeGiftItemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public int getCombinedProductDuration() {
        return combinedProductDuration;
    }

    public void setCombinedProductDuration(int combinedProductDuration) {
        this.combinedProductDuration = combinedProductDuration;
    }

    public String getDescriptionEn() {
        return descriptionEn;
    }

    public void setDescriptionEn(String descriptionEn) {
        this.descriptionEn = descriptionEn;
    }

    public String getDescriptionMm() {
        return descriptionMm;
    }

    public void setDescriptionMm(String descriptionMm) {
        this.descriptionMm = descriptionMm;
    }

    public String getPosterMainUrl() {
        return posterMainUrl;
    }

    public void setPosterMainUrl(String posterMainUrl) {
        this.posterMainUrl = posterMainUrl;
    }

    public String getPosterMainByStbUrl() {
        return posterMainByStbUrl;
    }

    public void setPosterMainByStbUrl(String posterMainByStbUrl) {
        this.posterMainByStbUrl = posterMainByStbUrl;
    }

    public String getPosterMainTitleByStbUrl() {
        return posterMainTitleByStbUrl;
    }

    public void setPosterMainTitleByStbUrl(String posterMainTitleByStbUrl) {
        this.posterMainTitleByStbUrl = posterMainTitleByStbUrl;
    }

    public String getPosterPortraitUrl() {
        return posterPortraitUrl;
    }

    public void setPosterPortraitUrl(String posterPortraitUrl) {
        this.posterPortraitUrl = posterPortraitUrl;
    }

    public String getPosterPortraitByStbUrl() {
        return posterPortraitByStbUrl;
    }

    public void setPosterPortraitByStbUrl(String posterPortraitByStbUrl) {
        this.posterPortraitByStbUrl = posterPortraitByStbUrl;
    }

}
