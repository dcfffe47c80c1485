/*
 * Checks how TypeUrl picks a stream address of a requested type from a VOD URL result, and which
 * clip list serves as the trailer. A match in the HEVC list wins; otherwise the first match in the
 * regular list is used, and types compare regardless of case. An empty or missing trailer list
 * falls back to the preview list.
 */
package net.fentanix.cookietv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import net.fentanix.cookietv.model.dao.VODUrlResult;

import org.junit.Test;

/** Which address DRMPlayerActivity / DownloadManager play or download ("dash"), and which trailer VODDetailFragment plays. */
public class TypeUrlTest {
    private final Gson gson = new Gson();

    private VODUrlResult result(String json) {
        return gson.fromJson(json, VODUrlResult.class);
    }

    @Test
    public void dashStreamPrefersHevcThenTheFirstRegularMatch() {
        VODUrlResult both = result("{hevcStreamList:[{type:'hls',url:'h-hls'},{type:'DASH',url:'h-dash'}],"
                + "streamList:[{type:'dash',url:'s-dash'}]}");
        // "DASH" in the HEVC list matches the requested "dash" and wins over the regular list's
        // dash entry.
        assertEquals("h-dash", TypeUrl.getStreamList(both, "dash").getUrl());

        VODUrlResult hevcWithoutDash = result("{hevcStreamList:[{type:'hls',url:'h-hls'}],"
                + "streamList:[{type:'hls',url:'s-hls'},{type:'dash',url:'s-dash1'},{type:'dash',url:'s-dash2'}]}");
        // With two dash entries in the regular list, the first one is chosen.
        assertEquals("s-dash1", TypeUrl.getStreamList(hevcWithoutDash, "dash").getUrl());

        VODUrlResult noHevc = result("{hevcStreamList:[],streamList:[{type:'dash',url:'s-dash'}]}");
        assertEquals("s-dash", TypeUrl.getStreamList(noHevc, "dash").getUrl());

        // A type found in neither list, or no result at all, gives null.
        assertNull(TypeUrl.getStreamList(result("{streamList:[{type:'hls',url:'s-hls'}]}"), "dash"));
        assertNull(TypeUrl.getStreamList(null, "dash"));
    }

    @Test
    public void trailerFallsBackToThePreview() {
        assertEquals("t1", TypeUrl.getTrailerList(result("{trailerList:[{url:'t1'}],previewList:[{url:'p1'}]}"))[0].getUrl());
        assertEquals("p1", TypeUrl.getTrailerList(result("{trailerList:[],previewList:[{url:'p1'}]}"))[0].getUrl());
        assertEquals("p1", TypeUrl.getTrailerList(result("{previewList:[{url:'p1'}]}"))[0].getUrl());
        // When both lists are empty, the result is null rather than an empty array.
        assertNull(TypeUrl.getTrailerList(result("{trailerList:[],previewList:[]}")));
    }
}
