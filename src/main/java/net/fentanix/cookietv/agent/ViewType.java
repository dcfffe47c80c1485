/*
 * Gathers the app's screen ids, popup ids, handler codes and list-type codes as int constants,
 * along with string tags for screens and fixed arrays that group those tags. Every value is a
 * literal, so any code that uses this class compares against the constants by value, and the
 * numbering exists only here. The int ids and the string tags are separate sets: nothing in this
 * class converts one into the other. The tag arrays only reference the tag constants, so renaming
 * a tag's string value also changes each group that holds it.
 */
package net.fentanix.cookietv.agent;

public class ViewType {

    /**
     * Its value lies outside every other range in this class (screens 0–23, list types 18–20,
     * popups 101–166 and 200–212, handler codes in the thousands), so it can't be taken for any of
     * them.
     */
    public static final int MAIN_ACTIVITY                 = 777;

    /**
     * Screen ids count up from 0 and are matched by value, so the number is the identity.
     * Renumbering a constant changes which screen every stored or passed value points to.
     */
    public static final int CHANNEL_VIEW                  = 0;
    public static final int MOVIE_VIEW                    = 1;
    public static final int LOGIN_VIEW                    = 2;
    public static final int MYMENU_VIEW                   = 3;
    public static final int MOVIE_DETAIL_VIEW             = 4;
    public static final int SEARCH_VIEW                   = 5;
    public static final int PACKAGE_VIEW                  = 6;
    public static final int SERIES_VIEW                   = 7;
    public static final int MY_HISTORY_PRODUCT_VIEW                   = 8;
    public static final int DOWNLOAD_VIEW                = 8;
    public static final int COOKIE_HOME_VIEW                  = 9;
    public static final int MY_PRODUCT_VIEW               = 9;
    public static final int MY_WISHLIST_VIEW              = 10;
    public static final int MY_HISTORY_VIEW               = 11;
    public static final int SETTING_VIEW                  = 12;
    public static final int HELP_VIEW                     = 13;
    public static final int NOTI_VIEW                     = 14;
    public static final int NOTI_REMOVE_VIEW              = 15;
    public static final int MY_PURCHASE_VIEW              = 16;
    public static final int MY_WATCH_VIEW                 = 17;
    public static final int MY_DOWNLOAD_VIEW              = 18;
    public static final int PROFILES_VIEW                 = 19;
    public static final int PASSWORD_VIEW                 = 20;
    public static final int PURCHASE_PLAN_VIEW            = 21;
    public static final int MY_ACCOUNT_VIEW               = 22;
    public static final int PROMOTION_VIEW                = 23;

    /**
     * Tags name screens apart from the int ids and don't line up one to one with them; SEARCH_VIEW
     * and NOTI_REMOVE_VIEW, for example, have no tag. A tag can't be derived from an id using this
     * class.
     */
    public static final String TAG_CHANNEL                 = "CHANNEL";
    public static final String TAG_VOD                  = "VOD";
    public static final String TAG_VOD_DETAIL            = "VOD_DETAIL";
    public static final String TAG_LOGIN                  = "LOGIN";
    public static final String TAG_MYMENU                 = "MYMENU";
    public static final String TAG_PRODUCT                = "PRODUCT";
    public static final String TAG_WISH                   = "WISHLIST";
    public static final String TAG_DOWNLOAD                = "DOWNLOAD";
    public static final String TAG_MYHISTORY              = "MYHISTORY";
    public static final String TAG_SETTING                = "SETTING";
    public static final String TAG_HELP                   = "HELP";
    public static final String TAG_NOTI                   = "NOTI";
    /**
     * The string differs from the constant's name ("PURCHASED_LIST", not "PURCHASE"), as with
     * TAG_WISH and TAG_WATCH. Code that compares tags must use the constant and not a string built
     * from the name.
     */
    public static final String TAG_PURCHASE               = "PURCHASED_LIST";
    public static final String TAG_WATCH                  = "WATCHLIST";
    public static final String TAG_PROFILES               = "PROFILES";
    public static final String TAG_PACKAGE               = "PACKAGE";
    public static final String TAG_PASSWORD               = "PASSWORD";
    public static final String TAG_MYACCOUNT              = "MYACCOUNT";
    public static final String TAG_SERIES                 = "SERIES";
    public static final String TAG_PROMOTION              = "PROMOTION";

    /**
     * Appears only in MAIN_VIEW_TAG and in none of the other groups below.
     */
    public static final String TAG_COOKIE_HOME                  = "COOKIE_HOME";

    /**
     * Message codes in the thousands, kept apart from the screen and popup numbers. The code is
     * the only thing that tells one message kind from another.
     */
    public static final int HandlerTypeLogin                = 1000;
    public static final int HandlerTypeKickOut               = 9000;
    public static final int HandlerPopupTypeLogin                = 9001;



    /**
     * These reuse the numbers 18 to 20, which also name MY_DOWNLOAD_VIEW, PROFILES_VIEW and
     * PASSWORD_VIEW. A value can be read as one of these only where the caller already knows it is
     * a list type and not a screen id.
     */
    public static final int TYPE_BY_CATEGORY           = 18;
    public static final int TYPE_BY_BANNER             = 19;
    public static final int TYPE_BY_CONTINUE                  = 20;


    //Pop View
    public static final int POPUP_SELECT_PAYMENT_OPTION        = 101;
    /**
     * Popup ids run without gaps from 101, the constant just above, to 166. The next popup block
     * starts at 200.
     */
    public static final int POPUP_FILL_COOKIE_JAR        = 102;
    public static final int POPUP_COUPON_LIST          = 103;
    public static final int POPUP_GIFT_COOKIE          = 104;
    public static final int POP_SEARCH                 = 105;
    public static final int POP_NOT_ENOUGH_COOKIE      = 106;
    public static final int POP_ERROR                  = 107;
    public static final int POP_MESSAGE                = 108;
    public static final int POP_COUPON_REGISTER         = 109;
    public static final int POP_DEVICE_DELETE           = 110;
    public static final int POP_ADDON_MOVIE            = 111;
    public static final int POP_BONUS_COOKIE           = 112;
    public static final int POP_GIFT_PRODUCT_FROM      = 113;
    public static final int POP_GIF_FROM               = 114;
    public static final int POP_PURCHASE_DURATION      = 115;
    public static final int POP_OKDOLLAR               = 116;
    public static final int POP_CODAPAY                = 117;
    public static final int POP_PURCHASE_INFO          = 118;
    public static final int POP_SELECTION              = 119;
    public static final int POP_PURCHASE_COOKIE        = 120;
    public static final int POP_GIFT_GO                = 121;
    public static final int POP_EXIT                   = 122;
    public static final int POP_DEVICE                 = 123;
    public static final int POP_VOD_EXIT               = 124;
    public static final int POP_LOGOUT                 = 125;
    public static final int POP_RESUME                 = 126;
    public static final int POP_ITEM_DELETE             = 127;
    public static final int POP_UPGEADE_PRODUCT         = 128;
    public static final int POP_EXPIRED_SUBSCRIPTION    = 129;
    public static final int POP_EXTENTION_SUBSCRIPTION  = 130;
    public static final int POP_UPDATE                  = 131;
    public static final int POP_ALERT                  = 132;
    public static final int POP_WORK                   = 133;
    public static final int POP_GIFT_CONFIRM           = 134;
    public static final int POP_RED_DOT_PAY            = 135;
    public static final int POP_DOWNLOAD_RESUME_DELETE = 136;
    public static final int POP_SUBSCRIPTION           = 137;
    public static final int POP_REFERRAL               = 138;
    public static final int POP_REFERRAL_REGISTER      = 139;
    public static final int POP_RETRY_DOWNLOAD          = 140;
    public static final int POP_PROMOTION_DEVICE         = 141;
    public static final int POP_CHANNEL_INFO            = 142;
    public static final int POP_PROFILE_VERIFY          = 143;
    public static final int POP_ONE_SELECTION          = 144;
    public static final int POP_MOBILE_PROMOTION       = 145;
    public static final int POP_PROMOTION_POPUP        = 146;
    public static final int POP_MOBILE_VERIFYED_REFERRAL = 147;
    public static final int POP_GENRE                   = 148;
    public static final int POP_CB_BANK                 = 149;
    public static final int POP_GO_LOGIN                = 150;
    public static final int POP_CONFIRM_PURCHASE        = 151;
    public static final int POP_KBZPAY                  = 152;
    public static final int POP_VERIFY_SUCCESS          = 153;
    public static final int POP_PROFILE_IMAGE_SELECT    = 154;
    public static final int POP_PROFILE_DELETED    		= 155;
    public static final int POP_RECOMMEND_PLAN     		= 156;
    public static final int POP_DEVICE_LIST     		= 157;
    public static final int POP_TELENOR     		    = 158;
    public static final int POP_MY_ORDER     		    = 159;
    public static final int POP_PURCHASE_HOME     		= 160;
    public static final int POP_PURCHASE_WEB_VIEW       = 161;
    public static final int POP_TOWNSHIP_SELECT       = 162;
    public static final int POP_TRACKING_CONTINUE       = 163;
    public static final int POP_PERMISSION_DENIED       = 164;
    public static final int POP_TELENOR_VERIFY       = 165;
    public static final int POP_EMAIL_CHANGE       = 166;

    /**
     * A second popup block runs from 200 to 208 here and continues from 209 to 212 below. The
     * numbers 167 to 199 are unused by any popup constant.
     */
    public static final int POP_COD_CHECK              = 200;
    public static final int POP_VERIFY_EXIT            = 201;
    public static final int POP_WELCOME_GIFT           = 202;
    public static final int POP_WELCOME_GIFT_EXIT      = 203;
    public static final int POP_WELCOME_GIFT_CONFIRM   = 204;
    public static final int POP_WELCOME_GIFT_SUCCESS   = 205;
    public static final int POP_DOWNLOAD_DELETE        = 206;
    public static final int POP_PLAN_INTRODUCE         = 207;
    public static final int POP_ADULT_VERIFY           = 208;



    public static final int POP_ONE_BUTTON_TITLE               = 209;
    public static final int POP_DAILY_CHECK = 210;
    public static final int POP_DAILY_CHECK_CONFIRM = 211;
    public static final int POP_LUCKY_DRAW = 212;

    /**
     * Each of these three tags is also in MAIN_VIEW_TAG, so a tag found here will be found there
     * too.
     */
    public static final String DETAIL_VIEW_TAG[]          = {TAG_VOD_DETAIL, TAG_PACKAGE, TAG_SERIES};

    /**
     * Holds the three detail tags plus channel, VOD and cookie home, six in all.
     */
    public static final String MAIN_VIEW_TAG[]            = {TAG_CHANNEL,TAG_VOD, TAG_VOD_DETAIL,TAG_PACKAGE, TAG_SERIES,TAG_COOKIE_HOME };

    /**
     * Holds the five personal-list tags. MYMENU and MYHISTORY are grouped separately below, so no
     * tag appears in both arrays.
     */
    public static final String MY_VIEW_TAG[]              = {TAG_PURCHASE, TAG_PRODUCT, TAG_WISH, TAG_WATCH, TAG_DOWNLOAD};

    public static final String MY_MENU_VIEW_TAG[]         = {TAG_MYMENU, TAG_MYHISTORY};
}
