/*
 * Shows Genre entries in one of two tile styles. Entries whose type equals "CA", ignoring case,
 * get a movie-album tile, and all others get a normal genre tile with spaced slashes; normal tiles
 * that require adult verification show a lock and grey text, depending on the session and user
 * preference read from RPClientController. Every bind hides both tiles and then shows one. Taps on
 * either tile go to the ItemClickListener with the resourceId given at construction, and the class
 * keeps the same paging fields and weak-reference recycle helpers as the other list adapters here.
 */
package net.fentanix.cookietv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ssomai.android.scalablelayout.ScalableLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.layout.GSTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.model.vo.Genre;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.RecycleUtils;

public class RecycleGenreAdapter extends RecyclerView.Adapter<RecycleGenreAdapter.CustomViewHolder>{

    private Context mContext;

    private List<Genre> genreList;
    private int resourceId;
    private ItemClickListener clickListener;
    /**
     * Weak references to views that recycleHalf and recycle release, oldest first.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<>();

    /**
     * Paging state is only stored and returned; nothing in this adapter uses it to load data.
     */
    private int page = 0;
    private int pageSize = 0;
    private int totalSize = 0;

    public RecycleGenreAdapter(Context context, List<Genre> genreList, int id){
        this.genreList = genreList;
        this.mContext = context;
        this.resourceId = id;
    }


    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setPageInfo(int page, int pageSize, int totalSize) {
        this.page = page;
        this.pageSize = pageSize;
        this.totalSize = totalSize;
    }

    /**
     * Only swaps the reference; the caller must notify the RecyclerView afterwards.
     */
    public void setData(List<Genre> genreList) {
        this.genreList = genreList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.genre_item, null);
        CustomViewHolder holder = new CustomViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        Genre genre = genreList.get(position);
        // Both tiles are hidden first so that a holder reused from the other style never shows
        // both.
        holder.movieAlbumLayout.setVisibility(View.GONE);
        holder.normalGenrelayout.setVisibility(View.GONE);

        Logger.i("----------------- genre type : " + genre.getType() + " / " + genre.getName());

        // getType must be non-null for this comparison.
        if(genre.getType().equalsIgnoreCase("CA")){
            holder.movieAlbum.setText(genre.getName());
            holder.movieAlbumLayout.setVisibility(View.VISIBLE);
        }else {
            // For example, a name of "Action/Drama" is shown as "Action / Drama".
            holder.genre.setText(genre.getName().replace("/", " / "));
            holder.normalGenrelayout.setVisibility(View.VISIBLE);
            // The lock and white text are reset on every bind so a holder reused from a locked
            // genre does not stay locked.
            holder.genreLock.setVisibility(View.GONE);
            holder.genre.setTextColor(mContext.getResources().getColor(R.color.white));
            // Adult genres are shown locked unless the user is logged in and verified
            if(genre.isRequiresAdultVerification()){
                // With no session, an adult genre is always shown locked.
                if(RPClientController.getInstance().getSessionId() == null){
                    holder.genreLock.setVisibility(View.VISIBLE);
                    holder.genre.setTextColor(mContext.getResources().getColor(R.color.color_888888));
                }else {
                    // With a session, the genre is locked only when a preference is loaded and it
                    // says the user is not a verified adult; a null preference leaves the genre
                    // unlocked.
                    if(RPClientController.getInstance().getUserPreference() != null &&
                            !RPClientController.getInstance().getUserPreference().isVerifiedAdult()){
                        holder.genreLock.setVisibility(View.VISIBLE);
                        holder.genre.setTextColor(mContext.getResources().getColor(R.color.color_888888));
                    }
                }
            }
        }

    }

    public void setClickListener(ItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return genreList != null ?genreList.size(): 0;
    }

    public void recycleHalf(){
        // With 5 tracked views, count is 2, so the two oldest are recycled through the subList
        // view and then removed from the front, leaving 3.
        int count = mRecycleList.size()/2;
        RecycleUtils.recursiveRecycle(mRecycleList.subList(0, count));
        for(int i=0; i<count; i++) {
            mRecycleList.remove(0);
        }
    }


    public void recycle(){
        // Recycles every tracked view but keeps the entries in the list.
        RecycleUtils.recursiveRecycle(mRecycleList);
    }

    /**
     * Click handlers sit on both tile layouts, and because only one is visible per row, each tap
     * reports that row's position.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        protected ScalableLayout normalGenrelayout;
        protected GRTextView genre;
        protected ImageView genreLock;
        protected ScalableLayout movieAlbumLayout;
        protected GSTextView movieAlbum;

        public CustomViewHolder(View itemView) {
            super(itemView);
            normalGenrelayout = (ScalableLayout) itemView.findViewById(R.id.normal_genre);
            genre = (GRTextView) itemView.findViewById(R.id.genre_name);
            genreLock = (ImageView) itemView.findViewById(R.id.genre_lock);
            movieAlbumLayout = (ScalableLayout) itemView.findViewById(R.id.movie_album_layout);
            movieAlbum = (GSTextView) itemView.findViewById(R.id.movie_album);
            normalGenrelayout.setOnClickListener(this);
            movieAlbumLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(clickListener != null){
                // getAdapterPosition may be RecyclerView.NO_POSITION while the holder is detached
                // from the adapter data, and the listener receives it unchanged.
                clickListener.onClick(v, resourceId, getAdapterPosition());
            }
        }
    }
}
