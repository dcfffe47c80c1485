/*
 * Defines SQLite table and column names and one complete CREATE TABLE statement per table, each
 * nested class holding a statement string assembled from the shared name constants. Column
 * constants are reused across tables, so one name can carry different types: DEVICE_ID is an
 * autoincrement integer key in the setting table but a text key in channel_info and
 * subscription_info. Most tables keep one not-null text value per key, such as CHANNEL_LIST per
 * device or SCHEDULE per schedule id.
 */
package net.fentanix.cookietv.io;

import android.provider.BaseColumns;

public final class DataBases {

    public static final String LOGINDT = "loginDt";
    public static final String LOGINMOD = "loginMod";

    /**
     * "settings" and "setting" differ by one letter and name two separate tables with different
     * columns.
     */
    public static final String _TABLENAME = "settings";
    public static final String _SETTING_TABLE = "setting";
    public static final String _CHANNEL_SCHEDULE_TABLE = "channel_schedule";
    public static final String _CHANNEL_TABLE = "channel_info";
    public static final String _DOWNLOAD_TABLE = "download_info";
    public static final String _SUBSCRIPTION = "subscription_info";
    public static final String _VOD_START_LOG = "vod_start";
    public static final String _PROMOTION_POPUP = "promotion_popup";
    public static final String EMAIL = "email";
    public static final String PASSCODE = "passcode";
    public static final String AUTO_LOGIN = "auto_login";
    public static final String GET_PUSH = "push";
    public static final String ALLOW_CELL = "allow_cell";
    public static final String DEVICE_ID = "device_id";
    public static final String DEVICE_NAME = "device_name";
    public static final String DOWNLOAD_ID = "download_id";
    public static final String LANGUAGE = "lang";
    public static final String PROMOTION_ID = "promotion_id";
    public static final String SCHEDULE = "schedule";
    public static final String SCHEDULE_ID = "schedule_id";
    public static final String SCAILING_MODE = "scailing_mode";
    public static final String CHANNEL_LIST = "channel_list";
    public static final String SUBSCRIPTION_LIST = "subscription_list";
    public static final String SET_VIDEO_QUALITY = "download_quality";
    /**
     * DOWNLOAD_DES holds "download_info", the same text as _DOWNLOAD_TABLE, so that table has a
     * column named like itself.
     */
    public static final String DOWNLOAD_DES = "download_info";
    public static final String _REFRESH_CHANNEL_PREVIEW = "refresh_channel";
    public static final String _DON_SHOW = "don_show";
    public static final String VOD_PRODUCT_ID = "product_id";
    public static final String VOD_START_TIME = "start_time";
    public static final String CREATED_DT = "created_dt";
    public static final String VOD_USER_ID = "user_id";
    public static final String DRM_UNKNOWN_ERR = "drm_err";
    public static final String SUBSCRIBE_ID = "subscribe_id";


    /**
     * Only this statement declares the _id column named by BaseColumns. UNIQUE(email) means
     * inserting a second row with a stored email violates the constraint under SQLite's default
     * conflict handling, unless a replace or an update is used instead.
     */
    public final static class CreateDB implements BaseColumns {
        public static final String _CREATE = "create table "
                + _TABLENAME + "(_id integer primary key autoincrement, "
                + EMAIL + " text not null , "
                + PASSCODE + " text not null, "
                + LOGINDT + " text not null,"
                + AUTO_LOGIN + " integer not null , "
                + LOGINMOD + " integer not null, "
                + ALLOW_CELL + " integer not null default 0, UNIQUE(" + EMAIL + "));";
    }

    /**
     * Every column here is not null with no default, including ALLOW_CELL, which defaults to 0 in
     * settings, so each insert must supply all ten values besides the autoincrement device id.
     */
    public static final class CreateDBSetting implements BaseColumns {
        public static final String _CREATE_SETTING = "create table "
                + _SETTING_TABLE + "(" + DEVICE_ID + " integer primary key autoincrement, "
                + DEVICE_NAME + " text not null, "
                + SUBSCRIBE_ID + " text not null, "
                + ALLOW_CELL + " integer not null, "
                + GET_PUSH + " integer not null, "
                + SCAILING_MODE + " integer not null, "
                + LANGUAGE + " text not null, "
                + SET_VIDEO_QUALITY + " integer not null, "
                + _REFRESH_CHANNEL_PREVIEW + " text not null, "
                + _DON_SHOW + " text not null, "
                + DRM_UNKNOWN_ERR + " integer not null "
                + ");";
    }

    public static final class CreateDBChannelList implements BaseColumns {
        public static final String _CREATE_CHANNEL = "create table " + _CHANNEL_TABLE + "("
                + DEVICE_ID + " text primary key, "
                + CHANNEL_LIST + " text not null );";
    }

    public static final class CreateDBDownload implements BaseColumns {
        public static final String _CREATE_DOWNLOAD = "create table "
                + _DOWNLOAD_TABLE + "(" + DOWNLOAD_ID + " text primary key, "
                + DOWNLOAD_DES + " text not null );";
    }

    /**
     * vod_start has no primary key, so the same product, time and user can be stored more than
     * once; the declared type long gets NUMERIC affinity in SQLite.
     */
    public static final class CreateSendVOD implements BaseColumns {
        public static final String _VOD_LOG = "create table " + _VOD_START_LOG
                + "("
                + VOD_PRODUCT_ID + " text not null, "
                + VOD_START_TIME + " long not null, "
                + VOD_USER_ID + " text not null );";
    }


    public static final class CreateSubscription implements BaseColumns {
        public static final String _CREATE_SUBSCIPTION = "create table "
                + _SUBSCRIPTION + "(" + DEVICE_ID + " text primary key, "
                + SUBSCRIPTION_LIST + " text not null );";
    }

    public static final class CreateSchedule implements BaseColumns {
        public static final String _CREATE_SCHEDULE = "create table "
                + _CHANNEL_SCHEDULE_TABLE + "("
                + SCHEDULE_ID + " text primary key, "
                + SCHEDULE + " text not null ); ";
    }


    /**
     * One row per promotion id; _DON_SHOW is integer here but text in the setting table.
     */
    public static final class CreatePromotionPopup implements BaseColumns {
        public final static String _CREATED_PROMOTION_POPUP = "create table "
                + _PROMOTION_POPUP + "("
                + PROMOTION_ID + " text primary key, "
                + CREATED_DT + " long not null, "
                + _DON_SHOW + " integer not null ); ";
    }
}
