/*
 * Shows a one-button message dialog whose text is the String passed as data. onCreateView inflates
 * the layout, clears the window background and wires the button in setPopup. Pressing the button
 * creates a new PopupHandler to dismiss all popups and then sends message 120 with argument 100
 * and the current activity through a new MessageHandlers. Any other clicked id only dismisses all
 * popups.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.util.MessageHandlers;

public class PopPurchaseCookie extends CookieDialogFragment implements View.OnClickListener
{
    private int popViewType;
    private Context pContext;
    private String data;
    private View v;

    public PopPurchaseCookie()
    {

    }

    /**
     * The data argument is cast to String and becomes the message text; the third argument is not
     * stored.
     */
    public PopPurchaseCookie(int popViewType, Object data, Object userData)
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
        v = inflater.inflate(R.layout.pop_one_button, container, false);

        pContext = inflater.getContext();

        getActivity().getResources();

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        setPopup();

        return v;
    }

    private void setPopup()
    {
        GRTextView grr = (GRTextView) v.findViewById(R.id.pop_message);

        // The message shown is exactly the constructor's data string.
        grr.setText(this.data);

        TextView btn = (TextView) v.findViewById(R.id.pop_btn);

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
        // Dims the background to 90% and makes the dialog span the full width, with height fitted
        // to its content.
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
                try
                {
                    // A new PopupHandler is built on each click and told to dismiss every popup.
                    PopupHandler popupHandler = new PopupHandler(getActivity());
                    popupHandler.dismissAllPopup();

                    // The message carries what 120, arg1 100 and the activity as obj; any
                    // exception in this sequence is logged and the click ends.
                    Message message = new Message();
                    message.what = 120;
                    message.obj = getActivity();
                    message.arg1 = 100;
                    new MessageHandlers().sendMessage(message);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                break;
            }
            default:
            {
                // Any other id only dismisses all popups without sending a message.
                PopupHandler popupHandler = new PopupHandler(getActivity());
                popupHandler.dismissAllPopup();
                break;
            }
        }
    }
}
