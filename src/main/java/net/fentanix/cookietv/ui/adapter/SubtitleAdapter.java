/*
 * Lists Subtitle tracks as subtitle_audio_item rows, turning each track's language code into a
 * display label. The row at selectionPosition gets a check image and white text. The selection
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

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.model.vo.Subtitle;
import net.fentanix.cookietv.util.Logger;

public class SubtitleAdapter extends BaseAdapter {

    private Context context;
    private List<Subtitle> subtitles;
    private int selectionPosition = 0;

    public SubtitleAdapter(Context context, List<Subtitle> subtitles) {
        this.context = context;
        this.subtitles = subtitles;
    }

    /**
     * Stores the index only; rows reflect it once the list redraws.
     */
    public void setSelection(int pos){
        this.selectionPosition = pos;
    }

    public int getCount(){
        // A null list counts as empty.
        if (subtitles == null){
            return  0;
        }
        return subtitles.size();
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

                TextView itemName = (TextView)itemView.findViewById(R.id.item_name);
                String lanCode = "";
                // If reading the language fails, lanCode stays empty and matches none of the
                // labels below.
                try {
                    lanCode = subtitles.get(position).getLanguage();
                } catch(Exception e) {
                    e.printStackTrace();
                }

                Logger.i("-------- lanCode : " + lanCode);
                // Codes map case-insensitively: zg to Zawgyi, mt to Unicode, en to English and
                // None to None. Any other code leaves the row text as inflated.
                if (lanCode.equalsIgnoreCase("zg")) {
                    itemName.setText("Zawgyi");
                } else if (lanCode.equalsIgnoreCase("mt")) {
                    itemName.setText("Unicode");
                } else if (lanCode.equalsIgnoreCase("en")) {
                    itemName.setText("English");
                } else if (lanCode.equalsIgnoreCase("None")) {
                    itemName.setText("None");
                }

                ImageView checkbox = (ImageView)itemView.findViewById(R.id.item_selection);
                // Only the selected index gets the check mark and white text; the other rows get
                // grey text.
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
