/*
 * Shows the user's downloads: MyDownloadFragment in content_frame under a header, with a blurred
 * top bar that appears once the close button scrolls out of full view. Language and session id are
 * restored and applied as on the detail screen, and the download service is bound between onStart
 * and onStop. The event bus is joined in onResume and left in onPause, so the delete confirmation
 * from the dialog reaches the list only while resumed. Every back or close control just finishes
 * the activity.
 */
package net.fentanix.cookietv.main;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.squareup.otto.Subscribe;

import eightbitlab.com.blurview.BlurView;

import java.util.Locale;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.download.DownloadManager;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.ProductTopButtonLayout;
import net.fentanix.cookietv.layout.SupportRenderScriptBlur;
import net.fentanix.cookietv.listener.TopButtonListener;
import net.fentanix.cookietv.manager.ActivityManager;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.ui.MyDownloadFragment;
import net.fentanix.cookietv.util.Logger;

public class DownloadActivity extends AppCompatActivity implements View.OnClickListener, TopButtonListener {
    private NestedScrollView scrollView;
    private ImageView backBtn;
    private ImageView closeBtn;
    private boolean isPaused = false;

    private FrameLayout rootView;
    /**
     * Overlay top bar; shown while the close button is not fully visible, hidden while it is.
     */
    private ProductTopButtonLayout blurTopLayout;
    private GMTextView title;
    private GMTextView libraryTopTitle;
    private PopupHandler popupHandler;
    /**
     * Built once by setUi in onCreate; dialogBackEvent calls deleteItem on it.
     */
    private MyDownloadFragment downloadFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downoad_activity);

        RPClientController.getInstance().setContext(this);
        ActivityManager.getInstance().addActivity(this);

        if (savedInstanceState != null) {
            String locale = savedInstanceState.getString("LOCALE");
            RPClientController.LANGUAGE = locale;
            RPClientController.getInstance().updateLang(locale);

            String sessionId = savedInstanceState.getString("SESSIONID");
            RPClientController.getInstance().setSessionId(sessionId);
        }
        applyLanguage();

        rootView = (FrameLayout) findViewById(R.id.root_view);
        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        // On each scroll, the blurred bar is hidden while the close button is fully visible and
        // shown otherwise.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Logger.i("scrollY : " + scrollY);
                if (isViewVisible(closeBtn)) {
                    blurTopLayout.setVisibility(View.GONE);
                } else {
                    blurTopLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        title = (GMTextView) findViewById(R.id.product_title);
        backBtn = (ImageView) findViewById(R.id.back_btn);
        closeBtn = (ImageView) findViewById(R.id.close_btn);
        title.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

        blurTopLayout = (ProductTopButtonLayout) findViewById(R.id.blur_top_library_layout);
        blurTopLayout.setListener(this);
        BlurView topBlurView = (BlurView) blurTopLayout.findViewById(R.id.topBlurView);

        final float radius = 25f;
        getWindow().getDecorView().getBackground();
        // The bar blurs the contents of rootView with radius 25 through a RenderScript blur and a
        // fixed transformation matrix.
        topBlurView.setupWith(rootView)
                .setBlurAlgorithm(new SupportRenderScriptBlur(this))
                .setBlurRadius(radius)
                .setHasFixedTransformationMatrix(true);

        libraryTopTitle = (GMTextView) findViewById(R.id.product_title);

        getIntent();
        title.setText(getResources().getString(R.string.my_download));
        // The top bar title is copied from the header title, which holds the "my download" string.
        blurTopLayout.setTitle(title.getText().toString());
        blurTopLayout.visibleTopOrder(0);
        // Stores code 9 with tag "PRODUCT" as the library current view in the shared controller.
        RPClientController.getInstance().setLibraryCurrentView(new FragmentChangeEvent(9, "PRODUCT"));
        libraryTopTitle.setText(title.getText().toString());
        setUi();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("LOCALE", RPClientController.getInstance().getLang());
        outState.putString("SESSIONID", RPClientController.getInstance().getSessionId());
        super.onSaveInstanceState(outState);
    }

    public void applyLanguage() {
        String lang = RPClientController.getInstance().getLang();
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        applyLanguage();
        // Redraws the root after applyLanguage, so resources load in the current language.
        rootView.invalidate();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        BusProvider.getInstance().register(this);
    }

    public void setUi() {
        // The fragment instance is reused; replace puts it in content_frame under tag "DOWNLOAD"
        // and adds the change to the back stack.
        if (downloadFragment == null) {
            downloadFragment = new MyDownloadFragment();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, downloadFragment, "DOWNLOAD")
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * True only when the view lies strictly inside the scroll view's drawing rect. Example: bounds
     * 0 to 1000 and a button at y 20 with height 48 (20 to 68) gives true; after scrolling 30, the
     * top is 30, above 20, so it gives false. A null view gives false.
     */
    private boolean isViewVisible(View view) {
        Rect scrollBounds = new Rect();
        if (scrollView != null) scrollView.getDrawingRect(scrollBounds);
        if (view == null) return false;
        float top = view.getY();
        float bottom = top + view.getHeight();
        if (scrollBounds.top < top && scrollBounds.bottom > bottom) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        DownloadManager.getInstance().setActivity(this);
        DownloadManager.getInstance().bindDownloadService();
    }

    @Override
    public void onStop() {
        super.onStop();
        DownloadManager.getInstance().unbindDownloadService();
    }

    /**
     * Lazy creation of the popup handler.
     */
    public void createPopupHandler() {
        if (popupHandler == null) {
            popupHandler = new PopupHandler(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and close buttons both finish; clicks on the title do nothing.
        if (id == R.id.back_btn || id == R.id.close_btn) {
            finish();
        }
    }

    @Override
    public void onTopButtonEvent(int viewType) {
        // Top bar buttons report their view id; close and back both finish.
        if (viewType == R.id.top_close_btn || viewType == R.id.top_back_btn) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /** The download list's delete confirmation (119) answers here, as it does on My Library. */
    @Subscribe
    public void dialogBackEvent(DialogBackEvent backEvent) {
        // Only a confirmation (actionMod 0) deletes; downloadFragment is already set by setUi in
        // onCreate.
        if (backEvent.getViewType() == 119 && backEvent.getActionMod() == 0) {
            downloadFragment.deleteItem();
        }
    }
}
