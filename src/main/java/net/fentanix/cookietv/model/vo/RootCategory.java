package net.fentanix.cookietv.model.vo;

import java.util.List;

/**
 * Top of the category tree; only its child categories are read.
 */
public class RootCategory {
    private List<Category> children;

    /**
     * Returns the stored list, so check for null before iterating.
     */
    public List<Category> getChildren() {
        return children;
    }
}
