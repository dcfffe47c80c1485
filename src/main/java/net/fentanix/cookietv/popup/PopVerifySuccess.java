package net.fentanix.cookietv.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.fentanix.cookietv.R;

/**
 * Tells the user that the mobile number is verified. It cannot be cancelled: its button posts
 * DialogBackEvent(0, 153), on which MainActivity and MyMenuActivity close the popups and open the
 * profile choice. data is the view type of the popup that verified (143).
 */
public class PopVerifySuccess extends PopMessage {

    public PopVerifySuccess() {}

    public PopVerifySuccess(int viewType, Object data) {
        // data is not stored; only viewType decides what the button posts.
        super(viewType, null, null);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The message is set here because the constructor has no context yet. It must be set
        // before super inflates the view.
        message = inflater.getContext().getString(R.string.mobile_verified_success);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
