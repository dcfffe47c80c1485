/*
 * Keeps app-wide session, user and screen state in one lazily created instance, and passes local
 * persistence through to a DbOpenHelper and to SharedPreferences. The static context must be set
 * through setContext before any database or preference call, because the helper is built from it
 * on first use. setSessionId builds the Retrofit client for RP_SERVER. Its header interceptor
 * reads JSESSIONID on every request, so every request made through the client carries the latest
 * stored session id. Some state is static and shared by every caller (context, userId, LANGUAGE),
 * while subscriptions, settings, downloads and logs go through the database helper.
 */
package net.fentanix.cookietv.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.branovex.sdk.downloader.Download;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.scottyab.rootbeer.RootBeer;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.model.vo.ActiveSubscription;
import net.fentanix.cookietv.model.vo.Category;
import net.fentanix.cookietv.model.vo.Channel;
import net.fentanix.cookietv.model.vo.ExpiredSubscription;
import net.fentanix.cookietv.model.vo.PaymentOption;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.Profile;
import net.fentanix.cookietv.model.vo.UserPreference;
import net.fentanix.cookietv.model.vo.UserProfile;
import net.fentanix.cookietv.model.vo.VODStartLog;
import net.fentanix.cookietv.util.CustomManager;
import net.fentanix.cookietv.util.DeviceInfo;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.RecycleUtils;
import net.fentanix.cookietv.util.UserProfilePreferenceManager;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RPClientController {

    public static int ONCREATE_START = 0;

    /**
     * Base URL read by setSessionId each time it builds a client, so a change takes effect on the
     * next setSessionId call.
     */
    public static String RP_SERVER = "https://api.media-service.example";

    private static RPClientController instance = null;

    private DbOpenHelper dbOpenHelper;
	private SharedPreferences preferences;

	public static String LANGUAGE = "my";
    public static int allowCellur = 0;
	private String platformId ="2c9faaf765e6df150165ebedee240003";

	private String rootCategory = "2c9faaf76661d25b0166761579830080";

	/**
	 * Static, although setContext assigns it through an instance; DbOpenHelper, SharedPreferences,
	 * RootBeer and resource lookups all depend on it being set.
	 */
	public static Context context;

    private String facebookId;

    private String facebookToken;

	/**
	 * Holds weak references, so views that are already collected leave cleared entries rather than
	 * being kept alive by this list.
	 */
	private List<WeakReference<View>> mRecycleList = new ArrayList<>();

    private boolean isUpdateContinuePlay = false;

	public List<WeakReference<View>> getmRecycleList() {
		return mRecycleList;
	}
	/**
	 * Recycles the older half of the tracked views and drops them from the list. Integer division
	 * rounds down: with 5 entries, size is 2, so entries 0 and 1 are recycled and 3 remain. With 1
	 * entry, size is 0 and nothing happens.
	 */
	public void recycleHalf() {

		int size = mRecycleList.size() / 2;
		List<WeakReference<View>> subList = mRecycleList.subList(0, size);
		// The subList is a view of mRecycleList, so it must be used before the removals below
		// change the backing list structurally.
		RecycleUtils.recursiveRecycle(subList);

		for (int index = 0; index < size; index++) {
			// the recycled entries are the oldest ones at the front of the list
			mRecycleList.remove(0);
		}
	}
	/**
	 * Recycles every tracked view but leaves all references in the list, unlike recycleHalf.
	 */
	public void recycle() {
		RecycleUtils.recursiveRecycle(mRecycleList);
	}

	public boolean isUpdateContinuePlay() {
		return isUpdateContinuePlay;
	}

	public void setUpdateContinuePlay(boolean updateContinuePlay) {
		this.isUpdateContinuePlay = updateContinuePlay;
	}

	public void addViewRecycle(View v) {
		mRecycleList.add(new WeakReference<View>(v));
	}
    private String email=null;
    private String name=null;
    public static String userId = Constants.ANONY;
    private String nickName;
	private String mobile;
    private String passcode=null;
    public boolean firstTime = false;

    private String profileImageUrl;

    private Profile profile;

    private UserProfile userProfile;

    private int  ger = 0;

    private String userProfileId;

    private List<PaymentOption> paymentOptionList;

	/**
	 *** Only For Deeplink
	 */
	public String deepLinkPage = "";
	private String deepLinkQuery = "";

    public List<ActiveSubscription> activeSubscriptionList;

    private List<ExpiredSubscription> expiredSubscriptionList;

    private boolean noSessionGetChannel = false;

	/**
	 * Download limits kept in memory with defaults; the setters replace them, and nothing in this
	 * class persists them.
	 */
	private int downloadCountPerDevice = 10;

	private int deleteionDay = 30;

	private int expirationDay = 7;

	private int availableDay = 3;

	private String imageUrl = null;

	private String userCode;

	/**
	 * Remembered fragment states for each tab, with initial values used until a setter replaces
	 * them.
	 */
	private FragmentChangeEvent preView = new FragmentChangeEvent(0, "CHANNEL");

	private FragmentChangeEvent detailCurrentView = new FragmentChangeEvent(4, "VOD_DETAIL");

	private FragmentChangeEvent mainCurrentView = new FragmentChangeEvent(0, "CHANNEL");
	private FragmentChangeEvent myCurrentView = new FragmentChangeEvent(3, "MYMENU");
	private FragmentChangeEvent libraryCurrentView = new FragmentChangeEvent(8, "DOWNLOAD");

	private FragmentChangeEvent packageView = new FragmentChangeEvent(6, "PACKAGE");

	private Channel myMenuSelectionChannel;

	private boolean allDeletedAction = false;

	private String accessDeviceType = "A";

	private boolean isSubscribe = false;

	public String timezone = null;

	private File cacheDir;

	private String deviceId;

	public Category rented;

	private int currentSlot = 0;

	private boolean isPausedCastController = false;

	public String mobileVerifyedType;

	private boolean promotionEnabled = true;

	public static int bottomHeight;

	private String carrier;

	private boolean isParentalControl;

	private UserPreference userPreference;

	private boolean isVODCategoryRecycle;

	/**
	 * Subscribes to a messaging topic named after the current user id. userId starts as
	 * Constants.ANONY rather than null, so a user who is not logged in is subscribed to that topic
	 * too.
	 */
	public void registerFcm() {
		if (getInstance().getUserId() != null) {
			FirebaseMessaging.getInstance().subscribeToTopic(getInstance().getUserId());
		}
	}
	public void unRegisterFcm() {
		if (getInstance().getUserId() != null) {
			FirebaseMessaging.getInstance().unsubscribeFromTopic(getInstance().getUserId());
		}
	}

	/**
	 * The constructor already builds a client, so the rebuild here runs only when rpClient has
	 * somehow been left null; it then uses the current JSESSIONID.
	 */
	public RPClient getRpClient() {
		if (rpClient == null) {
			setSessionId(JSESSIONID);
		}
		return rpClient;
	}

	/**
	 * Replaces the database helper on every call, even if one already exists, and initialises the
	 * CustomManager singleton with the same context.
	 */
	public void setContext(Context context) {
		this.context = context;
		this.dbOpenHelper = new DbOpenHelper(this.context);
		CustomManager.getInstance(context);
	}

	public void setCacheDir(File cacheEventDir) {
		this.cacheDir = cacheEventDir;
	}

	public boolean isConstext() {
		return this.context != null;
	}

	/**
	 * Returns true when no helper exists yet.
	 */
	public boolean isDbOpenHelper() {
		return this.dbOpenHelper == null;
	}

	public HashMap<String, String> getAllDownload() {
		createDbOpenHelper();
		return dbOpenHelper.getAllDownloadProduct();
	}

	/**
	 * Writes to its own "promoPopupCheck" file. apply() commits to memory at once and writes to
	 * disk in the background.
	 */
	public void setDoNotShowAgain(boolean bool) {
		preferences = context.getSharedPreferences("promoPopupCheck", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("doNotShowAgain", bool);
		editor.apply();
	}

	public String getFcmSubscribeList() {
		createDbOpenHelper();
		return dbOpenHelper.getFcmSubscribe();
	}

	/**
	 * Always prepends the stored list and a "|" separator: stored "a" plus "b" is saved as "a|b".
	 */
	public void updateFcmSubscribe(String fcm) {

		fcm = this.getFcmSubscribeList() + "|" + fcm;
		createDbOpenHelper();
		dbOpenHelper.updateFcmSubscribe(fcm);
	}

	/**
	 * Treats a missing list as empty and adds a separator only after existing text. Stored "" plus
	 * "x" gives "x", while stored "x" plus "y" gives "x|y".
	 */
	public void insertSetting(String fcm) {

		String getFcm = this.getFcmSubscribeList();

		if (getFcm == null) {
			getFcm = "";
		}

		if (getFcm.length() > 0) {
			fcm = getFcm + "|" + fcm;
		}

		createDbOpenHelper();
		dbOpenHelper.insertSetting(fcm);
	}

	public void insertVodLog(String productId, String userId, long startTime) {
		createDbOpenHelper();
		dbOpenHelper.insertVodLog(productId, userId, startTime);
	}

	public void deleteVodLog(String id) {
		createDbOpenHelper();
		dbOpenHelper.deleteVodLog(id);
	}

	public List<VODStartLog> getVodLog() {
		createDbOpenHelper();
		return dbOpenHelper.getVodLog();
	}

	public void updateWifi(int wifi) {
		createDbOpenHelper();
		dbOpenHelper.updateWifi(wifi);
	}

	/**
	 * Makes sure the DeviceInfo singleton has been initialised with the context before the stored
	 * wifi mode is read.
	 */
	public int getWifiMod() {
		if (DeviceInfo.getInstance() == null) {
			DeviceInfo.getInstance(context);
		}

		createDbOpenHelper();
		int wifi = dbOpenHelper.getWifi();

		return wifi;
	}

	public String getChannel() {
		createDbOpenHelper();
		return dbOpenHelper.getChannel();
	}

	public void updateChannel(String channel) {
		createDbOpenHelper();
		dbOpenHelper.updateChannel(channel);
	}

	public String getRefreshPreview() {
		createDbOpenHelper();
		return dbOpenHelper.getRefreshChannelPreview();
	}

	public void updateRefreshPreview(String startTime) {
		createDbOpenHelper();
		dbOpenHelper.updateRefreshPreview(startTime);
	}

	public void updateDownloadQuality(int quality) {
		createDbOpenHelper();
		dbOpenHelper.updateDownloadQuality(quality);
	}

	public int getDownlaodQuality() {
		createDbOpenHelper();
		return dbOpenHelper.getDownloadQuality();
	}

	public void insertChannel(String channel) {
		createDbOpenHelper();
		dbOpenHelper.insertChannel(channel);
	}

	/**
	 * Lazy creation shared by every database accessor here; it reads the static context, so
	 * setContext must have run first.
	 */
	public void createDbOpenHelper() {
		if (dbOpenHelper == null) {
			dbOpenHelper = new DbOpenHelper(context);
		}
	}

	public String getDonShow() {
		createDbOpenHelper();
		return dbOpenHelper.getDontShow();
	}

	public void updateDonShow(String donShow) {
		createDbOpenHelper();
		dbOpenHelper.updateDontShow(donShow);
	}

	/**
	 * Reads the language from "loginInformation", defaulting to "my", and also refreshes the
	 * static LANGUAGE so other code sees the stored value.
	 */
	public String getLang() {
		preferences = context.getSharedPreferences("loginInformation", context.MODE_PRIVATE);
		LANGUAGE = preferences.getString("language", "my");
		return LANGUAGE;
	}

	/**
	 * Keeps the preference and the static LANGUAGE in step; the static changes at once even though
	 * apply() writes to disk later.
	 */
	public void updateLang(String language) {
		preferences = context.getSharedPreferences("loginInformation", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("language", language);
		editor.apply();
		LANGUAGE = language;
	}

	public int getScailing() {
		createDbOpenHelper();
		return dbOpenHelper.getScailing();
	}

	public void updateScailing(int scailing) {
		createDbOpenHelper();
		dbOpenHelper.updateScailing(scailing);
	}


	/**
	 * Lazy singleton. The first call runs the constructor, which builds the HTTP client before any
	 * cache directory can have been given.
	 */
	public static RPClientController getInstance() {
		if(instance == null)
			instance = new RPClientController();
		return instance;
	}

	public Product getDownloadProduct(String download_id) {
		createDbOpenHelper();
		return dbOpenHelper.getDownloadProduct(download_id);
	}

	public long updateDownload(Product product) {
		createDbOpenHelper();
		return dbOpenHelper.updateDownload(product);
	}

	public long insertDownload(Product product) {
		createDbOpenHelper();
		return dbOpenHelper.insertDownload(product);
	}

	public long deleteDownload(String id) {
		createDbOpenHelper();
		return dbOpenHelper.deleteDownload(id);
	}

	public void updateSchedule(String data) {
		createDbOpenHelper();
		dbOpenHelper.updateSchedule(data);
	}

	public String getChannelAllSchedule() {
		createDbOpenHelper();
		return dbOpenHelper.getSchedule();
	}

	public void insertSchedule(String data) {
		createDbOpenHelper();
		dbOpenHelper.insertSchedule(data);
	}

	/**
	 * Session id sent as a cookie by the interceptor; null until setSessionId stores a value.
	 */
	private String JSESSIONID   = null;
	private String deviceToken;
	
	/**
	 * Returns true when there is no session id, that is, when JSESSIONID is null.
	 */
	public boolean isExistJsessionId() {
		if(JSESSIONID == null) {
			return true;
		} else {
			return false;
		}
	}
	
	public String getSessionId() {
		return JSESSIONID;
	}
	
	/**
	 * The prefix test is case-sensitive. Manufacturer "acme" with model "acme X100" gives "Acme
	 * X100", while "acme" with "X100" gives "Acme X100" from the else branch. Both fields empty
	 * gives "UNKNOWN MODEL".
	 */
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		String deviceName;
		if (model.startsWith(manufacturer)) {
			deviceName = capitalize(model);
		} else {
			deviceName = capitalize(manufacturer) + " " + model;
		}
		return deviceName != null && deviceName.length() != 0 ? deviceName : "UNKNOWN MODEL";
	}
	/**
	 * Only the first character is changed: "acme phone" becomes "Acme phone", and null or empty
	 * gives "".
	 */
	private String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	/**
	 * Sent in the User-Agent header as "_V" followed by this number, e.g. "_V132".
	 */
	public int appVersion = 132;
	
	/**
	 * Runs for every request of a client built by setSessionId. header() replaces any earlier
	 * value with the same name, so of the two Accept lines only the last value is sent.
	 */
	public Interceptor interceptor= new Interceptor() {

		@Override
		public Response intercept(Chain chain) throws IOException {
			Request original = chain.request();
			
			// Request customization: add request headers
			Request.Builder requestBuilder = original.newBuilder()
					.header("User-Agent","CookieTV_V"+appVersion)
					.header("Cookie","JSESSIONID="+JSESSIONID)
		            .header("Accept", "application/vnd.yourapi.v1.full+json")
		            .header("Accept", "application/json;versions=1")
		            .header("Content-Type", "application/json; charset=utf-8")
					.method(original.method(), original.body());
			Request request = requestBuilder.build();
			return chain.proceed(request);
		}
	};

	private HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

	private String currentServer = RP_SERVER;

	private Retrofit retrofit;

	private RPClient rpClient = null;
	
    /**
     * Stores the session id and builds a new OkHttp client, Retrofit instance and RPClient proxy
     * on every call. Callers holding an older RPClient keep the old client, but its interceptor
     * still reads the current JSESSIONID.
     */
    public RPClient setSessionId(String sessionId) {
    		
    		JSESSIONID = sessionId;
    		
    		final TrustManager[] trustAllCerts = new TrustManager[] {
    			    new X509TrustManager() {
    			        @Override
    			        public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
    			        }

    			        @Override
    			        public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
    			        }

    			        @Override
    			        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
    			            return new java.security.cert.X509Certificate[]{};
    			        }
    			    }
    			}; 
    		
    		// A response cache of 10 * 1024 * 1024 = 10485760 bytes is attached only when
    		// setCacheDir was called before this build; otherwise the client has no cache.
    		Cache cache = null;
    		if(cacheDir != null) {
                Logger.i("cache dir : " + cacheDir.getAbsolutePath());

                cache = new Cache(cacheDir, 10 * 1024 * 1024);
            }
            if(Logger.isLogMod) {
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            } else {
                logging.setLevel(HttpLoggingInterceptor.Level.NONE);
            }

    		// Application interceptors run in the order they are added, so the logger sees the
    		// request before the header interceptor adds the cookie and other headers.
    		OkHttpClient client = new OkHttpClient.Builder()
					.retryOnConnectionFailure(false)
    				.cache(cache)
					.addInterceptor(logging)
    				.addInterceptor(interceptor)
    				.build();
    		
    		retrofit = new Retrofit.Builder().baseUrl(RP_SERVER)
    				.client(client)
    				.addConverterFactory(GsonConverterFactory.create())
    				// callbacks on the main thread, as Retrofit does by itself only on Dalvik
    				.callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
    				.build();
    		
			rpClient = retrofit.create(RPClient.class);
			return rpClient;
    	}
    
    
	/**
	 * Builds the first client with a null session id, so the Cookie header reads "JSESSIONID=null"
	 * until setSessionId is called with a real id.
	 */
	private RPClientController() {
		setSessionId(JSESSIONID);
	}

	/**
	 * Returns the email trimmed, or null when none has been set.
	 */
	public String getEmail() {
		if(email != null) {
			return email.trim();
		}
		return email;
	}

	/**
	 * Null is ignored, so a stored email cannot be cleared through this setter.
	 */
	public void setEmail(String email) {
		if(email != null){
			this.email = email.trim();
		}
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	/**
	 * Caches the device's default zone ID on first use. Setting null makes the next call read the
	 * default again.
	 */
	public String getTimezone() {
	    if (this.timezone == null) {
            this.timezone = TimeZone.getDefault().getID();
        }
        return this.timezone;
	}

    public void setTimezone(String timezone) {
	    this.timezone = timezone;
    }

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Writes the static field, so the new id is seen through every reference to the class.
	 */
	public void setUserId(String userId) {
		RPClientController.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public  void setPasscode(String passcode) {this.passcode= passcode;}

	public String getPasscode()	{return this.passcode;}

	public String getRootCategory() {
		return rootCategory;
	}

	public void setRootCategory(String rootCategory) {
		this.rootCategory = rootCategory;
	}

	public String getPlatformId() {
		return platformId;
	}

	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}

	public int getVersion() {
		return appVersion;
	}

	/**
	 * Formats in the default time zone to a 12-digit minute stamp; getCurrentMissTime below adds
	 * seconds for 14 digits.
	 */
	public String getCurrentTime() {
		return new SimpleDateFormat("yyyyMMddHHmm").format(new Date());
	}

	public String getCurrentMissTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * Separate client with 10-minute connect, read and write timeouts. It has none of the
	 * interceptors above, so it sends no session cookie. It returns null if building throws.
	 */
	public OkHttpClient getConnectionHttpClient() {
		OkHttpClient okHttpClient = null;
		try {
			okHttpClient = new OkHttpClient.Builder()
					.connectTimeout(10L, TimeUnit.MINUTES)
					.readTimeout(10L, TimeUnit.MINUTES)
					.writeTimeout(10L, TimeUnit.MINUTES)
					.build();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return okHttpClient;
	}

	/**
	 * Returns the given download only if a matching product row exists and, when a user id is set,
	 * belongs to that user (compared ignoring case). It returns null for a null input, for a
	 * missing row, for another user's row, or when the lookup throws.
	 */
	public Download getUsableDownload(Download download) {
		Gson gson = new Gson();
		if(download == null) {
			return null;
		}

		Download rDownload = null;
		Product product;
		try {
			product = getDownloadProduct(download.getId());

			if(product != null) {
				// a download owned by another user is not usable
				if (getUserId() != null && !getUserId().equalsIgnoreCase(product.getDownloadUserId())) {
					return rDownload;
				}

				rDownload = download;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rDownload;
	}

	//rooting 처리
	public boolean checkRooting() {
		boolean status = false;
		try {
			RootBeer rootBeer = new RootBeer(context);
			// Any one of the six RootBeer checks is enough; the Toast needs a thread with a
			// Looper, normally the main thread. If a check throws, the result stays false.
			if (rootBeer.checkForBinary("su") || rootBeer.checkForDangerousProps() || rootBeer.checkForRWPaths()
					|| rootBeer.detectTestKeys() || rootBeer.checkSuExists() || rootBeer.checkForRootNative()) {
				Toast.makeText(context, "Detected root permission in your phone.", Toast.LENGTH_SHORT).show();
				status = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return status;
	}

	//status bar height
	public int getStatusBarHeight() {
		// Returns 0 when the platform has no "status_bar_height" dimension resource.
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	private long sdLongTime = 0;

	public void setSdLongTime(long sdLongTime) {
		this.sdLongTime = sdLongTime;
	}

	public long getSdLongTime() {
		return sdLongTime;
	}

	//kick 체크 : true기 때문에 kick 실행
	public boolean kickCheck(long time) {
		// Succeeds once per stored time: with sdLongTime 500, kickCheck(500) returns true and
		// resets it to 0, so a second kickCheck(500) returns false. While the stored time is 0,
		// kickCheck(0) returns true.
		if (time == sdLongTime) {
			sdLongTime = 0;
			return true;
		} else {
		    return false;
        }
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * The stored preference takes priority; the in-memory id is used only when the preference is
	 * missing or empty.
	 */
	public String getUserProfileId() {
        preferences = context.getSharedPreferences("loginInformation", context.MODE_PRIVATE);
        String profileId = preferences.getString("userProfileId","");
        if (profileId.equalsIgnoreCase("")) {
            profileId = userProfileId;
        }
		return profileId;
	}

	/**
	 * Keeps the field and the "loginInformation" preference in step so the id survives a restart.
	 */
	public void setUserProfileId(String userProfileId) {
		this.userProfileId = userProfileId;

        preferences = context.getSharedPreferences("loginInformation", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("userProfileId", userProfileId);
        editor.apply();
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}

	public Profile getProfile() {
		return profile;
	}

	//Profile
	public void setProfile(Profile profile) {
		this.profile = profile;
		setProfileImageUrl(this.profile.getImageUrl());
	}

	//UserProfile
    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
        // the account's editors (e-mail, phone, password) are offered on its MAIN profile only
        isMainProfile = userProfile != null && "MAIN".equalsIgnoreCase(userProfile.getType());
    }

    /**
     * Persists the list as JSON in the database rather than in the activeSubscriptionList field.
     * If serialisation throws, an empty string is stored.
     */
    public void setActiveSubscriptionList(List<ActiveSubscription> activeSubscriptionList) {

		createDbOpenHelper();

		Gson gson = new Gson();
		String list = "";

		try {
			list = gson.toJson(activeSubscriptionList);
		} catch (Exception e) {

		}

		dbOpenHelper.updateActiveSubscription(list);
	}

    //ActiveSubscription
	public List<ActiveSubscription> getActiveSubscriptionList() {

		List<ActiveSubscription> aSubList = null;

		createDbOpenHelper();

		String subList = dbOpenHelper.getSubscriptionList();

		Gson gson = new Gson();
		ActiveSubscription[] list = gson.fromJson(subList, ActiveSubscription[].class);

		// Never returned empty in place of null: this list is handed back only after a successful
		// parse and sort.
		aSubList = new ArrayList<ActiveSubscription>();

		if (list != null) {
			try {
				for (ActiveSubscription sub : list) {
					aSubList.add(sub);
				}

				Collections.sort(aSubList, new Comparator<ActiveSubscription>() {
					@Override
					public int compare(ActiveSubscription o1, ActiveSubscription o2) {
						return -(o1.getTier().compareTo(o2.getTier()));
					}
				});

				return aSubList;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return null;
	}

	public void insertActiveSubscriptionList(String id) {

		createDbOpenHelper();

		try {
			dbOpenHelper.insertActiveSubscription(id);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Kept in memory only, unlike the active list, which is stored in the database.
	 */
	public List<ExpiredSubscription> getExpiredSubscriptionList() {
		return expiredSubscriptionList;
	}

	public void setExpiredSubscriptionList(List<ExpiredSubscription> expiredSubscriptionList) {
		this.expiredSubscriptionList = expiredSubscriptionList;
	}

    public boolean isFirstTime() {
        return firstTime;
    }

	public void setFirstTime(boolean firstTime) {
		this.firstTime = firstTime;
	}

	//Payment Option List
	public List<PaymentOption> getPaymentOptionList() {
		return paymentOptionList;
	}

	public void setPaymentOptionList(List<PaymentOption> paymentOptionList) {
		this.paymentOptionList = paymentOptionList;
	}

	public String getDeepLinkQuery() {
		return deepLinkQuery;
	}

	public String getDeepLinkPage() {
		return deepLinkPage;
	}

	public void setDeepLinkPage(String page) {
		this.deepLinkPage = page;
	}

	public void setDeepLinkQuery(String query) {
		this.deepLinkQuery = query;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public boolean isNoSessionGetChannel() {
		return noSessionGetChannel;
	}

	public void setNoSessionGetChannel(boolean noSessionGetChannel) {
		this.noSessionGetChannel = noSessionGetChannel;
	}

	public boolean isMainProfile() {
		return isMainProfile;
	}

	public void setMainProfile(boolean mainProfile) {
		isMainProfile = mainProfile;
	}

	public int getDeleteionDay() {
		return deleteionDay;
	}

	public void setDeleteionDay(int deleteionDay) {
		this.deleteionDay = deleteionDay;
	}

	public int getDownloadCountPerDevice() {
		return downloadCountPerDevice;
	}

	public void setDownloadCountPerDevice(int downloadCountPerDevice) {
		this.downloadCountPerDevice = downloadCountPerDevice;
	}

	public int getExpirationDay() {
		return expirationDay;
	}

	public void setExpirationDay(int expirationDay) {
		this.expirationDay = expirationDay;
	}

	public int getAvailableDay() {
		return availableDay;
	}

	public void setAvailableDay(int availableDay) {
		this.availableDay = availableDay;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public boolean isAllDeletedAction() {
		return allDeletedAction;
	}

	public void setAllDeletedAction(boolean allDeletedAction) {
		this.allDeletedAction = allDeletedAction;
	}

	public FragmentChangeEvent getMainCurrentView() {
		return mainCurrentView;
	}

	public void setMainCurrentView(FragmentChangeEvent event) {
		this.mainCurrentView = event;
	}

	public void setMyCurrentView(FragmentChangeEvent myFragmentView) {

		this.myCurrentView = myFragmentView;
	}

	public FragmentChangeEvent getMyCurrentView() {
		return myCurrentView;
	}

	public void setLibraryCurrentView(FragmentChangeEvent downTabView) {
		this.libraryCurrentView = downTabView;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public FragmentChangeEvent getLibraryCurrentView() {

		return libraryCurrentView;
	}

	public FragmentChangeEvent getDetailCurrentView() {
		return detailCurrentView;
	}

	public void setDetailCurrentView(FragmentChangeEvent event) {
		this.detailCurrentView = event;
	}

	public void setPackageEventView(FragmentChangeEvent event) {
		this.packageView = event;
	}

	public FragmentChangeEvent getPackageEventView() {
		return packageView;
	}


	public FragmentChangeEvent getPreView() {
		return preView;
	}

	public void setPreView(FragmentChangeEvent preView) {
		this.preView = preView;
	}

	public Channel getMyMenuSelectionChannel() {
		return myMenuSelectionChannel;
	}

	public void setMyMenuSelectionChannel(Channel myMenuSelectionChannel) {
		this.myMenuSelectionChannel = myMenuSelectionChannel;
	}

	public boolean isOfflineMod() {
		return offlineMod;
	}

	public void setOfflineMod(boolean offlineMod) {
		this.offlineMod = offlineMod;
	}

	private boolean offlineMod = false;

	public String getAccessDeviceType() {
		return accessDeviceType;
	}

	public void setAccessDeviceType(String accessDeviceType) {
		this.accessDeviceType = accessDeviceType;
	}

	public void setRented(Category rented) {
		this.rented = rented;
	}

	public Category getRented() {
		return rented;
	}

	public void setCurrentSlot(int index) {
		this.currentSlot = index;
	}

	public int getCurrentSlot() {
		return currentSlot;
	}

	private boolean isMainProfile = false;

	public void setPausedCastController(boolean flag) {
		this.isPausedCastController = flag;
	}

	public boolean getPausedCastController() {
		return this.isPausedCastController;
	}

	public String getMobileVerifyedType() {
		return mobileVerifyedType == null ? "" : mobileVerifyedType;
	}

	public void setMobileVerifyedType(String mobileVerifyedType) {
		this.mobileVerifyedType = mobileVerifyedType;
	}
	public boolean isPromotionEnabled() {
		return promotionEnabled;
	}

	public void setPromotionEnabled(boolean promotionEnabled) {
		this.promotionEnabled = promotionEnabled;
	}
    public String getFacebookId() {
		return facebookId;
	}

    public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	/**
	 * Reads the flag from the current UserPreference and gives false when none is loaded.
	 */
	public boolean isParentalControl() {
        if(userPreference != null) {
            return userPreference.isParentalControl();
        }
        return false;

    }

    /**
     * Does nothing without a loaded UserPreference. Otherwise it marks VOD categories for
     * recycling so they are rebuilt under the new setting, updates the flag and saves the
     * preference through UserProfilePreferenceManager.
     */
    public void setParentalControl(boolean parentalControl) {
		if(userPreference != null) {
            getInstance().setVODCategoryRecycle(true);
            userPreference.setParentalControl(parentalControl);
            UserProfilePreferenceManager manager = new UserProfilePreferenceManager();
            manager.setUserPreference(userPreference);
        }
    }

    public UserPreference getUserPreference() {
        return userPreference;
    }

    public void setUserPreference(UserPreference userPreference) {
        this.userPreference = userPreference;
    }

    public boolean isVODCategoryRecycle() {
        return isVODCategoryRecycle;
    }

    public void setVODCategoryRecycle(boolean VODCategoryRecycle) {
        isVODCategoryRecycle = VODCategoryRecycle;
    }
}
