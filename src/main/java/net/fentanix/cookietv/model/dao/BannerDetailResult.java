/*
 * Response holder for one banner's detail. It carries the banner's id, name, type string and
 * detail image URL, and its possible targets: a product list, an event and a category. Every field
 * is read through a getter and none has a setter or default, so any field the response leaves out
 * stays null.
 */
package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.Category;
import net.fentanix.cookietv.model.vo.Event;
import net.fentanix.cookietv.model.vo.Product;

/**
 * Detail of one banner: its type, target VODs, event or category.
 */
public class BannerDetailResult {

    private String resultCode;
    private String bannerId;
    private String name;
    /**
     * A plain string; nothing in this class checks it against which of the target fields is
     * filled.
     */
    private String type;
    private String detailImageUrl;
    private List<Product> bannerVods;
    private Event event;
    private Category targetCategory;

    public String getResultCode() {
        return resultCode;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDetailImageUrl() {
        return detailImageUrl;
    }

    public List<Product> getBannerVods() {
        return bannerVods;
    }

    public Event getEvent() {
        return event;
    }

    public Category getTargetCategory() {
        return targetCategory;
    }
}
