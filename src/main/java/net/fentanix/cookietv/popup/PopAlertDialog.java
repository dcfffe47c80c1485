/*
 * Shows a frameless one-button alert for a FakeResult. Its message appears either as text or, when
 * it looks like a web address, as an image loaded with Picasso. The button closes the alert and
 * then, depending on the result code, may finish the host activity or post an event on the app
 * bus.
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
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.model.dao.FakeResult;

public class PopAlertDialog extends CookieDialogFragment implements View.OnClickListener {

    private View v;
    private Context pContext;
    private int popViewType;
    private FakeResult result;

    public PopAlertDialog() {
        // Required empty public constructor
    }

    /**
     * data must be a FakeResult or null. device is accepted but not kept.
     */
    public PopAlertDialog(int popViewType, Object data, Object device) {
        this.popViewType = popViewType;
        this.result = (FakeResult) data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // STYLE_NO_FRAME with theme 0 drops the dialog's own frame, leaving only the inflated
        // layout.
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.pop_alert_one_button, container, false);
        pContext = inflater.getContext();
        getActivity().getResources();

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setPopup();

        return v;
    }

    /* Set pop up view  --> from string message or image url */
    private void setPopup() {

        GRTextView tvAlert = (GRTextView) v.findViewById(R.id.alert_message);
        ImageView ivAlert = (ImageView) v.findViewById(R.id.alert_img);
        // With no result or no message, both views keep their layout defaults and only the button
        // is wired.
        if (result != null && result.getMessage() != null) {
            // Any message containing "http" anywhere, not only at its start, is treated as an
            // image address. Exactly one of the image and text views is made visible.
            if (result.getMessage().indexOf("http") > -1) {
                Picasso.get().load(result.getMessage()).into(ivAlert);
                ivAlert.setVisibility(View.VISIBLE);
                tvAlert.setVisibility(View.GONE);
            } else {
                tvAlert.setText(result.getMessage());
                ivAlert.setVisibility(View.GONE);
                tvAlert.setVisibility(View.VISIBLE);
            }

        }

        TextView btnDialog = (TextView)v.findViewById(R.id.pop_btn);
        btnDialog.setOnClickListener(this);

    }

    public void dialogDismiss(){
        dismiss();
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog fm = getDialog();
        Window window = fm.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        params.dimAmount = 0.9f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        // The alert is dismissed before the code is checked. Result code "811" finishes the host
        // activity, "810" posts a DialogBackEvent carrying the result, and any other code only
        // closes the alert.
        dialogDismiss();

        if (result.getResultCode().equalsIgnoreCase("811")){
            getActivity().finish();
        }else if(result.getResultCode().equalsIgnoreCase("810")){
            BusProvider.getInstance().post(new DialogBackEvent(0, 132, result));
        }
    }

}
