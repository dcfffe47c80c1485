/*
 * Supplies rows for a list of audio tracks, each showing a language label, and marks one row as
 * selected. The caller moves the mark with setSelection; getView reads selectionPosition only when
 * a row is built, so the list has to be redrawn for the change to show.
 */
package net.fentanix.cookietv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branovex.android.player.models.AudioTrack;

import java.util.List;

import net.fentanix.cookietv.R;

public class AudioAdapter extends BaseAdapter {

    private Context context;
    private List<AudioTrack> audioTracks;
    /**
     * Starts at 0, so the first row shows as selected until setSelection is called.
     */
    private int selectionPosition = 0;

    public AudioAdapter(Context context, List<AudioTrack> audioTracks){
        this.context = context;
        this.audioTracks = audioTracks;
    }

    @Override
    public int getCount() {
        return audioTracks == null ? 0 : audioTracks.size();
    }

    /**
     * Only stores the index and does not notify the list; an index outside the track list marks no
     * row.
     */
    public void setSelection(int position){
        selectionPosition = position;
    }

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
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call; convertView is not reused.
        View view = inflater.inflate(R.layout.subtitle_audio_item, parent, false);

        TextView name = view.findViewById(R.id.item_name);
        ImageView selection = view.findViewById(R.id.item_selection);

        // Only the language code "my" gets its own label; every other track, whatever its
        // language, shows the same original label. A track with a null language shows the original label.
        if ("my".equalsIgnoreCase(audioTracks.get(position).getLanguage())){
            name.setText(context.getResources().getString(R.string.language_myanmar));
        } else {
            name.setText(context.getResources().getString(R.string.language_original));
        }

        // The selected row shows the selection icon with white text; every other row hides the
        // icon with GONE, so it takes no space, and uses the color_919191 color.
        if (selectionPosition == position){
            selection.setVisibility(View.VISIBLE);
            name.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            selection.setVisibility(View.GONE);
            name.setTextColor(context.getResources().getColor(R.color.color_919191));
        }
        return view;
    }
}
