/*
 * Holds the app-wide shared values: string codes exchanged with the server and in notifications,
 * link and share addresses, integer status and mode codes, on-screen labels, and many public
 * static fields without final that act as global state any code can read and reassign.
 * Compile-time constants are inlined where they are used. Reading any other field, such as
 * LANGUAGE or VIDEO_VIEW_MOD, first initializes the class, and that calls
 * RPClientController.getInstance() to build the payment addresses. Several string values repeat
 * across groups, so what a value means depends on which field the calling code compares it with.
 */
package net.fentanix.cookietv.io;

public class Constants {

    /**
     * Sync flags are ints: sync is 1 and notSync is 0, so a stored 0 reads as notSync.
     */
    public static final int sync = 1;
    public static final int notSync = 0;

    /**
     * Go by the fields, not the numbers in their names: FIVE_DAY holds 4 and SIX_DAY holds 5.
     */
    public static final int TO_DAY = 0;
    public static final int ONE_DAY = 1;
    public static final int FIVE_DAY = 4;
    public static final int SIX_DAY = 5;
    /**
     * Tiers are zero-based: TIER1 is 0, TIER2 is 1 and TIER3 is 2.
     */
    public static final int TIER1 = 0;
    public static final int TIER2 = 1;
    public static final int TIER3 = 2;

    /**
     *  Cache-Control 10 minute
     */
    public static final String TEN_MINUTE_CACHE = "public, max-age=600, only-if-changed, max-stale=600";

    /**
     * Constants for RePacket list
     */
    public static final String PRODUCT_BUY  = "VD";
    /**
     * From here the product type strings are non-final, so any code can reassign them and every
     * later reader sees the new value; PRODUCT_BUY above is final and is inlined at compile time.
     */
    public static String PRODUCT_VOD        = "VOD";
    public static String PRODUCT_SERIES     = "SERIES";
    public static String PRODUCT_PACKAGE    = "PACKAGE";
    public static String PRODUCT_EVENT      = "EVENT";
    public static String PRODUCT_SINGLE     = "SINGLE";
    public static String PRODUCT_BANNER     = "BANNER";
    /**
     * BY_ADMIN here and TRADE_BY_ADMIN below hold the same string, so either field matches the
     * same incoming value.
     */
    public static final String LICENSE_CURRENT    = "CURRENT";
    public static final String LICENSE_LIBRARY    = "LIBRARY";
    public static final String BY_ADMIN           = "BY_ADMIN";
    public static final String BY_BALANCE         = "BY_BALANCE";
    public static final String BY_CREDIT          = "BY_CREDIT";
    public static String GA_PRODUCT         = "renew";
    public static String BUNDLE             = "";
    public static String SMS_RECEIVE       = "SMS_RECEIVE";
    public static final String VOD_PLAY = "VOD_PLAY";
    public static final String OPEN_BY_NOTI = "OPEN_BY_NOTI";

    /**
     * Non-final, so the category ids and display names hold whatever value code last assigned at
     * run time.
     */
    public static String SVOD_CATEGORYID    = "";
    public static String TVOD_CATEGORYID    = "";
    public static String SVOD_NAME          = "ONEPASS";
    public static String TVOD_NAME          = "SHOP VOD";
    public static String TVOD_ALL = "All";


    public static String DEVICE_REGISTER    = "Register";
    public static String DEVICE_DELETE      = "Delete";
    public static String DELETE_PROFILE     = "DELETE_PROFILE";

    public static String POST               = "POST";

    public static String SVOD                = "SVOD";
    public static String TVOD                = "TVOD";
    public static final String DAILY_CHECK_IN = "DAILY_CHECK_IN";


    public static final String PRODUCT_VT = "VT";
    public static  final String GIFT_PRODUCT = "GIFT_PRODUCT";
    public static  final String GIFT_PRODUCT_CANCEL = "GIFT_PRODUCT_CANCEL";

    public static  final String GIFT_COOKIE = "GIFT";
    public static  final String GIFT_COOKIE_CANCEL = "GIFT_CANCEL";

    public static final String GIFT_BASE_URL = "https://gift.vodservice.example/";
    public static final String REFERRAL_PAGE = "https://gift.vodservice.example/referral";
    /**
     * PAGE_REFFERAL equals the pageType value at the end of referral_deeplink, so a page name
     * parsed from that link matches this field.
     */
    public static final String PAGE_REFFERAL = "referral";
    public static final String referral_deeplink = "cookietv://www.vodservice.example?pageType=referral";
    /**
     * Built by compile-time concatenation on GIFT_BASE_URL, and each ends in a query parameter
     * name, so the caller appends only the id, e.g. GIFT_COOKIE_URL + tradeId.
     */
    public static final String GIFT_COOKIE_URL = GIFT_BASE_URL+"giftCookie?tradeId=";
    public static final String GIFT_PRODUCT_URL = GIFT_BASE_URL+"giftProduct?tradeId=";
    public static final String SHARE_PRODUCT_URL = GIFT_BASE_URL+"share?productId=";
    public static final String SHARE_SERIES_URL = GIFT_BASE_URL+"series_share?productId=";

    public static final String playstore = "https://play.google.com/store/apps/details?id=net.fentanix.cookietv";
    public static final String appStore = "https://itunes.apple.com/app/apple-store/id1439046510?mt=8";



    /**
     * Constants for login
     */
    public static String ANONY = "COOKIETV";

    /**
     * Shared and reassignable orientation state; it starts at 0, which equals VIDEO_PORTRAIT, and
     * is compared with VIDEO_PORTRAIT (0) or VIDEO_LAND (1).
     */
    public static int VIDEO_VIEW_MOD = 0;
    public static final int VIDEO_PORTRAIT = 0;
    public static final int VIDEO_LAND = 1;

    public static final String NOTI_DATA = "NOTI_DATA";
    /**
     * NOTI_KICKOUT holds "SENDPUSH" and NOTI_NOMAR holds "NORMAL", so match incoming types against
     * the fields, not their names.
     */
    public static final String NOTI_KICKOUT = "SENDPUSH";
    public static final String NOTI_NOMAR = "NORMAL";
    public static final String NOTI_CHANNEL = "CHANNEL";
    public static final String NOTI_EXTERNAL = "EXTERNAL";
    public static final String NOTI_PROMOTION = "PROMOTION";
    public static final String NOTI_EVENT_TYPE = "EVENT";
    public static final String NOTI_VOD_TYPE = "VOD";
    public static final String NOTI_CATEGORY_TYPE = "CATEGORY";

    /**
     * Banner link types reuse the notification type strings "CATEGORY", "EVENT" and "VOD", so a
     * value alone does not show which group it came from.
     */
    public static final String BANNER_CATEGORY = "CATEGORY";
    public static final String BANNER_EVENT = "EVENT";
    public static final String BANNER_VOD = "VOD";
    public static final String BANNER_VOD_LIST = "VOD_LIST";

    public static final String REGISTER_SPECIFIC_DEVICE = "REGISTER_SPECIFIC_DEVICE";


    public static final String PROMO_TYPE_CATEGORY = "CATEGORY";
    public static final String PROMO_TYPE_VIP = "VIP";
    public static final String PROMO_TYPE_PRODUCT = "PRODUCT";
    public static final String PROMO_TYPE_CHANNEL_PACKAGE = "CHANNEL_PACKAGE";
    public static final String MODE_MY_LIBRARY = "MYLIBRARY";
    public static final String MODE_KEYWORD = "KEYWORD";
    public static final String MODE_SEARCH = "SEARCH";

    /**
     * ONLY_SD is 1 and HD is 0, so a zero quality value means HD.
     */
    public static final int ONLY_SD = 1;
    public static final int HD = 0;
    public static final String HOME_PURCHASE ="BD";

    public static final String CATEGORY_PRODUCT ="PRODUCT";
    public static final String CATEGORY_POPULAR ="POPULAR";

    public static String NON_VOUCHER = "NON SELECT VOUCHER";
    public static final String BUY_PRODUCT = "BUY_PRODUCT";
    public static final String RECOMMENDED = "RECOMMENDED";
    public static final String RECOMMEND = "RECOMMEND";
    /**
     * Download results are string codes, compared with equals: "100" is normal, 4xx codes cover
     * video and manifest failures and 5xx codes cover audio, with each directory error one above
     * its file error, e.g. video file "400" and video directory "401".
     */
    public static final String DOWNLOAD_NORMAL = "100";
    public static final String DOWNLOAD_AUDIO_DIR_ERROR = "501";

    public static final String DOWNLOAD_AUDIO_FILE_ERROR = "500";
    public static final String DOWNLOAD_VIDEO_DIR_ERROR = "401";

    public static final String DOWNLOAD_VIDEO_FILE_ERROR = "400";
    public static final String DOWNLOAD_MANIFEST_ERROR = "404";

    public static String PRE = "PRE";

    /**
     * TRADE_RECOMMENDED and TRADE_RECOMMEND differ only by the final D and hold the same strings
     * as RECOMMENDED and RECOMMEND above.
     */
    public static final String TRADE_PAYED = "PAYED";
    public static final String TRADE_FREE = "FREE";
    public static final String TRADE_RECOMMENDED = "RECOMMENDED";
    public static final String TRADE_RECOMMEND = "RECOMMEND";
    public static final String TRADE_BY_ADMIN = "BY_ADMIN";
    public static final String VOUCHER_RATE = "RATE";
    public static final String VOUCHER_REAL_COOKIE = "REAL_COOKIE";
    public static final String VOUCHER_FREE_COOKIE = "FREE_COOKIE";
    public static final String VOUCHER_DURATION = "DURATION";
    public static final String FIRST_JOIN = "FIRST_JOIN";
    public static final String PROMOTION_DAILY_CHECK = "DAILY_CHECK_IN";
    public static final String PROMOTION_LUCKY_DRAW = "LUCKY_DRAW";

    public static final String VOUCHER_QUAN = "QUANTITY";
    /**
     * Login and verification results are ints (LOGIN_SUCCESS 100, LOGIN_NEED 200, ALREADY_LOGIN
     * 300, NOT_VERIFIED_MOBILE 400), while the cookie error codes further down are strings, so a
     * server "100" has to be compared as the type of the field that is checked.
     */
    public static int NOT_VERIFIED_MOBILE = 400;

    public static String LANGUAGE = "English";
    public static String ENGLISH_LANGUAGE = "English";
    public static String DOWNLOAD = "Download";
    public static int LOGIN_FOR_NOMAD = 1;
    public static int LOGIN_FOR_FACEBOOK = 2;
    public static int ALREADY_LOGIN = 300;
    public static final String CHARGED_BY_COUPON = "CHARGE_BY_COUPON";
    public static final String FREE = "FREE";

    public static final String HEVC = "_hevc";

    /**
     * Run-time state rather than constants: these ints start at 0 and any code may reassign them,
     * so readers see the latest write.
     */
    public static int DRM_LEVEL = 0;
    public static int MOBILE_VERIFIED = 0;
    public static int ACTIVE_SUBSCRIPTION_REFRESH = 0;
    /**
     * Channel screen states run 0 to 3: not logged in, nothing purchased, not a premium channel,
     * preview. Being non-final, they are not constant expressions, so they cannot be switch case
     * labels and must be compared with ==.
     */
    public static int CHANNEL_SCREEN_USER_STATUS_NOT_LOGIN = 0;

    public static int CHANNEL_SCREEN_USER_STATUS_NOTHING_PURCHASE = 1;

    public static int CHANNEL_SCREEN_USER_STATUS_NOT_PREMIUM_CHANNEL = 2;

    public static int CHANNEL_SCREEN_USER_STATUS_PREVIEW = 3;

    /**
     * Verification purposes 1 to 6 are final and distinct, so unlike the channel states above they
     * can serve as switch case labels.
     */
    public static final int SIGN_IN_MOBILE_VERIFIED = 1;

    public static final int SIGN_UP_MOBILE_VERIFIED = 2;

    public static final int TELENOR_MOBILE_VERIFIED = 3;

    public static final int MOBILE_NUMBER_CHANGE_VERIFIED = 4;
    public static final int PASSWORD_CHANGE_VERIFIED = 5;

    public static final int FORGOT_PASSWORD = 6;

    /**
     * Subtitle extensions include the leading dot, so "episode" + SUBTITLE_VTT gives
     * "episode.vtt".
     */
    public static final String SUBTITLE_VTT = ".vtt";

    public static final String SUBTITLE_SRT = ".srt";

    public static final String BUY = "BUY";
    public static final String ADULT_SETTING = "ADULT_SETTING";

    /**
     * BUYSTR ends with "$ " while RENTSTR and SUBSCRIBE end at "$", so appending a price of 3
     * gives "BUY $ 3" but "RENT $3".
     */
    public static String PLAYSTR 	  = "PLAY";
    public static String BUYSTR 	  = "BUY $ ";
    public static String RENTSTR 	  = "RENT $";
    public static String SUBSCRIBE 	  = "Subscribe $";
    public static final String rented = "Rented";
    public static String WISHLIST 	  = "Wish List";



    /**
     * Repacket Types
     */
    public static final String CATEGORY_TYPE = "CA";
    public static final String CHANNEL_PACKAGE_TYPE = "CP";
    public static final String COMBINED_PACKAGE_TPYE = "CO";

    // cookie error code info
    public static final String RESULT_CODE_SUCCESS = "100";
    /**
     * "100" is also held by GIFT_NO_LONGER_VALID below and by DOWNLOAD_NORMAL, so a result of
     * "100" means success or an invalid gift depending on which response is being checked.
     */
    public static final String CONTENT_TYPE = "product";
    public static final String NOT_ENOUGH_COOKIE = "900";
    public static final String PURCHASE_ERROR_GIFT_BONUS = "510";
    public static final String GIFT_NO_LONGER_VALID = "100";
    public static final String UPGRADE_PURCHSE = "520";
    public static final String ANOTHER_REGISTER_DEVICE = "360";
    public static final String LIMIT_LOGIN = "325";
    public static final String NEED_LOGIN = "305";
    public static final String MY_LIBRARY_NO_SALE_DATA = "NO_SALE";

    /**
     * WATCHABLE_TIER_UPGRADE (2) is a third state besides off (0) and on (1), so reducing the
     * value to a boolean loses it.
     */
    public static final int WATCHABLE_OFF = 0;
    public static final int WATCHABLE_ON = 1;
    public static final int WATCHABLE_TIER_UPGRADE = 2;
    public static int LOGIN_SUCCESS = 100;
    public static int LOGIN_NEED = 200;
    public static String KICKOUT = "KICKOUT";
    public static String SMS_CALL_NUMBER = "6656";
    public static String KICKMESSAGE = "kickoutMessage";

    public static String DATE = "DATE";

    public static String WATCH_COUNT = "WATCH_COUNT";


    public static final String CATEGORY_BIG_BANNER_WITH_TITLE = "BIG_BANNER_WITH_TITLE";
    public static final String CATEGORY_BIG_BANNER = "BIG_BANNER";
    public static final String CATEGORY_BANNER = "BANNER";
    public static String MONGOLIAN_LANGUAGE = "Mongolian";

    /**
     * Computed once, when the class is initialized, from RP_SERVER as it is at that moment; later
     * changes to RP_SERVER do not reach these finals. RED_DOT_PAY_URL ends at "?" and takes a
     * whole query, while the others end in billingRequestId= and take only the id.
     */
    public static final String CODA_PAY_URL = RPClientController.getInstance().RP_SERVER+"/api/coda/billing/request?billingRequestId=";
    public static final String KBZ_PAY_URL = RPClientController.getInstance().RP_SERVER+"/api/kbz/billing/request?billingRequestId=";
    public static final String RED_DOT_PAY_URL = RPClientController.getInstance().RP_SERVER+"/api/reddot/billing/request?";
    public static final String CB_PAY_URL = RPClientController.getInstance().RP_SERVER+"/api/cb/billing/request?billingRequestId=";
    public static final String KBZ_PAY_TEST_URL = RPClientController.getInstance().RP_SERVER+"/api/kbz/billing/new/request?billingRequestId=";
    public static final String TELENOR_REDIRECT_URL = RPClientController.getInstance().RP_SERVER+"/api/telenor/production/billing/result?billingRequestId=";
    /**
     * Package names of share targets in a public array; writing an element changes it for every
     * reader.
     */
    public static String[] sharePackage = new String[]{"com.facebook.katana", "com.facebook.orca", "com.twitter.android", "com.google.android.apps.messaging", "com.android.email","com.kakao.talk", "com.kakao.story", "com.google.android.talk"};
    /**
     * The En and My fields hold the same values, so picking a page by language yields the same
     * page either way.
     */
    public static String helpPageEn = "https://www.vodportal.example/en/customer-center/";
    public static String helpPageMy = "https://www.vodportal.example/en/customer-center/";
    public static String tncEn = "https://www.vodportal.example/en/terms-of-use/";
    public static String tncMy = "https://www.vodportal.example/en/terms-of-use/";

    public static boolean hasNaviKey = false;

    /**
     * "BANNER", "CATEGORY" and "EXTERNAL" also appear in other groups here, so compare link values
     * only against these fields.
     */
    public static  final String EVENT_LINK_BANNER = "BANNER";
    public static  final String EVENT_LINK_COOKIE_HOME = "COOKIE_HOME_LINK";
    public static  final String EVENT_LINK_PROMOTION = "EVENT_LIST_LINK";
    public static  final String EVENT_LINK_MY_COUPON = "MY_PROMO_LINK";
    public static  final String EVENT_LINK_CHANNEL = "CHANNEL_LINK";
    public static  final String EVENT_LINK_CATEGORY = "CATEGORY";
    public static  final String EVENT_LINK_VOUCHER = "VOUCHER";
    public static  final String EVENT_LINK_JOIN = "EVENT_JOIN";
    public static  final String EVENT_LINK_VOD = "VOD_WATCH";

    public static final String EVENT_LINK_EXTERNAL = "EXTERNAL";
    public static final String EVENT_LINK_TVPLAN = "TV_PLAN";

    public static int PACKAGE_NO_SERIES = 0;
    public static int PACKAGE_SERIES = 1;

    /**
     * API Option Constants
     */
    public static final String API_STUDIO = "by_studio";
    /**
     * Case differs within the group: by_studio, by_actor, by_director and genre are lower case
     * while the rest are upper case, so send each exactly as declared.
     */
    public static final String API_ACTOR = "by_actor";
    public static final String API_DIRECTOR = "by_director";
    public static final String API_GENRE = "genre";
    public static final String API_SEARCH = "BY_SEARCH";
    public static final String API_RELATED = "RELATED";
    public static final String API_PURCHASED = "PURCHASED";
    public static final String API_CONTINUE_SEEMORE = "CONTINUE";
    public static final String API_CATEGORY_SEEMORE = "CATEGORY";


    /**
     * Constants Advertisement
     */
    public static int totalPlay              = 1;
    /**
     * These continue the advertisement play kinds from totalPlay, giving 1 to 4; like the other
     * non-final ints they can be reassigned at run time.
     */
    public static int continuePlay           = 2;
    public static int previewPlay            = 3;
    public static int guidePlay              = 4;

    public static String RE_TVOD_TYPE              = "RENT";
    public static String RE_SUB_SVOD_TYPE          = "SUBSCRIBE";
    public static String RE_SUB_COMBINED_TYPE      = "COMBINED_PRODUCT";
    public static String RE_SUB_TV_TYPE            = "CHANNEL_PACKAGE";
    public static String RE_SUB_VIP_TYPE           = "VIP";


    public static final String  PURCHASE_HOME = "HOME";
    public static final String  PURCHASE_PRODUCT = "PURCHASE_PRODUCT";
    public static final String  PURCHASE_COOKIE = "COOKIE";

    public static final String PURCHASE_SVOD_TYPE               = "SVOD";

    public static final String PURCHASE_COMBINED_TYPE           = "COMBINED";
    public static final String PURCHASE_CHANNEL_TYPE            = "CHANNEL";
    public static final String PURCHASE_VIP_TYPE                = "VIP";

    public static final String TRAILER_PLAY    = "TRAILER_PLAY";




    /**
     * Shown when downloaded file(s) are missing or corrupted.
     */
    public static final String DOWNLOAD_BROKEN_MESSAGE = "Unable to play: file(s) is deleted or corrupted";
}
