package net.fentanix.cookietv.layout;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import net.fentanix.cookietv.R;

/**
 * Base of every popup. A plain DialogFragment without a title; each popup sets up its own window
 * (dim, size, background) and keeps its state in fields set by its constructor.
 */
public class CookieDialogFragment extends DialogFragment {

    public CookieDialogFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super runs first; setStyle must come before the dialog is built, which happens after
        // onCreate.
        super.onCreate(savedInstanceState);
        // Popups that want no frame at all call setStyle again after this.
        setStyle(STYLE_NO_TITLE, 0);
    }

    /**
     * Colours the status bar of the popup's own window; full-screen popups call it from onResume.
     * The colour can only be set from Lollipop on.
     */
    public void setStatusBar(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // getDialog() returns a dialog only once it has been built, so this cannot run before
            // onCreateDialog.
            Window window = getDialog().getWindow();
            // Without this flag the window does not draw its own status bar background and the
            // colour below has no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Undoes the full-screen and translucent status bar that the host screen set for this popup,
     * then gives the host's status bar its usual colour back.
     */
    public void setNoFullScreen() {
        // This is the host activity's window, not the popup's, so the change stays after the popup
        // closes.
        Window window = getActivity().getWindow();
        // SYSTEM_UI_FLAG_VISIBLE is 0, so every hide and layout flag on the decor view is cleared
        // at once.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.color_151515));
        }
    }

    /**
     * Called back after an automatic re-login started from this popup. Popups that retry their
     * request afterwards define their own.
     */
    public void reloginResult() {
    }
}
