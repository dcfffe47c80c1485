/*
 * Reads price and sale type data from PriceList arrays and related price objects to pick a display
 * price, a purchase kind label and month-long plans. Most price pickers look only at the first one
 * or two entries and follow one precedence: category prices, then the est price, then the rental
 * price. The formatting helpers apply a #,##0 pattern, and the balance checks compare a balance
 * against getTopPrice. The class keeps no state besides a shared instance and the DAY_30 price
 * type constant.
 */
package net.fentanix.cookietv.util;

import android.content.Context;

import java.text.DecimalFormat;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.model.dao.BalanceResult;
import net.fentanix.cookietv.model.dao.UserCookieResult;
import net.fentanix.cookietv.model.vo.CategoryPriceType;
import net.fentanix.cookietv.model.vo.ChannelPackage;
import net.fentanix.cookietv.model.vo.ChannelPackagePrice;
import net.fentanix.cookietv.model.vo.PriceList;
import net.fentanix.cookietv.model.vo.Product;

public class TopPrice {

    public static TopPrice instance = new TopPrice();
    /**
     * Price type value that marks a 30-day plan in getMonthPrice, getVipMonthPrice and
     * getCategoryMonthPrice, compared without case.
     */
    private final String MONTH_TYPE = "DAY_30";

    public TopPrice() {
    }

    /**
     * Returns -1 for a null or empty array; otherwise only the first entry is read and its price
     * is truncated to int.
     */
    public int getTopPrice(PriceList[] products) {
        if (products == null) {
            return -1;
        }
        if (products.length == 0) {
            return -1;
        }
        double price = 0;
        // A non-null category price array wins even when empty, which gives 0 without looking at
        // est or rental; an entry with est 1500.0 and an empty category price array returns 0.
        if (products[0].getCategoryPrices() != null) {
            if (products[0].getCategoryPrices().length > 0) {
                price = products[0].getCategoryPrices()[0].getPrice();
            } else {
                price = 0;
            }
        } else if (products[0].getPriceEst() != 0) {
            price = products[0].getPriceEst();
        } else if (products[0].getPriceRental() != 0) {
            price = products[0].getPriceRental();
        }
        return (int) price;
    }

    /**
     * Picks the same entry as getTopPriceList and formats its price; unlike getTopPrice it can
     * read the second entry's rental.
     */
    public String getTopPriceStr(PriceList[] products) {
        if (products == null) {
            return "";
        }
        if (products.length == 0) {
            return "";
        }
        if (products[0].getCategoryPrices() != null) {
            if (products[0].getCategoryPrices().length > 0) {
                double price = products[0].getCategoryPrices()[0].getPrice();
                Logger.i("--------------productpriceadjust categoryprice : " + price);
                return decFormat(price);
            }
        } else if (products[0].getPriceEst() != 0) {
            double price = products[0].getPriceEst();
            Logger.i("--------------productpriceadjust priceest : " + price);
            return decFormat(price);
        } else if (products.length > 1) {
            // Entry 1's rental is used when it is nonzero and at least entry 0's rental: with
            // entry 0 at 300 and entry 1 at 500 the result is 500, and with them swapped entry 0's
            // 500 is used by the next branch.
            if ((products[1].getPriceRental() != 0) && (products[1].getPriceRental() >= products[0].getPriceRental())) {
                double price = products[1].getPriceRental();
                Logger.i("--------------productpriceadjust pricerental 2 : " + price);
                return decFormat(price);
            } else if (products[0].getPriceRental() != 0) {
                double price = products[0].getPriceRental();
                Logger.i("--------------productpriceadjust pricerental : " + price);
                return decFormat(price);
            }
        } else if (products[0].getPriceRental() != 0) {
            double price = products[0].getPriceRental();
            Logger.i("--------------productpriceadjust pricerental : " + price);
            return decFormat(price);
        }
        // Reached when no branch returned, including an empty category price array, and formats as
        // 0.
        return decFormat(0.0);
    }

    public PriceList getTopPriceList(PriceList[] products) {
        if (products == null) {
            return null;
        }
        if (products.length == 0) {
            return null;
        }
        // Unlike getTopPriceStr, a non-null but empty category price array still returns entry 0
        // here; null means no priced entry was found.
        if (products[0].getCategoryPrices() != null) {
            return products[0];
        } else if (products[0].getPriceEst() != 0) {
            return products[0];
        } else if (products.length > 1) {
            if ((products[1].getPriceRental() != 0) && (products[1].getPriceRental() >= products[0].getPriceRental())) {
                return products[1];
            } else if (products[0].getPriceRental() != 0) {
                return products[0];
            }
        } else if (products[0].getPriceRental() != 0) {
            return products[0];
        }
        return null;
    }

    /**
     * True when any entry's sale type equals Constants.SVOD ignoring case; a null array gives
     * false.
     */
    public boolean isSvod(PriceList[] products) {
        if (products == null) {
            return false;
        }
        boolean isSVOD = false;
        for (PriceList p : products) {
            if (p.getSaleType().equalsIgnoreCase(Constants.SVOD)) {
                isSVOD = true;
                break;
            }
        }
        return isSVOD;
    }

    /**
     * Same scan as isSvod against Constants.TVOD; one array can make both true.
     */
    public boolean isTvod(PriceList[] products) {
        if (products == null) {
            return false;
        }
        boolean isTVOD = false;
        for (PriceList p : products) {
            if (p.getSaleType().equalsIgnoreCase(Constants.TVOD)) {
                isTVOD = true;
                break;
            }
        }
        return isTVOD;
    }

    /**
     * Each call builds a new DecimalFormat with the default locale's symbols, so 1234567 gives
     * 1,234,567 under an English locale and 0 gives 0.
     */
    public String decFormat(int n) {
        DecimalFormat format = new DecimalFormat("#,##0");
        return format.format(n);
    }

    public String decFormat(String n) {
        if (n == null) {
            return "";
        }
        if (n.length() == 0) {
            return "";
        }
        // The trimmed text must be a plain integer; grouped input such as 1,000 throws
        // NumberFormatException, which is not caught here.
        int tmp = Integer.parseInt(n.trim());
        DecimalFormat format = new DecimalFormat("#,##0");
        return format.format(tmp);
    }

    public String decFormat(double n) {
        DecimalFormat format = new DecimalFormat("#,##0");
        return format.format(n);
    }

    /**
     * Returns the index of the first SVOD entry, or 0 when the array is null or has none, so 0
     * alone does not tell whether entry 0 is SVOD.
     */
    public int getSubType(Context c, PriceList[] products) {
        if (products == null) {
            return 0;
        }
        int position = 0;

        for (int x = 0; x < products.length; x++) {
            if (products[x].getSaleType().equalsIgnoreCase(Constants.SVOD)) {
                position = x;
                break;
            }

        }
        return position;
    }

    public int getBuyType(Context c, PriceList[] products) {
        for (int x = 0; x < products.length; x++) {
            String type = getType(c, products[x]);
            if (type.equalsIgnoreCase(c.getResources().getString(R.string.RENT))) {
                // has rent video
            } else if (type.equalsIgnoreCase(c.getResources().getString(R.string.BUY))) {
                // has BUY video
            }
        }
        return 0;
    }

    /**
     * Same precedence as getType but returns fixed English words instead of string resources; SVOD
     * is checked before prices, and an entry with neither price gives an empty string.
     */
    public String getPurchaseType(Context c, PriceList product) {
        if (product == null) {
            return "";
        }
        String type = "";
        if (product.getSaleType().equalsIgnoreCase(Constants.SVOD)) {
            return "SUBSCRIBE";
        }
        if (product.getPriceEst() != 0) {
            return "BUY";
        } else if (product.getPriceRental() != 0) {
            return "RENT";
        }
        return type;
    }

    /**
     * Scans non-SVOD entries in order and returns the first nonzero price, preferring est over
     * rental within an entry and truncating to int; 0 if none, -1 for a null array.
     */
    public int getTvodPrice(PriceList[] products) {
        if (products == null) {
            return -1;
        }
        int price = 0;
        for (PriceList p : products) {
            if (!p.getSaleType().equalsIgnoreCase(Constants.SVOD)) {
                if (p.getPriceEst() != 0) {
                    price = (int) p.getPriceEst();
                } else if (p.getPriceRental() != 0) {
                    price = (int) p.getPriceRental();
                }
                if (price != 0) {
                    break;
                }
            }
        }
        return price;
    }

    /**
     * Returns the first nonzero first category price among SVOD entries, 0 if none, -1 for a null
     * array.
     */
    public int getSvodPrice(PriceList[] products) {
        if (products == null) {
            return -1;
        }
        int price = 0;
        for (PriceList p : products) {
            if (p.getSaleType().equalsIgnoreCase(Constants.SVOD)) {
                if (p.getCategoryPrices()[0].getPrice() != 0) {
                    price = p.getCategoryPrices()[0].getPrice();
                } else {
                    price = 0;
                }
                if (price != 0) {
                    break;
                }
            }
        }
        return price;
    }

    /**
     * Localized label lookup: SUBSCRIBE for SVOD entries, otherwise BUY when est is nonzero,
     * otherwise RENT when rental is nonzero.
     */
    public String getType(Context c, PriceList product) {
        if (product == null) {
            return "";
        }
        String type = "";
        if (product.getSaleType().equalsIgnoreCase(Constants.SVOD)) {
            return c.getResources().getString(R.string.SUBSCRIBE);
        }
        if (product.getPriceEst() != 0) {
            return c.getResources().getString(R.string.BUY);
        } else if (product.getPriceRental() != 0) {
            return c.getResources().getString(R.string.RENT);
        }
        return type;
    }

    /**
     * Returns the same labels with the same precedence as getType.
     */
    public String getBillingType(Context c, PriceList product) {
        if (product == null) {
            return "";
        }
        String type = "";
        if (product.getSaleType().equalsIgnoreCase(Constants.SVOD)) {
            return c.getResources().getString(R.string.SUBSCRIBE);
        }
        if (product.getPriceEst() != 0) {
            return c.getResources().getString(R.string.BUY);
        } else if (product.getPriceRental() != 0) {
            return c.getResources().getString(R.string.RENT);
        }
        return type;
    }

    /**
     * Single-entry form of getTopPrice: -1 for null, and an empty category price array gives 0
     * without falling through to est or rental.
     */
    public int getPrice(PriceList product) {
        if (product == null) {
            return -1;
        }
        int price = 0;

        if (product.getCategoryPrices() != null) {
            if (product.getCategoryPrices().length > 0) {
                price = product.getCategoryPrices()[0].getPrice();
            } else {
                price = 0;
            }
        } else if (product.getPriceEst() != 0) {
            price = (int) product.getPriceEst();
            Logger.i("_______ product price Est= " + price);
        } else if (product.getPriceRental() != 0) {
            price = (int) product.getPriceRental();
            Logger.i("_______ product price rental= " + price);
        }
        return price;
    }

    /**
     * Compares against getTopPrice, so a null or empty list gives -1 and any balance of 0 or more
     * passes; a balance of 1000 against a top price of 1500 fails.
     */
    public boolean checkMyBalance(BalanceResult balance, PriceList[] list) {
        int topPrice = getTopPrice(list);
        if (balance.getBalance() >= topPrice) {
            return true;
        }
        return false;
    }

    /**
     * Same check using the cookie total amount instead of the balance.
     */
    public boolean checkMyBalance(UserCookieResult balance, PriceList[] list) {
        int topPrice = getTopPrice(list);
        if (balance.getTotalAmount() >= topPrice) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first entry whose price type is DAY_30 ignoring case, or null when none matches
     * or the list is null.
     */
    public ChannelPackagePrice getMonthPrice(List<ChannelPackagePrice> priceList) {
        if (priceList == null) {
            return null;
        }
        ChannelPackagePrice monthPrice = null;
        for (ChannelPackagePrice p : priceList) {
            if (p.getPriceType().equalsIgnoreCase(MONTH_TYPE)) {
                return p;
            }
        }
        return monthPrice;
    }

    /**
     * Same first-match rule as getMonthPrice for PriceList entries.
     */
    public PriceList getVipMonthPrice(List<PriceList> priceLists) {
        if (priceLists == null) {
            return null;
        }

        for (PriceList p : priceLists) {
            if (p.getPriceType().equalsIgnoreCase(MONTH_TYPE)) {
                return p;
            }
        }

        return null;
    }

    /**
     * Same first-match rule, reading the category price type.
     */
    public CategoryPriceType getCategoryMonthPrice(CategoryPriceType[] priceLists) {
        if (priceLists == null) {
            return null;
        }

        for (CategoryPriceType p : priceLists) {
            if (p.getCategoryPriceType().equalsIgnoreCase(MONTH_TYPE)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Uses only the first bundled channel package and lets SelectLanguage choose its name; a null
     * product, null list or empty list gives an empty string.
     */
    public String getBundleName(Product product) {
        if (product == null) {
            return "";
        }
        if (product.getBundleChannelPackageList() == null) {
            return "";
        }
        if (product.getBundleChannelPackageList().size() == 0) {
            return "";
        }

        ChannelPackage cp = product.getBundleChannelPackageList().get(0);
        String name = SelectLanguage.getInstance().getChannelPackageName(cp);

        return name;
    }

}
