package net.fentanix.cookietv.model.vo;

/**
 * A genre entry. The app also builds entries itself: type "CA" for an SVOD category (categoryId
 * set) and "genre" for server genres.
 */
public class Genre {
    private String categoryId;
    private String name;
    private String type;
    /**
     * There is no setter, so entries built by the app keep false.
     */
    private boolean requiresAdultVerification;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    /**
     * Note the lowercase "genre" against the uppercase "CA" when comparing.
     */
    public void setType(String type) {
        this.type = type;
    }

    public boolean isRequiresAdultVerification() {
        return requiresAdultVerification;
    }
}
