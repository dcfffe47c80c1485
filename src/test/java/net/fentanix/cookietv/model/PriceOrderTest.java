/*
 * Checks the natural ordering of four server value types: JSON arrays are parsed with Gson into
 * lists and sorted with Collections.sort, the three price types ascending by price and channels
 * ascending by channel number.
 */
package net.fentanix.cookietv.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import net.fentanix.cookietv.model.vo.Channel;
import net.fentanix.cookietv.model.vo.ChannelPackagePrice;
import net.fentanix.cookietv.model.vo.CombinedPriceList;
import net.fentanix.cookietv.model.vo.PriceList;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The orders that the purchase screens and the channel list sort their server lists into. */
public class PriceOrderTest {
    private final Gson gson = new Gson();

    private <T> List<T> parse(String json, Class<T[]> type) {
        // Gson's fromJson accepts the single-quoted, unquoted-key JSON used below; the result is
        // copied into an ArrayList.
        return new ArrayList<>(Arrays.asList(gson.fromJson(json, type)));
    }

    @Test
    public void priceListsSortCheapestFirst() {
        List<PriceList> prices = parse("[{priceId:'a',price:9000},{priceId:'b',price:3000},{priceId:'c',price:5000}]", PriceList[].class);
        // Prices 9000, 3000 and 5000 sort to b, c, a.
        Collections.sort(prices);
        assertEquals("b", prices.get(0).getPriceId());
        assertEquals("a", prices.get(2).getPriceId());

        List<CombinedPriceList> combined = parse("[{priceId:'y',price:7000},{priceId:'x',price:1500}]", CombinedPriceList[].class);
        Collections.sort(combined);
        assertEquals("x", combined.get(0).getPriceId());

        List<ChannelPackagePrice> channel = parse("[{price:12000},{price:4000}]", ChannelPackagePrice[].class);
        Collections.sort(channel);
        assertEquals(4000, channel.get(0).getPrice());
    }

    @Test
    public void channelsSortByNumber() {
        List<Channel> channels = parse("[{number:12},{number:5},{number:101}]", Channel[].class);
        // 101 sorts last, so the order is numeric; as text "101" would come before "12".
        Collections.sort(channels);
        assertEquals(5, channels.get(0).getNumber());
        assertEquals(101, channels.get(2).getNumber());
    }
}
