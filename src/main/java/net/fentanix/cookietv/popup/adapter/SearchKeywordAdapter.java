/*
 * Shows search keywords as text rows of search_item in a plain list view, reading each
 * SearchKeyword's keyword by position. The list comes from the constructor or setData. It must not
 * be null, since getCount reads its size directly.
 */
package net.fentanix.cookietv.popup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.model.vo.SearchKeyword;

public class SearchKeywordAdapter extends BaseAdapter {
    private ArrayList<SearchKeyword> item;

    public SearchKeywordAdapter(ArrayList<SearchKeyword> item) {
        this.item = item;
    }

    public void setData(ArrayList<SearchKeyword> item){
        this.item = item;
    }

    @Override
    public int getCount() {
        return item.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row and does not reuse the passed view.
        View rowView = layoutInflater.inflate(R.layout.search_item, viewGroup, false);

        TextView textView_name = rowView.findViewById(R.id.search_name);

        if(item.size()>= i) {
            textView_name.setText(item.get(i).getKeyword());
        }

        return rowView;
    }
}
