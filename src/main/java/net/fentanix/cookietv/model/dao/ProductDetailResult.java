package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.Event;
import net.fentanix.cookietv.model.vo.Keyword;
import net.fentanix.cookietv.model.vo.Product;

/**
 * Product detail response. It extends Product, so it can be used wherever a Product is, and adds
 * the fields only the detail call sends. Fields declared in Product are not declared again here.
 */
public class ProductDetailResult extends Product {

    private String message;
    private String studio;
    /**
     * An int flag, not a boolean. The setter changes only this object.
     */
    private int isFavorite;
    /**
     * Events for this product. The list is null when the result carries none.
     */
    private List<Event> events;
    /**
     * keywordList holds Keyword objects and keywords holds plain strings. Neither is derived from
     * the other here.
     */
    private List<Keyword> keywordList;
    private List<String> keywords;

    public String getMessage() {
        return message;
    }

    public String getStudio() {
        return studio;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public List<Event> getEvents() {
        return events;
    }

    public List<Keyword> getKeywordList() {
        return keywordList;
    }

    public List<String> getKeywords() {
        return keywords;
    }
}
