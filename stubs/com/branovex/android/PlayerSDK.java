/* Stand-in for the branoVex SDK's PlayerSDK: the SDK's registry (plugins, key store, defaults) and its init; it supplies no licence (licenseLoader stays null unless set). */
package com.branovex.android;

import android.content.Context;
import android.graphics.Point;

import com.branovex.LicenseLoader;
import com.branovex.android.drm.DrmLicenseManagerComponent;
import com.branovex.android.drm.KeyStore;
import com.branovex.android.player.DefaultPlayerPlugin;
import com.branovex.android.player.PlayerControllerPlugin;
import com.branovex.android.player.PlayerPlugin;
import com.google.android.exoplayer2.Format;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PlayerSDK {

    /**
     * Groups video renditions by kind and weighs the kinds when scoring track groups.
     */
    public interface TrackTypeProvider {
        int getTrackType(Format format);

        int getGroupType(int groupType, int trackType);

        float getTrackTypeWeight(int type);
    }

    private static final String VERSION = "4.2.24";

    /**
     * Gives the SDK licence key; PlayerController refuses playback without it. Nothing in the
     * stand-in sets it.
     */
    public static LicenseLoader licenseLoader;

    public static KeyStore DEFAULT_KEY_STORE;

    /**
     * The default HD content filter; see SelectorUtils (0 blocks HD).
     */
    public static int PLAYBACK_HD_CONTENT = 1;
    /**
     * The default secondary display setting; 0 forbids playback on a secondary display.
     */
    public static int SECONDARY_DISPLAY = 0;
    public static Point VIDEO_SIZE_FILTER = SdkConsts.VIDEO_SIZE_FILTER_AUTO;
    /**
     * 1 keeps only video formats the decoder fully handles; other values keep formats that exceed
     * its capabilities too.
     */
    public static int VIDEO_CODEC_FILTER = 0;
    public static boolean ENABLE_TRICK_MODE_TRACK_SWITCH = false;
    public static boolean FORCE_SINGLE_DRM_SESSION = false;

    public static float CODEC_WEIGHT_IMPL_HW = 1f;
    public static float CODEC_WEIGHT_IMPL_SW = 0.5f;
    public static float CODEC_WEIGHT_MIME_H264_HW = 1f;
    public static float CODEC_WEIGHT_MIME_H264_SW = 0.5f;
    public static float CODEC_WEIGHT_MIME_H265_HW = 1f;
    public static float CODEC_WEIGHT_MIME_H265_SW = 0.25f;
    public static float CODEC_WEIGHT_MIME_OTHER = 0.1f;
    public static float PREFERENCE_CODEC_IMPL = 1f;
    public static float PREFERENCE_TRACK_TYPE = 1f;
    public static float PREFERENCE_CODEC_MIME = 1f;
    public static float PREFERENCE_PIXEL_COUNT = 1f;

    /**
     * Every rendition is of one kind (0), with weight 1.
     */
    public static TrackTypeProvider TRACK_TYPE_PROVIDER = new TrackTypeProvider() {
        @Override
        public int getTrackType(Format format) {
            return 0;
        }

        @Override
        public int getGroupType(int groupType, int trackType) {
            return groupType | trackType;
        }

        @Override
        public float getTrackTypeWeight(int type) {
            return 1f;
        }
    };

    private static final List<Plugin> PLUGINS = new CopyOnWriteArrayList<>();
    private static final PlayerPlugin DEFAULT_PLAYER_PLUGIN = new DefaultPlayerPlugin();
    private static volatile Context context;

    private PlayerSDK() {
    }

    /**
     * Registers a plugin once; a second plugin of the same class is ignored.
     */
    public static void register(Plugin plugin) {
        for (Plugin registered : PLUGINS) {
            if (registered.getClass() == plugin.getClass()) {
                return;
            }
        }
        PLUGINS.add(plugin);
    }

    public static void init(Context context) {
        PlayerSDK.context = context.getApplicationContext();
    }

    /**
     * Returns once init has run; fails when it has not.
     */
    public static void waitForInitialization() {
        if (context == null) {
            throw new IllegalStateException("PlayerSDK.init has not been called");
        }
    }

    public static Context getContext() {
        return context;
    }

    public static String getVersion() {
        return VERSION;
    }

    /**
     * The registered plugins and the built-in player plugin.
     */
    public static List<Plugin> getPlugins() {
        List<Plugin> plugins = new ArrayList<Plugin>(PLUGINS);
        plugins.add(DEFAULT_PLAYER_PLUGIN);
        return Collections.unmodifiableList(plugins);
    }

    /**
     * The registered player plugins, then the built-in one, which plays what none of them takes.
     */
    public static List<PlayerPlugin> getPlayerPlugins() {
        List<PlayerPlugin> plugins = new ArrayList<>();
        for (Plugin plugin : PLUGINS) {
            if (plugin instanceof PlayerPlugin) {
                plugins.add((PlayerPlugin) plugin);
            }
        }
        plugins.add(DEFAULT_PLAYER_PLUGIN);
        return plugins;
    }

    public static List<PlayerControllerPlugin> getPlayerControllerPlugins() {
        List<PlayerControllerPlugin> plugins = new ArrayList<>();
        for (Plugin plugin : PLUGINS) {
            if (plugin instanceof PlayerControllerPlugin) {
                plugins.add((PlayerControllerPlugin) plugin);
            }
        }
        return plugins;
    }

    public static List<DrmLicenseManagerComponent> getDrmLicenseManagerComponents() {
        List<DrmLicenseManagerComponent> components = new ArrayList<>();
        for (Plugin plugin : PLUGINS) {
            if (plugin instanceof DrmLicenseManagerComponent) {
                components.add((DrmLicenseManagerComponent) plugin);
            }
        }
        return components;
    }
}
