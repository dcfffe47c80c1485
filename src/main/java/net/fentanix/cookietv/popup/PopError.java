/*
 * Shows a message in a one-button dialog that dismisses itself when the button is tapped. The
 * first constructor value is the message, and the optional second value replaces the button's
 * label. Both values are cast to String, and setPopup puts them into the pop_one_button layout.
 * The window is dimmed to 0.9, fills the screen width and wraps its content height.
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

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GRTextView;

public class PopError extends CookieDialogFragment implements View.OnClickListener{

	private View v;
	private Context pContext;
	private String data;
	private String data2;
	private int popViewType;

	public PopError() {}

	/**
	 * Both objects must be Strings or null, otherwise the casts throw ClassCastException.
	 */
	public PopError(int viewType, Object obj, Object obj2) {
		popViewType = viewType;
		data = (String) obj;
		data2 = (String) obj2;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.pop_one_button, container, false);

		pContext = inflater.getContext();

		getActivity().getResources();
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setPopup();

		return v;
	}

	private void setPopup() {

		((GRTextView)v.findViewById(R.id.pop_message)).setText(data);
		TextView popBtn = (TextView)v.findViewById(R.id.pop_btn);
		popBtn.setOnClickListener(this);

		// A null or empty label keeps the button text defined in the layout.
		if(data2 != null) {
			if(data2.length() > 0) {
				popBtn.setText(data2);
			}
		}
	}

	public void dialogDismiss() {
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
		WindowManager.LayoutParams params = window.getAttributes();
		params.dimAmount = 0.9f;
		params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes((android.view.WindowManager.LayoutParams) params);
		
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The width fills the screen and the height wraps the message and button.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
	}

	@Override
	public void onClick(View v) {
		// Only pop_btn has this listener, and tapping it dismisses the dialog without notifying
		// the caller.
		switch(v.getId()) {
			case R.id.pop_btn:
				dialogDismiss();
				break;
		}
	}


}
