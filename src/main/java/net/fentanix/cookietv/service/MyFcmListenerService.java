/*
 * Receives Firebase Cloud Messaging messages and acts only on those without a notification part,
 * reading everything from the data map. Types SENDPUSH, the KICKOUT constant, NEW_KICKOUT and
 * DELETE_PROFILE become broadcasts carrying the payload body. Any other type is packed into a
 * NotiData, serialised to JSON and posted as a high-importance notification that opens
 * CookieActivity with that JSON. Messages that carry a notification part go to the superclass and
 * nothing more happens here. An exception anywhere in handling is caught and printed, so a
 * malformed message is dropped without stopping the service.
 */
package net.fentanix.cookietv.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Map;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.main.CookieActivity;
import net.fentanix.cookietv.model.dao.NotiData;
import net.fentanix.cookietv.model.vo.Category;
import net.fentanix.cookietv.util.Logger;

public class MyFcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyGcmListenerService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Null when the message was sent as data only, which is the only case sendNotification
        // acts on.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> data = remoteMessage.getData();
        Logger.i("FCM LISTENER START");
        sendNotification(notification, data);
    }

    /**
     * 수신 받은 FCM 메세지를 푸쉬 알림에 보여준다.
     *
     * @param notification 수신 받은 FCM 메세지 객체
     */
    private void sendNotification(RemoteMessage.Notification notification, Map<String, String> dataPayload) {
        // If the payload has no "type" key, type is null and the first equalsIgnoreCase call
        // throws; the catch at the end absorbs it, and no notification or broadcast results.
        try {
            String body = "";
            String type = "";
            String title = "";

            Bitmap largeIcon = null;

            dataPayload.keySet().iterator();
            // Decoded on every message, before it is known whether a notification will be shown.
            largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

            // The system default notification sound, used both on the channel and on the builder.
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // App이 백그라운드 상태일 경우, notification 객체가 존재, payload는 null
            // App이 포그라운드 상태일 경우, notification 객체는 null, payload 데이터가 존재
            // App이 kill 상태일 경우, notification 객체가 존재, payload 데이터가 존재
            if (notification == null) {
/*
 * 1. App이 포그라운드 상태일 경우 실행됨.
 * 2. dataPayload로 온 푸쉬 메세지를 그대로 받아서 값을 추출한다.
 *--------------------------------------------*/

                // FCM 메세지 수신받는 청취자 작동 확인
                if (dataPayload != null) {
                    Logger.i("FCM MESSAGE : " + dataPayload.toString());
                }

                // 이벤트 타입에 따라서 처리
                if (dataPayload != null) {
                    // Type comparisons ignore case, so "sendpush" and "SENDPUSH" take the same
                    // branch; the first three branches send the same broadcast, with action
                    // Constants.KICKOUT and the body under Constants.KICKMESSAGE, and differ only
                    // in the type string that selects them.
                    type = dataPayload.get("type");
                    if(type.equalsIgnoreCase("SENDPUSH")){
                        Intent kickIntent = new Intent();
                        kickIntent.setAction(Constants.KICKOUT);
                        kickIntent.putExtra(Constants.KICKMESSAGE, dataPayload.get("body"));
                        // Delivered to receivers registered for this action; nothing appears in
                        // the status bar for these types.
                        sendBroadcast(kickIntent);
                    } else if (type.equalsIgnoreCase(Constants.KICKOUT)){
                        Intent kickIntent = new Intent();
                        kickIntent.setAction(Constants.KICKOUT);
                        kickIntent.putExtra(Constants.KICKMESSAGE, dataPayload.get("body"));
                        sendBroadcast(kickIntent);
                    } else if(type.equalsIgnoreCase("NEW_KICKOUT")){
                        Intent kickIntent = new Intent();
                        kickIntent.setAction(Constants.KICKOUT);
                        kickIntent.putExtra(Constants.KICKMESSAGE, dataPayload.get("body"));
                        sendBroadcast(kickIntent);
                    } else if(type.equalsIgnoreCase("DELETE_PROFILE")){
                        Intent kickIntent = new Intent();
                        kickIntent.setAction(Constants.DELETE_PROFILE);
                        // The same constant serves as both action and extra key, so a receiver
                        // reads the body with Constants.DELETE_PROFILE.
                        kickIntent.putExtra(Constants.DELETE_PROFILE, dataPayload.get("body"));
                        sendBroadcast(kickIntent);
                        Logger.i("----------fcm delete message");
                    }else {
                        // Either value is null when its key is absent from the payload.
                        body = dataPayload.get("body");
                        title = dataPayload.get("title");

                        NotiData notiData = new NotiData();
                        notiData.setType(type);
                        notiData.setTitle(title);
                        notiData.setBody(body);
                        // Only the id field that matches the type is filled; an unrecognised type
                        // still produces a notification carrying just type, title and body.
                        if (type.equalsIgnoreCase("EVENT")) {
                            notiData.setEventId(dataPayload.get("eventId"));
                        } else if (type.equalsIgnoreCase("VOD")) {
                            notiData.setVodId(dataPayload.get("vodId"));
                        } else if (type.equalsIgnoreCase("CATEGORY")) {
                            Category category = new Category();
                            category.setName(dataPayload.get("categoryName"));
                            category.setSubName(dataPayload.get("categorySubName"));
                            notiData.setCategory(category);
                            notiData.setCategoryId(dataPayload.get("categoryId"));
                        } else if (type.equalsIgnoreCase("CHANNEL")) {
                            notiData.setChannelId(dataPayload.get("channelId"));
                        }
                        Gson gson = new Gson();
                        // Gson leaves out null fields by default, so the JSON holds only the
                        // fields set above.
                        String json = gson.toJson(notiData);

                        Bundle bundle = new Bundle();
                        bundle.putString("NOTI_DATA", json);

                        Intent intent = new Intent(this, CookieActivity.class);
                        // The same JSON is added directly and again through the bundle under the
                        // same key, so the receiving activity sees one NOTI_DATA string either
                        // way.
                        intent.putExtra("NOTI_DATA", json);
                        // NEW_TASK is required to start an activity from a service; SINGLE_TOP
                        // hands the intent to a CookieActivity already at the top of its task
                        // through onNewIntent instead of creating another.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtras(bundle);

                        // Request code 0 with FLAG_UPDATE_CURRENT means each new message
                        // overwrites the extras of the previous pending intent.
                        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                        if(body!=null){
                            // Turns both real newlines and the two-character text backslash-n into
                            // <br>, because Html.fromHtml treats raw line breaks as plain
                            // whitespace; e.g. the literal text "Line1\nLine2" becomes
                            // "Line1<br>Line2" and renders on two lines.
                            body = body.replace("\n", "<br>");
                            body = body.replace("\\n", "<br>");
                        }

                        Logger.i("title : "+title+" / "+body);

                        // From API 26 a notification must belong to a channel to be shown.
                        if(Build.VERSION.SDK_INT >= 26){

                            String channelId = "new_CookieTV_NOTI";
                            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);

                            NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);

                            if(notificationManager != null){
                                // The channel's visible name and description are this message's
                                // title and body; creating a channel again with an existing id
                                // updates only those texts, so sound, lights, vibration and
                                // importance keep the values from the first creation.
                                String name = title;
                                String description = body;
                                int importance = NotificationManager.IMPORTANCE_HIGH;
                                NotificationChannel mChannel = new NotificationChannel(channelId,name,importance);
                                mChannel.setDescription(description);
                                mChannel.setLightColor(Color.GREEN);
                                mChannel.enableLights(true);
                                mChannel.setSound(defaultSoundUri,new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
                                mChannel.enableVibration(true);
                                mChannel.setVibrationPattern(new long[]{100,200,100,200});
                                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                                notificationManager.createNotificationChannel(mChannel);
                                notificationBuilder.setLargeIcon(largeIcon);
                                notificationBuilder.setContentIntent(pendingIntent);
                                notificationBuilder.setSmallIcon(R.drawable.icon_price_white);
                                // Title and body are parsed as HTML, so tags such as <b> or the
                                // inserted <br> render as formatting.
                                notificationBuilder.setContentTitle(Html.fromHtml(title));
                                notificationBuilder.setContentText(Html.fromHtml(body));
                                notificationBuilder.setAutoCancel(true);
                                notificationBuilder.setSound(defaultSoundUri);
                                notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(body)));
                                // The fixed id 0 makes each new notification replace the one still
                                // showing instead of stacking.
                                notificationManager.notify(0,notificationBuilder.build());
                            }
                        } else {
                            // Below API 26 the channel id is ignored and the sound comes from the
                            // builder; this branch also uses a different small icon from the
                            // branch above.
                            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "new_CookieTV_NOTI");
                            notificationBuilder.setSmallIcon(R.drawable.icon_cookie_symbol)
                                    .setLargeIcon(largeIcon)
                                    .setContentTitle(Html.fromHtml(title))
                                    .setContentText(Html.fromHtml(body))
                                    .setAutoCancel(true)
                                    .setSound(defaultSoundUri)
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(body)))
                                    .setContentIntent(pendingIntent);

                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            // The same fixed id 0 as above, so only the latest message stays
                            // visible here too.
                            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Only prints the stack trace; the message is not retried or shown.
            e.printStackTrace();
        }
    }


}
