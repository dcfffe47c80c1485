/*
 * Shows a vertical list of genres and SVOD categories and sends a tap on an entry to the matching
 * screen. Construction inflates the layout, wires a RecycleGenreAdapter with this view as its
 * click listener and immediately starts the genre request. setData separately fetches categories
 * and calls getGenre again. Both asynchronous callbacks write to the shared genreList, which
 * getGenre hands to the adapter after each usable response. onClick reads that same list by
 * position, gates adult-only entries, and routes "CA" entries to goCategory and all others to
 * goLibrary.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.SetPopupEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.listener.GenreChangeListener;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.main.ProductActivity;
import net.fentanix.cookietv.model.dao.CategoryResult;
import net.fentanix.cookietv.model.dao.GenreResult;
import net.fentanix.cookietv.model.vo.Category;
import net.fentanix.cookietv.model.vo.Genre;
import net.fentanix.cookietv.model.vo.RootCategory;
import net.fentanix.cookietv.ui.adapter.RecycleGenreAdapter;
import net.fentanix.cookietv.util.DataChecker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GenreListLayout extends LinearLayout implements ItemClickListener {

    /**
     * Because inflate is given a root, it returns that root, so this is the layout itself and
     * hidden hides the whole layout.
     */
    private View view;
    /**
     * Holds the last usable genre response and is replaced on each new one.
     */
    private GenreResult genreResult;
    private RecyclerView listView;
    /**
     * Shared by setData, getGenre and onClick. Entries typed "CA" come from categories and entries
     * typed "genre" from the genre request. List positions must match the adapter's rows for
     * onClick to pick the tapped entry.
     */
    List<Genre> genreList = new ArrayList<>();
    private RecycleGenreAdapter listAdapter;
    /**
     * Optional listener; when set, goLibrary reports genre taps to it instead of opening
     * ProductActivity.
     */
    private GenreChangeListener genreChangeListener;

    public GenreListLayout(Context context) {
        super(context);
        init();
    }

    public GenreListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GenreListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public GenreListLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setGenreChangeListener(GenreChangeListener genreChangeListener) {
        this.genreChangeListener = genreChangeListener;
    }

    /**
     * The adapter starts with null data and is filled by the first getGenre response. getGenre
     * runs last so the adapter already exists when the callback passes it the list.
     */
    public void init(){
         view = inflate(getContext(), R.layout.genre_layout,this);
        LinearLayoutManager manager = new LinearLayoutManager(this.getContext(),LinearLayoutManager.VERTICAL,false);
        listView = view.findViewById(R.id.genre_list);
        listView.setLayoutManager(manager);
        listAdapter = new RecycleGenreAdapter(getContext(), null, R.id.genre_list);
        listView.setAdapter(listAdapter);
        listAdapter.setClickListener(this);
        getGenre();
    }

    public void hidden(){
        if(view != null) {
            view.setVisibility(GONE);
        }
    }

    /**
     * Requests the category list for the root category and platform with the argument "A".
     * Children of the first returned root category whose sale type is SVOD become "CA" entries.
     * Nothing removes "CA" entries, so calling this twice appends the same categories twice.
     */
    public void setData(){
        RPClientController.getInstance().getRpClient().categoryList(RPClientController.getInstance().getRootCategory(),RPClientController.getInstance().getPlatformId(),"A").enqueue(new Callback<CategoryResult>() {
            @Override
            public void onResponse(Call<CategoryResult> call, Response<CategoryResult> response) {
                CategoryResult result = response.body();
                if(result != null) {
                    if (result.getResultCode() != null) {
                        if (result.getResultCode().equalsIgnoreCase("100")) {
                            List<RootCategory> value = response.body().getList();
                            // An empty list, or a result code other than "100", leaves genreList
                            // untouched and issues no genre request. Only a missing body or a
                            // missing result code falls back to getGenre.
                            if(value.size() > 0){
                                for (Category category :value.get(0).getChildren()){
                                    if(category.getSale_type().equalsIgnoreCase(Constants.SVOD)) {
                                        Genre genre = new Genre();
                                        genre.setCategoryId(category.getId());
                                        // The name comes from the static LANGUAGE field, not from
                                        // getLang. An "en" value selects subName; any other value
                                        // selects name.
                                        if (RPClientController.LANGUAGE.equalsIgnoreCase("en")) {
                                            genre.setName(category.getSubName());
                                        } else {
                                            genre.setName(category.getName());
                                        }
                                        genre.setType("CA");
                                        genreList.add(genre);
                                        // Called once per added category. Each response first
                                        // strips the "genre" entries, so repeated responses
                                        // replace them rather than pile up, and categories end up
                                        // ahead of genres: for example, [g1, g2, CA1] becomes
                                        // [CA1] and then [CA1, g1, g2].
                                        getGenre();
                                    }
                                }
                            }
                        }
                    }else {
                        getGenre();
                    }
                }else {
                    getGenre();
                }
            }
            // A failed category request changes nothing, and the list keeps whatever getGenre last
            // loaded.
            @Override
            public void onFailure(Call<CategoryResult> call, Throwable t) {

            }
        });
    }

    /**
     * Fetches genres for the platform and timezone and rebuilds the "genre" part of genreList. It
     * then pushes the whole list, categories included, to the adapter.
     */
    public void getGenre(){
                    RPClientController.getInstance().getRpClient().getGenre(RPClientController.getInstance().getPlatformId(),
                            RPClientController.getInstance().getTimezone(),
                            20).enqueue(new Callback<GenreResult>() {
                        @Override
                        public void onResponse(Call<GenreResult> call, Response<GenreResult> response) {
                            if (DataChecker.getInstance().isNotNullResponse(response)) {
                                // Only earlier "genre" entries are removed here; "CA" entries that
                                // setData added are kept.
                                if(genreList != null) {
                                    // Walks backwards so that removing index j never shifts an
                                    // entry that has not been checked yet; a forward loop would
                                    // skip the item after each removal.
                                    for (int j = genreList.size() - 1; j >= 0; j--) {
                                        if ("genre".equals(genreList.get(j).getType())) genreList.remove(j);
                                    }
                                }
                                genreResult = response.body();
                                for (int i = 0; i < genreResult.getList().size(); i++) {
                                    Genre mGenre = genreResult.getList().get(i);
                                    // Tags the entry so that onClick and the next refresh can tell
                                    // it apart from "CA" entries.
                                    mGenre.setType("genre");
                                    // Adult-only genres are listed only while parental control is
                                    // off, and all other genres are always added.
                                    if(mGenre.isRequiresAdultVerification()){
                                        if(!RPClientController.getInstance().isParentalControl()) {
                                            genreList.add(mGenre);
                                        }
                                    }else {
                                        genreList.add(mGenre);
                                    }
                                }
                                // The adapter is refreshed only after a response DataChecker
                                // accepts; otherwise the previous rows stay on screen.
                                listAdapter.setData(genreList);
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                        @Override
                        public void onFailure(Call<GenreResult> call, Throwable t) {
                            // On a network failure the RecyclerView is hidden rather than left
                            // empty, while this layout itself stays visible.
                            if (listView != null) {
                                listView.setVisibility(GONE);
                            }
                        }
                    });

    }

    /**
     * Opens ProductActivity in category mode, passing the category id and the display name as
     * extras.
     */
    public void goCategory(String id,String name){
        Intent intent = new Intent(getContext(), ProductActivity.class);
        intent.putExtra("categoryId", id);
        intent.putExtra("api","CATEGORY");
        intent.putExtra("keyword",name);
        getContext().startActivity(intent);
    }

    /**
     * A set listener takes precedence, so a host screen can switch genre in place. Otherwise
     * ProductActivity is opened with the genre name as its keyword.
     */
    public void goLibrary(String mode,String name){
        if(genreChangeListener != null){
            genreChangeListener.changeGenre(name);
        }else {
            Intent intent = new Intent(getContext(), ProductActivity.class);
            intent.putExtra("mode", "KEYWORD");
            intent.putExtra("api", "genre");
            intent.putExtra("keyword", name);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onClick(View view, int id, int position) {
        // The check covers only an empty list. The position is expected to fall inside genreList
        // because the adapter's rows come from it.
        if(DataChecker.getInstance().isNotListEmpty(genreList)) {
            Genre mGenre = genreList.get(position);
            // Adult-only entries need a session and then a verified-adult preference. The first
            // missing condition posts its popup event on the bus and the tap goes no further.
            if (mGenre.isRequiresAdultVerification()) {
                if (RPClientController.getInstance().getSessionId() == null) {
                    BusProvider.getInstance().post(new SetPopupEvent(207, null));
                    return;
                } else {
                    if (!RPClientController.getInstance().getUserPreference().isVerifiedAdult()) {
                        BusProvider.getInstance().post(new SetPopupEvent(208, null));
                        return;
                    }
                }
            }

            if (mGenre.getType().equalsIgnoreCase("CA")) {
                // Slashes are padded in the keyword that is sent, so "Action/Drama" becomes
                // "Action / Drama".
                goCategory(mGenre.getCategoryId(), mGenre.getName().replace("/", " / "));
            } else {
                goLibrary("genre", mGenre.getName());
            }
        }
    }

    @Override
    public void onLongClick(View view, int id, int position) {

    }

    @Override
    public void onTouchPosition(View view, int parent, int touch, int position) {

    }

    /**
     * Non-null once construction finishes, since every constructor runs init.
     */
    public RecyclerView getListView() {
        return listView;
    }
}
