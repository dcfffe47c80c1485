/*
 * Shows a two-button confirmation dialog built from a PopupVO and reports the user's choice on the
 * shared event bus. The constructors store the popup content, two caller-supplied type codes and
 * an optional payload. onCreateView inflates the layout and fills the title, message and button
 * labels, and onStart dims the screen behind the dialog and stretches it to full width. When
 * either button is pressed the dialog is dismissed and then a DialogBackEvent is posted carrying a
 * result code together with the stored type codes and payload, so the opener can tell which popup
 * answered and how.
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
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.vo.PopupVO;

public class PopSelection extends CookieDialogFragment implements View.OnClickListener {

    private View v;
    private Context pContext;
    private int popViewType;
    /**
     * Stays -1 only when the no-arg constructor is used; both other constructors overwrite it.
     */
    private int detailViewType = -1;
    private PopupVO popupVO;
    /**
     * Opaque payload handed back unchanged in every DialogBackEvent; it stays null when the
     * three-argument constructor is used.
     */
    private Object data;

    public PopSelection() {
    }

    /**
     * The Object argument is cast to PopupVO, so any other type throws ClassCastException when the
     * dialog is constructed.
     */
    public PopSelection(int popViewType, Object popVO, int detailViewType) {
        super();
        this.popViewType = popViewType;
        this.detailViewType = detailViewType;
        this.popupVO = (PopupVO) popVO;
    }

    public PopSelection(int popViewType, Object popVO, int detailViewType, Object data) {
        super();
        this.popViewType = popViewType;
        this.data = data;
        this.popupVO = (PopupVO) popVO;
        this.detailViewType = detailViewType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.pop_two_button, container, false);

        pContext = inflater.getContext();
        getActivity().getResources();

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (popupVO == null) {
            // Recreated through the no-arg constructor without its content; close instead of showing.
            dialogDismiss();
            return v;
        }
        setPopup();
        return v;
    }

    private void setPopup() {
        GMTextView title = v.findViewById(R.id.popup_title);
        // An empty title hides the title view entirely so the message sits at the top; getTitle()
        // must not return null here.
        if(popupVO.getTitle().length() > 0) {
            title.setText(popupVO.getTitle());
            title.setVisibility(View.VISIBLE);
        }else{
            title.setVisibility(View.GONE);
        }
        GRTextView popUpMsgView = v.findViewById(R.id.pop_message);
        popUpMsgView.setText(popupVO.getMessage());

        TextView positiveBtn = v.findViewById(R.id.pop_ok);
        positiveBtn.setText(popupVO.getOkBtn());
        positiveBtn.setOnClickListener(this);

        TextView negativeBtn = v.findViewById(R.id.pop_no);
        negativeBtn.setText(popupVO.getNoBtn());
        negativeBtn.setOnClickListener(this);
    }

    public void dialogDismiss() {
        this.dismiss();
    }

    @Override
    public void onStop()  {
        super.onStop();

    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // dimAmount runs from 0 (no dimming) to 1 (black), so 0.90 leaves the screen behind nearly
        // black; it only applies because FLAG_DIM_BEHIND is set on the next line.
        windowParams.dimAmount = 0.90f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        window.setAttributes(windowParams);

        Dialog dialog = getDialog();

        if (dialog != null) {
            // Full screen width, with the height sized to the content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissal is requested before the event is posted, so a subscriber that opens another
        // popup does so after this one has been asked to close.
        dialogDismiss();
        // Result codes are 0 for pop_ok, 1 for pop_no and 2 for any other view; setPopup registers
        // this listener only on those two buttons.
        if(v.getId() == R.id.pop_ok) {
            BusProvider.getInstance().post(new DialogBackEvent(0, popViewType,detailViewType, data));
        } else if (v.getId() == R.id.pop_no) {
            BusProvider.getInstance().post(new DialogBackEvent(1, popViewType,detailViewType, data));
        } else {
            BusProvider.getInstance().post(new DialogBackEvent(2, popViewType,detailViewType, data));
        }
    }

    /**
     * Shows a type 107 popup with the network error text through a new PopupHandler bound to the
     * hosting activity.
     */
    public void popError() {
        PopupHandler popupHandler = new PopupHandler(getActivity());
        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
    }

    /**
     * Appends the server result code in brackets to the system error text; for example, code 305
     * gives the system error string followed by " [ 305 ] ".
     */
    public void setPopupMessage(DefaultResult def) {
        PopupHandler popupHandler = new PopupHandler(getActivity());
        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error) + " [ " + def.getResultCode() + " ] "));
    }
}
