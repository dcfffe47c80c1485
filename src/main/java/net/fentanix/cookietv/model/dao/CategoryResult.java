package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.RootCategory;

/**
 * Category tree; each root holds its child categories.
 */
public class CategoryResult {

    private String resultCode;
    private List<RootCategory> list;

    public String getResultCode() {
        return resultCode;
    }

    /**
     * Holds roots only. Returns the stored list itself, or null if none was set.
     */
    public List<RootCategory> getList() {
        return list;
    }
}
