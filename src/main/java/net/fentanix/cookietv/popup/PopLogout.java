/*
 * Shows a two-button confirmation dialog whose message text is passed in, and logs the user out
 * when OK is pressed. If the isMobileVerified flag is -1, OK closes every open popup instead of
 * logging out. Otherwise it clears the session, profile and preference state held by
 * RPClientController. It also writes isLogin=false to the loginInformation preferences, signs out
 * of Facebook and posts a DialogBackEvent so other screens can react. The popError and
 * setPopupMessage helpers show error popups through a new PopupHandler.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.login.LoginManager;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.model.dao.DefaultResult;

public class PopLogout extends CookieDialogFragment implements View.OnClickListener {

  private Context pContext;
  private View rootView;
  private int isMobileVerified;
  private int popViewType;
  private String data;

  public PopLogout(){
  }

  public PopLogout(int viewType, Object data, int isMobileVerified){
    popViewType = viewType;
    // The cast requires data to be a String. Any other type throws a ClassCastException.
    this.data = (String)data;
    this.isMobileVerified = isMobileVerified;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.pop_two_button, container, false);
    pContext = inflater.getContext();
    getActivity().getResources();
    // Runs in onCreateView, where the dialog already exists, so the transparent background is in
    // place before the first draw.
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    setPopup();
    return rootView;
  }
  private void setPopup(){
    ((GRTextView)rootView.findViewById(R.id.pop_message)).setText(data);
    ((TextView)rootView.findViewById(R.id.pop_ok)).setOnClickListener(this);
    ((TextView)rootView.findViewById(R.id.pop_no)).setOnClickListener(this);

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
    // Dims the screen behind the dialog to 90 percent. The window spans the full width, and its
    // height wraps the content.
    windowParams.dimAmount = 0.90f;
    windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    window.setAttributes(windowParams);
    Dialog dialog = getDialog();
    if (dialog != null) {
      int width = ViewGroup.LayoutParams.MATCH_PARENT;
      int height = ViewGroup.LayoutParams.WRAP_CONTENT;
      dialog.getWindow().setLayout(width, height);
    }
  }

  @Override
  public void onClick(View v) {
    // The dialog is dismissed before either button's action runs.
    dialogDismiss();
    if(v.getId()==R.id.pop_ok){
      // A value of -1 skips the logout steps and only closes all open popups.
      if(isMobileVerified==-1){
        PopupHandler handler = new PopupHandler(getActivity());
        handler.dismissAllPopup();
      }
      else {
        //로그아웃 시 FCM 토큰정보 삭제 수행
        RPClientController.getInstance().unRegisterFcm();

        // Session id, profile and preference are cleared here, while the FCM unregistration in the
        // previous step runs before this reset.
        RPClientController.getInstance().setSessionId(null);
        RPClientController.getInstance().setUserProfileId("");
        RPClientController.getInstance().setUserProfile(null);
        RPClientController.getInstance().setUserPreference(null);

        //SHARED PREFERENCE INIT
        SharedPreferences appInfoPref = getActivity().getSharedPreferences("loginInformation",0);
        // Mode 0 is Context.MODE_PRIVATE. apply() writes the change in the background without
        // blocking the click handler.
        SharedPreferences.Editor editor = appInfoPref.edit();
        editor.putBoolean("isLogin", false);
        editor.apply();

        LoginManager.getInstance().logOut();
        // Event type 125 tells the listeners on the bus that logout has finished.
        BusProvider.getInstance().post(new DialogBackEvent(0, 125));
      }
    }else{
      dialogDismiss();
    }
  }
  public void popError(){
    PopupHandler handler = new PopupHandler(getActivity());
    handler.showPopup(new DialogAddEvent(107, ""+ getResources().getString(R.string.network_error)));
  }
  public void setPopupMessage(DefaultResult result){
    PopupHandler handler = new PopupHandler(getActivity());
    // The result code is appended in brackets, e.g. code "500" gives the system error text
    // followed by " [ 500 ] ".
    handler.showPopup(new DialogAddEvent(107, ""+ getResources().getString(R.string.system_error)+" [ "+result.getResultCode()+" ] "));
  }
}
