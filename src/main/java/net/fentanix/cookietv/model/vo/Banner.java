package net.fentanix.cookietv.model.vo;

import java.util.List;

import net.fentanix.cookietv.model.dao.ProductDetailResult;

/**
 * A banner from the banner list. The type (VOD, EVENT, VOD_LIST, CATEGORY, EVENT_LIST_LINK...)
 * decides what a tap opens. Name and description come in English and Myanmar ("Mm") forms.
 */
public class Banner {
    /**
     * No setters exist, so every field keeps the value parsed from the banner list.
     */
    private String id;
    private String type;
    private String name;
    /**
     * This is the Myanmar counterpart of name and is stored separately, not derived from it.
     */
    private String nameMm;
    private String description;
    private String descriptionMm;
    private String imageUrl;
    private String detailImageUrl;
    private Category targetCategory;
    /**
     * May be null when the banner has no VOD attached.
     */
    private List<ProductDetailResult> bannerVods;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getNameMm() {
        return nameMm;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionMm() {
        return descriptionMm;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDetailImageUrl() {
        return detailImageUrl;
    }

    public Category getTargetCategory() {
        return targetCategory;
    }

    /**
     * Returns the stored list itself, possibly null, so check it before iterating.
     */
    public List<ProductDetailResult> getBannerVods() {
        return bannerVods;
    }
}
