/*
 * Shows a non-cancelable dialog with a title, a message and one button, all taken from a PopupVO.
 * The title is hidden when empty. Pressing the button posts a DialogBackEvent that carries the
 * popup type, the action type and the data given at construction, and then dismisses the dialog.
 * onStart dims the screen to 0.9 and sizes the window to full width and content height.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.Context;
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
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.model.vo.PopupVO;

public class PopOneButtonTitle extends CookieDialogFragment implements View.OnClickListener {

    private View rootView;
    private Context pContext;

    public PopOneButtonTitle() {

    }

    private int popViewType, actionViewType;
    private PopupVO popupVO;
    private Object data;

    /**
     * setCancelable(false) stops back presses and outside taps from closing the dialog, so the
     * button is the only way out and the event is always posted.
     */
    public PopOneButtonTitle(int viewType, PopupVO item, int iType, Object item2) {
        this.popViewType = viewType;
        this.popupVO = item;
        this.actionViewType = iType;
        this.data = item2;
        setCancelable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pop_one_button_with_title, container, false);
        pContext = inflater.getContext();

        getActivity().getResources();
        // A transparent window background leaves only the layout's own shape visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // With no PopupVO there is nothing to bind, so the dialog closes at once without posting
        // an event.
        if (popupVO == null) {
            dismiss();
            return rootView;
        }

        setPopup();

        return rootView;
    }

    private void setPopup() {
        GMTextView title = (GMTextView) rootView.findViewById(R.id.popup_title);
        title.setText(popupVO.getTitle());
        // An empty title hides the view entirely, so the message sits at the top instead of under
        // a blank line.
        if(popupVO.getTitle().length() == 0){
            title.setVisibility(View.GONE);
        }
        GRTextView txtMessage = (GRTextView) rootView.findViewById(R.id.pop_message);
        txtMessage.setText(popupVO.getMessage());
        TextView btn = (TextView) rootView.findViewById(R.id.pop_btn);
        btn.setText(popupVO.getOkBtn());
        btn.setOnClickListener(this);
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
        // The dialog spans the full width, and its height wraps the content, unlike the
        // full-screen payment dialog.
        super.onStart();
        final Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.dimAmount = 0.9f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);

        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.pop_btn){
            // The listener can tell which popup and which action answered from popViewType and
            // actionViewType, and data is passed back unchanged.
            BusProvider.getInstance().post(new DialogBackEvent(0, popViewType, actionViewType, data));
            dialogDismiss();
        }
    }
}
