/*
 * Builds DrmTodayConfiguration objects for streaming (drmSetting) and for offline download
 * (drmDownloadSetting). Both pick Drm.BestAvailable when assetType is 0 and Drm.Oma for any other
 * value. Every builder reads the session id and email from the RPClientController singleton, using
 * "NO-SESSION" or a fixed guest address when either is null. The download variants append "|" and
 * the last-play time to the session and set only offlineId, while the streaming variants set both
 * assetId and offlineId.
 */
package net.fentanix.cookietv.download;

import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmTodayConfiguration;

import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.util.Logger;

public class DownloadDrmConfiguration {
    public static DownloadDrmConfiguration instance;
    /**
     * Creates the instance on the first call and returns the same one afterwards. The class has no
     * instance fields, so any instance behaves the same.
     */
    public static DownloadDrmConfiguration getInstance() {
        if(instance == null) {
            instance = new DownloadDrmConfiguration();
        }
        return instance;
    }

    public DrmTodayConfiguration drmSetting(int assetType, String assetId){
        Logger.i("AssetId : "+assetId);
        // Only 0 takes the Widevine path; every other value, negatives included, goes to the OMA
        // path.
        if(assetType == 0){
            Logger.i("WIDEVINE used");
            return getConfiguration(assetId);
        }
        else{
            Logger.i("OMA used");
            return omaConfig(assetId);
        }
    }

    public DrmTodayConfiguration getConfiguration(String seriesId){
        DrmTodayConfiguration drmTodayConfiguration = null;

        String session = RPClientController.getInstance().getSessionId();
        // The builder always receives a non-null session string; with no session, the license
        // request carries "NO-SESSION".
        if(session == null){
            session = "NO-SESSION";
        }
        String portalCustomData = RPClientController.getInstance().getEmail();
        if(portalCustomData == null){
            RPClientController.getInstance().getUserId();
        }
        // With no email, every guest request sends the same fixed address as its custom data.
        if(portalCustomData == null){
            portalCustomData = "guest@mail.example";
        }

        Logger.i("email : "+portalCustomData);
        // If building fails, the stack trace is printed and null is returned, so callers must
        // handle a null configuration.
        try {
            // The one id is passed as the content id, the assetId and the offlineId.
            drmTodayConfiguration = new DrmTodayConfiguration.Builder(
                    "https://lic.drmtoday.com",
                    portalCustomData,
                    session,
                    "YOUR_DRMTODAY_MERCHANT",
                    seriesId,
                    Drm.BestAvailable
            ).assetId(seriesId).offlineId(seriesId).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  drmTodayConfiguration;
    }

    public DrmTodayConfiguration omaConfig(String seriesId){
        DrmTodayConfiguration drmTodayConfiguration = null;

        String session = RPClientController.getInstance().getSessionId();
        if(session == null){
            session = "NO-SESSION";
        }
        String portalCustomData = RPClientController.getInstance().getEmail();
        if(portalCustomData == null){
            RPClientController.getInstance().getUserId();
        }
        if(portalCustomData == null){
            portalCustomData = "guest@mail.example";
        }

        // Unlike getConfiguration, this has no try block, so a builder exception propagates to the
        // caller.
        drmTodayConfiguration = new DrmTodayConfiguration.Builder(
                "https://lic.drmtoday.com",
                portalCustomData,
                session,
                "YOUR_DRMTODAY_MERCHANT",
                seriesId,
                Drm.Oma
        ).assetId(seriesId).offlineId(seriesId).get();

        return drmTodayConfiguration;
    }

    /**
     * Dispatches on assetType exactly as drmSetting does: 0 leads to BestAvailable and anything
     * else to OMA.
     */
    public DrmTodayConfiguration drmDownloadSetting(int assetType, String assetId, long lastPlayDt){
        Logger.i("asset ID : "+assetId);
        if(assetType == 0){
            return getDownloadConfiguration(assetId, lastPlayDt);
        }
        else{
            return getDownloadOmaConfig(assetId, lastPlayDt);
        }
    }

    public DrmTodayConfiguration getDownloadConfiguration(String assetId, long lastPlayDt){
        DrmTodayConfiguration drmTodayConfiguration = null;

        String session = RPClientController.getInstance().getSessionId();
        if(session == null){
            session = "NO-SESSION";
        }
        String portalCustomData = RPClientController.getInstance().getEmail();
        if(portalCustomData == null){
            RPClientController.getInstance().getUserId();
        }
        if(portalCustomData == null){
            portalCustomData = "guest@mail.example";
        }

        Logger.i("email : "+portalCustomData);
        // For example, session "abc" with lastPlayDt 5 gives "abc|5"; with no session and 0 it
        // gives "NO-SESSION|0".
        String sessionIdDt = session+"|"+lastPlayDt;
        try {
            // Only offlineId is set here; assetId() is not called, unlike the streaming builders.
            drmTodayConfiguration = new DrmTodayConfiguration.Builder(
                    "https://lic.drmtoday.com",
                    portalCustomData,
                    sessionIdDt,
                    "YOUR_DRMTODAY_MERCHANT",
                    assetId,
                    Drm.BestAvailable
            ).offlineId(assetId).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  drmTodayConfiguration;
    }

    public DrmTodayConfiguration getDownloadOmaConfig(String assetId, long lastPlayDt){
        DrmTodayConfiguration drmTodayConfiguration = null;

        String session = RPClientController.getInstance().getSessionId();
        if(session == null){
            session = "NO-SESSION";
        }
        String portalCustomData = RPClientController.getInstance().getEmail();
        if(portalCustomData == null){
            RPClientController.getInstance().getUserId();
        }
        if(portalCustomData == null){
            portalCustomData = "guest@mail.example";
        }
        String sessionIdDt = session+"|"+lastPlayDt;

        Logger.i("OMA DOWNLOAD CONFIG");
        // Same session-and-time format as the Widevine download path, but with no try block, so a
        // builder exception reaches the caller.
        drmTodayConfiguration = new DrmTodayConfiguration.Builder(
                "https://lic.drmtoday.com",
                portalCustomData,
                sessionIdDt,
                "YOUR_DRMTODAY_MERCHANT",
                assetId,
                Drm.Oma
        ).offlineId(assetId).get();

        return drmTodayConfiguration;
    }
}
