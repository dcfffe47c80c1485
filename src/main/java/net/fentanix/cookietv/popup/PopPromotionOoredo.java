/*
 * Shows a fixed promotional message as a dialog whose text language follows the controller's
 * language setting, rendered from HTML. onCreateView inflates the layout and calls setPopup to
 * fill the text and wire the single button. Pressing that button posts a GoMain event on the
 * shared bus and then dismisses the dialog. onStart dims the background heavily and sizes the
 * window to full width and content height.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.GoMain;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GRTextView;

public class PopPromotionOoredo extends CookieDialogFragment implements View.OnClickListener
{
    private int popViewType;
    private Context pContext;
    private String data;
    private View v;

    public PopPromotionOoredo()
    {

    }

    /**
     * Only the view type and the String-cast data are kept; the third argument is not stored.
     */
    public PopPromotionOoredo(int popViewType, Object data, Object userData)
    {
        this.popViewType = popViewType;
        this.data = (String) data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        v = inflater.inflate(R.layout.pop_mobile_promotion, container, false);

        // The inflater's context is stored in pContext.
        pContext = inflater.getContext();

        getActivity().getResources();

        // The window background is cleared before the content is filled in, so only the layout's
        // own drawing shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        setPopup();

        return v;
    }

    private void setPopup()
    {
        GRTextView grr = (GRTextView) v.findViewById(R.id.pop_message);

        // An "en" language value, matched case-insensitively, picks the English text; any other
        // value, including a different case of another code, picks the second string.
        // Html.fromHtml turns the br, strong and b tags into line breaks and bold spans.
        grr.setText(Html.fromHtml(
                RPClientController.getInstance().getLang().equalsIgnoreCase("en") ?
                        "Exclusive offer for Ooredoo customers<br/><br/><strong><b>REGISTER NOW</b></strong> with Promo Code to receive FREE 90 days Live TV package which can access over 50 premium channels<br/><br/>(***Please check detailed T&C<br/> on www.streamhub.example)" :
                        "\u1031\u1021\u102c\u1039\u101b\u102e\u1012\u1030\u1038\u1021\u101e\u1036\u102f\u1038\u107f\u1015\u1033\u1031\u1014\u101e\u1030\u1019\u103a\u102c\u1038\u1021\u1010\u103c\u1000\u1039 \u1021\u1011\u1030\u1038\u1021\u1001\u103c\u1004\u1039\u1037\u1021\u1031\u101b\u1038<br/>\u101b\u102f\u1015\u1039\u101e\u1036\u101c\u102d\u102f\u1004\u1039\u1038\u1031\u1015\u102b\u1004\u1039\u1038\u1045\u1040\u1031\u1000\u103a\u102c\u1039 \u101b\u1000\u1039\u1049\u1040\u1021\u1001\u1019\u1032\u1037\u107e\u1000\u100a\u1039\u1037\u101b\u1088\u1001\u103c\u1004\u1039\u1037\u1000\u102d\u102f\u101b\u101a\u1030\u1016\u102d\u102f\u1094 \u101e\u1004\u1039\u101b\u101b\u103d\u102d\u1011\u102c\u1038\u1010\u1032\u1037 Promo Code \u1000\u102d\u102f \u1021\u1001\u102f\u1015\u1032\u1021\u101e\u1036\u102f\u1038\u107f\u1015\u1033\u101c\u102d\u102f\u1000\u1039\u1015\u102b\u104b<br/><br/>(***\u1021\u1031\u101e\u1038\u1005\u102d\u1010\u1039\u1005\u100a\u1039\u1038\u1019\u103a\u1025\u1039\u1038\u1005\u100a\u1039\u1038\u1000\u1019\u1039\u1038\u1019\u103a\u102c\u1038\u1000\u102d\u102f<br/> www.streamhub.example\u1010\u103c\u1004\u1039\u107e\u1000\u100a\u1039\u1094\u101b\u1088\u1015\u102b)"
        ));

        // The button is looked up as a TextView, so any TextView subclass in the layout works.
        TextView btn = (TextView) v.findViewById(R.id.pop_btn);

        // The fragment itself handles the click, dispatching by view id in onClick.
        btn.setOnClickListener(this);
    }

    public void dialogDismiss()
    {
        dismiss();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        Window window = getDialog().getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        // Dims the screen behind to 90% and makes the dialog span the full width, with height
        // fitted to its content.
        params.dimAmount = 0.9f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        window.setAttributes(params);

        Dialog d = getDialog();

        if (d != null)
        {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            d.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.pop_btn:
            {
                // Posting GoMain lets bus subscribers react to the button, and the dialog closes
                // immediately after.
                BusProvider.getInstance().post(new GoMain());

                dialogDismiss();
                break;
            }
        }
    }
}
