/*
 * Shows a full-screen confirmation after a welcome gift is picked, with the product's portrait
 * poster and the gift's name and genre. The constructor keeps two raw JSON strings, one for the
 * product and one for the gift item. onCreateView parses both with Gson, wires the views, and
 * setPopup fills them. The dialog does not act on button presses itself: submit and OK post
 * DialogBackEvent code 0 and the top-right or No button posts code 1 on the BusProvider bus, each
 * carrying popViewType and the product JSON, so a subscriber decides what follows. popError and
 * setPopupMessage open error popups through a new PopupHandler.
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

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.ssomai.android.scalablelayout.ScalableLayout;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.layout.LibraryBottomMessageLayout;
import net.fentanix.cookietv.layout.TopBlurLayout;
import net.fentanix.cookietv.listener.TopButtonListener;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.WelcomeGiftVO;

public class PopWelcomeSuccess extends CookieDialogFragment implements View.OnClickListener, TopButtonListener {

    private View rootView;
    private Context pContext;
    private TopBlurLayout blurLayout;
    private GMTextView message;
    private ImageView image;
    private GMTextView title;
    private GRTextView genre;
    private LibraryBottomMessageLayout bottomMessageLayout;
    private int popViewType;
    private ScalableLayout submit;
    private String welcomeGiftVOStr;
    private String productStr;
    private Product product;
    private WelcomeGiftVO welcomeGiftVO;

    public PopWelcomeSuccess() {
    }

    /**
     * data is the product JSON and data1 the gift-item JSON; both are cast to String, and the raw
     * product text is kept so it can be forwarded unchanged in bus events.
     */
    public PopWelcomeSuccess(int popViewType, Object data, Object data1) {
        super();
        this.popViewType = popViewType;
        this.productStr = (String) data;
        this.welcomeGiftVOStr = (String) data1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {



        rootView = inflater.inflate(R.layout.pop_welcome_gift_success, container, false);

        pContext = inflater.getContext();

        // Parsing happens here rather than in the constructor, so the fields are only valid once
        // the view has been created.
        product = (new Gson()).fromJson(productStr, Product.class);
        welcomeGiftVO = (new Gson()).fromJson(welcomeGiftVOStr, WelcomeGiftVO.class);

        blurLayout = rootView.findViewById(R.id.top_blur_layout);
        blurLayout.setLeftBtnVisible(false);
        // Hides the left bar button and gives the right button a close icon; its taps arrive in
        // onTopButtonEvent.
        blurLayout.setRightBtnImage(pContext.getDrawable(R.drawable.close_selector));
        blurLayout.setListener(this);
        blurLayout.setBlur(getActivity(), container);
        message = rootView.findViewById(R.id.welcome_gift_success_message);
        image = rootView.findViewById(R.id.welcome_gift_success_image);
        title = rootView.findViewById(R.id.welcome_gift_success_title);
        genre = rootView.findViewById(R.id.welcome_gift_success_genre);
        bottomMessageLayout = rootView.findViewById(R.id.bottom_message);

        submit = rootView.findViewById(R.id.submit_button);
        submit.setOnClickListener(this);
        getActivity().getResources();
        // Clears the window background so the layout's own shapes show over the dimmed activity.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setPopup();
        return rootView;
    }

    private void setPopup() {

        // The blur bar keeps its buttons but hides its blurred backdrop.
        blurLayout.setBlurVisibility(View.GONE);

        // Picasso fetches the poster asynchronously and sets it on the image view when it arrives.
        Picasso.get().load(product.getPosterPortraitUrl()).into(image);
        title.setText(welcomeGiftVO.getName());
        genre.setText(welcomeGiftVO.getGenre());
        bottomMessageLayout.setBottomMessageBackground(getResources().getColor(R.color.color_151515));

    }

    public void dialogDismiss() {
        this.dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Dims the activity behind at 0.9 and sizes the window to fill the screen in both directions.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.9f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onClick(View v) {
        // OK and submit both post code 0, while No posts code 1; every event carries the product
        // JSON rather than the gift-item JSON.
        if (v.getId() == R.id.pop_ok) {
            BusProvider.getInstance().post(new DialogBackEvent(0, popViewType, productStr));
        } else if (v.getId() == R.id.pop_no) {
            BusProvider.getInstance().post(new DialogBackEvent(1, popViewType, productStr));
        } else if (v.getId() == R.id.submit_button) {
            BusProvider.getInstance().post(new DialogBackEvent(0, popViewType, productStr));
        }
    }


    /**
     * Shows the generic network-error popup through a fresh PopupHandler.
     */
    public void popError() {

        PopupHandler ph = new PopupHandler(getActivity());
        DialogAddEvent ev = new DialogAddEvent(107, getResources().getString(R.string.network_error));
        ph.showPopup(ev);
    }

    /**
     * Appends the server result code in brackets to the system-error text, so a code of 9 yields
     * "… [ 9 ] ".
     */
    public void setPopupMessage(DefaultResult result) {
        DialogAddEvent ev = new DialogAddEvent(107, getResources().getString(R.string.system_error) + " [ " + result.getResultCode() + " ] ");
        PopupHandler ph = new PopupHandler(getActivity());
        ph.showPopup(ev);
    }

    @Override
    public void onTopButtonEvent(int resourceId) {
        // The close icon reports code 1, the same answer as the No button.
        if (resourceId == R.id.top_right_btn) {
            BusProvider.getInstance().post(new DialogBackEvent(1, popViewType, productStr));
        }
    }

}
