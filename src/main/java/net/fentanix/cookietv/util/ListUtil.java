/*
 * Splits a list into numbered sublists kept in a map keyed from 0.
 */
package net.fentanix.cookietv.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListUtil {
    public static ListUtil instance = new ListUtil();

    /**
     * With a segment count of 0, the whole list is copied under key 0. Otherwise each segment
     * fills to the list size divided by segmentCount before the next one starts, and the last
     * takes every remaining item: 10 items in 3 segments give sizes 3, 3 and 4.
     */
    public static HashMap<Integer, List> distributeListToSubList(int segmentCount, List list) {
        HashMap<Integer, List> subLists = new HashMap<>();

        if (segmentCount == 0) {
            subLists.put(0, new ArrayList(list));

        } else {
            for (int i = 0; i < segmentCount; i++) {
                subLists.put(i, new ArrayList());
            }

            int tmpStartIndex = 0;
            int maxItemCount = list.size() / segmentCount;

            for (int j = 0; j < list.size(); j++) {
                subLists.get(tmpStartIndex).add(list.get(j));

                // The last segment never advances, so the remainder of an uneven division all
                // lands in it.
                if (tmpStartIndex != subLists.size() - 1) {
                    if (subLists.get(tmpStartIndex).size() == maxItemCount) {
                        tmpStartIndex++;
                    }
                }
            }
        }

        return subLists;
    }
}
