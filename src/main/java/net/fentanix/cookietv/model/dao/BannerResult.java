/*
 * Response holder for a category's banners: a result code and the banner list, exposed through
 * getters only.
 */
package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.Banner;

/**
 * Banner list of a category.
 */
public class BannerResult {

    private String resultCode;
    private List<Banner> list;

    public String getResultCode() {
        return resultCode;
    }

    public List<Banner> getList() {
        return list;
    }
}
