/*
 * Asks whether an unfinished download of one Product should be resumed or deleted. The dialog
 * shows the product's name under a resume prompt in a two-button layout and relabels the buttons
 * as resume and delete. A click first dismisses the dialog, then sends the product id to
 * DownloadManager's resume or delete call. If the fragment is recreated through the empty
 * constructor, the product is null and onStart closes the dialog at once.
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
import net.fentanix.cookietv.download.DownloadManager;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.vo.Product;

public class PopDownloadResumeDelete extends CookieDialogFragment implements View.OnClickListener{

	private View v;
	private Context pContext;
	private Product product;
	private int popViewType;

	public PopDownloadResumeDelete() {}

	/**
	 * The object must be a Product, because the id and name are read from it on view creation and
	 * on click.
	 */
	public PopDownloadResumeDelete(int viewType, Object obj) {
		popViewType = viewType;
		product = (Product) obj;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The shared pop_two_button layout is relabelled in setPopup rather than using its default
		// texts.
		v = inflater.inflate(R.layout.pop_two_button, container, false);
		pContext = inflater.getContext();

		getActivity().getResources();
		
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setPopup();
		return v;
	}

	private void setPopup() {
		// Any exception while filling the views, such as a null product, is printed, and the
		// dialog stays open with whatever was set before the failure.
		try {
			((GRTextView)v.findViewById(R.id.pop_message)).setText(getResources().getString(R
					.string.resume_download)+"\n"+product.getName());

			TextView ok = (TextView)v.findViewById(R.id.pop_ok);
			ok.setText(getResources().getString(R.string.download_resume));
			ok.setOnClickListener(this);

			TextView no = (TextView)v.findViewById(R.id.pop_no);
			no.setText(getResources().getString(R.string.download_delete));
			no.setOnClickListener(this);

		} catch(Exception e) {
			e.printStackTrace();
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
		if (product == null) {
			// Recreated without its product: nothing to act on.
			dismiss();
			return;
		}
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// The dim is 0.9, and the width fills the screen while the height wraps the two-button
		// content.
		params.dimAmount = 0.9f;
		params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes((android.view.WindowManager.LayoutParams) params);
		
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the download call, so the popup closes even if that call
		// fails.
		dialogDismiss();
		if(v.getId() == R.id.pop_ok) {
			DownloadManager.getInstance(). setResume(product.getProductId());
		} else {
			DownloadManager.getInstance().deleteDownload(product.getProductId());
		}
	}

	public void popError() {
		PopupHandler popupHandler = new PopupHandler(getActivity());
		popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
	}

	public void setPopupMessage(DefaultResult result) {
		PopupHandler popupHandler = new PopupHandler(getActivity());
		// The result code appears in square brackets after the system error text.
		popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)+" [ "+result.getResultCode()+" ] "));
	}



}
