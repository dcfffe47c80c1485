/*
 * Asks whether to resume playback. A two-button layout is filled with the resume_play text, and
 * either button posts a DialogBackEvent on the shared bus, 0 for OK and 1 for No, before the
 * dialog closes. The dialog has no frame, cannot be cancelled and dims what lies behind it
 * heavily, so the user can leave it only through one of the two buttons.
 */
package net.fentanix.cookietv.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.layout.CookieDialogFragment;

public class PopResumeDialog extends CookieDialogFragment implements View.OnClickListener{

    private View rootView;
    private Context pContext;
    private int popViewType;


    public PopResumeDialog(){}

    /**
     * Only tag is stored; message is ignored, because the prompt text always comes from
     * resume_play.
     */
    public PopResumeDialog(int tag, Object message){
        this.popViewType=tag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the default dialog frame and title. Together with the transparent
        // background set in onCreateView, the layout draws everything that is visible.
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pop_two_button, container , false);
        pContext = inflater.getContext();
        getActivity().getResources();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setPopup();
        setCancelable(false);
        return rootView;
    }

    private void setPopup() {

        TextView pop_message = (TextView) rootView.findViewById(R.id.pop_message);

        pop_message.setText(pContext.getResources().getString(R.string.resume_play));

        TextView pop_ok = (TextView) rootView.findViewById(R.id.pop_ok);
        pop_ok.setOnClickListener(this);
        TextView pop_no = (TextView) rootView.findViewById(R.id.pop_no);
        pop_no.setOnClickListener(this);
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
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // A dim amount of 0.9 makes the content behind nearly black.
        windowParams.dimAmount = 0.9f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);
    }


    @Override
    public void onClick(View v) {

        // 0 = ok, 1 = no; 126 identifies the resume-play dialog
        if(v.getId() == R.id.pop_ok){
            BusProvider.getInstance().post(new DialogBackEvent(0, 126));

        }
        else if(v.getId() == R.id.pop_no){
            BusProvider.getInstance().post(new DialogBackEvent(1, 126));

        }

        // For either button, the dialog is dismissed only after the event has been posted.
        dialogDismiss();
    }


}
