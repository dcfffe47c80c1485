/*
 * Sends analytics events tagged with the current user. One shared instance holds the analytics
 * client, and collection is switched on when it is created. Every overload of sendFirebaseMessage
 * first reads the user id from RPClientController and drops the event when it is null, then builds
 * a new bundle from the caller's name and value pairs, adds user_id and logs it under the event
 * name passed as key. The overloads differ only in how many values they carry and which are sent
 * as string, int or boolean.
 */
package net.fentanix.cookietv.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.fentanix.cookietv.io.RPClientController;

public class FirebaseSend {
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * A fresh Bundle is made for each event, so keys put by earlier events are not sent again with
     * later ones.
     */
    private Bundle bundle;
    private static FirebaseSend firebaseSend;

    public FirebaseSend(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        bundle = new Bundle();
    }

    /**
     * Only the first context is used; later ones are ignored once the instance exists.
     */
    public static FirebaseSend getInstance(Context context) {
        if (firebaseSend == null) {
            firebaseSend = new FirebaseSend(context);
        }
        return firebaseSend;
    }

    /**
     * valueType is the parameter name and value its value. An empty user id drops the event just
     * as a null one does.
     */
    public void sendFirebaseMessage(String key, String valueType, String value) {


        if (RPClientController.getInstance().getUserId() == null) {
          return; }
        if (RPClientController.getInstance().getUserId().length() == 0) {
            return; }

        bundle = new Bundle();
        bundle.putString(valueType, value);
        // user_id is put last, so it replaces any caller value stored under the same parameter
        // name.
        bundle.putString("user_id", RPClientController.getInstance().getUserId());
        firebaseAnalytics.logEvent(key, bundle);
    }

    /**
     * value1 and valueTypeInt are parameter names; value is sent as a string under value1 and
     * valueType as an int under valueTypeInt.
     */
    public void sendFirebaseMessage(String key, String value1, String valueTypeInt, String value, int valueType) {


        if (RPClientController.getInstance().getUserId() == null) {
           return; }
        if (RPClientController.getInstance().getUserId().length() == 0) {
            return; }

        bundle = new Bundle();
        bundle.putString(value1, value);
        bundle.putInt(valueTypeInt, valueType);
        bundle.putString("user_id", RPClientController.getInstance().getUserId());
        firebaseAnalytics.logEvent(key, bundle);
    }

    /**
     * value1 and value2 are the parameter names for messageValue1 and motValue.
     */
    public void sendFirebaseMessage(String key, String value1, String value2, String messageValue1, String motValue) {


        if (RPClientController.getInstance().getUserId() == null) {
            return; }
        if (RPClientController.getInstance().getUserId().length() == 0) {
            return; }

        bundle = new Bundle();
        bundle.putString(value1, messageValue1);
        bundle.putString(value2, motValue);
        bundle.putString("user_id", RPClientController.getInstance().getUserId());
        firebaseAnalytics.logEvent(key, bundle);
    }

    /**
     * The names come from valueTypeInt, strAttr and value1, and they carry value2, valueInt and
     * startTime in that order.
     */
    public void sendFirebaseMessage(String key, String valueTypeInt, String strAttr, String value1, String value2, int valueInt, String startTime) {


        if (RPClientController.getInstance().getUserId() == null) {
           return; }
        if (RPClientController.getInstance().getUserId().length() == 0) {
            return; }

        bundle = new Bundle();
        bundle.putString(valueTypeInt, value2);
        bundle.putInt(strAttr, valueInt);
        bundle.putString(value1, startTime);
        bundle.putString("user_id", RPClientController.getInstance().getUserId());
        firebaseAnalytics.logEvent(key, bundle);
    }

    /**
     * Uses the same naming as the overload above, except that the third value is the boolean
     * is_credit. This one checks the user id only for null.
     */
    public void sendFirebaseMessage(String key, String valueTypeInt, String strAttr, String value1, String value2, int valueInt, boolean is_credit) {


        if (RPClientController.getInstance().getUserId() == null) { return; }


        bundle = new Bundle();
        bundle.putString(valueTypeInt, value2);
        bundle.putInt(strAttr, valueInt);
        bundle.putBoolean(value1, is_credit);
        bundle.putString("user_id", RPClientController.getInstance().getUserId());
        firebaseAnalytics.logEvent(key, bundle);
    }

    /**
     * Despite their names, name, quantity, userId and startTime are the bundle keys; they carry
     * value1, valueInt, is_credit and invoiceNo.
     */
    public void sendFirebaseMessage(String key, String name, String quantity, String userId, String startTime,
                                    String value1, int valueInt, boolean is_credit, String invoiceNo) {


        if (RPClientController.getInstance().getUserId() == null) { return; }

        if (RPClientController.getInstance().getUserId().length() == 0) { return; }


        bundle = new Bundle();
        bundle.putString(name, value1);
        bundle.putInt(quantity, valueInt);
        bundle.putBoolean(userId, is_credit);
        bundle.putString(startTime, invoiceNo);
        bundle.putString("user_id", RPClientController.getInstance().getUserId());
        firebaseAnalytics.logEvent(key, bundle);
    }

    /**
     * key1 to key4 name value1, valueInt, value2 and value3. If two keys are equal, the later put
     * overwrites the earlier value.
     */
    public void sendFirebaseMessage(String key, String key1, String key2, String key3, String key4, String value1, int valueInt, String value2, String value3) {


        if (RPClientController.getInstance().getUserId() == null) { return; }

        if (RPClientController.getInstance().getUserId().length() == 0) { return; }


        bundle = new Bundle();
        bundle.putString(key1, value1);
        bundle.putInt(key2, valueInt);
        bundle.putString(key3, value2);
        bundle.putString(key4, value3);
        bundle.putString("user_id", RPClientController.getInstance().getUserId());
        firebaseAnalytics.logEvent(key, bundle);
    }
}
