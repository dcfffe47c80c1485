/*
 * Picks a stream URL entry of a given type from a VOD URL result, and the trailer or preview list
 * to show for it.
 */
package net.fentanix.cookietv.util;

import net.fentanix.cookietv.model.dao.VODUrlResult;
import net.fentanix.cookietv.model.vo.TrailerList;
import net.fentanix.cookietv.model.vo.UrlList;

public class TypeUrl {

    public static TypeUrl instance = new TypeUrl();

    public static UrlList getStreamList(VODUrlResult urlResult, String type) {
        if (urlResult == null) {
            return null;
        }

        UrlList url = null;

        // Prefer a matching HEVC stream, falling back to the regular stream list
        if (urlResult.getHevcStreamList() != null && urlResult.getHevcStreamList().length > 0) {
            UrlList[] urlList = urlResult.getHevcStreamList();

            // This loop does not stop at a match, so when several HEVC entries share the type the
            // last one is returned; type comparison ignores case.
            for (UrlList u : urlList) {
                if (u.getType().equalsIgnoreCase(type)) {
                    url = u;
                }
            }
        }

        // Reached only when no HEVC entry matched or the HEVC list was null or empty; here the
        // first match wins.
        if (url == null && urlResult.getStreamList() != null) {

            // The regular stream list is only searched when it is present.
            UrlList[] urlList = urlResult.getStreamList();

            for (UrlList u : urlList) {
                if (u.getType().equalsIgnoreCase(type)) {
                    url = u;
                    break;
                }
            }
        }
        return url;
    }

    /**
     * Returns the trailer list when it has entries, otherwise the preview list when it has
     * entries, otherwise null; an empty trailer array counts as absent.
     */
    public static TrailerList[] getTrailerList(VODUrlResult urlResult) {
        if (urlResult.getTrailerList() != null) {
            if (urlResult.getTrailerList().length > 0) {
                return urlResult.getTrailerList();
            } else {
                if (urlResult.getPreviewList() != null) {
                    if (urlResult.getPreviewList().length > 0) {
                        return urlResult.getPreviewList();
                    }
                }
            }
        } else {
            if (urlResult.getPreviewList() != null) {
                if (urlResult.getPreviewList().length > 0) {
                    return urlResult.getPreviewList();
                }
            }
        }
        return null;
    }
}
