package net.fentanix.cookietv.model.vo;

import java.util.List;

/**
 * The box product of an order, with its name in two languages and its images.
 */
public class BoxProduct {
    private String name;
    private String subName;
    private List<BoxProductImage> boxProductImages;

    public String getName() {
        return name;
    }

    public String getSubName() {
        return subName;
    }

    /**
     * Returns the stored list, and nothing here guarantees that it is non-null or non-empty.
     */
    public List<BoxProductImage> getBoxProductImages() {
        return boxProductImages;
    }
}
