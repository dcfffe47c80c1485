/*
 * Backs a list of video quality choices that shows a friendly label for each track and marks the
 * selected one with a check and white text. Fewer than four tracks use the live label set and four
 * or more use the VOD set. When a position goes past the chosen set, the label comes from the
 * track itself.
 */
package net.fentanix.cookietv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branovex.android.player.models.VideoTrackQuality;

import java.util.List;

import net.fentanix.cookietv.R;

public class QualityAdapter extends BaseAdapter {
    private Context context;
    private List<VideoTrackQuality> qualityes;

    /**
     * Labels are matched by position, so track order must follow these names, from Auto at index 0
     * upward.
     */
    private String[] vodQualityName = {"Auto", "Low", "Medium", "High", "Very High"};
    private String[] liveQualityName = {"Auto", "Low", "High"};

    /**
     * The row at this index gets the check mark; setSelection changes it without notifying, so the
     * caller must redraw the list.
     */
    private int selectionPosition = 0;


    public QualityAdapter(Context context, List<VideoTrackQuality> qualityes) {
        this.context = context;
        this.qualityes = qualityes;
    }

    public void setData(List<VideoTrackQuality> qualityes) {
        this.qualityes = qualityes;
    }

    public void setSelection(int position) {
        this.selectionPosition = position;
    }

    @Override
    public int getCount() {
        if (this.qualityes == null)
            return 0;

        return qualityes.size();
    }

    /**
     * Returns null and a fixed id of 0, so callers must use the position to find the track.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused.
        v = inflater.inflate(R.layout.subtitle_audio_item, parent, false);

        TextView itemName = (TextView) v.findViewById(R.id.item_name);

        try {
            // For example, 3 tracks use the live set (Auto, Low, High), and with 6 tracks position
            // 5 runs past the five VOD names and goes to the catch below.
            if (qualityes.size() < 4) {
                itemName.setText(liveQualityName[position]);
            } else {
                itemName.setText(vodQualityName[position]);
            }
        }catch (Exception e) {
            // A bitrate of -1 stands for the automatic track and shows "Auto", and any other track
            // shows its codecs string.
            if (qualityes.get(position).getBitrate() == -1) {
                itemName.setText("Auto");
            } else {
                itemName.setText(qualityes.get(position).getCodecs());
            }
        }

        ImageView itemCheck = (ImageView) v.findViewById(R.id.item_selection);



        if (selectionPosition == position) {
            itemCheck.setVisibility(View.VISIBLE);
            itemName.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            itemCheck.setVisibility(View.GONE);
            itemName.setTextColor(context.getResources().getColor(R.color.color_919191));
        }

        return v;
    }
}
