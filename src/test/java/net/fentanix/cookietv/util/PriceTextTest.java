/*
 * Checks how TopPrice picks and formats the price a title shows and charges, and how it picks
 * monthly tiers from price lists. It also checks how plan names are mapped for display and how
 * TextFormatter parses and formats amounts. Inputs are built from lenient JSON with Gson, so each
 * case gives only the fields it needs. The default locale is set to English for each test so
 * grouping separators are predictable.
 */
package net.fentanix.cookietv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import net.fentanix.cookietv.model.vo.CategoryPriceType;
import net.fentanix.cookietv.model.vo.ChannelPackagePrice;
import net.fentanix.cookietv.model.vo.CombinedProductList;
import net.fentanix.cookietv.model.vo.PriceList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Locale;

/** Prices and plan names as the detail, purchase and plan screens show them. */
public class PriceTextTest {
    /**
     * Gson's fromJson reads leniently, so it accepts the unquoted keys and single-quoted strings
     * in the fixtures below.
     */
    private final Gson gson = new Gson();
    /**
     * TopPrice is used through its static instance.
     */
    private final TopPrice top = TopPrice.instance;
    private Locale savedLocale;

    @Before
    public void english() {
        // The locale is saved before it is replaced so that restoreLocale can put it back;
        // expected strings such as "12,000" assume English formatting.
        savedLocale = Locale.getDefault();
        Locale.setDefault(Locale.ENGLISH);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(savedLocale);
    }

    private PriceList[] prices(String json) {
        // Deserialises a JSON array straight into PriceList objects.
        return gson.fromJson(json, PriceList[].class);
    }

    /** VODDetailFragment / VODPackageFragment show getTopPriceStr; PurchaseLayout charges getPrice(getTopPriceList). */
    @Test
    public void detailAndPurchaseScreensShowTheSamePrice() {
        // An SVOD entry has its price in categoryPrices: 12000 is shown as "12,000" and charged as
        // 12000.
        PriceList[] svod = prices("[{saleType:'SVOD',categoryPrices:[{price:12000}]}]");
        assertEquals("12,000", top.getTopPriceStr(svod));
        assertEquals(12000, top.getPrice(top.getTopPriceList(svod)));
        assertEquals("SUBSCRIBE", top.getPurchaseType(null, top.getTopPriceList(svod)));
        assertTrue(top.isSvod(svod));

        // A TVOD entry with both a purchase price (2500) and a rental price (900) is expected to
        // show and charge the purchase price and report BUY.
        PriceList[] buy = prices("[{saleType:'TVOD',priceEst:2500.0,priceRental:900.0}]");
        assertEquals("2,500", top.getTopPriceStr(buy));
        assertEquals(2500, top.getPrice(top.getTopPriceList(buy)));
        assertEquals("BUY", top.getPurchaseType(null, top.getTopPriceList(buy)));
        assertFalse(top.isSvod(buy));
        assertTrue(top.isTvod(buy));

        // Two rental offers: the second, dearer one is shown and charged.
        PriceList[] rent = prices("[{saleType:'TVOD',priceRental:1000.0},{saleType:'TVOD',priceRental:1500.0}]");
        assertEquals("1,500", top.getTopPriceStr(rent));
        assertSame(rent[1], top.getTopPriceList(rent));
        assertEquals(1500, top.getPrice(top.getTopPriceList(rent)));
        assertEquals("RENT", top.getPurchaseType(null, rent[1]));

        // Empty input gives an empty label, a null choice and -1 as the top price.
        assertEquals("", top.getTopPriceStr(new PriceList[0]));
        assertNull(top.getTopPriceList(null));
        assertEquals(-1, top.getTopPrice(new PriceList[0]));
        assertEquals("", top.decFormat(""));
        // Surrounding spaces are dropped before grouping: " 1234567 " becomes "1,234,567".
        assertEquals("1,234,567", top.decFormat(" 1234567 "));
    }

    /** PurchasePlanDetailLayout / PurchasePlanItemLayout show the 30-day price, its "30 Days" label and the tier's name. */
    @Test
    public void planScreensShowTheMonthlyPriceAndPlanName() {
        // The 30-day entry is found by its price type regardless of case: "day_30" matches and
        // "DAY_7" is skipped, giving 3000.
        ChannelPackagePrice month = top.getMonthPrice(Arrays.asList(
                gson.fromJson("[{priceType:'DAY_7',price:1000},{priceType:'day_30',price:3000}]", ChannelPackagePrice[].class)));
        assertEquals(3000, month.getPrice());
        // The 30-day type is shown as the label "30 Days", while a type such as MONTHLY passes
        // through unchanged.
        assertEquals("30 Days", TextFormatter.getInstance().getPurchaseType(month.getPriceType()));
        assertEquals("MONTHLY", TextFormatter.getInstance().getPurchaseType("MONTHLY"));

        assertEquals(5000, top.getVipMonthPrice(Arrays.asList(prices("[{priceType:'DAY_1',price:300},{priceType:'DAY_30',price:5000}]"))).getPrice());
        // With no 30-day category price, the lookup returns null.
        assertNull(top.getCategoryMonthPrice(gson.fromJson("[{categoryPriceType:'DAY_7',price:1}]", CategoryPriceType[].class)));

        // Tier names are mapped for display regardless of case (TIER1, tier2, Tier3), and any
        // other name is left as it stands.
        CombinedProductList[] plans = gson.fromJson("[{name:'TIER1'},{name:'tier2'},{name:'Tier3'},{name:'Movie Pack'}]", CombinedProductList[].class);
        assertEquals("BASIC", plans[0].getName());
        assertEquals("PREMIUM", plans[1].getName());
        assertEquals("PREMIUM HOME", plans[2].getName());
        assertEquals("Movie Pack", plans[3].getName());
    }

    /** PopFillCookieJar / PopGiftCookie: typed amounts are parsed, added to and written back formatted. */
    @Test
    public void cookieAmountsParseAndFormatInBothAppLanguages() {
        TextFormatter tf = TextFormatter.getInstance();
        // Grouped text parses back to its number; non-numeric text gives 0 from returnStringToInt
        // and an empty string from returnDecimal.
        assertEquals(12500, tf.returnStringToInt("12,500"));
        assertEquals(0, tf.returnStringToInt("abc"));
        assertEquals("", tf.returnDecimal("abc"));

        for (String lang : new String[]{"en", "my"}) {
            Locale.setDefault(new Locale(lang));
            // A fresh formatter is built after each locale change so the round trip runs under
            // that locale.
            TextFormatter inLocale = new TextFormatter();
            // "5,000" parses to 5000, plus 1000, is formatted and parsed again, and must give 6000
            // in both languages; only English pins the exact text "6,000".
            String shown = inLocale.returnDecimal(inLocale.returnStringToInt("5,000") + 1000);
            assertEquals(lang, 6000, inLocale.returnStringToInt(shown));
            if (lang.equals("en")) assertEquals("6,000", shown);
        }
    }
}
