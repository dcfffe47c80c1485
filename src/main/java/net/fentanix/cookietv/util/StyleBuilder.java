/*
 * Turns stored subtitle preferences into a SubtitlesStyle. createSubtitleStyle reads each colour,
 * opacity and margin through small helpers that resolve string-resource keys and parse the stored
 * strings. A colour left at "Default" is not applied, so the builder keeps its own value. An
 * opacity is applied only when its colour has non-zero alpha. The default bottom margin depends on
 * the client's scaling mode.
 */
package net.fentanix.cookietv.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.branovex.android.subtitles.SubtitlesStyle;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;

/**
 * Builds {@link SubtitlesStyle} instances from app preferences.
 */
public class StyleBuilder {

    private final Context context;
    private final SharedPreferences preferences;

    public StyleBuilder(Context context, SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    /**
     * Create a {@link SubtitlesStyle} instance configured from the user preferences.
     *
     * @param fontName the font name
     * @param fontScale the font scale
     * @return the subtitles style
     */
    public SubtitlesStyle createSubtitleStyle(String fontName, float fontScale) {
        SubtitlesStyle.Builder builder = SubtitlesStyle.Builder.create(context, false);
        builder.typeface(FontCache.getFont(context, fontName));
        builder.fontScale(fontScale);
        Integer color;
        // The color variable is reused for each section, so each opacity check tests the colour
        // just read; a stored "0" is fully transparent and skips its opacity setting.
        if ((color = color(R.string.prefs_subtitle_foreground_color_key)) != null) {
            builder.foregroundColor(color, true);
        }
        if (color != null && Color.alpha(color) > 0) {
            builder.foregroundOpacity(readFloat(R.string.prefs_subtitle_text_opacity_key, 1));
        }

        // The edge type is fixed at 1 and is not read from preferences.
        builder.edgeType(1, true);
        // When an edge colour is set, the preference value is passed.
        if ((color = color(R.string.prefs_subtitle_edge_color_key)) != null) {
            builder.edgeColor(color, true);
        }

        if ((color = color(R.string.prefs_subtitle_background_color_key)) != null) {
            builder.backgroundColor(color, true);
        }
        if (color != null && Color.alpha(color) > 0) {
            builder.backgroundOpacity(readFloat(R.string.prefs_subtitle_background_opacity_key, 0));
        }

        if ((color = color(R.string.prefs_subtitle_window_color_key)) != null) {
            builder.windowColor(color, true);
        }
        if (color != null && Color.alpha(color) > 0) {
            builder.windowOpacity(readFloat(R.string.prefs_subtitle_window_opacity_key, 1));
        }

        builder.drawBeyondVideoArea(preferences.getBoolean(key(R.string.prefs_subtitle_canvas_area_key), false));
        builder.topMargin(readInt(R.string.prefs_subtitle_top_margin_key, 0));
        try {
            // A scaling value of 1 makes the default bottom margin -130, and any other value makes
            // it -70. A stored value overrides either default, and any exception leaves the bottom
            // margin unset.
            if(RPClientController.getInstance().getScailing() == 1){
                builder.bottomMargin(readInt(R.string.prefs_subtitle_bottom_margin_key, -130));
            }else{
                builder.bottomMargin(readInt(R.string.prefs_subtitle_bottom_margin_key, -70));
            }

        }catch (Exception e){

        }


        builder.leftMargin(readInt(R.string.prefs_subtitle_left_margin_key, 0));
        builder.rightMargin(readInt(R.string.prefs_subtitle_right_margin_key, 0));
        return builder.get();
    }

    /**
     * Returns null for "Default" so callers skip the setter, and 0 for "0", which Color.parseColor
     * would reject. Any other value is parsed and throws IllegalArgumentException if it is not a
     * recognised colour.
     */
    private Integer color(int id) {
        String value = preferences.getString(key(id), "Default");
        if(value.equals("Default")) {
            return null;
        }
        if(value.equals("0")) {
            return 0;
        }
        return Color.parseColor(value);
    }

    /**
     * Numbers are stored as strings. An absent key gives the default, and an unparsable value
     * throws NumberFormatException out of createSubtitleStyle, except for the bottom margin.
     */
    private float readFloat(int id, float def) {
        String value = preferences.getString(key(id), null);
        return value == null ? def : Float.parseFloat(value);
    }

    private int readInt(int id, int def) {
        String value = preferences.getString(key(id), null);
        return value == null ? def : Integer.parseInt(value);
    }

    private String key(int id) {
        return context.getResources().getString(id);
    }

}
