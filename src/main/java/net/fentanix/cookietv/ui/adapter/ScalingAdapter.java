/*
 * Lists scaling option strings as subtitle_audio_item rows. The row at selectionPosition gets a
 * visible check image and white text, and every other row gets grey text. The selected index
 * starts at 0 and changes only through setSelection. getItem and getItemId carry no data, so
 * callers work from positions.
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

public class ScalingAdapter  extends BaseAdapter {

    private Context context;
    private String[] scaling;
    private int selectionPosition = 0;

    public ScalingAdapter(Context context, String[] scaling) {
        this.context = context;
        this.scaling = scaling;
    }

    /**
     * Only stores the index; rows show it after the caller notifies the adapter or the list
     * rebuilds them.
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

            // A new row is inflated on each call and convertView is not used. Passing parent with
            // false applies its layout params without attaching the row.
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
