/*
 * Chooses which of two alternative text fields to show for products, categories, channel packages,
 * subscriptions, price lists, payments, box products, promotions, descriptions and keywords, based
 * on the client's current language code. Every chooser treats an empty code or "my" as one case
 * and any other code as the other. Most of them fall back to the counterpart field when the
 * preferred one is empty, and some also fall back when it is null. getProductName also moves an
 * article that follows a comma to the front of the title. The instance holds no state, and the
 * language is read from RPClientController again on each call.
 */
package net.fentanix.cookietv.util;

import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.model.dao.NotiData;
import net.fentanix.cookietv.model.dao.ProductDetailResult;
import net.fentanix.cookietv.model.vo.ActiveSubscription;
import net.fentanix.cookietv.model.vo.BoxProduct;
import net.fentanix.cookietv.model.vo.Category;
import net.fentanix.cookietv.model.vo.ChannelPackage;
import net.fentanix.cookietv.model.vo.Keyword;
import net.fentanix.cookietv.model.vo.Payment;
import net.fentanix.cookietv.model.vo.PriceList;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.PromotionVO;

public class SelectLanguage {
    public static SelectLanguage instance;

    /**
     * Creates the shared instance lazily on the first call; the check is not synchronized, and
     * because the instance has no state a second instance would behave the same.
     */
    public static SelectLanguage getInstance() {
        if (instance == null) {
            instance = new SelectLanguage();
        }
        return instance;
    }

    public String getProductName(Product product) {

        // A null product gives an empty string, but getName() and getSubName() are not
        // null-checked below, so both must be non-null.
        if (product == null) return "";

        String name = "";

        // Any code other than empty or "my" prefers subName and falls back to name only when
        // subName is empty.
        if(!RPClientController.LANGUAGE.equalsIgnoreCase("")
                &&!RPClientController.LANGUAGE.equalsIgnoreCase("my")) {

            if (product.getSubName().length() == 0) {
                name = product.getName();
            } else {
                name = product.getSubName();
            }

        }else {

            // An empty code or "my" prefers name and falls back to subName when name is empty.
            if (product.getName().length() == 0) {
                name = product.getSubName();
            } else {
                name = product.getName();
            }

        }

        // Only a whole article after a comma moves: "Paris, Arizona" and "Matrix, Theory" stay.
        if (!name.matches("(?is).*, ?(the|an|a)\\b.*")) return name;

        // Articles are checked in a fixed order: THE first, then AN, then A, so a name containing
        // both ", The" and ", A" is handled as a The title.
        if(name.toUpperCase().indexOf(", THE")==-1&&name.toUpperCase().indexOf(",THE")==-1) {

            // AN is tested before A because ", A" is also the start of ", AN": with A first,
            // "Affair, An" would become "A Affair n".
            if( name.toUpperCase().indexOf(", AN")!=-1||name.toUpperCase().indexOf(",AN")!=-1){

                // A name containing ", AND" anywhere is returned unchanged, even if an article
                // follows some other comma, because ", AND" contains ", AN".
                if (name.toUpperCase().contains(", AND") || name.toUpperCase().contains(",AND")){
                    return name;
                }

                // The spaced form ", An" is tried before ",An". Within a form only the casings An,
                // an and AN are replaced, and String.replace removes every occurrence of the
                // chosen one.
                if( name.toUpperCase().indexOf(", AN")!=-1){

                    if(name.indexOf(", An")!=-1){
                        name = name.replace(", An", " ");
                    }else if(name.indexOf(", an")!=-1){
                        name = name.replace(", an", " ");
                    }else if(name.indexOf(", AN")!=-1){
                        name = name.replace(", AN", " ");
                    }
                }else{

                    if(name.indexOf(",An")!=-1){
                        name = name.replace(",An", " ");
                    }else if(name.indexOf(",an")!=-1){
                        name = name.replace(",an", " ");
                    }else if(name.indexOf(",AN")!=-1){
                        name = name.replace(",AN", " ");
                    }
                }

                // Example: "Affair, An" becomes "Affair " after the replace, because the article
                // is swapped for a space, and then "An Affair ", which keeps a trailing space.
                name = "An "+name;

            }else{

                // Reached only when no The or An form was found; the spaced form is again tried
                // before the unspaced one, this time with A and a.
                if( name.toUpperCase().indexOf(", A")!=-1||name.toUpperCase().indexOf(",A")!=-1){

                    if(name.toUpperCase().indexOf(", A")!=-1){

                        if(name.indexOf(", A")!=-1){
                            name = name.replace(", A", " ");
                        }else if(name.indexOf(", a")!=-1){
                            name = name.replace(", a", " ");
                        }else if(name.indexOf(", a")!=-1){
                            name = name.replace(", a", " ");
                        }
                    }else{

                        if(name.indexOf(",A")!=-1){
                            name = name.replace(",A", " ");
                        }else if(name.indexOf(",a")!=-1){
                            name = name.replace(",a", " ");
                        }else if(name.indexOf(",a")!=-1){
                            name = name.replace(",a", " ");
                        }
                    }

                    // Example: "Beautiful Mind, A" becomes "Beautiful Mind " and then "A Beautiful
                    // Mind ".
                    name = "A "+name;

                }

            }

        }else{

            // The titles also try the spaced form first, so "Matrix, The" becomes "Matrix " and
            // then "The Matrix ".
            if(name.toUpperCase().indexOf(", THE")!=-1){

                if(name.indexOf(", The")!=-1){
                    name = name.replace(", The", " ");
                }else if(name.indexOf(", the")!=-1){
                    name = name.replace(", the", " ");
                }else if(name.indexOf(", THE")!=-1){
                    name = name.replace(", THE", " ");
                }
            }else{

                if(name.indexOf(",The")!=-1){
                    name = name.replace(",The", " ");
                }else if(name.indexOf(",the")!=-1){
                    name = name.replace(",the", " ");
                }else if(name.indexOf(",THE")!=-1){
                    name = name.replace(",THE", " ");
                }
            }

            name = "The "+name;

        }

        return name;
    }



    /**
     * Delegates to the Category overload. If that throws, for example because getCategory()
     * returned null, the notification's own category name fields are used under the same language
     * rule. Those fields are not null-checked, and a null nd throws from this fallback.
     */
    public String getCategoryName(NotiData nd){
        String catName = "";

        try {
            catName = getCategoryName(nd.getCategory());
        } catch (Exception e) {
            if(!RPClientController.LANGUAGE.equalsIgnoreCase("")
                    &&!RPClientController.LANGUAGE.equalsIgnoreCase("my")) {

                if (nd.getCategorySubName().length()>0) {
                    catName = nd.getCategorySubName();
                } else {
                    catName = nd.getCategoryName();
                }

            }else {

                if (nd.getCategoryName().length()>0) {
                    catName = nd.getCategoryName();
                } else {
                    catName = nd.getCategorySubName();
                }

            }

        }

        return catName;
    }

    /**
     * For any code other than empty or "my", subName wins unless it is null or empty; in that case
     * name is returned as is, even if it is null. The other branch mirrors this with name first. A
     * null category throws, which the NotiData overload catches.
     */
    public String getCategoryName(Category category){
        String catName = "";

        if(!RPClientController.LANGUAGE.equalsIgnoreCase("")
                &&!RPClientController.LANGUAGE.equalsIgnoreCase("my")) {

            if(category.getSubName()!=null) {
                if (category.getSubName().length()>0) {
                    catName = category.getSubName();
                } else {
                    catName = category.getName();
                }
            }else{
                catName = category.getName();
            }

        }else {

            if(category.getName()!=null) {
                if (category.getName().length()>0) {
                    catName = category.getName();
                } else {
                    catName = category.getSubName();
                }
            }else {
                catName = category.getSubName();
            }
        }

        return catName;
    }

    /**
     * Uses the same null- and empty-aware preference as getCategoryName(Category): subName first
     * for other codes, name first for empty or "my". The fallback value is returned without a
     * check and may be null.
     */
    public String getChannelPackageName(ChannelPackage channelPackage){
        String packageName = "";

        if(!RPClientController.LANGUAGE.equalsIgnoreCase("")
                &&!RPClientController.LANGUAGE.equalsIgnoreCase("my")) {

            if(channelPackage.getSubName()!=null) {
                if (channelPackage.getSubName().length()>0) {
                    packageName = channelPackage.getSubName();
                } else {
                    packageName = channelPackage.getName();
                }
            }else{
                packageName = channelPackage.getName();
            }

        }else {

            if(channelPackage.getName()!=null) {
                if (channelPackage.getName().length()>0) {
                    packageName = channelPackage.getName();
                } else {
                    packageName = channelPackage.getSubName();
                }
            }else {
                packageName = channelPackage.getSubName();
            }
        }

        return packageName;
    }

    /**
     * Uses the same subName/name preference and fallback as the category and package choosers.
     */
    public String getActiveSubscriptionName(ActiveSubscription as) {

        String name = "";

        if(!RPClientController.LANGUAGE.equalsIgnoreCase("")
                &&!RPClientController.LANGUAGE.equalsIgnoreCase("my")) {

            if(as.getSubName()!=null) {
                if (as.getSubName().length() > 0) {
                    name = as.getSubName();
                } else {
                    name = as.getName();
                }
            }else{
                name = as.getName();
            }
        }else {

            if(as.getName()!=null) {
                if (as.getName().length() > 0) {
                    name = as.getName();
                } else {
                    name = as.getSubName();
                }
            }else{
                name = as.getSubName();
            }
        }

        return name;
    }

    /**
     * The preference is inverted compared with the other choosers. Other codes take categoryName
     * directly with no fallback, while empty or "my" prefers categorySubName and falls back to
     * categoryName when it is null or empty.
     */
    public String getPriceCategoryName(PriceList priceList){
        String catName = "";

        if(!RPClientController.LANGUAGE.equalsIgnoreCase("")
                &&!RPClientController.LANGUAGE.equalsIgnoreCase("my")) {

            catName = priceList.getCategoryName();

        }else {

            if(priceList.getCategorySubName()!=null) {
                if (priceList.getCategorySubName().length() == 0) {
                    catName = priceList.getCategoryName();
                } else {
                    catName = priceList.getCategorySubName();
                }
            }else{
                catName = priceList.getCategoryName();
            }
        }

        return catName;
    }

    /**
     * Produces at most one string per keyword, in input order: getKeyword() comes first for other
     * codes and getMyanmarKeyword() first for empty or "my". A keyword whose two values are both
     * null is dropped, so the result can be shorter than the input. Empty strings are kept, since
     * only null triggers the fallback. The input list must not be null.
     */
    public List<String> getKeyword(List<Keyword> oldKeywordList){
        List<String> newKeywordList = new ArrayList<>();

        for(Keyword kw : oldKeywordList){

            if(!RPClientController.LANGUAGE.equalsIgnoreCase("")
                    &&!RPClientController.LANGUAGE.equalsIgnoreCase("my")) {

                if(kw.getKeyword()!=null) {
                    newKeywordList.add(kw.getKeyword());
                }else if(kw.getMyanmarKeyword()!=null){
                    newKeywordList.add(kw.getMyanmarKeyword());
                }

            }else {

                if(kw.getMyanmarKeyword()!=null) {
                    newKeywordList.add(kw.getMyanmarKeyword());
                }else if(kw.getKeyword()!=null){
                    newKeywordList.add(kw.getKeyword());
                }

            }
        }

        return newKeywordList;
    }


    /**
     * subProductName and productName follow the same preference and fallback as the other name
     * choosers.
     */
    public String getPaymentProductName(Payment payment){
        String productName = "";

        if(!RPClientController.LANGUAGE.equalsIgnoreCase("")
                &&!RPClientController.LANGUAGE.equalsIgnoreCase("my")) {

            if(payment.getSubProductName()!=null) {
                if (payment.getSubProductName().length()>0) {
                    productName = payment.getSubProductName();
                } else {
                    productName = payment.getProductName();
                }
            }else{
                productName = payment.getProductName();
            }

        }else {

            if(payment.getProductName()!=null) {
                if (payment.getProductName().length()>0) {
                    productName = payment.getProductName();
                } else {
                    productName = payment.getSubProductName();
                }
            }else {
                productName = payment.getSubProductName();
            }
        }

        return productName;
    }

    /**
     * Reads the language through RPClientController.getInstance().getLang() instead of the static
     * LANGUAGE field used above; apart from that, the subName/name preference is the same.
     */
    public String boxProductName(BoxProduct boxProduct){
        String productName = "";

        if(!RPClientController.getInstance().getLang().equalsIgnoreCase("")
                &&!RPClientController.getInstance().getLang().equalsIgnoreCase("my")) {

            if(boxProduct.getSubName()!=null) {
                if (boxProduct.getSubName().length()>0) {
                    productName = boxProduct.getSubName();
                } else {
                    productName = boxProduct.getName();
                }
            }else{
                productName = boxProduct.getName();
            }

        }else {

            if(boxProduct.getName()!=null) {
                if (boxProduct.getName().length()>0) {
                    productName = boxProduct.getName();
                } else {
                    productName = boxProduct.getSubName();
                }
            }else {
                productName = boxProduct.getSubName();
            }
        }

        return productName;
    }

    /**
     * name_en is preferred for any code other than empty or "my" and name_mm otherwise, each
     * falling back to the other when it is null or empty.
     */
    public String getPromotionName(PromotionVO promotionVO) {
        String promotionName = "";
        if(!RPClientController.getInstance().getLang().equalsIgnoreCase("")
                &&!RPClientController.getInstance().getLang().equalsIgnoreCase("my")) {

            if(promotionVO.getName_en()!=null) {
                if (promotionVO.getName_en().length()>0) {
                    promotionName = promotionVO.getName_en();
                } else {
                    promotionName = promotionVO.getName_mm();
                }
            }else{
                promotionName = promotionVO.getName_mm();
            }

        }else {

            if(promotionVO.getName_mm()!=null) {
                if (promotionVO.getName_mm().length()>0) {
                    promotionName = promotionVO.getName_mm();
                } else {
                    promotionName = promotionVO.getName_en();
                }
            }else {
                promotionName = promotionVO.getName_en();
            }
        }
        return promotionName;
    }

    /**
     * subDescription is preferred for other codes and description for empty or "my", with the
     * usual null-or-empty fallback; the language comes from getLang().
     */
    public String getDescription(ProductDetailResult productDetailResult) {
        String description = "";
        if(!RPClientController.getInstance().getLang().equalsIgnoreCase("")
                &&!RPClientController.getInstance().getLang().equalsIgnoreCase("my")) {

            if(productDetailResult.getSubDescription()!=null) {
                if (productDetailResult.getSubDescription().length()>0) {
                    description = productDetailResult.getSubDescription();
                } else {
                    description = productDetailResult.getDescription();
                }
            }else{
                description = productDetailResult.getDescription();
            }
        }else {
            if(productDetailResult.getDescription()!=null) {
                if (productDetailResult.getDescription().length()>0) {
                    description = productDetailResult.getDescription();
                } else {
                    description = productDetailResult.getSubDescription();
                }
            }else {
                description = productDetailResult.getSubDescription();
            }
        }
        return description;
    }

    /**
     * Makes the same choice as the ProductDetailResult overload, taken from a Product; unlike
     * getProductName, a null product here throws.
     */
    public String getDescription(Product product) {
        String description = "";
        if(!RPClientController.getInstance().getLang().equalsIgnoreCase("")
                &&!RPClientController.getInstance().getLang().equalsIgnoreCase("my")) {

            if(product.getSubDescription()!=null) {
                if (product.getSubDescription().length()>0) {
                    description = product.getSubDescription();
                } else {
                    description = product.getDescription();
                }
            }else{
                description = product.getDescription();
            }
        }else {
            if(product.getDescription()!=null) {
                if (product.getDescription().length()>0) {
                    description = product.getDescription();
                } else {
                    description = product.getSubDescription();
                }
            }else {
                description = product.getSubDescription();
            }
        }
        return description;
    }

}
