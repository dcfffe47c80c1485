/*
 * Holds a combined subscription response: a result code and message, lists of channel packages,
 * combined products and categories, and a single VIP product. Every member is a plain field with a
 * getter and setter. The lists are returned as the stored references, so edits made through a
 * getter show up for every other reader.
 */
package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.Category;
import net.fentanix.cookietv.model.vo.ChannelPackage;
import net.fentanix.cookietv.model.vo.CombinedProductList;
import net.fentanix.cookietv.model.vo.VIPProduct;

public class TotalSubscriptionResult {

    private String resultCode;
    private String message;
    private List<ChannelPackage> channelPackageList;
    private List<CombinedProductList> combinedProductList;
    /**
     * This is a single object rather than a list, and it is null when never set.
     */
    private VIPProduct vipProduct;

    /**
     * Categories are kept beside the product lists with no link between them in this class.
     */
    private List<Category> categoryList;


    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ChannelPackage> getChannelPackageList() {
        return channelPackageList;
    }

    public void setChannelPackageList(List<ChannelPackage> channelPackageList) {
        this.channelPackageList = channelPackageList;
    }

    public List<CombinedProductList> getCombinedProductList() {
        return combinedProductList;
    }

    public void setCombinedProductList(List<CombinedProductList> combinedProductList) {
        this.combinedProductList = combinedProductList;
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }

    public VIPProduct getVipProduct() {
        return vipProduct;
    }

    public void setVipProduct(VIPProduct vipProduct) {
        this.vipProduct = vipProduct;
    }
}
