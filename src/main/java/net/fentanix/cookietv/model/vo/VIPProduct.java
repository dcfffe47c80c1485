package net.fentanix.cookietv.model.vo;

import java.util.List;

/**
 * The VIP plan with its price options. The list is returned by reference, and callers sort it in
 * place.
 */
public class VIPProduct {
    private String id;
    private String name;
    private String description;
    private List<PriceList> priceList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Each call hands back the same list, so a reorder done by one caller is what the next caller
     * sees.
     */
    public List<PriceList> getPriceList() {
        return priceList;
    }
}
