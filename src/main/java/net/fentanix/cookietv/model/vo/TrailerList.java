package net.fentanix.cookietv.model.vo;

import java.util.List;

/**
 * One trailer or preview stream with its subtitle tracks.
 */
public class TrailerList {
    private String url;
    private List<Subtitle> subtitleList;

    public String getUrl() {
        return url;
    }

    /**
     * Returned as stored, so check for null before iterating.
     */
    public List<Subtitle> getSubtitleList() {
        return subtitleList;
    }
}
