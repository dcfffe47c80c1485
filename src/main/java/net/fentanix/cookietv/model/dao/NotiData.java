/*
 * Holds one notification: type, title, text, creation time, read and shown flags, and optional
 * targets. The targets are a product, event, channel and category, each paired with an id string,
 * plus an external URL and category names. Getters cover the fields read from a response. Setters
 * exist only for type, title, body, read, show, the four ids and the category, so code can build
 * or update an instance by hand.
 */
package net.fentanix.cookietv.model.dao;

import net.fentanix.cookietv.model.vo.Category;
import net.fentanix.cookietv.model.vo.Channel;
import net.fentanix.cookietv.model.vo.Event;
import net.fentanix.cookietv.model.vo.Product;

/**
 * One notification, from the notification list or built from a push message.
 */
public class NotiData {

    private String type;
    private String title;
    /**
     * Set from a push message. The list screen shows content, not body.
     */
    private String body;
    private String content;
    private String createdDt;
    /**
     * An int rather than a boolean; setRead stores whatever value it is given, unchecked.
     */
    private int read;
    /**
     * Independent of read; only setShow changes it after construction.
     */
    private boolean show;
    private Product vod;
    private String vodId;
    private Event event;
    private String eventId;
    private Channel channel;
    private String channelId;
    private Category category;
    private String categoryId;
    private String categoryName;
    private String categorySubName;
    private String externalUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Body has no getter here, so a value set this way is not read back through this class.
     */
    public void setBody(String body) {
        this.body = body;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedDt() {
        return createdDt;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public Product getVod() {
        return vod;
    }

    public String getVodId() {
        return vodId;
    }

    /**
     * Sets only the id string; the vod object is left as it was and may still be null.
     */
    public void setVodId(String vodId) {
        this.vodId = vodId;
    }

    public Event getEvent() {
        return event;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public Channel getChannel() {
        return channel;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Category getCategory() {
        return category;
    }

    /**
     * Does not touch categoryId or the category names, so the caller must keep them consistent.
     */
    public void setCategory(Category category) {
        this.category = category;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategorySubName() {
        return categorySubName;
    }

    public String getExternalUrl() {
        return externalUrl;
    }
}
