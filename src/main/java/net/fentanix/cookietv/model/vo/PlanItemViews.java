/*
 * Deprecated holder of the Android views that make up one plan entry: name and price texts, icons,
 * feature check marks and section containers. It stores references to the views, not copies, so
 * anything done through a getter acts on the live view. The twelve-argument constructor fills the
 * leaf views, and the five containers can only be set through their setters.
 */
package net.fentanix.cookietv.model.vo;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;

/**
 * The deprecation mark makes the compiler warn at each use, but the class still works as a plain
 * holder.
 */
@Deprecated
public class PlanItemViews {
    /**
     * Views for the plan header, the price row, and the channel, learn-more and device-count
     * elements; text fields use GMTextView or GRTextView and images use ImageView.
     */
    private GMTextView planName;
    private ImageView selectedBar;
    private GRTextView originalPrice;
    private ImageView cookieIcon;
    private GMTextView price;
    private GRTextView channelQuantity;
    private GRTextView learnMore;
    private ImageView deviceQuantity;

    /**
     * Check mark and device icons for the free movie zone and discount VOD features, filled in
     * this order by the full constructor.
     */
    private ImageView freeMovieZoneChk;
    private ImageView freeMovieZoneDevice;
    private ImageView discountVodChk;
    private ImageView discountVodDevice;

    /**
     * Section containers; neither constructor assigns them, so each stays null until its setter
     * runs, and its getter returns null before then.
     */
    private RelativeLayout titleContainer;
    private RelativeLayout planPriceContainer;
    private LinearLayout liveTvContainer;
    private LinearLayout freeMovieZoneContainer;
    private LinearLayout discountVODContainer;

    /**
     * Leaves every field null, for callers that fill the holder only through setters.
     */
    public PlanItemViews() {
    }

    /**
     * Parameter order matches the first twelve fields; swapping two arguments of the same type,
     * such as two ImageViews, still compiles but wires the wrong view into each slot.
     */
    public PlanItemViews(GMTextView planName, ImageView selectedBar, GRTextView originalPrice, ImageView cookieIcon, GMTextView price, GRTextView channelQuantity, GRTextView learnMore, ImageView deviceQuantity, ImageView freeMovieZoneChk, ImageView freeMovieZoneDevice, ImageView discountVodChk, ImageView discountVodDevice) {
        this.planName = planName;
        this.selectedBar = selectedBar;
        this.originalPrice = originalPrice;
        this.cookieIcon = cookieIcon;
        this.price = price;
        this.channelQuantity = channelQuantity;
        this.learnMore = learnMore;
        this.deviceQuantity = deviceQuantity;
        this.freeMovieZoneChk = freeMovieZoneChk;
        this.freeMovieZoneDevice = freeMovieZoneDevice;
        this.discountVodChk = discountVodChk;
        this.discountVodDevice = discountVodDevice;
    }

    /**
     * Each accessor only returns or replaces the stored reference and never touches the state of
     * the view itself.
     */
    public GMTextView getPlanName() {
        return planName;
    }

    public void setPlanName(GMTextView planName) {
        this.planName = planName;
    }

    public ImageView getSelectedBar() {
        return selectedBar;
    }

    public void setSelectedBar(ImageView selectedBar) {
        this.selectedBar = selectedBar;
    }

    public GRTextView getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(GRTextView originalPrice) {
        this.originalPrice = originalPrice;
    }

    public ImageView getCookieIcon() {
        return cookieIcon;
    }

    public void setCookieIcon(ImageView cookieIcon) {
        this.cookieIcon = cookieIcon;
    }

    public GMTextView getPrice() {
        return price;
    }

    public void setPrice(GMTextView price) {
        this.price = price;
    }

    public GRTextView getChannelQuantity() {
        return channelQuantity;
    }

    public void setChannelQuantity(GRTextView channelQuantity) {
        this.channelQuantity = channelQuantity;
    }

    public GRTextView getLearnMore() {
        return learnMore;
    }

    public void setLearnMore(GRTextView learnMore) {
        this.learnMore = learnMore;
    }

    public ImageView getDeviceQuantity() {
        return deviceQuantity;
    }

    public void setDeviceQuantity(ImageView deviceQuantity) {
        this.deviceQuantity = deviceQuantity;
    }

    public ImageView getFreeMovieZoneChk() {
        return freeMovieZoneChk;
    }

    public void setFreeMovieZoneChk(ImageView freeMovieZoneChk) {
        this.freeMovieZoneChk = freeMovieZoneChk;
    }

    public ImageView getFreeMovieZoneDevice() {
        return freeMovieZoneDevice;
    }

    public void setFreeMovieZoneDevice(ImageView freeMovieZoneDevice) {
        this.freeMovieZoneDevice = freeMovieZoneDevice;
    }

    public ImageView getDiscountVodChk() {
        return discountVodChk;
    }

    public void setDiscountVodChk(ImageView discountVodChk) {
        this.discountVodChk = discountVodChk;
    }

    public ImageView getDiscountVodDevice() {
        return discountVodDevice;
    }

    public void setDiscountVodDevice(ImageView discountVodDevice) {
        this.discountVodDevice = discountVodDevice;
    }

    /**
     * The container setters are the only way to fill these five fields, so code that reads them
     * must call the setters first or handle null.
     */
    public RelativeLayout getTitleContainer() {
        return titleContainer;
    }

    public void setTitleContainer(RelativeLayout titleContainer) {
        this.titleContainer = titleContainer;
    }

    public RelativeLayout getPlanPriceContainer() {
        return planPriceContainer;
    }

    public void setPlanPriceContainer(RelativeLayout planPriceContainer) {
        this.planPriceContainer = planPriceContainer;
    }

    public LinearLayout getLiveTvContainer() {
        return liveTvContainer;
    }

    public void setLiveTvContainer(LinearLayout liveTvContainer) {
        this.liveTvContainer = liveTvContainer;
    }

    public LinearLayout getFreeMovieZoneContainer() {
        return freeMovieZoneContainer;
    }

    public void setFreeMovieZoneContainer(LinearLayout freeMovieZoneContainer) {
        this.freeMovieZoneContainer = freeMovieZoneContainer;
    }

    public LinearLayout getDiscountVODContainer() {
        return discountVODContainer;
    }

    public void setDiscountVODContainer(LinearLayout discountVODContainer) {
        this.discountVODContainer = discountVODContainer;
    }

}
