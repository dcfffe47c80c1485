/*
 * Holds the data for one catalogue item as a mutable bean: identity and sale details, poster and
 * video URLs, series and episode numbers, and a block of download bookkeeping fields. Almost every
 * member is a plain getter and setter pair, so values move in and out only through these
 * accessors, and no method derives or checks one field from another. Several boolean and int
 * fields can be reached under two setter or getter names. A second Product can be attached through
 * vod. Instances sort by name alone through compareTo.
 */
package net.fentanix.cookietv.model.vo;

import java.util.List;

/**
 * The natural ordering looks only at name, so a TreeSet or TreeMap of products keeps just one of
 * any products that share a name, even when their productId values differ.
 */
public class Product implements Comparable<Product> {
		private String productId;
		private String type;
		private String saleType;
		private String name;
		private String rating;
		private boolean sellChild;
		private String posterPortraitUrl;
		private String posterMainUrl;
		private String posterLandscapeUrl;
		private String promotionVideoUrl;
		/**
		 * Kept as an int, not a boolean, and no accessor limits its range, so any value a caller
		 * sets comes back unchanged.
		 */
		private int watchable;
		private String badgeUrl;
		private List<String> thumbnailUrls;
		/**
		 * Both constructors and setPriceList store the caller's array reference itself, so later
		 * writes to that array show through getPriceList.
		 */
		private PriceList[] priceList;
		private String imageUrl;
		private float starRating = 0;
		private List<Subtitle> subtitles;

		private String snapShotUrl;
		private String videoUrl;

		private String offlinePlayDt;

		private String packageProductId;

		/**
		 * formattedDuration and duration are independent fields, and setting one never updates the
		 * other, so code that changes a length has to set both.
		 */
		private String formattedDuration;
		private int duration = 0;
		private Event event;
		private int period;

		private String libraryId;
		private String releaseYear;
		private long offset = 0;

		private String unionParentId;
		private int series;
		private int seriesEnd;
		private String ctId;
		private int episodeNumber;

		private String univisionProductId;
		private String billingMethod;
		private String description;
		private String subDescription;
		private String backgroundColor;

		/**
		 * Links to a second Product instance; setVod stores whatever reference it gets, including
		 * null or this same object, and getVod returns it unchanged.
		 */
		private Product vod;

		private List<ChannelPackage> bundleChannelPackageList;
		/**
		 * isBundle and bundleChannelPackageList are set separately, and nothing here ties a
		 * non-zero isBundle to a non-empty list.
		 */
		private int isBundle;

		private String resultCode;
		private boolean noSale = false;

		public String getResultCode() {
			return resultCode;
		}

		public void setResultCode(String resultCode) {
			this.resultCode = resultCode;
		}
		
		/**
		 * id is a separate field from productId, and neither accessor pair reads or writes the
		 * other.
		 */
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getCtId() {
			return ctId;
		}

		public void setCtId(String ctId) {
			this.ctId = ctId;
		}

		/**
		 * Declared below its accessors; declaration order does not matter to the getters and
		 * setters above.
		 */
		private String id;
		
		public boolean isNoSale() {
			return noSale;
		}

		public void setNoSale(boolean noSale) {
			this.noSale = noSale;
		}

		/**
		 * Leaves every field at its initializer: downloadState -1, downloadable 1, subName and
		 * comingSoonDate as empty strings, other numbers and booleans at 0 or false, and object
		 * references null.
		 */
		public Product() {

		}

		/**
		 * Fills nine core fields only; sellChild stays false, expireDt stays null, and the rest
		 * keep their initializers, which run before this body.
		 */
		public Product(String productId, String type, String saleType, String name, String rating, int watchable, 
					   String posterPortraitUrl, String posterLandscapeUrl, PriceList[] priceList) {
			this.productId = productId;
			this.type = type;
			this.saleType = saleType;
			this.name = name;
			this.rating = rating;
			this.watchable = watchable;
			this.posterPortraitUrl = posterPortraitUrl;
			this.posterLandscapeUrl = posterLandscapeUrl;
			this.priceList = priceList;
		}

		/**
		 * Same as the nine-argument form, with sellChild and expireDt added; expireDt is declared
		 * further down but is assigned here like any other field.
		 */
		public Product(String productId, String type, String saleType, String name, String rating, boolean sellChild,
					   int watchable,
					   String posterPortraitUrl, String posterLandscapeUrl, PriceList[] priceList, String expireDt) {
			this.productId = productId;
			this.type = type;
			this.saleType = saleType;
			this.name = name;
			this.rating = rating;
			this.sellChild = sellChild;
			this.watchable = watchable;
			this.posterPortraitUrl = posterPortraitUrl;
			this.posterLandscapeUrl = posterLandscapeUrl;
			this.expireDt = expireDt;
			this.priceList = priceList;
		}

		/**
		 * Returns an int despite its is prefix. It reads the same field as getIsParentWatchable,
		 * and setParentWatchable and setIsParentWatchable both write that field, so the four
		 * accessors are interchangeable.
		 */
		public int isParentWatchable() {
			return isParentWatchable;
		}

		public void setParentWatchable(int isParentWatchable) {
			this.isParentWatchable = isParentWatchable;
		}

		public int getSeries() {
			return series;
		}

		public void setSeries(int series) {
			this.series = series;
		}
		
		public String getImageUrl() {
			return imageUrl;
		}
		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
		public Event getEvent() {
			return event;
		}
		public void setEvent(Event event) {
			this.event = event;
		}
		public int getPeriod() {
			return period;
		}
		public void setPeriod(int period) {
			this.period = period;
		}
		public String getUserType() {
			return userType;
		}
		public void setUserType(String userType) {
			this.userType = userType;
		}
		private String userType;

		/**
		 * Starts as an empty string rather than null, so getComingSoonDate returns "" until a
		 * caller sets another value.
		 */
		private String comingSoonDate = "";

		public String getDownloadLogId() {
			return downloadLogId;
		}
		public void setDownloadLogId(String downloadLogId) {
			this.downloadLogId = downloadLogId;
		}

		private String downloadLogId;

		public List<String> getThumbnailUrls() {
			return thumbnailUrls;
		}

		public void setThumbnailUrls(List<String> thumbnailUrls) {
			this.thumbnailUrls = thumbnailUrls;
		}

		public String getBadgeUrl() {
			return badgeUrl;
		}

		public void setBadgeUrl(String badgeUrl) {
			this.badgeUrl = badgeUrl;
		}

		public String getPosterMainUrl() {
			return posterMainUrl;
		}

		public void setPosterMainUrl(String posterMainUrl) {
			this.posterMainUrl = posterMainUrl;
		}

		public int getSeriesEnd() {
			return seriesEnd;
		}

		public void setSeriesEnd(int seriesEnd) {
			this.seriesEnd = seriesEnd;
		}

		/**
		 * setSendComplete, setSendPlayLog, setWatched, setChild and setDownloadVod each write the
		 * same field as the matching setIs method further down; either name works, and the last
		 * call wins.
		 */
		public void setSendComplete(boolean isSendComplete) {
			this.isSendComplete = isSendComplete;
		}

		public void setSendPlayLog(boolean isSendPlayLog) {
			this.isSendPlayLog = isSendPlayLog;
		}

		public void setWatched(boolean isWatched) {
			this.isWatched = isWatched;
		}

		public void setChild(boolean isChild) {
			this.isChild = isChild;
		}

		public void setDownloadVod(boolean isDownloadVod) {
			this.isDownloadVod = isDownloadVod;
		}

		public String getPromotionVideoUrl() {
			return promotionVideoUrl;
		}

		public void setPromotionVideoUrl(String promotionVideoUrl) {
			this.promotionVideoUrl = promotionVideoUrl;
		}

		public int getResourceId() {
			return resourceId;
		}

		public void setResourceId(int resourceId) {
			this.resourceId = resourceId;
		}

		private int resourceId;

		public String getBuyDt() {
			return buyDt;
		}

		public void setBuyDt(String buyDt) {
			this.buyDt = buyDt;
		}

		private String buyDt;

		private List<String> gridThumbnail;

		public List<String> getGridThumbnail() {
			return gridThumbnail;
		}

		public void setGridThumbnail(List<String> gridThumbnail) {
			this.gridThumbnail = gridThumbnail;
		}

		/**
		 * The three day counts are stored apart from the download date strings, and no method
		 * converts between counts and dates.
		 */
		public int getDownloadAvailableDays() {
			return downloadAvailableDays;
		}

		public void setDownloadAvailableDays(int downloadAvailableDays) {
			this.downloadAvailableDays = downloadAvailableDays;
		}

		public int getDownloadExpireDays() {
			return downloadExpireDays;
		}

		public void setDownloadExpireDays(int downloadExpireDays) {
			this.downloadExpireDays = downloadExpireDays;
		}

		public int getDownloadDeleteDays() {
			return downloadDeleteDays;
		}

		public void setDownloadDeleteDays(int downloadDeleteDays) {
			this.downloadDeleteDays = downloadDeleteDays;
		}

		public boolean isSendComplete() {
			return isSendComplete;
		}

		public void setIsSendComplete(boolean isSendComplete) {
			this.isSendComplete = isSendComplete;
		}

		public boolean isSendPlayLog() {
			return isSendPlayLog;
		}

		public void setIsSendPlayLog(boolean isSendPlayLog) {
			this.isSendPlayLog = isSendPlayLog;
		}

		public String getOfflinePlayDt() {
			return offlinePlayDt;
		}

		public void setOfflinePlayDt(String offlinePlayDt) {
			this.offlinePlayDt = offlinePlayDt;
		}
		/**
		 * Each of the three download day counts starts at 0 until a setter changes it.
		 */
		private int downloadAvailableDays = 0;
		private int downloadExpireDays = 0;
		private int downloadDeleteDays = 0;
		public String getDownloadStartDate() {
			return downloadStartDate;
		}

		public void setDownloadStartDate(String downloadStartDate) {
			this.downloadStartDate = downloadStartDate;
		}

		private String downloadStartDate;
		private boolean isSendComplete = false;
		private boolean isSendPlayLog = false;

		/**
		 * setChildProductId keeps the caller's array reference, so later changes to that array are
		 * visible through the getter.
		 */
		private String []childProductId;

		public String[] getChildProductId() {
			return childProductId;
		}

		public void setChildProductId(String[] childProductId) {
			this.childProductId = childProductId;
		}

		public boolean isRenew() {
			return renew;
		}

		public void setRenew(boolean renew) {
			this.renew = renew;
		}

		private boolean renew = false;


		public List<Subtitle> getSubtitles() {
			return subtitles;
		}

		public void setSubtitles(List<Subtitle> subtitles) {
			this.subtitles = subtitles;
		}


		public boolean isWatched() {
			return isWatched;
		}

		public void setIsWatched(boolean isWatched) {
			this.isWatched = isWatched;
		}

		private boolean isWatched = false;

		private boolean isChild = false;


		/**
		 * packageProductIdList and the single packageProductId are separate fields, and setting
		 * one leaves the other as it was.
		 */
		public String[] getPackageProductIdList() {
			return packageProductIdList;
		}

		private String[] packageProductIdList;

		public void setPackageProductIdList(String[] packageProductIdList) {
			this.packageProductIdList = packageProductIdList;
		}

		public String getPackageProductId() {
			return packageProductId;
		}

		public void setPackageProductId(String packageProductId) {
			this.packageProductId = packageProductId;
		}

		public boolean isChild() {
			return isChild;
		}

		public void setIsChild(boolean isChild) {
			this.isChild = isChild;
		}

		/**
		 * The download dates are kept as raw strings; nothing here parses or checks their format,
		 * so any text, including null, is stored.
		 */
		public String getDownloadExpireDate() {
			return downloadExpireDate;
		}

		public void setDownloadExpireDate(String downloadExpireDate) {
			this.downloadExpireDate = downloadExpireDate;
		}

		public String getDownloadOnlineExpireDate() {
			return downloadOnlineExpireDate;
		}

		public void setDownloadOnlineExpireDate(String downloadOnlineExpireDate) {
			this.downloadOnlineExpireDate = downloadOnlineExpireDate;
		}

		public String getDownloadDeleteDate() {
			return downloadDeleteDate;
		}

		public void setDownloadDeleteDate(String downloadDeleteDate) {
			this.downloadDeleteDate = downloadDeleteDate;
		}

		public int getDownloadState() {
			return downloadState;
		}

		public void setDownloadState(int downloadState) {
			this.downloadState = downloadState;
		}

		/**
		 * No range check is applied, so any int is stored exactly as given.
		 */
		public int getDownloadPer() {
			return downloadPer;
		}

		public void setDownloadPer(int downloadPer) {
			this.downloadPer = downloadPer;
		}

		public boolean isDownloadVod() {
			return isDownloadVod;
		}

		public void setIsDownloadVod(boolean isDownloadVod) {
			this.isDownloadVod = isDownloadVod;
		}

		private String downloadExpireDate;
		private String downloadOnlineExpireDate;
		private String downloadDeleteDate;
		private String downloadUserId;
		/**
		 * Starts at -1, unlike the other download ints, which start at 0, so a test for 0 does not
		 * match a product whose state was never set.
		 */
		private int downloadState = -1;
		private int downloadPer;

		public String getBillingMethod() {
			return billingMethod;
		}

		public void setBillingMethod(String billingMethod) {
			this.billingMethod = billingMethod;
		}

		public String getUnivisionProductId() {
			return univisionProductId;
		}

		public void setUnivisionProductId(String univisionProductId) {
			this.univisionProductId = univisionProductId;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getSubDescription() {
			return subDescription;
		}

		public void setSubDescription(String subDescription) {
			this.subDescription = subDescription;
		}

		public String getUnionParentId() {
			return unionParentId;
		}

		public void setUnionParentId(String unionParentId) {
			this.unionParentId = unionParentId;
		}

		/**
		 * Read by both isDownloadVod and getIsDownloadVod, which always return the same value.
		 */
		private boolean isDownloadVod;

		public String getSubName() {
			return subName;
		}

		public void setSubName(String subName) {
			this.subName = subName;
		}

		/**
		 * Starts as an empty string, so getSubName returns "" rather than null until it is set
		 * otherwise.
		 */
		private String subName = "";

		public int getQuality() {
			return quality;
		}

		public void setQuality(int quality) {
			this.quality = quality;
		}

		private int quality;

		public String getDownloadUserId() {
			return downloadUserId;
		}

		public void setDownloadUserId(String downloadUserId) {
			this.downloadUserId = downloadUserId;
		}

		public int getIsParentWatchable() {
			return isParentWatchable;
		}

		public void setIsParentWatchable(int isParentWatchable) {
			this.isParentWatchable = isParentWatchable;
		}

		private Banner banner;
		/**
		 * Starts at 0; every get and set name for parent watchability goes through this one int.
		 */
		private int isParentWatchable = 0;

		public Banner getBanner() {
			return banner;
		}

		public void setBanner(Banner banner) {
			this.banner = banner;
		}

		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getSaleType() {
			return saleType;
		}

		public void setSaleType(String saleType) {
			this.saleType = saleType;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getRating() {
			return rating;
		}

		public void setRating(String rating) {
			this.rating = rating;
		}

		public String getPosterPortraitUrl() {
			return posterPortraitUrl;
		}

		public void setPosterPortraitUrl(String posterPortraitUrl) {
			this.posterPortraitUrl = posterPortraitUrl;
		}

		public String getPosterLandscapeUrl() {
			return posterLandscapeUrl;
		}

		public void setPosterLandscapeUrl(String posterLandscapeUrl) {
			this.posterLandscapeUrl = posterLandscapeUrl;
		}

		public int getWatchable() {
			return watchable;
		}

		public void setWatchable(int watchable) {
			this.watchable = watchable;
		}

		public boolean isSellChild() {
			return sellChild;
		}

		public void setSellChild(boolean sellChild) {
			this.sellChild = sellChild;
		}

		public int getDuration() {
			return duration;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}

		public String getLibraryId() {
			return libraryId;
		}

		public void setLibraryId(String libraryId) {
			this.libraryId = libraryId;
		}

		public String getReleaseYear() {
			return releaseYear;
		}

		public void setReleaseYear(String releaseYear) {
			this.releaseYear = releaseYear;
		}

		/**
		 * The matching setter for offset sits further down, and the field starts at 0.
		 */
		public long getOffset() {
			return offset;
		}

		public int getIsBundle() {
			return isBundle;
		}

		public void setIsBundle(int isBundle) {
			this.isBundle = isBundle;
		}

		public List<ChannelPackage> getBundleChannelPackageList() {
			return bundleChannelPackageList;
		}

		public void setBundleChannelPackageList(List<ChannelPackage> bundleChannelPackageList) {
			this.bundleChannelPackageList = bundleChannelPackageList;
		}

		public void setOffset(long offset) {
			this.offset = offset;
		}

		public String getFormattedDuration() {
			return formattedDuration;
		}

		public void setFormattedDuration(String formattedDuration) {
			this.formattedDuration = formattedDuration;
		}

		public PriceList[] getPriceList() {
			return priceList;
		}

		public void setPriceList(PriceList[] priceList) {
			this.priceList = priceList;
		}

		public float getStarRating() {
			return starRating;
		}

		public void setStarRating(float starRating) {
			this.starRating = starRating;
		}

		public String getGenre() {
			return genre;
		}

		public void setGenre(String genre) {
			this.genre = genre;
		}

		public String getSnapShotUrl() {
			return snapShotUrl;
		}

		public void setSnapShotUrl(String snapShotUrl) {
			this.snapShotUrl = snapShotUrl;
		}

		public String getActor() {
			return actor;
		}

		public void setActor(String actor) {
			this.actor = actor;
		}

		public String getDirector() {
			return director;
		}

		public void setDirector(String director) {
			this.director = director;
		}

		private String genre;
		private String actor;
		private String director;

		public String getExpireDt() {
			return expireDt;
		}

		public void setExpireDt(String expireDt) {
			this.expireDt = expireDt;
		}

		private String expireDt;

		/**
		 * Returns the same field as isDownloadVod, under a get-style name.
		 */
		public boolean getIsDownloadVod() {
			return isDownloadVod;
		}

		public Product getVod() {
			return vod;
		}

		public void setVod(Product vod) {
			this.vod = vod;
		}

		public String getBackgroundColor() {
			return backgroundColor;
		}

		public void setBackgroundColor(String backgroundColor) {
			this.backgroundColor = backgroundColor;
		}

		public String getVideoUrl() {
			return videoUrl;
		}

		public void setVideoUrl(String videoUrl) {
			this.videoUrl = videoUrl;
		}

		public int getEpisodeNumber() {
			return episodeNumber;
		}

		public void setEpisodeNumber(int episodeNumber) {
			this.episodeNumber = episodeNumber;
		}


	/**
	 * Orders by name using String.compareTo, which compares UTF-16 code units case-sensitively, so
	 * "Zebra" sorts before "apple" because 'Z' is 90 and 'a' is 97. A null name on this object or
	 * on o throws NullPointerException, and no other field breaks ties.
	 */
	@Override
	public int compareTo(Product o) {
		return this.name.compareTo(o.getName());
	}

		public int getDownloadable() {
			return downloadable;
		}

		public void setDownloadable(int downloadable) {
			this.downloadable = downloadable;
		}

		/**
		 * Starts at 1, unlike most other int fields here, which start at 0.
		 */
		private int downloadable = 1;

		public String getDownloadEndDate() {
			return downloadEndDate;
		}

		public void setDownloadEndDate(String downloadEndDate) {
			this.downloadEndDate = downloadEndDate;
		}

		private String downloadEndDate;

		public boolean isInService() {
			return inService;
		}

		public void setInService(boolean inService) {
			this.inService = inService;
		}

		private boolean inService;

		public boolean isAdultContent() {
			return isAdultContent;
		}

		/**
		 * The setter drops the is prefix while the field keeps it, and it assigns isAdultContent
		 * directly.
		 */
		public void setAdultContent(boolean adultContent) {
			isAdultContent = adultContent;
		}

		private boolean isAdultContent;

		public String getComingSoonDate() {
			return comingSoonDate;
		}

		public void setComingSoonDate(String comingSoonDate) {
			this.comingSoonDate = comingSoonDate;
		}
}
