/*
 * Lists subtitle size strings as subtitle_audio_item rows. The row at selectionPosition gets a
 * check image and white text, and the others get grey text. getItem and getItemId carry no data,
 * so callers identify entries by position.
 */
package net.fentanix.cookietv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.fentanix.cookietv.R;

public class SubtitleSizeAdapter extends BaseAdapter {

    private Context context;
    private String[] scaling;
    /**
     * Starts at 1, so the second entry is checked until setSelection changes it. With a one-entry
     * array, no row is checked.
     */
    private int selectionPosition = 1;

    public SubtitleSizeAdapter(Context context, String[] scaling) {
        this.context = context;
        this.scaling = scaling;
    }

    /**
     * Only stores the index; rows show it after the list redraws.
     */
    public void setSelection(int pos){
        this.selectionPosition = pos;
    }

    public int getCount(){
        // A null array counts as empty.
        if (scaling == null){
            return  0;
        }
        return scaling.length;
    }

    public Object getItem(int position) {

        return null;
    }

    public long getItemId(int position) {

        return 0;
    }

    // create a new row view for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on each call and convertView is not used.
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.subtitle_audio_item, parent, false);

        String item = "";
        TextView itemName = (TextView)itemView.findViewById(R.id.item_name);
        item = scaling[position];

        itemName.setText(scaling[position]);

        ImageView checkbox = (ImageView)itemView.findViewById(R.id.item_selection);
        // Only the selected index gets the check mark and white text.
        if (selectionPosition == position) {
            checkbox.setVisibility(View.VISIBLE);
            itemName.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            checkbox.setVisibility(View.GONE);
            itemName.setTextColor(context.getResources().getColor(R.color.color_919191));
        }

        return itemView;
    }
}
