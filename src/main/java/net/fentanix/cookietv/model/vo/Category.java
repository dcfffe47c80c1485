package net.fentanix.cookietv.model.vo;

/**
 * A catalogue category. It is used both for home-screen sections (type PRODUCT, POPULAR,
 * BANNER, BIG_BANNER, COMING_SOON...) and for SVOD plans, which carry their prices in
 * categoryPrices. name is the Myanmar name and subName the English one.
 */
public class Category {
    private String id;
    private String name;
    private String subName;
    private String type;
    /**
     * SVOD or TVOD; the JSON key keeps its underscore.
     */
    private String sale_type;
    private String description;
    private String categoryName;
    private CategoryPriceType[] categoryPrices;
    /**
     * End date as "yyyy/MM/dd"; may be null or empty.
     */
    private String endDt;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * name, subName and description are the only mutable fields, while id and type stay as parsed.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getType() {
        return type;
    }

    /**
     * The getter keeps the underscore of the field, and its value is SVOD or TVOD.
     */
    public String getSale_type() {
        return sale_type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Returns the array itself, not a copy, so changes a caller makes show in this object.
     */
    public CategoryPriceType[] getCategoryPrices() {
        return categoryPrices;
    }

    /**
     * Returns the raw string, so check for null and empty before parsing it as yyyy/MM/dd.
     */
    public String getEndDt() {
        return endDt;
    }
}
