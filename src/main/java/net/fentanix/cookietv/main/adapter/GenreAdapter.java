/*
 * Lists Genre names as category rows and marks genres that need adult verification with a lock
 * icon and grey text when the current user cannot open them. Session and verification state are
 * read from the RPClientController singleton each time a row is built. A change in that state
 * therefore shows only when rows are rebuilt, for example after setData notifies the view.
 */
package net.fentanix.cookietv.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.model.vo.Genre;

public class GenreAdapter extends ArrayAdapter {

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private List<Genre> genreList;

    public GenreAdapter( Context mContext, int resource ){
        super(mContext, resource);
        this.mContext = mContext;
        mLayoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData( List<Genre> genreList ){
        // Replaces the list by reference, and the next line asks the view to rebuild its rows.
        this.genreList = genreList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for rows before setData.
        if( genreList == null )
            return 0;
        return genreList.size();
    }

    @Override
    public Object getItem(int position) {
        if( genreList == null )
            return null;
        return genreList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so no look carries over
        // from another position.
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View item = inflater.inflate(R.layout.category_item, parent, false);

        Genre genre = genreList.get(position);

        GRTextView categoryName = (GRTextView) item.findViewById(R.id.category_name);
        ImageView genreLock = (ImageView) item.findViewById(R.id.genre_lock);

        categoryName.setText(genre.getName());
        // Each row starts unlocked with white text, and the checks below can only switch it to the
        // locked look.
        genreLock.setVisibility(View.GONE);
        categoryName.setTextColor( mContext.getResources().getColor(R.color.white) );

        if( genre.isRequiresAdultVerification() ){
            // A null session id counts as not signed in, which always locks an adult genre.
            if( RPClientController.getInstance().getSessionId() == null ){
                genreLock.setVisibility(View.VISIBLE);
                categoryName.setTextColor( mContext.getResources().getColor(R.color.color_888888) );
            }else{
                // When signed in, the lock shows only when a user preference exists and says the
                // user is unverified; a null preference leaves the genre unlocked.
                if( RPClientController.getInstance().getUserPreference() != null && !RPClientController.getInstance().getUserPreference().isVerifiedAdult() ){
                    genreLock.setVisibility(View.VISIBLE);
                    categoryName.setTextColor( mContext.getResources().getColor(R.color.color_888888) );
                }
            }
        }
        return item;
    }
}
