/*
 * Shows a full-screen genre picker and reports the chosen genre over the event bus. onCreateView
 * inflates the layout, titles it "Genre", wires the close button and registers this dialog as the
 * GenreListLayout's change listener. onResume makes the window background transparent and calls
 * getGenre on the list, and onStart adds dim-behind and stretches the window to fill the screen. A
 * pick arrives through changeGenre, which posts a DialogBackEvent and closes the dialog; the close
 * button closes it without posting anything.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.github.mmin18.widget.RealtimeBlurView;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GenreListLayout;
import net.fentanix.cookietv.layout.GenreTitleLayout;
import net.fentanix.cookietv.listener.GenreChangeListener;
import net.fentanix.cookietv.util.Logger;

public class PopGenre extends CookieDialogFragment implements
        View.OnClickListener,  GenreChangeListener
{
    private View view;
    private ImageView close;
    private Context pContext;
    private RealtimeBlurView blurView;
    private int popViewType;
    private String keyword;
    private GenreListLayout genreListLayout;
    private GenreTitleLayout titleLayout;


    public PopGenre() {
    }

    /**
     * obj1 must be non-null, because toString is called on it; obj2 is not read.
     */
    public PopGenre(int popViewType, Object obj1, Object obj2)
    {
        this.popViewType = popViewType;
        this.keyword = obj1.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.genre_fragment, container, false);
        pContext = inflater.getContext();
        genreListLayout = (GenreListLayout) view.findViewById(R.id.genre_layout);

        blurView = (RealtimeBlurView) view.findViewById(R.id.blur_view);

        titleLayout = (GenreTitleLayout) view.findViewById(R.id.title_by_genre);
        titleLayout.setGenreName("Genre");
        titleLayout.setArrowDirection(180);

        close = (ImageView) view.findViewById(R.id.close_btn);
        close.setOnClickListener(this);

        genreListLayout = (GenreListLayout) view.findViewById(R.id.genre_layout);
        // The list reports a selected genre through changeGenre on this dialog, so this
        // registration is what connects a pick to the bus post.
        genreListLayout.setGenreChangeListener(this);


        return view;
    }

    /**
     * Calls setNoFullScreen on the base dialog before dismissing. The close button and a genre
     * pick both close the dialog through this method.
     */
    public void dialogDismiss() {
        super.setNoFullScreen();
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i("---------- POP SEARCH RESUME");
        if (getDialog() == null) {
            dismiss();
        }

        if (getDialog().getWindow() == null) {
            dismiss();
        }

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This runs on every resume, so coming back to the dialog calls getGenre on the list
        // again.
        genreListLayout.getGenre();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // The OR keeps the window's existing flags and adds only dim-behind.
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(windowParams);

        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close_btn) {
            dialogDismiss();
        }
    }

    @Override public void changeGenre(String genre) {
        // The event is posted before the dismiss, so subscribers receive the chosen genre string
        // whatever happens to the dialog afterwards.
        BusProvider.getInstance().post(new DialogBackEvent(0, 148,genre));
        dialogDismiss();
    }
}
