/*
 * Lets the user set a new password typed twice, checks it live against three rules (at least six
 * characters, an ASCII letter, a digit) and sends it Base64-encoded to the server. The first
 * field's watcher recomputes the three rule flags and the match flag and recolours three indicator
 * rows, while the second field's watcher recomputes only the match. The submit listener reads
 * those shared flags, enforces a 20-character cap, picks the user id, shows a progress dialog and
 * posts the request; the callback calls setPause on the dialog and shows a popup chosen by the
 * result code. Closing goes back to the account screen, the login activity or the profile screen,
 * depending on isMyAccount and the host activity.
 */
package net.fentanix.cookietv.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;

import com.ssomai.android.scalablelayout.ScalableLayout;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.layout.GEditTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.main.LoginActivityNew;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.vo.PurchaseInfo;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManagePasswordFragment extends ParentFragment implements View.OnClickListener {

    /**
     * beforeET holds the new password and afterET its confirmation; all rule checks run on
     * beforeET only.
     */
    private GEditTextView beforeET, afterET;
    private GRTextView hideShow, checkMessageOne, checkMessageTwo, checkMessageThree, beforeError, afterError;
    private ImageView radioCheckOne, radioCheckTwo, radiocheckThree, closeBtn;
    private ScalableLayout submit;
    /**
     * Stored in onAttach, which runs before onCreateView, so it is set when the progress dialog
     * and the input method service need it.
     */
    private Context context;
    /**
     * Taken from RPClientController when a session exists at view creation; otherwise read from
     * the "userId" argument at submit time, and stays null if there is neither.
     */
    private String userId;
    /**
     * The four flags are shared between the two text watchers and the submit listener, so submit
     * acts on the state left by the last edit.
     */
    private boolean isMatch = false;
    private boolean isLargerSix = false;
    private boolean isContainEn = false;
    private boolean isContainNum = false;
    /**
     * Set by the caller through setMyAccount; it only decides where the close button navigates.
     */
    private boolean isMyAccount = false;
    private CookieProgressDialog dialog;
    private PopupHandler popupHandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onBottomScrolled(NestedScrollView scrollView, int x, int y, int oX, int oY) {

    }

    @Override
    public void sessionCheckFragment(int flag) {

    }

    @Override
    public void billTry(PurchaseInfo purchaseInfo) {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manage_password_fragment, container, false);

        dialog = new CookieProgressDialog(context);

        // Applied to the activity's window, so panning (rather than resizing) to keep the focused
        // field visible stays in effect after this fragment is gone.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        beforeET = (GEditTextView) view.findViewById(R.id.manage_password_before_et);
        beforeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The length rule uses the trimmed text, so "abc12 " counts as 5 characters and
                // leaves rule one off.
                String password = beforeET.getText().toString().trim();
                // Both content flags are reset before the scan so that deleting the last digit or
                // letter turns its indicator off again.
                isContainNum = false;
                isContainEn = false;

                if (password.length() >= 6) {
                    isLargerSix = true;
                } else
                    isLargerSix = false;

                // Inside the loop a flag only goes from false to true, so one matching character
                // anywhere is enough: for "abc123", 'a' sets isContainEn and '1' sets
                // isContainNum.
                for (int i = 0; i < password.length(); i++) {

                    char nChar = password.charAt(i);

                    if (Character.isDigit(nChar)) {
                        isContainNum = true;
                    } else if (!isContainNum) {
                        isContainNum = false;
                    }
                    Logger.i("------------checkpassword iscontainNum : " + isContainNum);

                    // ASCII letters: 'A'-'Z' or 'a'-'z'
                    if (nChar > 64 && nChar < 91) {
                        isContainEn = true;
                    } else if (nChar > 96 && nChar < 123) {
                        isContainEn = true;
                    } else if (!isContainEn)
                        isContainEn = false;
                }

                // Each rule drives one indicator row: selected drawable and white text when met,
                // normal drawable and grey text when not.
                if (isLargerSix)
                    setRadioBtnOn(radioCheckOne, checkMessageOne);
                else
                    setRadioBtnOff(radioCheckOne, checkMessageOne);

                if (isContainEn)
                    setRadioBtnOn(radioCheckTwo, checkMessageTwo);
                else
                    setRadioBtnOff(radioCheckTwo, checkMessageTwo);

                if (isContainNum)
                    setRadioBtnOn(radiocheckThree, checkMessageThree);
                else
                    setRadioBtnOff(radiocheckThree, checkMessageThree);


                // The match is also recomputed here because editing the first field after the
                // second would otherwise leave isMatch stale. Both sides are compared as typed, so
                // "abc123 " does not match "abc123".
                if (beforeET.getText().toString().equals(afterET.getText().toString())) {
                    isMatch = true;
                } else {
                    isMatch = false;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        beforeError = (GRTextView) view.findViewById(R.id.manage_password_before_error);

        afterET = (GEditTextView) view.findViewById(R.id.manage_password_after_et);
        afterET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit of the confirmation field, so together with the first
                // field's watcher isMatch follows both fields.
                if (beforeET.getText().toString().equals(afterET.getText().toString())) {
                    isMatch = true;
                } else
                    isMatch = false;
            }
        });

        afterError = (GRTextView) view.findViewById(R.id.manage_password_after_error);

        hideShow = (GRTextView) view.findViewById(R.id.manage_password_hideshow);
        hideShow.setOnClickListener(this);

        radioCheckOne = (ImageView) view.findViewById(R.id.manage_password_radio_one);
        radioCheckTwo = (ImageView) view.findViewById(R.id.manage_password_radio_two);
        radiocheckThree = (ImageView) view.findViewById(R.id.manage_password_radio_three);

        checkMessageOne = (GRTextView) view.findViewById(R.id.manage_password_message_one);
        checkMessageTwo = (GRTextView) view.findViewById(R.id.manage_password_message_two);
        checkMessageThree = (GRTextView) view.findViewById(R.id.manage_password_message_three);

        closeBtn = (ImageView) view.findViewById(R.id.manage_password_close_btn);
        closeBtn.setOnClickListener(this);
        submit = (ScalableLayout) view.findViewById(R.id.submit_button);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When any rule fails the tap does nothing and no message is shown.
                if (isContainEn && isContainNum && isLargerSix) {

                    // The 20-character cap counts the untrimmed text and is checked only here, not
                    // live; a 21-character password shows the popup and sends nothing.
                    if (beforeET.getText().toString().length() > 20) {
                        createHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.less_than_twenty)));
                        return;
                    }

                    if (isMatch) {
                        beforeError.setVisibility(View.INVISIBLE);
                        afterError.setVisibility(View.INVISIBLE);
                        // The untrimmed second field is sent. Since the texts are compared as typed
                        // for the match, it is the same text as the first field. getBytes() uses
                        // the platform default charset, and the
                        // URL-safe, unwrapped form puts the value on one line with '-' and '_'
                        // instead of '+' and '/'.
                        String afterBase64 = Base64.encodeToString(afterET.getText().toString().getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);

                        // With no session, such as during login, the id comes from the fragment
                        // arguments and defaults to an empty string when the key is absent.
                        if (RPClientController.getInstance().getSessionId() == null) {
                            if (getArguments() != null) {
                                userId = getArguments().getString("userId", "");
                            }
                        }

                        if (dialog != null)
                            dialog.show();

                        // The request runs asynchronously; Retrofit on Android delivers both
                        // callbacks on the main thread, so they can touch views and show popups
                        // directly.
                        RPClientController.getInstance()
                                .getRpClient()
                                .setPassword(afterBase64, userId)
                                .enqueue(new Callback<DefaultResult>() {
                                    @Override
                                    public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {

                                        if (dialog != null)
                                            dialog.setPause();

                                        // Retrofit gives a null body for a non-2xx response, which
                                        // ends in the plain system-error popup.
                                        if (response.body() != null) {
                                            // "100" shows the success popup (type 144), "602" and
                                            // "603" show fixed English messages, and any other
                                            // code is appended to the system-error text.
                                            if (response.body().getResultCode().equalsIgnoreCase("100")) {
                                                createHandler();
                                                popupHandler.showPopup(new DialogAddEvent(144, getResources().getString(R.string.password_create_successful), null, 0));
                                            } else if (response.body().getResultCode().equalsIgnoreCase("602")) {
                                                createHandler();
                                                popupHandler.showPopup(new DialogAddEvent(107, "Password Must 6 Length Over"));
                                            } else if (response.body().getResultCode().equalsIgnoreCase("603")) {
                                                createHandler();
                                                popupHandler.showPopup(new DialogAddEvent(107, "Password Rule Error"));
                                            } else {
                                                createHandler();
                                                popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error) + " \n " + response.body().getResultCode()));
                                            }
                                        } else {
                                            createHandler();
                                            popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<DefaultResult> call, Throwable t) {
                                        if (dialog != null)
                                            dialog.setPause();
                                        createHandler();
                                        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
                                    }
                                });
                    } else {
                        afterError.setVisibility(View.VISIBLE);
                        afterError.setText("Not Matched");
                    }
                }
            }
        });

        // The session's user id is captured once, when the view is created.
        if (RPClientController.getInstance().getSessionId() != null) {
            userId = RPClientController.getInstance().getUserId();
        }
        return view;
    }

    /**
     * Creates the PopupHandler lazily and reuses it, so it must be called before every use of
     * popupHandler.
     */
    public void createHandler() {
        if (popupHandler == null)
            popupHandler = new PopupHandler(getActivity());
    }

    private void setRadioBtnOn(ImageView view, GRTextView textView) {
        view.setImageResource(R.drawable.radio_check_selected);
        textView.setTextColor(getResources().getColor(R.color.white));
    }

    private void setRadioBtnOff(ImageView view, GRTextView textView) {
        view.setImageResource(R.drawable.radio_check_nor);
        textView.setTextColor(getResources().getColor(R.color.color_888888));
    }

    @Override
    public void onClick(View v) {
        // Handles the close button and the show/hide toggle; the submit button has its own
        // listener.
        switch (v.getId()) {
            case R.id.manage_password_close_btn:

                // Navigation is chosen in this order: account screen when opened from it, login
                // activity's own hide call when hosted there, otherwise the profiles screen.
                if (isMyAccount) {
                    BusProvider.getInstance().post(new FragmentChangeEvent(22, "MYACCOUNT"));
                } else {
                    if (this.getActivity() instanceof LoginActivityNew) {
                        ((LoginActivityNew) this.getActivity()).managePasswordGone();
                    } else {
                        BusProvider.getInstance().post(new FragmentChangeEvent(19, "PROFILES"));
                    }
                }

                // The keyboard is hidden for both fields because either one may hold focus.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(afterET.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(beforeET.getWindowToken(), 0);
                break;

            case R.id.manage_password_hideshow:
                // The current label decides the direction: "show" reveals both fields and "hide"
                // masks them again; a label matching neither leaves the fields unchanged.
                if (hideShow.getText().toString().equalsIgnoreCase(getResources().getString(R.string.show))) {
                    hideShow.setText(getResources().getString(R.string.hide));
                    beforeET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    afterET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else if (hideShow.getText().toString().equalsIgnoreCase(getResources().getString(R.string.hide))) {
                    hideShow.setText(getResources().getString(R.string.show));
                    beforeET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    afterET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // The password transformation is set explicitly so that the text is masked
                    // again after having been shown.
                    beforeET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    afterET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

        }
    }

    public boolean isMyAccount() {
        return isMyAccount;
    }

    public void setMyAccount(boolean myAccount) {
        isMyAccount = myAccount;
    }

    /**
     * Null until onCreateView finds a session or a submit reads the arguments.
     */
    public String getUserId() {
        return userId;
    }
}
