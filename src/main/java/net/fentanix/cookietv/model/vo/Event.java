/*
 * Holds one promotion event for reading only: title and image fields for display, plus several
 * alternative link targets, each with its own getter.
 */
package net.fentanix.cookietv.model.vo;

import java.util.List;

/**
 * A promotion event. linkType (VOD_WATCH, CHANNEL_LINK, TV_PLAN, EXTERNAL, VOUCHER, EVENT_JOIN,
 * BANNER, CATEGORY...) decides which of link, voucherId, channel, banner, category or eventVodList
 * the event button uses.
 */
public class Event {
    private String id;
    /**
     * Primitive, so it defaults to false when never filled.
     */
    private boolean enabled;
    private String title;
    private String imageUrl;
    private String buttonImageUrl;
    private String linkType;
    private String link;
    private String voucherId;
    /**
     * Channel and Product are used without an import, so they are types of this same package.
     */
    private Channel channel;
    private Banner banner;
    private Category category;
    /**
     * Defaults to null, like every other object field here, until filled.
     */
    private List<Product> eventVodList;

    public String getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getButtonImageUrl() {
        return buttonImageUrl;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getLink() {
        return link;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public Channel getChannel() {
        return channel;
    }

    public Banner getBanner() {
        return banner;
    }

    public Category getCategory() {
        return category;
    }

    public List<Product> getEventVodList() {
        return eventVodList;
    }
}
