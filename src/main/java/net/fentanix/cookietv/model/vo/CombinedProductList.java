/*
 * Holds a combined product: its id, name, category, price list and the ChannelPackage it belongs
 * to. All accessors store and return fields directly except getName, which passes the stored name
 * through PlanNameUtil.generatePlanName.
 */
package net.fentanix.cookietv.model.vo;

import java.util.List;

import net.fentanix.cookietv.util.PlanNameUtil;

public class CombinedProductList
{

    /**
     * Public tier label constants; nothing in this class reads them, so they are for other code to
     * compare against.
     */
    public static final String TIER_1 = "BASIC";
    public static final String TIER_2 = "PREMIUM";
    public static final String TIER_3 = "PREMIUM HOME";

    private String productId;

    private ChannelPackage channelPackage;
    private String name;
    private List<CombinedPriceList> priceList;
    private Category category;

    public String getProductId()
    {
        return productId;
    }

    public void setProductId(String productId)
    {
        this.productId = productId;
    }


    /**
     * Returns PlanNameUtil.generatePlanName(name) rather than the stored field, so the result
     * depends on that utility; reading back right after setName need not return the same string.
     */
    public String getName()
    {
        return PlanNameUtil.generatePlanName(name);
    }

    public void setName(String name)
    {
        this.name = name;
    }
    public List<CombinedPriceList> getPriceList() {
        return priceList;
    }

    public void setPriceList(List<CombinedPriceList> priceList) {
        this.priceList = priceList;
    }

    public ChannelPackage getChannelPackage()
    {
        return channelPackage;
    }

    public void setChannelPackage(ChannelPackage channelPackage)
    {
        this.channelPackage = channelPackage;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

}
