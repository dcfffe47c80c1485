/*
 * Stores the app's local state in one SQLite database: login rows keyed by email, a single device
 * settings row, downloaded products serialized as Gson JSON, channel, subscription and schedule
 * strings stored under the fixed _ID key, VOD start logs and promotion popup flags. Each public
 * method first calls open() or openReadable(), which builds a new helper and connection. It then
 * runs its query or write, and most methods finish with closeDb(). The connection is held in the
 * static mDB, so every instance shares it, and an open() on one instance replaces the connection
 * another may still be using. When the version changes, onUpgrade copies downloads, subscription,
 * channel, setting and VOD log rows into instance fields, drops all eight tables and calls
 * onCreate. onCreate rebuilds the tables and writes those copied rows back.
 */
package net.fentanix.cookietv.io;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.PromotionPopup;
import net.fentanix.cookietv.model.vo.Setting;
import net.fentanix.cookietv.model.vo.VODStartLog;
import net.fentanix.cookietv.util.DataChecker;
import net.fentanix.cookietv.util.DateUtil;
import net.fentanix.cookietv.util.Logger;

public class DbOpenHelper {

    private static final String DATABASE_NAME = "nuvus.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open of an existing database.
     * That runs the full backup, drop and recreate cycle, because onUpgrade ignores the old and
     * new numbers.
     */
    private static final int DATABASE_VERSION = 14;
    /**
     * Key value for the single-row tables channel_info, subscription_info and channel_schedule,
     * and the device_name that every setting lookup matches. If it changed, rows written under the
     * old value could no longer be reached by any getter or updater here.
     */
    private String _ID = "CookieTV";


    private DatabaseHelper mDBHelper;
    /**
     * Static, so all instances share one connection; closeDb() on any instance closes it for the
     * others too.
     */
    public static SQLiteDatabase mDB;
    private Context mCtx;
    /**
     * This map is filled by onUpgrade and then replayed by onCreate. getAllDownloadProduct
     * replaces it with a new map filled from the table and returns that.
     */
    private HashMap<String, String> downloadMap = new HashMap<String, String>();
    /**
     * This and the three fields below are written only by onUpgrade and read by onCreate. On a
     * fresh install they keep their empty or null values, and onCreate restores nothing from them.
     */
    private String activeSubscriptionBackup = "";
    private String channelBackup = "";
    private Setting setting = null;
    private List<VODStartLog> vodLogList = null;

    /**
     * Inner (non-static) so that onCreate and onUpgrade can reach the owning instance's backup
     * fields.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Login table. The UNIQUE(email) constraint makes a second insert of the same email
            // fail, and SQLiteDatabase.insert then returns -1 instead of throwing.
            String table = "create table settings(_id integer primary key autoincrement, " +
                    "email text not null , passcode text not null, loginDt text not null," +
                    "auto_login integer not null , loginMod integer not null, allow_cell integer not null default 0, UNIQUE(email));";

            // Device settings table. Both insertSetting and the restore in onCreate write
            // device_id 1, so only one such row can exist, and a second insertSetting returns -1.
            String table_new = "create table setting(device_id integer primary key autoincrement, device_name text not null, " +
                    "subscribe_id text not null, allow_cell integer not null, push integer not null, scailing_mode integer not null, " +
                    "lang text not null, download_quality integer not null, refresh_channel text not null, don_show text not null, drm_err integer not null );";

            // One row per downloaded product. download_id is the product id and download_info is
            // the Gson JSON of the Product.
            String table_download = "create table download_info(download_id text primary key, download_info text not null );";
            String table_channel = "create table channel_info(device_id text primary key, channel_list text not null );";

            // No key, so the same product can be logged many times, and for several users.
            String table_vod_start = "create table vod_start(product_id text not null, start_time long not null, user_id text not null );";

            String table_act_sub = "create table subscription_info(device_id text primary key, subscription_list text not null );";

            String channel_schedule = "create table channel_schedule(schedule_id text primary key, schedule text not null ); ";

            String promotion_popup = "create table promotion_popup(promotion_id text primary key, created_dt long not null, don_show integer not null ); ";


            db.execSQL(table);
            db.execSQL(table_new);
            db.execSQL(table_download);
            db.execSQL(table_channel);
            db.execSQL(table_vod_start);
            db.execSQL(table_act_sub);
            db.execSQL(channel_schedule);
            db.execSQL(promotion_popup);

            // restore the rows saved by onUpgrade
            try {
                // The map holds rows after onUpgrade has filled it. It can also hold rows from an
                // earlier getAllDownloadProduct on this instance.
                if (downloadMap != null && downloadMap.size() > 0) {
                    for (Object key : downloadMap.keySet()) {
                        String downloadId = key.toString();
                        String downloadInfo = downloadMap.get(downloadId);

                        ContentValues values = new ContentValues();
                        values.put("download_id", downloadId);
                        values.put("download_info", downloadInfo);
                        Logger.i("bak db download : " + downloadId + " / " + downloadInfo);
                        // A conflicting download_id makes insert return -1 rather than throw, so
                        // that entry is skipped and the loop goes on.
                        db.insert("download_info", null, values);

                    }
                }

                // Only the last subscription_info row read in onUpgrade is kept, because the read
                // loop overwrites the string each time.
                if (activeSubscriptionBackup != null && activeSubscriptionBackup.length() > 0) {
                    ContentValues values = new ContentValues();
                    values.put("device_id", _ID);
                    values.put("subscription_list", activeSubscriptionBackup);
                    Logger.i("back db activeList : " + _ID + " / " + activeSubscriptionBackup);
                    db.insert("subscription_info", null, values);
                }


                Logger.i("____ Backup Channel list : " + channelBackup);
                if (DataChecker.getInstance().isNotEmpty(channelBackup)) {
                    ContentValues values = new ContentValues();

                    values.put("device_id", _ID);
                    values.put("channel_list", channelBackup);
                    db.insert("channel_info", null, values);
                }

                // The row is rebuilt with device_id 1 and device_name _ID, the same key shape
                // insertSetting uses, so the setting getters find it again.
                if (setting != null) {
                    ContentValues values = new ContentValues();
                    values.put("device_id", 1);
                    values.put("device_name", _ID);
                    values.put("subscribe_id", setting.getSubscribeId());
                    values.put("push", setting.getGetPush());
                    values.put("allow_cell", setting.getAllowCell());
                    values.put("drm_err", setting.getDrmUnknownError());

                    values.put("scailing_mode", setting.getScaleingMode());
                    values.put("lang", setting.getLanguage());
                    values.put("don_show", setting.getDonShow());
                    values.put("download_quality", setting.getVideoQuality());
                    values.put("refresh_channel", setting.getRefreshChannelPreviewTime());

                    db.insert("setting", null, values);
                }


                if (DataChecker.getInstance().isNotListEmpty(vodLogList)) {
                    for (VODStartLog data : vodLogList) {
                        ContentValues values = new ContentValues();
                        values.put("product_id", data.getProductId());
                        values.put("user_id", data.getUserId());
                        values.put("start_time", data.getVodStartTime());
                        db.insert("vod_start", null, values);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.i("____ db create success");

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            String table = "DROP TABLE IF EXISTS settings";
            String table_new = "DROP TABLE IF EXISTS setting";
            String table_download = "DROP TABLE IF EXISTS download_info";
            String table_channel = "DROP TABLE IF EXISTS channel_info";
            String table_vod_start = "DROP TABLE IF EXISTS vod_start";
            String table_act_sub = "DROP TABLE IF EXISTS subscription_info";
            String channel_schedule = "DROP TABLE IF EXISTS channel_schedule";
            String promotion_popup = "DROP TABLE IF EXISTS promotion_popup";

            // keep the current rows so onCreate can restore them after the tables are dropped
            try {

                // The reads must come before the DROP statements below; once a table is dropped
                // its rows cannot be copied.
                Cursor mCursor = db.rawQuery("SELECT * FROM download_info", null);
                while (mCursor.moveToNext()) {
                    String downloadId = mCursor.getString(mCursor.getColumnIndex("download_id"));
                    String downloadInfo = mCursor.getString(mCursor.getColumnIndex("download_info"));

                    downloadMap.put(downloadId, downloadInfo);

                    Logger.i("current : download product " + downloadInfo);
                }


                // _ID is concatenated into the SQL text. It is the class's own constant, not
                // caller input.
                Cursor cursor = db.rawQuery("SELECT * FROM subscription_info where device_id = '" + _ID + "'", null);
                while (cursor.moveToNext()) {
                    // The loop keeps the last matching row, because each pass overwrites the
                    // backup string.
                    activeSubscriptionBackup = cursor.getString(cursor.getColumnIndex("subscription_list"));
                    Logger.i("current : active Subscription " + activeSubscriptionBackup);
                }

                Cursor channel = db.rawQuery("SELECT * FROM channel_info where device_id = '" + _ID + "'", null);
                while (channel.moveToNext()) {
                    channelBackup = channel.getString(channel.getColumnIndex("channel_list"));
                    Logger.i("current : channel list " + channelBackup);
                }

                Cursor setting_cursor = db.rawQuery("SELECT * FROM setting where device_name = '" + _ID + "'", null);
                while (setting_cursor.moveToNext()) {
                    final int deviceId = setting_cursor.getInt(setting_cursor.getColumnIndex("device_id"));
                    final String deviceName = setting_cursor.getString(setting_cursor.getColumnIndex("device_name"));
                    final String subscribeId = setting_cursor.getString(setting_cursor.getColumnIndex("subscribe_id"));
                    final int push = setting_cursor.getInt(setting_cursor.getColumnIndex("push"));
                    final int allowCell = setting_cursor.getInt(setting_cursor.getColumnIndex("allow_cell"));
                    final int drmError = setting_cursor.getInt(setting_cursor.getColumnIndex("drm_err"));

                    final int scailingMode = setting_cursor.getInt(setting_cursor.getColumnIndex("scailing_mode"));
                    final String lang = setting_cursor.getString(setting_cursor.getColumnIndex("lang"));
                    final String donShow = setting_cursor.getString(setting_cursor.getColumnIndex("don_show"));
                    final int downloadQuality = setting_cursor.getInt(setting_cursor.getColumnIndex("download_quality"));
                    final String refreshChannel = setting_cursor.getString(setting_cursor.getColumnIndex("refresh_channel"));

                    // Each pass replaces setting, so after the loop it holds the last row with
                    // device_name equal to _ID.
                    setting = new Setting(deviceId, deviceName, subscribeId, push, allowCell, drmError, scailingMode, lang, donShow, downloadQuality, refreshChannel);
                }
                Logger.i("setting : " + setting.getLanguage() + " / " + setting.getAllowCell());

                Cursor vod_cursor = db.rawQuery("SELECT * FROM vod_start", null);
                // A new list on every upgrade, so log rows from an earlier upgrade on this
                // instance are not carried over twice.
                vodLogList = new ArrayList<>();
                while (vod_cursor.moveToNext()) {
                    String userId = vod_cursor.getString(vod_cursor.getColumnIndex("user_id"));
                    long startTime = vod_cursor.getLong(vod_cursor.getColumnIndex("start_time"));
                    String productId = vod_cursor.getString(vod_cursor.getColumnIndex("product_id"));
                    vodLogList.add(new VODStartLog(productId, startTime, userId));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            db.execSQL(table);
            db.execSQL(table_new);
            db.execSQL(table_download);
            db.execSQL(table_channel);
            db.execSQL(table_vod_start);
            db.execSQL(table_act_sub);
            db.execSQL(channel_schedule);
            db.execSQL(promotion_popup);

            // Runs on the same db handle inside SQLiteOpenHelper's upgrade transaction, so the
            // recreated tables and restored rows commit together with the drops.
            onCreate(db);
        }
    }


    public DbOpenHelper(Context context) {
        mCtx = context;
    }

    /**
     * Closes the previous helper, and through it any database it opened, before open() or
     * openReadable() builds a new one.
     */
    private void closeDbHelper() {
        if (mDBHelper != null) {
            mDBHelper.close();
            mDBHelper = null;
        }
    }

    /**
     * A new helper is built on every call, so onCreate or onUpgrade can fire from whichever data
     * method happens to open first after install or a version change. Returns this so that calls
     * can be chained.
     */
    public DbOpenHelper open() throws SQLException {
        closeDbHelper();
        mDBHelper = new DatabaseHelper(mCtx, DATABASE_NAME, null, DATABASE_VERSION);
        mDB = mDBHelper.getWritableDatabase();
        return this;
    }

    /**
     * SQLiteOpenHelper.getReadableDatabase normally returns the same writable database. It falls
     * back to read-only only when the database cannot be opened for writing.
     */
    public DbOpenHelper openReadable() throws SQLException {
        closeDbHelper();
        mDBHelper = new DatabaseHelper(mCtx, DATABASE_NAME, null, DATABASE_VERSION);
        mDB = mDBHelper.getReadableDatabase();
        return this;
    }

    /**
     * Closes only the connection and nulls it. The helper stays alive until the next open() or
     * openReadable() closes it.
     */
    public void closeDb() {
        if (mDB != null) {
            mDB.close();
            mDB = null;
        }
    }

    /**
     * Stamps created_dt with the current time in milliseconds. Returns the new row id, -1 when
     * promotionId already exists, or 0 if an exception was thrown before the insert.
     */
    public long insertPromotionPopup(String promotionId, int donShow) {
        long result = 0;
        try{
            open();
            ContentValues values = new ContentValues();
            values.put("promotion_id", promotionId);
            values.put("don_show", donShow);
            values.put("created_dt", new Date().getTime());
            result = mDB.insert("promotion_popup", null, values);
            closeDb();
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Also resets created_dt to now, so the time read back by getPromotionPopup is that of the
     * last write, not the first. Returns the number of rows changed, which is 0 when the promotion
     * was never inserted.
     */
    public long updatePromotionPopup(String promotionId, int donShow) {

        open();

        ContentValues values = new ContentValues();
        values.put("promotion_id", promotionId);
        values.put("don_show", donShow);
        values.put("created_dt", new Date().getTime());

        long result = mDB.update("promotion_popup", values, "promotion_id = ?",
                new String[]{promotionId});
        closeDb();

        Logger.i("result : " + result);
        return result;
    }

    /**
     * Always returns an object. When no row matches, its fields stay as new PromotionPopup() left
     * them. String.valueOf turns a null id into the text "null", which is then used as the match
     * value.
     */
    public PromotionPopup getPromotionPopup(String promotionId) {

        open();

        PromotionPopup promotionPopup = new PromotionPopup();

        Cursor cursor = mDB.rawQuery("SELECT * FROM promotion_popup where promotion_id = ?",
                new String[]{String.valueOf(promotionId)});
        while (cursor.moveToNext()) {
            promotionPopup.setId(cursor.getString(cursor.getColumnIndex("promotion_id")));
            promotionPopup.setDonShow(cursor.getInt(cursor.getColumnIndex("don_show")));
            promotionPopup.setDbInsertTime(cursor.getLong(cursor.getColumnIndex("created_dt")));
        }

        closeDb();

        return promotionPopup;
    }

    /**
     * channel_info has device_id as its primary key and this always writes _ID. Only the first
     * insert succeeds; after that it returns -1, and updateChannel must be used instead.
     */
    public long insertChannel(String channelList) {
        long result = 0;
        try{
            open();

            ContentValues values = new ContentValues();
            values.put("device_id", _ID);
            values.put("channel_list", channelList);
            result = mDB.insert("channel_info", null, values);

            closeDb();
        } catch (Exception e ){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns 0 when insertChannel has never created the row, because the WHERE clause then
     * matches nothing.
     */
    public long updateChannel(String channelList) {

        open();

        Logger.i("update channel :" + channelList);
        ContentValues values = new ContentValues();
        values.put("device_id", _ID);
        values.put("channel_list", channelList);
        long result = mDB.update("channel_info", values, "device_id = ?",
                new String[]{_ID});
        closeDb();

        Logger.i("result : " + result);
        return result;
    }

    /**
     * Returns an empty string when no channel row exists yet.
     */
    public String getChannel() {

        open();

        String channelList = "";

        Cursor cursor = mDB.rawQuery("SELECT * FROM channel_info where device_id = '" + _ID + "'", null);
        while (cursor.moveToNext()) {
            channelList = cursor.getString(cursor.getColumnIndex("channel_list"));
        }
        closeDb();

        return channelList;
    }

    /**
     * Same single-row pattern as insertChannel: keyed by _ID, so a repeat insert returns -1.
     */
    public long insertActiveSubscription(String subscriptionList) {
        long result = 0;
        try {
            open();
            ContentValues values = new ContentValues();
            values.put("device_id", _ID);
            values.put("subscription_list", subscriptionList);
            result = mDB.insert("subscription_info", null, values);
            closeDb();
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns 0 rows when no subscription row has been inserted yet.
     */
    public long updateActiveSubscription(String subscriptionList) {
        open();

        Logger.i("update subscription :" + subscriptionList);
        ContentValues values = new ContentValues();
        values.put("device_id", _ID);
        values.put("subscription_list", subscriptionList);
        long result = mDB.update("subscription_info", values, "device_id = ?",
                new String[]{_ID});
        closeDb();

        Logger.i("result : " + result);
        return result;
    }

    /**
     * Returns an empty string when no subscription row exists.
     */
    public String getSubscriptionList() {
        open();

        String subscriptionList = "";

        Cursor cursor = mDB.rawQuery("SELECT * FROM subscription_info where device_id = '" + _ID + "'", null);
        while (cursor.moveToNext()) {
            subscriptionList = cursor.getString(cursor.getColumnIndex("subscription_list"));
        }
        closeDb();


        return subscriptionList;

    }

    /**
     * Does nothing and returns 0 for a null or empty subscribeId, without opening the database.
     * Otherwise it creates the device row with fixed defaults: push and allow_cell 1, scaling mode
     * 0, lang "my", an empty don_show and download quality 0.
     */
    public long insertSetting(String subscribeId) {
        long insert = 0;
        Logger.i("SUBID : " + subscribeId);
        if (subscribeId != null && subscribeId.length() > 0) {

            open();

            ContentValues values = new ContentValues();
            values.put("device_id", 1);
            values.put("device_name", _ID);
            values.put("subscribe_id", subscribeId.trim());
            values.put("push", 1);
            values.put("allow_cell", 1);
            values.put("drm_err", Constants.DRM_LEVEL);
            values.put("scailing_mode", 0);
            values.put("lang", "my");
            values.put("don_show", "");
            values.put("download_quality", 0);
            // The initial refresh_channel value is whatever DateUtil returns as the system time,
            // stored as text.
            values.put("refresh_channel", DateUtil.getInstnance().getSystemTime());
            insert = mDB.insert("setting", null, values);
            closeDb();

        }

        Logger.i("insert Setting result : " + insert);
        return insert;
    }


    /**
     * Appends a row every time; the same product and user can be logged more than once.
     */
    public void insertVodLog(String productId, String userId, long startTime) {
        open();

        ContentValues values = new ContentValues();
        values.put("product_id", productId);
        values.put("user_id", userId);
        values.put("start_time", startTime);
        mDB.insert("vod_start", null, values);
        closeDb();
    }

    /**
     * Removes every row for the product, whichever user_id it was logged under.
     */
    public void deleteVodLog(String productId) {
        open();

        ContentValues values = new ContentValues();
        values.put("product_id", productId);
        mDB.delete("vod_start", "product_id = ? ", new String[]{productId});
        closeDb();
    }

    /**
     * Returns the rows of all users together, or an empty list when the table is empty.
     */
    public List<VODStartLog> getVodLog() {
        open();

        ContentValues values = new ContentValues();

        List<VODStartLog> logList = new ArrayList<VODStartLog>();

        Cursor cursor = mDB.rawQuery("SELECT * FROM vod_start", null);
        while (cursor.moveToNext()) {
            String userId = cursor.getString(cursor.getColumnIndex("user_id"));
            long startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
            String productId = cursor.getString(cursor.getColumnIndex("product_id"));
            logList.add(new VODStartLog(productId, startTime, userId));
        }
        closeDb();

        return logList;
    }

    /**
     * Trims the id before storing it. Returns 0 without touching the database for a null or empty
     * id, and also returns 0 when the setting row does not exist yet.
     */
    public int updateFcmSubscribe(String subscribeId) {
        int update = 0;
        if (subscribeId != null && subscribeId.length() > 0) {

            open();

            ContentValues values = new ContentValues();
            values.put("subscribe_id", subscribeId.trim());
            update = mDB.update("setting", values, "device_name = ?",
                    new String[]{_ID});
            closeDb();
        }

        return update;
    }

    /**
     * This updater and the ones below all change one column of the setting row matched by
     * device_name _ID. Each returns 0 until insertSetting or an upgrade restore has created that
     * row.
     */
    public int updateDrmError(int drmError) {

        open();

        ContentValues values = new ContentValues();
        values.put("drm_err", drmError);
        int update = mDB.update("setting", values, "device_name = ?",
                new String[]{_ID});
        closeDb();

        return update;
    }


    public int updateScailing(int scailing) {

        open();

        ContentValues values = new ContentValues();
        values.put("scailing_mode", scailing);
        int update = mDB.update("setting", values, "device_name = ?",
                new String[]{_ID});
        closeDb();

        return update;
    }

    /**
     * Returns 0 when no setting row exists.
     */
    public int getScailing() {

        open();

        int scailing = 0;

        Cursor cursor = mDB.rawQuery("SELECT * FROM setting where device_name = '" + _ID + "'", null);
        while (cursor.moveToNext()) {
            scailing = cursor.getInt(cursor.getColumnIndex("scailing_mode"));
        }

        return scailing;
    }


    public int updateLang(String lang) {
        open();

        ContentValues values = new ContentValues();
        values.put("lang", lang);
        int update = mDB.update("setting", values, "device_name = ?",
                new String[]{_ID});
        closeDb();

        return update;
    }

    /**
     * Returns an empty string when no setting row exists.
     */
    public String getLang() {

        open();

        String lang = "";

        Cursor cursor = mDB.rawQuery("SELECT * FROM setting where device_name = '" + _ID + "'", null);
        while (cursor.moveToNext()) {
            lang = cursor.getString(cursor.getColumnIndex("lang"));
        }

        return lang;
    }

    public int updateRefreshPreview(String refreshTime) {

        open();

        ContentValues values = new ContentValues();
        values.put("refresh_channel", refreshTime);
        int update = mDB.update("setting", values, "device_name = ?",
                new String[]{_ID});
        closeDb();

        return update;
    }

    /**
     * Returns the stored text as it is, or an empty string when no setting row exists.
     */
    public String getRefreshChannelPreview() {

        open();

        String refreshTime = "";

        Cursor cursor = mDB.rawQuery("SELECT * FROM setting where device_name = '" + _ID + "'", null);
        while (cursor.moveToNext()) {
            refreshTime = cursor.getString(cursor.getColumnIndex("refresh_channel"));
        }

        return refreshTime;
    }


    public int updatePush(int push) {

        open();

        ContentValues values = new ContentValues();
        values.put("push", push);
        int update = mDB.update("setting", values, "device_name = ?",
                new String[]{_ID});

        closeDb();
        return update;
    }

    /**
     * Returns 0 when no setting row exists.
     */
    public int getPush() {
        open();

        int push = 0;

        Cursor cursor = mDB.rawQuery("SELECT * FROM setting where device_name = '" + _ID + "'", null);
        while (cursor.moveToNext()) {
            push = cursor.getInt(cursor.getColumnIndex("push"));
        }

        return push;
    }


    /**
     * Writes the allow_cell column of the setting row, not the allow_cell column of the settings
     * login table.
     */
    public int updateWifi(int wifi) {

        open();

        ContentValues values = new ContentValues();
        values.put("allow_cell", wifi);
        int update = mDB.update("setting", values, "device_name = ?",
                new String[]{_ID});

        closeDb();
        return update;
    }

    /**
     * Reads allow_cell from the setting row and returns 0 when that row is missing. getAllowCell
     * reads the login table's column of the same name.
     */
    public int getWifi() {

        open();

        int wifi = 0;

        Cursor cursor = mDB.rawQuery("SELECT * FROM setting where device_name = '" + _ID + "'", null);
        while (cursor.moveToNext()) {
            wifi = cursor.getInt(cursor.getColumnIndex("allow_cell"));
        }

        return wifi;
    }


    public int updateDownloadQuality(int mode) {

        open();

        ContentValues values = new ContentValues();
        values.put("download_quality", mode);
        int update = mDB.update("setting", values, "device_name = ?",
                new String[]{_ID});
        closeDb();

        return update;
    }

    /**
     * Returns the download_quality column, or 0 when no setting row exists.
     */
    public int getDownloadQuality() {

        open();

        int scailing = 0;
        Cursor cursor = mDB.rawQuery("SELECT * FROM setting where device_name = '" + _ID + "'", null);
        while (cursor.moveToNext()) {
            scailing = cursor.getInt(cursor.getColumnIndex("download_quality"));
        }

        return scailing;
    }


    /**
     * Stores the given string in don_show. The rows-changed count is not returned.
     */
    public void updateDontShow(String first) {

        open();

        ContentValues values = new ContentValues();
        values.put("don_show", first);

        Logger.i("---- FIRST : " + first);
        mDB.update("setting", values, "device_name = ?",
                new String[]{_ID});
        closeDb();
    }

    /**
     * Returns the stored don_show text, which insertSetting starts as an empty string; also
     * returns an empty string when no row exists.
     */
    public String getDontShow() {

        open();

        String don_show = "";

        Cursor cursor = mDB.rawQuery("SELECT * FROM setting where device_name = '" + _ID + "'", null);
        while (cursor.moveToNext()) {
            don_show = cursor.getString(cursor.getColumnIndex("don_show"));
        }

        cursor.close();
        closeDb();

        return don_show;
    }


    /**
     * Returns the drm_err value, or 0 when no setting row exists.
     */
    public int getIntDrmError() {

        open();

        int drmError = 0;
        Cursor cursor = mDB.rawQuery("SELECT * FROM setting where device_name = '" + _ID + "'", null);

        while (cursor.moveToNext()) {
            drmError = cursor.getInt(cursor.getColumnIndex("drm_err"));
        }

        return drmError;
    }


    /**
     * Returns an empty string when no setting row exists.
     */
    public String getFcmSubscribe() {
        open();
        String subscribe_id = "";

        Cursor cursor = mDB.rawQuery("SELECT * FROM setting where device_name = '" + _ID + "'", null);

        while (cursor.moveToNext()) {
            Logger.i(" lllll  " + cursor.getString(cursor.getColumnIndex("subscribe_id")));
            subscribe_id = cursor.getString(cursor.getColumnIndex("subscribe_id"));
        }

        return subscribe_id;
    }


    /**
     * Serializes the whole Product with Gson and keys it by its product id. A product already
     * stored returns -1, and a null product returns 0 without opening the database.
     */
    public long insertDownload(Product product) {
        long insert = 0;

        if (product != null) {
            open();
            String jsonString = new Gson().toJson(product);
            ContentValues values = new ContentValues();
            values.put("download_id", product.getProductId());
            values.put("download_info", jsonString);
            insert = mDB.insert("download_info", null, values);
            closeDb();
        }

        return insert;
    }

    /**
     * Replaces only the JSON for the product's id. Returns 0 when that id was never inserted or
     * the product is null.
     */
    public long updateDownload(Product product) {
        long update = 0;

        if (product != null) {
            open();
            String jsonString = new Gson().toJson(product);
            ContentValues values = new ContentValues();
            values.put("download_info", jsonString);
            update = mDB.update("download_info", values, "download_id = ? ", new String[]{product.getProductId()});
            closeDb();
        }

        return update;
    }

    /**
     * A new map is filled with the current rows, so it holds only stored downloads; a map returned
     * earlier, which a caller may still be going through, is left as it was.
     */
    public HashMap<String, String> getAllDownloadProduct() {

        // open() comes before the map is replaced. If it triggers an upgrade, onUpgrade and
        // onCreate use the old map, and only then is it swapped for the new one.
        open();
        downloadMap = new HashMap<String, String>();

        Cursor mCursor = mDB.rawQuery("SELECT * FROM download_info", null);

        while (mCursor.moveToNext()) {
            String downloadId = mCursor.getString(mCursor.getColumnIndex("download_id"));
            String downloadInfo = mCursor.getString(mCursor.getColumnIndex("download_info"));
            downloadMap.put(downloadId, downloadInfo);
            Logger.i("id : " + downloadId + " , / " + downloadInfo);
        }

        closeDb();

        return downloadMap;
    }

    /**
     * Returns the number of rows deleted: 0 for a null id or an id that is not stored.
     */
    public long deleteDownload(String downloadId) {
        long delete = 0;


        if (downloadId != null) {
            open();

            delete = mDB.delete("download_info", "download_id = ? ", new String[]{downloadId});
            closeDb();
        }

        // Runs even when nothing was deleted, so downloadMap is reloaded from the table after
        // every call.
        getAllDownloadProduct();

        return delete;
    }

    /**
     * When no row matches, the empty string goes to Gson, which yields null. Malformed JSON is
     * caught, so the method also returns null then.
     */
    public Product getDownloadProduct(String id) {


        open();

        Cursor cursor = mDB.rawQuery("SELECT * FROM download_info where download_id = ?",
                new String[]{String.valueOf(id)});

        String downLoadInfo = "";

        while (cursor.moveToNext()) {
            downLoadInfo = cursor.getString(cursor.getColumnIndex("download_info"));
        }

        closeDb();

        Product data = null;
        try {
            data = new Gson().fromJson(downLoadInfo, Product.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }


    /**
     * Returns 0 for a null email without opening the database. The email is trimmed before it is
     * stored, so lookups that trim their argument find it. A duplicate email makes insert return
     * -1 rather than throw.
     */
    public long insert(String email, String passcode, String loginDate, int autoLogin, int allowCellular, int loginMod) {
        long insert = 0;

        if (email == null) {
            return insert;
        }

        open();
        try {
            ContentValues values = new ContentValues();
            values.put("email", email.trim());
            values.put("passcode", passcode);
            values.put("loginDt", loginDate);
            values.put("auto_login", autoLogin);
            values.put("allow_cell", allowCellular);
            values.put("loginMod", loginMod);
            insert = mDB.insert("settings", null, values);
        } catch (SQLException e) {
        }
        closeDb();

        return insert;
    }

    /**
     * Matches and rewrites the trimmed email. The passcode and allow_cell columns are left as they
     * were.
     */
    public int update(String email, String loginDt, int autoLogin, int loginMod) {
        int update = 0;
        if (email == null) {
            return update;
        }


        open();

        ContentValues values = new ContentValues();
        values.put("email", email.trim());
        values.put("loginDt", loginDt);
        values.put("auto_login", autoLogin);
        values.put("loginMod", loginMod);

        Logger.i("autoLogin = " + autoLogin);
        update = mDB.update("settings", values, "email = ?",
                new String[]{email.trim()});
        Logger.i(" result = " + update);
        closeDb();

        return update;
    }

    /**
     * Returns the number of rows removed. The match is exact on the trimmed email, so letter case
     * must agree.
     */
    public int delete(String email) {
        int delete = 0;

        if (email == null) {
            return delete;
        }

        open();

        delete = mDB.delete("settings", "email=?", new String[]{email.trim()});
        closeDb();
        return delete;
    }

    /**
     * The nested getAutoLoginVal call reopens through openReadable(), which closes the helper
     * opened here. It then closes mDB and sets it to null, so the closeDb() at the end finds
     * nothing left to close.
     */
    public void updateAutoLogin(String email, String loginDt, int autoLogin) {
        if (email == null) {
            return;
        }
        open();

        ContentValues values = new ContentValues();
        values.put("auto_login", autoLogin);

        int update = mDB.update("settings", values,
                "email = ?",
                new String[]{email.trim()});

        Logger.i(" email = " + email + "// auto login result = " + update + "// autoLogin = " + autoLogin);
        getAutoLoginVal(email);

        closeDb();
    }

    /**
     * Same reopen sequence as updateAutoLogin, this time through getAllowCell.
     */
    public void updateAllowCell(String email, int allowCell) {
        if (email == null) {
            return;
        }

        open();

        ContentValues values = new ContentValues();
        values.put("allow_cell", allowCell);

        int update = mDB.update("settings", values, "email = ?",
                new String[]{email.trim()});

        Logger.i(" result = " + update);

        getAllowCell(email);

        closeDb();
    }

    /**
     * The password is stored exactly as given, with no trimming. Only the email used for the match
     * is trimmed.
     */
    public void updatePassword(String email, String password) {
        if (email == null) {
            return;
        }
        open();
        ContentValues values = new ContentValues();

        values.put("passcode", password);
        mDB.update("settings", values, "email = ?",
                new String[]{email.trim()});
        closeDb();
    }

    public void updateLoginMod(String email, int mod) {
        if (email == null) {
            return;
        }

        open();
        ContentValues values = new ContentValues();

        values.put("loginMod", mod);
        mDB.update("settings", values, "email = ?",
                new String[]{email.trim()});
        closeDb();

    }

    /**
     * Returns 0 for a null email or when no login row has that trimmed email.
     */
    public int getAutoLoginVal(String email) {
        int autoLogin = 0;

        if (email == null) {
            return autoLogin;
        }

        openReadable();

        Cursor cursor = mDB.rawQuery("SELECT * FROM settings where email = ?", new String[]{email.trim()});
        while (cursor.moveToNext()) {
            autoLogin = cursor.getInt(cursor.getColumnIndex("auto_login"));

        }
        cursor.close();
        closeDb();

        return autoLogin;
    }

    /**
     * The passcode stored with the email, or null for a null email or when no row matches.
     */
    public String getPasscode(String email) {
        String passcode = null;

        if (email == null) {
            return passcode;
        }

        openReadable();

        Cursor cursor = mDB.rawQuery("SELECT passcode FROM settings where email = ?", new String[]{email.trim()});
        while (cursor.moveToNext()) {
            passcode = cursor.getString(0);
        }
        cursor.close();
        closeDb();

        return passcode;
    }

    /**
     * Reads allow_cell from the login table for this email. It returns 0 for a null email or no
     * match.
     */
    public int getAllowCell(String email) {
        int autoLogin = 0;

        if (email == null) {
            return autoLogin;
        }

        openReadable();

        // This log line shows the untrimmed email. The query itself binds the trimmed one as a
        // parameter.
        Logger.i("SELECT * FROM settings where email = '" + email + "'");
        Cursor cursor = mDB.rawQuery("SELECT * FROM settings where email = ?", new String[]{email.trim()});
        while (cursor.moveToNext()) {
            autoLogin = cursor.getInt(cursor.getColumnIndex("allow_cell"));
        }
        cursor.close();
        closeDb();

        return autoLogin;
    }


    /**
     * Returns the email of the last row the query yields, or an empty string when no one is
     * stored.
     */
    public String getUserName() {
        openReadable();
        String email = "";

        String table = "SELECT * FROM settings";
        Cursor cursor = mDB.rawQuery(table, null);
        while (cursor.moveToNext()) {
            email = cursor.getString(cursor.getColumnIndex("email"));
        }
        cursor.close();
        closeDb();

        return email;
    }

    public boolean getUserExist(String currentEmail) {
        boolean exist = false;

        if (currentEmail == null) {
            return exist;
        }
        openReadable();

        String table = "SELECT * FROM settings";
        Cursor cursor = mDB.rawQuery(table, null);
        while (cursor.moveToNext()) {
            String email = cursor.getString(cursor.getColumnIndex("email"));
            Logger.i("userEmail = " + email + " // " + currentEmail.trim());
            // The schema makes email NOT NULL, so calling trim() on each row's value cannot hit a
            // null.
            if (email.trim().equalsIgnoreCase(currentEmail.trim())) {
                exist = true;
                break;
            }
        }
        cursor.close();
        closeDb();

        return exist;
    }


    /**
     * Keyed by _ID, so only the first insert succeeds and later ones return -1; updateSchedule
     * replaces the stored text afterwards.
     */
    public long insertSchedule(String schedule) {
        long result = 0;
        open();
        ContentValues values = new ContentValues();
        values.put("schedule_id", _ID);
        values.put("schedule", schedule);

        result = mDB.insert("channel_schedule", null, values);
        closeDb();
        return result;
    }

    public long updateSchedule(String schedule) {
        open();
        ContentValues values = new ContentValues();
        values.put("schedule", schedule);
        long result = mDB.update("channel_schedule", values, "schedule_id = ? ",
                new String[]{_ID});
        closeDb();
        return result;
    }

    /**
     * Returns an empty string when no schedule row exists.
     */
    public String getSchedule() {

        open();
        String schedule = "";

        Cursor cursor = mDB.rawQuery("SELECT * FROM channel_schedule where schedule_id = '" + _ID + "'", null);

        while (cursor.moveToNext()) {
            schedule = cursor.getString(cursor.getColumnIndex("schedule"));
        }

        return schedule;
    }

}
