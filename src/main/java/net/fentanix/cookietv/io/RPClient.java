/*
 * Declares the client's HTTP API as a Retrofit service interface: each method maps one server
 * endpoint to a Call whose response body becomes the named result type, and the call goes out only
 * when the caller runs execute or enqueue on it. Most data travels as @Query parameters, even on
 * POST and PATCH, so values land in the URL; only a few methods send a @Body object or raw
 * RequestBody instead. Several endpoints are reached by more than one method, such as
 * /api/account/login, /api/vod_play/start, /api/event/join, /api/favorite and /api/voucher/issue,
 * with each variant sending a different set of parameters. Paths beginning with "/" resolve
 * against the host root of the Retrofit base URL, while the two paths written without it,
 * "api/payment_option/list" and "api/event/detail", resolve relative to the base URL's own path.
 */
package net.fentanix.cookietv.io;

import java.util.List;

import net.fentanix.cookietv.model.dao.ActiveSubscriptionResult;
import net.fentanix.cookietv.model.dao.BannerDetailResult;
import net.fentanix.cookietv.model.dao.BannerResult;
import net.fentanix.cookietv.model.dao.BoxListResult;
import net.fentanix.cookietv.model.dao.CategoryResult;
import net.fentanix.cookietv.model.dao.ChannelAllScheduleResult;
import net.fentanix.cookietv.model.dao.ChannelGroupResult;
import net.fentanix.cookietv.model.dao.ChannelResult;
import net.fentanix.cookietv.model.dao.CheckWatchableResult;
import net.fentanix.cookietv.model.dao.CountryListResult;
import net.fentanix.cookietv.model.dao.CouponRegisterResult;
import net.fentanix.cookietv.model.dao.DailyCheckHistoryResult;
import net.fentanix.cookietv.model.dao.DailyCheckResult;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.DeviceResult;
import net.fentanix.cookietv.model.dao.FakeResult;
import net.fentanix.cookietv.model.dao.FavoriteResult;
import net.fentanix.cookietv.model.dao.FeaturedResult;
import net.fentanix.cookietv.model.dao.GenreResult;
import net.fentanix.cookietv.model.dao.GiftFromResult;
import net.fentanix.cookietv.model.dao.GiftResult;
import net.fentanix.cookietv.model.dao.KbzBillingResult;
import net.fentanix.cookietv.model.dao.LoginImageResult;
import net.fentanix.cookietv.model.dao.LuckyDrawRequest;
import net.fentanix.cookietv.model.dao.NotReadResult;
import net.fentanix.cookietv.model.dao.NotiResult;
import net.fentanix.cookietv.model.dao.OrderBillingResult;
import net.fentanix.cookietv.model.dao.OrderListResult;
import net.fentanix.cookietv.model.dao.PackageInfoResult;
import net.fentanix.cookietv.model.dao.PayResult;
import net.fentanix.cookietv.model.dao.PaymentOptionResult;
import net.fentanix.cookietv.model.dao.ProductDetailResult;
import net.fentanix.cookietv.model.dao.ProductListResult;
import net.fentanix.cookietv.model.dao.ProductPriceAdjustResult;
import net.fentanix.cookietv.model.dao.ProfileListResult;
import net.fentanix.cookietv.model.dao.PromotionPopupResult;
import net.fentanix.cookietv.model.dao.PromotionResult;
import net.fentanix.cookietv.model.dao.ResetPasswordResult;
import net.fentanix.cookietv.model.dao.SearchKeywordResult;
import net.fentanix.cookietv.model.dao.TelenorPriceResult;
import net.fentanix.cookietv.model.dao.TelenorRequestResult;
import net.fentanix.cookietv.model.dao.TotalSubscriptionResult;
import net.fentanix.cookietv.model.dao.TownshipListResult;
import net.fentanix.cookietv.model.dao.TradeResult;
import net.fentanix.cookietv.model.dao.UserCookieResult;
import net.fentanix.cookietv.model.dao.UserProfileListResult;
import net.fentanix.cookietv.model.dao.UserProfilePreferenceResult;
import net.fentanix.cookietv.model.dao.UserProfileResult;
import net.fentanix.cookietv.model.dao.VODUrlResult;
import net.fentanix.cookietv.model.dao.VerifiedResult;
import net.fentanix.cookietv.model.dao.VoucherListResult;
import net.fentanix.cookietv.model.dao.VoucherResult;
import net.fentanix.cookietv.model.dao.WelcomeGiftResult;
import net.fentanix.cookietv.model.ro.AdultConfirmRequest;
import net.fentanix.cookietv.model.ro.EmailRequest;
import net.fentanix.cookietv.model.ro.MobileRequest;
import net.fentanix.cookietv.model.ro.UserPreferenceRequest;
import net.fentanix.cookietv.model.ro.WelcomeGiftRequest;
import net.fentanix.cookietv.model.vo.Account;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.RequestBilling;
import net.fentanix.cookietv.model.vo.RequestEvent;
import net.fentanix.cookietv.model.vo.SurveyResults;
import net.fentanix.cookietv.model.vo.Trade;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RPClient {



    /*
    * getPF
    * */
    @GET("/api/get_pf")
    @Headers("Accept: application/json;versions=1;charset=UTF-8")
    Call<FakeResult> getPf(@Query("so") String deviceId, @Query("vs") int window);

    /*
    * Category List
    * */
    @GET("/api/category/list")
    Call<CategoryResult> categoryList(
            @Query("categoryId") String categoryId,
            @Query("platformId") String platformId,
            @Query("accessDeviceType") String device);


    /*
    * C : CheckWatchable
    * */
    @GET("/api/product/check_watchable")
    Call<CheckWatchableResult> productCheckWatchable(
            @Query("platformId") String platformId,
            @Query("productId") String productId,
            @Query("userProfileId") String profileId);

    /*
        * C : ProductList
        * */
    @GET("/api/product/list")
    Call<ProductListResult> productList(
            @Query("platformId") String platformId,
            @Query("categoryId") String categoryId,
            @Query("startsWith") String startsWith,
            @Query("orderBy") String orderBy,
            @Query("pageSize") int pageSize,
            @Query("page") int page,
            @Query("parentalControl") boolean parentalControl);

    /*
        * C : AllTvodList
        * */
    @GET("/api/product/list")
    Call<ProductListResult> allTvodList(
            @Query("platformId") String platformId,
            @Query("saleType") String saleType,
            @Query("startsWith") String startsWith,
            @Query("orderBy") String orderBy,
            @Query("pageSize") int pageSize,
            @Query("page") int page,
            @Query("parentalControl") boolean parentalControl);

    /*
    * Promotion List
    * */
    @GET("/api/event")
    Call<PromotionResult> promotionList();

    /*
    * C : FeaturedList
    * */
    @GET("/api/featured/list")
    Call<FeaturedResult> featuredList(
            @Query("platformId") String platformId,
            @Query("accessDeviceType") String accessDeviceType);

    /*
    * C : BannerList
    * */
    @GET("/api/banner/list")
    Call<BannerResult> getBannerList(
            @Query("search.categoryId") String categoryId,
            @Query("search.accessDeviceType") String accessDeviceType);


    /*
        * C : download_complete
        * */
    @POST("/api/download/complete")
    Call<DefaultResult> downloadComplete(
            @Query("downloadLogId") String downloadLogId,
            @Query("downloadEndDate") String downloadEndDate,
            @Query("userProfileId") String userProfileId);

    /*
        * C : download_play
        * */
    @POST("/api/download/play")
    Call<DefaultResult> downloadPlay(
            @Query("downloadLogId") String downloadLogId,
            @Query("activationDate") String activationDate,
            @Query("expireDate") String expireDate,
            @Query("userProfileId") String userProfileId);

    /*
        * C : download_refresh
        * */
    @POST("/api/download/refresh")
    Call<DefaultResult> downloadRefresh(
            @Query("downloadLogId") String downloadLogId,
            @Query("downloadStartDate") String downloadStartDate,
            @Query("availableDate") String availableDate,
            @Query("deletionDate") String deletionDate,
            @Query("userProfileId") String userProfileId);

    /*
    * C : ListByGenre
    * */
    @GET("/api/product/list_by_genre")
    Call<ProductListResult> getListByGenre(
            @Query("platformId") String platformId,
            @Query("genreId") String genreId,
            @Query("genreName") String genreName,
            @Query("orderBy") String orderBy,
            @Query("pageSize") int pageSize,
            @Query("page") int page,
            @Query("parentalControl") boolean parentalControl);


    /*
        * C : PackageInfo
        * */
    @GET("/api/product/package_info")
    Call<PackageInfoResult> getPackageInfo(
            @Query("platformId") String platformId,
            @Query("productId") String productId,
            @Query("timezone") String timezone);


    /*
    * Related Products
    * */
    @GET("/api/product/related_list")
    Call<ProductListResult> getRelatedProductList(
            @Query("platformId") String platformId,
            @Query("productId") String productId,
            @Query("pageSize") int pageSize,
            @Query("page") int page,
            @Query("parentalControl") boolean parentalControl
    );

    /*
           * C : ProductDetail
           * */
    @GET("/api/product/detail")
    Call<ProductDetailResult> productDetail(
            @Query("platformId") String platformId,
            @Query("productId") String productId,
            @Query("timezone") String timezone,
            @Query("userProfileId") String profileId);

    /*
        * C : VodUrl
        * */
    @GET("/api/product/get_url")
    Call<VODUrlResult> productVodUrl(
            @Query("platformId") String platformId,
            @Query("productId") String productId,
            @Query("userProfileId") String profileId);

    /*
    * C : UserCookie
    * */
    @GET("/api/user_cookie")
    Call<UserCookieResult> getUserCookie(
            @Query("platformId") String platformId,
            @Query("appVersion") int appVersion);

    /*
           * C : TotalSubscription
           * */
    @GET("/api/product/subscription_list")
    Call<TotalSubscriptionResult> getSubscriptionList(
            @Query("platformId") String platformId);

    /*
               * C : TotalSubscription
               * */
    @GET("/api/product/new/subscription_list")
    Call<TotalSubscriptionResult> getSubscriptionListNew(
            @Query("platformId") String platformId);

    /*
    * C : PromotionPopup
    * */

    @GET("/api/promotion_popup")
    Call<PromotionPopupResult> getPromotionPopup(
            @Query("platformId") String platformId,
            @Query("accessDeviceType") String AccessDeviceType);


    /*
           * C : ProductPriceAdjust
           * */
    @GET("/api/product_price_adjust")
    Call<ProductPriceAdjustResult> productPriceAdjust(
            @Query("platformId") String platformId);

    /*
           * C : VodErrorLog
           * */
    @GET("/api/error/vod")
    Call<DefaultResult> vodErrorLog(
            @Query("log") String log);


    /*
           * C : ContinuePlay
           * */
    @GET("/api/product/continue_play_list")
    Call<ProductListResult> continuePlay(
            @Query("platformId") String platformId,
            @Query("pageSize") int pageSize,
            @Query("page") int page,
            @Query("userProfileId") String profileId,
            @Query("parentalControl") boolean parentalControl);

    /*
              * C : ProductRecommend
              * */
    @GET("/api/product/recommend/list")
    Call<ProductListResult> productRecommendList(
            @Query("platformId") String platformId,
            @Query("categoryId") String categoryId,
            @Query("startsWith") String startsWith,
            @Query("orderBy") String orderBy,
            @Query("pageSize") int pageSize,
            @Query("page") int page,
            @Query("parentalControl") boolean parentalControl);



    /*
               * C : RelatedByActor
               * */
    @GET("/api/product/related_list/by_actor")
    Call<ProductListResult> getRelatedByActor(
            @Query("platformId") String platformId,
            @Query("productId") String productId,
            @Query("pageSize") int pageSize,
            @Query("page") int page);


    /*
   * C : RelatedByDirector
   * */
    @GET("/api/product/related_list/by_director")
    Call<ProductListResult> getRelatedByDirector(
            @Query("platformId") String platformId,
            @Query("productId") String productId,
            @Query("pageSize") int pageSize,
            @Query("page") int page);

    /*
   * C : RelatedByStudio
   * */
    @GET("/api/product/related_list/by_studio")
    Call<ProductListResult> getRelatedByStudio(
            @Query("platformId") String platformId,
            @Query("productId") String productId,
            @Query("pageSize") int pageSize,
            @Query("page") int page,
            @Query("parentalControl") boolean parentalControl);

    /*
      * C : RequestBilling
      * */
    @POST("/api/user_cookie/billing_request")
    Call<RequestBilling> requestBilling(
            @Query("amount") String amount,
            @Query("accessDeviceType") String accessDeviceType);

    /*
    * C : OrderFromApp
    * */
    @POST("/api/billing/create")
    Call<PayResult> createCookie(
            @Query("platformId") String platformId,
            @Query("productPriceId") String productPriceId,
            @Query("purchaseType") String purchaseType,
            @Query("voucherId") String voucherId,
            @Query("couponCode") String couponCode,
            @Query("accessDeviceType") String accessDeviceType,
            @Query("userId") String userId,
            @Query("productPriceAdjustId") String productPriceAdjustId);

    /*
    * C : ExternalBilling
    * */
    @POST("/api/external/billing/create")
    Call<DefaultResult> externalBilling(@Body RequestBody requestBody);

    /*
    * C : Sendpush
    * */
    @POST("/api/watch_user/send_push")
    Call<DefaultResult> sendPush(
            @Query("platformId") String platformId,
            @Query("topic") String topic,
            @Query("message") String message,
            @Query("deviceId") String deviceId);


    /*
    * C : Sendpush new
    * */
    @POST("/api/watch_user/new/send_push")
    Call<DefaultResult> sendPushNew(
            @Query("platformId") String platformId,
            @Query("topic") String topic,
            @Query("time") long time,
            @Query("deviceId") String deviceId);

    /*
       * C : DeleteSendpush
       * */
    @POST("/api/watch_user/delete_send_push")
    Call<DefaultResult> deleteSendPush(
            @Query("deviceId") String deviceId);

    /*
    * C : ChannelList
    * */
    @GET("/api/channel/list")
    Call<ChannelResult> channelList(@Query("platformId") String platformId, @Query("timezone") String timezone, @Query("accessDeviceType") String accessDeviceType);


    /*
    * C : add favorite
    * */
    @POST("/api/favorite/add")
    Call<DefaultResult> addFavorite(
            @Query("platformId") String platformId,
            @Query("productId") String productId,
            @Query("userProfileId") String profileId);


    /*
         * C : delete favorite
         * */
    @POST("/api/favorite/delete")
    Call<DefaultResult> deleteFavorite(
            @Query("platformId") String platformId,
            @Query("productId") String productId,
            @Query("userProfileId") String profileId);

    /*
    * C : add favorite by profile
    * */
    @POST("/api/favorite/add_by_profile")
    Call<DefaultResult> addFavorite(
            @Query("productId") String productId,
            @Query("userProfileId") String profileId);


    /*
         * C : delete favorite by profile
         * */
    @POST("/api/favorite/delete_by_profile")
    Call<DefaultResult> deleteFavorite(
            @Query("productId") String productId,
            @Query("userProfileId") String profileId);



    /*
    * C : Search Keyword
    * */
    @GET("/api/search/get_keywords")
    Call<SearchKeywordResult> getKeyword(
            @Query("platformId") String platformId,
            @Query("searchString") String searchString);


    /*
        * C : Search Keyword
        * */
    @GET("/api/search/get_keywords_with_history")
    Call<SearchKeywordResult> getHistoryWidthKeyword(
            @Query("platformId") String platformId,
            @Query("searchString") String searchString,
            @Query("page") int page,
            @Query("pageSize") int pageSize);

    /*
        * C : Search List
        * */
    @GET("/api/search/vod_list")
    Call<ProductListResult> getSearchList(
            @Query("platformId") String platformId,
            @Query("keyword") String keyword,
            @Query("saveHistory") int saveHistory,
            @Query("accessDeviceType") String accessDeviceType,
            @Query("pageSize") int pageSize,
            @Query("page") int page,
            @Query("keywordExactMatch") int keywordExactMatch,
            @Query("parentalControl") boolean parentalControl);




    /*
            * C : Search Keyword History
            * */
    @GET("/api/history/search_keyword_list")
    Call<SearchKeywordResult> getMyKeywordHistory(
            @Query("platformId") String platformId,
            @Query("page") int page,
            @Query("pageSize") int pageSize);



    /*
    * C : Device List
    * */
    @POST("/api/device/list")
    Call<DeviceResult> listDevice(
            @Query("platformId") String platformId);

    /*
        * C : Add Device
        * */
    @POST("/api/device/add")
    Call<DefaultResult> addDevice(
            @Query("platformId") String platformId,
            @Query("deviceId") String deviceId,
            @Query("slot") int slot,
            @Query("deviceModel") String deviceModel,
            @Query("accessDeviceType") String accessDeviceType,
            @Query("deviceToken") String deviceToken,
            @Query("appVersion") int appVersion);

    /*
    * C : Delete Device
    * */
    @POST("/api/device/delete")
    Call<DefaultResult> deleteDevice(
            @Query("platformId") String platformId,
            @Query("slot") int slot);

    /*
      * C : page watch log
      * */
    @POST("/api/watch_log/page")
    Call<DefaultResult> pageWatchLog(
            @Query("pageType") String pageType,
            @Query("productId") String productId,
            @Query("userId") String userId);

    /*
    * C : vod start log
    * */
    @GET("/api/vod_play/start")
    Call<DefaultResult> vodStart(
            @Query("productId") String productId,
            @Query("userId") String userId);

    /*
   * C : vod start log
   * */
    @GET("/api/vod_play/start")
    Call<DefaultResult> vodStart(
            @Query("productId") String productId,
            @Query("userId") String userId,
            @Query("playStartTime") long playStartTime);

    /*
      * C : vod watch log
      * */
    @POST("/api/watch_log/vod")
    Call<DefaultResult> vodWatchLog(
            @Query("productId") String productId,
            @Query("startDt") String startDt,
            @Query("endDt") String endDt,
            @Query("offset") int offset,
            @Query("accessDeviceType") String accessDeviceType,
            @Query("userId") String userId,
            @Query("userProfileId") String userProfileId);


    /*
      * C : GiftCookie
      * */
    @POST("/api/user_cookie/gift_to")
    Call<GiftResult> giftCookieTo(
            @Query("amount") int amount);


    /*
   * C : GiftCookie
   * */
    @POST("/api/user_cookie/gift_from")
    Call<DefaultResult> giftCookieFrom(
            @Query("platformId") String platformId,
            @Query("tradeId") String tradeId);

    /*
   * C : cancelGiftCookie
   * */
    @POST("/api/user_cookie/gift_cancel")
    Call<DefaultResult> giftCookieCancel(
            @Query("platformId") String platformId,
            @Query("tradeId") String tradeId);

    /*
         * C : giftProduct
         * */
    @POST("/api/product/gift_to")
    Call<PayResult> giftProductTo(
            @Query("platformId") String platformId,
            @Query("productPriceId") String productPriceId,
            @Query("purchaseType") String purchaseType,
            @Query("voucherId") String voucherId,
            @Query("couponCode") String couponCode,
            @Query("accessDeviceType") String accessDeviceType,
            @Query("userId") String userId);


    /*
        * C : giftProduct
        * */
    @POST("/api/product/gift_from")
    Call<GiftFromResult> giftProductFrom(
            @Query("platformId") String platformId,
            @Query("tradeId") String tradeId);

    /*
        * C : giftProduct
        * */
    @POST("/api/product/gift_cancel")
    Call<DefaultResult> giftProductCancel(
            @Query("platformId") String platformId,
            @Query("tradeId") String tradeId);

    /*
   * C : checkSessionExpire
   * */
    @GET("/api/session/check")
    Call<DefaultResult> getSessionCheck(
            @Query("sessionId") String sessionId);

    /*
       * C : bannerDetail
       * */
    @GET("/api/banner/detail")
    Call<BannerDetailResult> getBannerDetail(
            @Query("bannerId") String bannerId);


    /*
    * C : get_age_profile
    */
    @GET("/api/profile/list")
    Call<ProfileListResult> profileList(
            @Query("platformId") String platformId);


    /*
    * C : set_age_profile
     */
    @POST("/api/account/set/profile")
    Call<UserProfileResult> setUserProfile(
            @Query("deviceId") String deviceId,
            @Query("userProfileId") String userProfileId);


    /*
          * C : login_with_age_profile
          */
    @POST("/api/account/login")
    Call<Account> loginPasswordUserProfile(
            @Query("platformId") String platformId,
            @Query("mobile") String mobile,
            @Query("password") String password,
            @Query("deviceId") String deviceId,
            @Query("deviceType") String deviceType,
            @Query("deviceModel") String deviceModel,
            @Query("authInstitute") int authInstitute,
            @Query("userProfileId") String userProfileId);


    /*
          * C : facebook_login_with_age_profile
    */
    @POST("/api/account/login_by_facebook")
    Call<Account> facebookUserProfile(
            @Query("platformId") String platformId,
            @Query("accessToken") String accessToken,
            @Query("email") String email,
            @Query("deviceId") String deviceId,
            @Query("deviceType") String deviceType,
            @Query("deviceModel") String deviceModel,
            @Query("accessNetworkType") String accessNetworkType,
            @Query("timezone") String timezone,
            @Query("autoLogin") int autoLogin,
            @Query("appVersion") int appVersion,
            @Query("userProfileId") String userProfileId);


    /*
        * C : get_age_profile
        */
    @GET("/api/account/profile/list")
    Call<UserProfileListResult> getUserProfileList();


    /*
        * C : get_profile_preference
        */
    @GET("/api/account/profile/preference")
    Call<UserProfilePreferenceResult> userProfilePreference(
            @Query("userProfileId") String userProfileId);

    /*
    * C : create_age_profile
    */
    @POST("/api/account/add/profile")
    Call<UserProfileResult> addProfile(
           @Query("profileId") String profileId,
           @Query("nickName") String nickName,
           @Query("deviceId") String deviceId);


    /*
         * C : update_age_profile
         */
    @POST("/api/account/update/profile")
    Call<UserProfileResult> updateProfile(
            @Query("profileId") String profileId,
            @Query("nickName") String nickName,
            @Query("deviceId") String deviceId,
            @Query("userProfileId") String userProfileId);

    /*
         * C : set_profile_preference
         */
    @PATCH("/api/account/profile/preference")
    Call<UserProfilePreferenceResult> setUserPreference(
            @Body UserPreferenceRequest userPreferenceRequest);



    /*
         * C : Adult Confirm
         */
    @POST("/api/account/adult_verify/profile")
    Call<DefaultResult> adultConfirm(
            @Body AdultConfirmRequest adultConfirmRequest);


    /*
        * C : Remove Profile
        */
    @POST("/api/account/remove/profile")
    Call<DefaultResult> removeProfile(
            @Query("userProfileId") String userProfileId);





    /*
   * C :  Bypass_Schedule_list_by_hour
   * */

    @GET("/api/schedule/bypass_list_by_hour")
    Call<ChannelAllScheduleResult> bypassAllSchedule(
            @Query("platformId") String platformId,
            @Query("channelId") String channelId,
            @Query("scheduleDt") String date,
            @Query("toHour") int toHour,
            @Query("fromHour") int fromHour,
            @Query("timezone") String timezone);

    /*
    * C :  Channel_list_by_package
    * */

    @GET("/api/channel/list_by_package")
    Call<ChannelGroupResult> getChannelGroup(
            @Query("platformId") String platformId);


    /*
        * C : login
        * */
    @POST("/api/account/login")
    Call<Account> loginByPassword(
            @Query("platformId") String platformId,
            @Query("mobile") String phoneNumber,
            @Query("password") String password,
            @Query("deviceId") String deviceId,
            @Query("deviceType") String deviceType,
            @Query("deviceModel") String deviceModel,
            @Query("authInstitute") int authInstitute);

    /*
         * C : login
         * */
    @POST("/api/account/login")
    Call<Account> authentication(
            @Query("platformId") String platformId,
            @Query("userCode") String userCode,
            @Query("password") String password,
            @Query("deviceId") String deviceId,
            @Query("deviceType") String deviceType,
            @Query("deviceModel") String deviceModel,
            @Query("authInstitute") int authInstitute,
            @Query("userProfileId") String userProfileId);

    /*
    * C : facebook login
    * */
    @POST("/api/account/login_by_facebook")
    Call<Account> facebook(
            @Query("platformId") String platformId,
            @Query("accessToken") String accessToken,
            @Query("email") String email,
            @Query("deviceId") String deviceId,
            @Query("deviceType") String deviceType,
            @Query("deviceModel") String deviceModel,
            @Query("accessNetworkType") String accessNetworkType,
            @Query("timezone") String timezone,
            @Query("autoLogin") int autoLogin,
            @Query("appVersion") int appVersion
            );


    /*
       * C : get
       * */
    @GET("/api/account/get")
    Call<Account> getAccount();

    /*
       * C : countryList
       * */
    @GET("/api/account/available_country_code")
    Call<CountryListResult> getCountryList(
            @Query("accessDeviceType") String accessDeviceType);

    /*
       * C : requestSms
       * */
    @GET("/api/mobile/verify_code_request")
    Call<DefaultResult> requestSms(
            @Query("mobile") String mobile);

    /*
 * C : signupImage
 * */
    @GET("/api/signup_image/list")
    Call<LoginImageResult> getSignupImage();

    /*
    * C : verify Sms
    * */
    @POST("/api/mobile/verify")
    Call<VerifiedResult> verify
    (@Query("requestId") String requestId,
     @Query("code") String code,
     @Query("deviceId") String deviceId);


    /*
        * C : set mobile
        * */
    @PATCH("/api/mobile/verify_code_request")
    Call<DefaultResult> setMobile
    (@Body MobileRequest mobileRequest);


    /*
       * C : set email
       * */
    @PATCH("/api/account/set/email")
    Call<DefaultResult> setEmail
    (@Body EmailRequest emailRequest);



    /*
        * C : set password
        * */
    @POST("/api/account/set/password")
    Call<DefaultResult> setPassword
    (@Query("password") String password,
     @Query("userId") String userId);


    /*
       * C : productVoucherRetrieve
       * */
    @GET("/api/voucher/retrieve")
    Call<VoucherResult> getVoucherRetrieve
    (@Query("platformId") String platformId,
     @Query("productId") String productId,
     @Query("purchaseType") String purchaseType);


    /*
         * C : voucherList
         * */
    @GET("/api/voucher/list")
    Call<VoucherListResult> getVoucherList
    (@Query("platformId") String platformId);

    /*
           * C : welcomeGift
           * */
    @GET("/api/welcome_gift")
    Call<WelcomeGiftResult> welcomeGiftCall();

    /*
               * C : welcomeGift
               * */
    @POST("/api/welcome_gift/choice")
    Call<Product> welcomeGiftChoice(@Body WelcomeGiftRequest welcomeGiftRequest);


    /*
               * C : Genre
               * */
    @GET("/api/genre/list")
    Call<GenreResult> getGenre(
            @Query("platformId") String platformId,
            @Query("timezone") String timezone,
            @Query("pageSize") int pageSize);


    /*
               * C : Kbz payment url
               * */
    @POST("/api/kbz/billing/url/request")
    Call<KbzBillingResult> getKbzPaymentUrl(
            @Query("billingRequestId") String billingRequestId,
            @Query("userId") String userId);

    /*
           * C : Payment option list
           * */
    @POST("api/payment_option/list")
    Call<PaymentOptionResult> paymentOptionCall(
            @Query("platformId") String platformId,
            @Query("type") String type);

    /*
          * C : catchup watch log
          * */
    @POST("/api/watch_log/catchup")
    Call<DefaultResult> catchupWatchLog(
            @Query("scheduleId") String scheduleId,
            @Query("startDt") String startdt,
            @Query("endDt") String endDt,
            @Query("offset") long offset,
            @Query("accessDeviceType") String accessDeviceType,
            @Query("userId") String userId,
            @Query("userProfileId") String userProfileId);


    /*
          * C : channel watch log
          * */
    @POST("/api/watch_log/channel")
    Call<DefaultResult> channelWatchLog(
            @Query("channelId") String channelId,
            @Query("startDt") String startdt,
            @Query("endDt") String endDt,
            @Query("accessDeviceType") String accessDeviceType,
            @Query("userId") String userId,
            @Query("userProfileId") String userProfileId);


    /*
          * C : event detail
          * */
    @POST("api/event/detail")
    Call<Product> getEvent(
            @Query("eventId") String eventId);



    /*
        * C : notification vod detail
        * */
    @GET("/api/notification/vod_detail")
    Call<Product> getNotiVod(
            @Query("productId") String productId);


    /*
           * C : event join
           * */
    @POST("/api/event/join")
    Call<DefaultResult> eventJoin(
            @Query("eventId") String eventId,
            @Query("surveyResults") List<SurveyResults> surveyResults
    );


    /*
         * C : event join
         * */
    @POST("/api/event/join")
    Call<DefaultResult> eventJoin(
            @Header("Content-Type") String content_type,
            @Body RequestEvent eventList
    );

    /*
       * C : favoriteList
       * */
    @GET("/api/favorite/list")
    Call<FavoriteResult> getFavoriteList(
            @Query("platformId") String platformId,
            @Query("pageSize") int pageSize,
            @Query("page") int page,
            @Query("sortType") String sortType,
            @Query("timezone") String timezone,
            @Query("userProfileId") String userProfileId);


    /*
          * C : favoriteList
          * */
    @GET("/api/favorite/list_by_profile")
    Call<FavoriteResult> getFavoriteList(
            @Query("pageSize") int pageSize,
            @Query("page") int page,
            @Query("timezone") String timezone,
            @Query("userProfileId") String userProfileId);


    /*
           * C : trade
           * */
    @GET("/api/trade")
    Call<Trade> getTrade(
            @Query("tradeId") String tradeId);


    /**
     * Sends platformId and userId as query parameters of a GET and parses the response body into
     * LuckyDrawRequest, so that type must match the JSON the server returns for
     * /api/event/lucky_draw. If userId is null Retrofit omits it and only platformId goes out.
     */
    @GET("/api/event/lucky_draw")
    Call<LuckyDrawRequest> luckyDraw(
            @Query("platformId") String platformId,
            @Query("userId") String userId);


    /*
             * C : getNoti
             * */

    @GET("/api/notification/list")
    Call<NotiResult> notiList(
            @Query("page") int page,
            @Query("pageSize") int pageSize,
            @Query("accessDeviceType") String accessDeviceType
    );

    /*
      * C : getNoti
      * */
    @POST("/api/notification/read")
    Call<DefaultResult> notiRead(
            @Query("notificationId") String notificationId);



    /*
                * C : recommend
                * */
    @POST("/api/user_recommend")
    Call<DefaultResult> recommend(
            @Query("userCode") String userCode);

    /**
     * Uses GET with the mobile number as a query parameter, so the number becomes part of the
     * request URL instead of a body. Whatever the server returns is parsed into
     * ResetPasswordResult; a null mobile drops the parameter and sends a bare GET to
     * /api/account/reset_password.
     */
    @GET("/api/account/reset_password")
    Call<ResetPasswordResult> resetPassword(
            @Query("mobile") String mobile);


    /**
     * trade list
     */
    @GET("/api/user_trade/list")
    Call<TradeResult> tradeList(
            @Query("pageSize") int size,
            @Query("page") int page,
            @Query("type") String type);


    /*
                    * C : billing_list
                    * */
    @GET("/api/billing/list")
    Call<ProductListResult> getPurchaseList(
            @Query("platformId") String platformId,
            @Query("pageSize") int pageSize,
            @Query("page") int page,
            @Query("accessDeviceType") String accessDeviceType,
            @Query("timezone") String timezone);

    /*
        * C : watch_vod_list
        * */
    @GET("/api/history/watch_vod_list")
    Call<ProductListResult> vodHistoryList(
            @Query("platformId") String platformId,
            @Query("pageSize") int pageSize,
            @Query("page") int page,
            @Query("accessDeviceType") String accessDeviceType,
            @Query("timezone") String timezone);


    /*
        * C : telenorProductCodeList
        * */
    @GET("/api/telenor/billing/product_code_list")
    Call<TelenorPriceResult> telenorResult();

    /*
           * C : telenorRequest
           * */
    @POST("/api/telenor/billing/request")
    Call<TelenorRequestResult> telenorRequest(
            @Query("mobile") String mobile,
            @Query("productCode") String productCode,
            @Query("price") String price,
            @Query("accessDeviceType") String accessDeviceType);

    /*
          * C : telenorVerified
          * */
    @POST("/api/telenor/billing/verified")
    Call<DefaultResult> telenorVerified(
            @Query("code") String code,
            @Query("billingRequestId") String billingRequestId);

    /*
     * C :  BoxProductList
     * */
    @POST("/api/box/product/list")
    Call<BoxListResult> boxList(
            @Query("platformId") String platformId,
            @Query("accessDeviceType") String accessDeviceType);

    /*
    * C :  Box cityList
    * */
    @GET("/api/box/product/city_list")
    Call<TownshipListResult> cityList();


    /*
    * C :  Box purchase
    * */
    @POST("/api/box/purchase/buy")
    Call<OrderBillingResult> boxPurchaseCookie(
            @Query("name") String name,
            @Query("mobile") String mobile,
            @Query("cityId") String cityId,
            @Query("township") String township,
            @Query("detailAddress") String address,
            @Query("email") String email,
            @Query("quantity") int quantity,
            @Query("productId") String productId,
            @Query("price") int price,
            @Query("accessDeviceType") String accessDeviceType,
            @Query("shippingPrice") int shippingPrice);

    /*
   * C :  Box purchase
   * */
    @POST("/api/box/purchase/buy_cod")
    Call<OrderBillingResult> buyCod(
            @Query("name") String name,
            @Query("mobile") String mobile,
            @Query("cityId") String cityId,
            @Query("township") String township,
            @Query("detailAddress") String address,
            @Query("email") String email,
            @Query("quantity") int quantity,
            @Query("productId") String productId,
            @Query("price") int price,
            @Query("accessDeviceType") String accessDeviceType,
            @Query("shippingPrice") int shippingPrice);


    /*
     * C :  Box billing
     * */
    @POST("/api/box/purchase/billing_request")
    Call<OrderBillingResult> boxBillingRequest(
            @Query("name") String name,
            @Query("mobile") String mobile,
            @Query("cityId") String cityId,
            @Query("township") String township,
            @Query("detailAddress") String address,
            @Query("email") String email,
            @Query("quantity") int quantity,
            @Query("productId") String productId,
            @Query("price") int price,
            @Query("accessDeviceType") String accessDeviceType,
            @Query("shippingPrice") int shippingPrice);



    /*
        * C :  Order List
        * */
    @GET("/api/box/product/order_list")
    Call<OrderListResult> orderList();


    /*
         *  dailyCheckIn get
         * */
    @GET("/api/event/daily_check_in")
    Call<DailyCheckResult> dailyCheckInGet(
            @Query("platformId") String platformId,
            @Query("userId") String userId);

    /*
              *  dailyCheckIn post
              * */
    @POST("/api/event/daily_check_in")
    Call<DailyCheckResult> dailyCheckInPost(
            @Query("platformId") String platformId,
            @Query("userId") String userId);

    /*
              *  dailyCheckIn history
              * */
    @GET("/api/event/daily_check_in/history")
    Call<DailyCheckHistoryResult> dailyCheckInHistory(
            @Query("platformId") String platformId,
            @Query("userId") String userId,
            @Query("dayLimit") int limit);

    /*
               *  active subscription list
               * */

    @GET("/api/billing/active_subscription_list")
    Call<ActiveSubscriptionResult> activeSubscriptionList(
            @Query("platformId") String platformId);

    /*
                   *  box add
                   * */

    @GET("/api/box/add")
    Call<DefaultResult> listenSBQRCode(
            @Query("deviceId") String deviceId,
            @Query("deviceModel") String deviceModel,
            @Query("accessDeviceType") String accessDeviceType,
            @Query("deviceToken") String token,
            @Query("macAddress") String macAddress);

    /*
          getNotReadCount
          * */

    @GET("/api/notification/notReadCount")
    Call<NotReadResult> notReadCount();

    /*
          readAll notifications
        * */
    @POST("/api/notification/readAll")
    Call<DefaultResult> notiReadAll();


    @POST("/api/coupon/issue")
    Call<CouponRegisterResult> couponIssue(
            @Query("couponCode") String couponCode,
            @Query("mobile") String mobile);

    /**
     * Unlike downloadComplete, downloadPlay and downloadRefresh, which are keyed by downloadLogId,
     * this call identifies the download by productId. The three dates are plain Strings sent
     * unchanged, so their format is whatever the caller builds. downloadQuality is an int and is
     * always sent, even when it is 0, while a null userProfileId is left out.
     */
    @POST("/api/download/start")
    Call<DefaultResult> downloadStart(
            @Query("productId") String productId,
            @Query("downloadStartDate") String downloadStartDate,
            @Query("availableDate") String availableDate,
            @Query("deletionDate") String deletionDate,
            @Query("downloadQuality") int downloadQuality,
            @Query("userProfileId") String userProfileId
    );

    /**
     * Shares /api/voucher/issue with voucherIssue and adds productPriceId to tie the voucher to
     * one price entry. If productPriceId is null Retrofit omits it, and the request then matches
     * what voucherIssue sends for the same platformId and voucherId.
     */
    @POST("/api/voucher/issue")
    Call<DefaultResult> voucherIssuePlan(
            @Query("platformId") String platformId,
            @Query("voucherId") String voucherId,
            @Query("productPriceId") String productPriceId);

    /**
     * Sends only platformId and voucherId to the same path as voucherIssuePlan, as a POST with an
     * empty body, and reads the reply as DefaultResult.
     */
    @POST("/api/voucher/issue")
    Call<DefaultResult> voucherIssue(
            @Query("platformId") String platformId,
            @Query("voucherId") String voucherId);
}
