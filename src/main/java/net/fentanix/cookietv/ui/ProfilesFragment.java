/*
 * Lists the account's user profiles from the server and lets the user switch to one, add one, edit
 * a profile's nickname and image, or delete checked profiles that are not the main one. The layout
 * has two containers, the profile list and an edit form, and one is shown at a time. The flags
 * isProfilesPage, isEditPage and isAddProfile record the current mode, and titleBarChange inverts
 * the title bar on every call, so the order of calls matters. Every server call through
 * RPClientController's client is asynchronous. A successful change reloads the list with
 * userProfileCall and returns to the list with toProfilesPage, while errors show a popup through a
 * lazily created PopupHandler. Choosing a profile stores it in the shared controller and finishes
 * the host ProfilesActivity.
 */
package net.fentanix.cookietv.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.layout.GEditTextView;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.layout.GSTextView;
import net.fentanix.cookietv.listener.ItemClickListener;
import net.fentanix.cookietv.main.ProfilesActivity;
import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.UserProfileListResult;
import net.fentanix.cookietv.model.dao.UserProfileResult;
import net.fentanix.cookietv.model.vo.Profile;
import net.fentanix.cookietv.model.vo.PurchaseInfo;
import net.fentanix.cookietv.model.vo.UserProfile;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.ui.adapter.ProfilesAdapter;
import net.fentanix.cookietv.util.DeviceInfo;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.UserProfilePreferenceManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes clicks from two sources: View.OnClickListener for the title bar and form buttons, and
 * ItemClickListener for rows reported by ProfilesAdapter with the recycler id and the row
 * position.
 */
public class ProfilesFragment extends ParentFragment implements View.OnClickListener, ItemClickListener {

    private ImageView backBtn, editBtn, closeBtn, infoManagePW;
    private GEditTextView editProfileNickname;
    private GMTextView managePassword, delete;
    private GSTextView submit;
    private GRTextView title, changeImage;
    private CircleImageView editProfileImage;
    private ProfilesAdapter adapter;
    private RecyclerView profileRecycler;
    private LinearLayout addProfile, profilesContainer;
    private RelativeLayout editProfileContainer;
    /**
     * Stays null until the first successful list response. It is then the same list object the
     * adapter displays, so checked flags set on its items are what the delete handler reads.
     */
    private List<UserProfile> userProfileList;
    /**
     * Created on first use by createHandler, which is called before every showPopup in this class.
     */
    private PopupHandler popupHandler;

    /**
     * Shown before each server request and paused with setPause in both the response and the
     * failure callback, so it never stays up after a request ends.
     */
    private CookieProgressDialog dialog;
    private Context mContext;
    /**
     * isProfilesPage is true while the plain list is shown. isEditPage is flipped by
     * titleBarChange and is true while the title bar is in its edit state.
     */
    private boolean isProfilesPage, isEditPage;

    // true when logged in with a local (non-social) account
    private boolean isMainAccount;

    private boolean isLoginActivity;

    /**
     * Filled from the entry whose type is MAIN each time the list is loaded.
     */
    private String mainProfileId;
    /**
     * The Profile, meaning the image choice, shown in the edit form. Its id is what the add and
     * update requests send.
     */
    private Profile profile;
    /**
     * Index into userProfileList of the row opened with its edit control. The update request reads
     * it, and it is passed to every success popup.
     */
    private int selectedPosition;

    /**
     * Chooses between the add branch and the update branch of the submit button. It is set by the
     * add_profile click and cleared when titleBarChange leaves the edit state.
     */
    private boolean isAddProfile = false;

    // set when the profile currently in use is being removed
    private boolean isMyUserProfile=false;

    /**
     * Pass true when shown from the login flow. The back button is then hidden and a back click
     * does nothing.
     */
    public ProfilesFragment(boolean isLoginActivity) {
        this.isLoginActivity = isLoginActivity;
    }

    /**
     * Android re-creates fragments through a public no-argument constructor. An instance made this
     * way keeps isLoginActivity false.
     */
    public ProfilesFragment(){
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept for the progress dialog and the layout manager, and it is cast to
        // ProfilesActivity when the screen finishes.
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View bodyView = inflater.inflate(R.layout.profiles_fragment, container, false);

        // One dialog per created view, shared by all four request types below.
        dialog = new CookieProgressDialog(mContext);

        profilesContainer = bodyView.findViewById(R.id.profiles_container);
        editProfileContainer = bodyView.findViewById(R.id.edit_profile_container);
        // The view always starts on the plain list, not in edit mode.
        isProfilesPage = true;
        isEditPage = false;

        infoManagePW = bodyView.findViewById(R.id.manage_password_info);
        // The language check is case-insensitive. "en" or "EN" picks the English info image, and
        // any other value picks the other drawable.
        if(RPClientController.LANGUAGE.equalsIgnoreCase("en"))
            infoManagePW.setImageDrawable(getResources().getDrawable(R.drawable.text_edit_en));
        else
            infoManagePW.setImageDrawable(getResources().getDrawable(R.drawable.text_edit_mm));


        // initialize manage password button
        managePassword = bodyView.findViewById(R.id.manage_password_btn);
        managePassword.setOnClickListener(this);

        // initialize profile delete button
        delete = bodyView.findViewById(R.id.profile_delete_btn);
        delete.setOnClickListener(this);

        addProfile = bodyView.findViewById(R.id.add_profile);
        addProfile.setOnClickListener(this);

        // no back button when shown from the login flow
        backBtn = bodyView.findViewById(R.id.back_btn);
        if(isLoginActivity) backBtn.setVisibility(View.GONE);
        backBtn.setOnClickListener(this);

        title = bodyView.findViewById(R.id.profiles_title);
        title.setOnClickListener(this);

        editBtn = bodyView.findViewById(R.id.edit_btn);
        editBtn.setOnClickListener(this);

        closeBtn = bodyView.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);

        profileRecycler = bodyView.findViewById(R.id.profile_recycler);
        LinearLayoutManager pageLayoutManager = new LinearLayoutManager(mContext);
        profileRecycler.setLayoutManager(pageLayoutManager);
        // Adds a 30-pixel gap above every row, including the first one.
        profileRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = 30;
            }
        });

        // The adapter starts without data and gets its list when userProfileCall answers.
        adapter = new ProfilesAdapter(getContext(),null, R.id.profile_recycler);
        profileRecycler.setAdapter(adapter);
        adapter.setClickListener(this);

        // Retrofit delivers callbacks later on the main thread, so this response arrives after
        // onCreateView has returned. By then editProfileImage, which is looked up below, exists
        // for setProfile to load into.
        userProfileCall();


        editProfileImage = bodyView.findViewById(R.id.edit_profile_image);
        editProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image opens the same popup as the change-image text, so both lead to
                // one image-choice flow.
                createHandler();
                popupHandler.showPopup(new DialogAddEvent(154, null));
            }
        });
        changeImage = bodyView.findViewById(R.id.edit_profile_change_image);
        changeImage.setOnClickListener(this);

        editProfileNickname = bodyView.findViewById(R.id.edit_profile_nickname);
        editProfileNickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint is cleared on any focus change, whether gaining or losing focus, and it
                // is never restored.
                editProfileNickname.setHint("");
            }
        });

        submit = bodyView.findViewById(R.id.edit_profile_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAddProfile picks the request. It is true after the add_profile click and false
                // when a row was opened for editing.
                if(isAddProfile){
                    Logger.i("-------------addprofile click");
                    String nickname = editProfileNickname.getText().toString();
                    // Only whitespace counts as empty. For example, "  " trims to length 0 and is
                    // rejected before any request or dialog.
                    if (nickname.trim().length() == 0) {
                        createHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, "You should insert nickname."));
                        return;
                    }
                    if (dialog != null) {
                        dialog.show();
                    }
                    // Sends the image id from the profile field, the typed nickname and the device
                    // id. The add_profile click does not reset the profile field, so it holds
                    // whatever the last setProfile or row edit left there.
                    RPClientController.getInstance().getRpClient().addProfile(profile.getId(),nickname,DeviceInfo.getInstance().getDeviceId()).enqueue(new Callback<UserProfileResult>() {
                        @Override
                        public void onResponse(Call<UserProfileResult> call, Response<UserProfileResult> response) {
                            // on success go back to the profiles page, otherwise show a popup
                            if (dialog != null) dialog.setPause();

                            // Result code "100" is success, "604" gets the profile-limit message,
                            // "605" gets the duplicated-nickname string, and any other code or an
                            // empty body gets the system error.
                            if(response.body() != null){
                                if(response.body().getResultCode().equalsIgnoreCase("100")){
                                    Logger.i("-------------add profile success.");
                                    createHandler();
                                    popupHandler.showPopup(new DialogAddEvent(144, getResources().getString(R.string.profile_create_successful),null,selectedPosition));
                                    // The reload is asynchronous, so toProfilesPage runs with the
                                    // previous list and its add-button check uses the old count.
                                    // The reload's own response sets the button again when it
                                    // arrives.
                                    userProfileCall();
                                    toProfilesPage();
                                } else if(response.body().getResultCode().equalsIgnoreCase("604")) {
                                    createHandler();
                                    popupHandler.showPopup(new DialogAddEvent(107, "The number of profiles exceed the limit."));
                                }else if(response.body().getResultCode().equalsIgnoreCase("605")) {
                                    createHandler();
                                    popupHandler.showPopup(new DialogAddEvent(107,getResources().getString(R.string.duplicated_nickname)));
                                }else {
                                    createHandler();
                                    popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                                }
                            } else {
                                createHandler();
                                popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                            }
                        }

                        @Override
                        public void onFailure(Call<UserProfileResult> call, Throwable t) {
                            if (dialog != null) dialog.setPause();
                            createHandler();
                            popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
                        }
                    });
                }else{
                    String nickname = editProfileNickname.getText().toString();
                    if (nickname.trim().length() == 0) {
                        createHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, "You should insert nickname."));
                        return;
                    }
                    Logger.i("-------------updateprofile selectedPosition : "+selectedPosition);
                    if (dialog != null) {
                        dialog.show();
                    }
                    // The target profile is the row recorded in selectedPosition, and the image id
                    // again comes from the profile field.
                    RPClientController.getInstance().getRpClient().updateProfile(profile.getId(),nickname,DeviceInfo.getInstance().getDeviceId(),userProfileList.get(selectedPosition).getId()).enqueue(new Callback<UserProfileResult>() {
                        @Override
                        public void onResponse(Call<UserProfileResult> call, Response<UserProfileResult> response) {
                            // on success go back to the profiles page, otherwise show a popup
                            if (dialog != null) dialog.setPause();


                            if(response.body() != null){
                                // Unlike the add branch, "604" is not checked here, so only "100"
                                // and "605" have their own messages.
                                if(response.body().getResultCode().equalsIgnoreCase("100")){
                                    Logger.i("-------------updateprofile success");

                                    // update the nickname if the edited profile is the one in use
                                    if(RPClientController.getInstance().getUserProfileId().equalsIgnoreCase(userProfileList.get(selectedPosition).getId()))
                                        RPClientController.getInstance().setNickName(nickname);
                                    // Stores the edited image in the shared controller whichever
                                    // row was edited, not only when the edited row is the profile
                                    // in use.
                                    RPClientController.getInstance().setProfile(profile);

                                    createHandler();
                                    popupHandler.showPopup(new DialogAddEvent(144, getResources().getString(R.string.profile_update_successful),null,selectedPosition));
                                    userProfileCall();
                                    toProfilesPage();
                                } else if(response.body().getResultCode().equalsIgnoreCase("605")){
                                    createHandler();
                                    popupHandler.showPopup(new DialogAddEvent(107,"Duplicated Nickname"));
                                }else {
                                    createHandler();
                                    popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                                }
                            } else {
                                createHandler();
                                popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                            }
                        }

                        @Override
                        public void onFailure(Call<UserProfileResult> call, Throwable t) {
                            if (dialog != null) dialog.setPause();
                            createHandler();
                            popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
                        }
                    });
                }

            }
        });

        return bodyView;
    }

    /**
     * Loads the profile list. When the result code is "100", it stores the list, picks the profile
     * whose image is shown and stored in the controller, sets the add and password buttons, and
     * refreshes the adapter. Any other code, an empty body or a network failure shows an error
     * popup and leaves the previous list in place.
     */
    private void userProfileCall() {
        RPClientController.getInstance().getRpClient().getUserProfileList().enqueue(new Callback<UserProfileListResult>() {
            @Override
            public void onResponse(Call<UserProfileListResult> call, Response<UserProfileListResult> response) {

                if (response.body() != null) {
                    if (response.body().getResultCode().equalsIgnoreCase("100")) {
                        userProfileList = response.body().getList();

                        UserProfile tmpMyUserProfile;
                        // Mode 0 is Context.MODE_PRIVATE. The login preferences hold the stored
                        // user profile id and the isFacebook flag read below.
                        SharedPreferences prefs = getActivity().getSharedPreferences("loginInformation", 0);
                        setProfile(userProfileList.get(0).getProfile());

                        // use the first profile until the stored one is found below
                        RPClientController.getInstance().setProfile(userProfileList.get(0).getProfile());

                        // at most 5 profiles
                        if(userProfileList.size()==5) addProfile.setVisibility(View.GONE);
                        else if(isProfilesPage) addProfile.setVisibility(View.VISIBLE);

                        // isMainAccount follows the isFacebook preference exactly, and
                        // setManagePWBtn shows or hides the password controls from it.
                        if(prefs.getBoolean("isFacebook", false)) isMainAccount = true;
                        else isMainAccount = false;

                        setManagePWBtn();

                        // Example: if the stored userProfileId matches the entry at index 2, the
                        // image and controller profile move from entry 0 to entry 2. With no
                        // match, entry 0 stays. The id comparison ignores case, and if several
                        // entries are MAIN, the last one sets mainProfileId.
                        for(int i=0;i<userProfileList.size();i++){

                            // remember the main profile id
                            if(userProfileList.get(i).getType().equalsIgnoreCase("MAIN"))
                                mainProfileId = userProfileList.get(i).getId();

                            // select the profile stored in the login preferences
                            if(userProfileList.get(i).getId().equalsIgnoreCase(prefs.getString("userProfileId", ""))){
                                tmpMyUserProfile = userProfileList.get(i);

                                setProfile(tmpMyUserProfile.getProfile());
                                RPClientController.getInstance().setProfile(userProfileList.get(i).getProfile());
                            }
                        }

                        // The adapter gets the same list object, so row check toggles in onClick
                        // change the items the adapter shows.
                        adapter.setData(userProfileList);
                        adapter.notifyDataSetChanged();

                    } else {
                        createHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                    }
                } else {
                    createHandler();
                    popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                }
            }

            @Override
            public void onFailure(Call<UserProfileListResult> call, Throwable t) {

                createHandler();
                popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
            }
        });
    }

    // manage password is only available for local accounts
    public void setManagePWBtn(){
        // Runs after each list load, each return to the list and each exit from edit state, so the
        // password controls always follow the latest isMainAccount.
        if(isMainAccount){
            managePassword.setVisibility(View.VISIBLE);
            infoManagePW.setVisibility(View.VISIBLE);
        }else{
            managePassword.setVisibility(View.GONE);
            infoManagePW.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the image asynchronously with Picasso, so editProfileImage must already exist when
     * this is called.
     */
    public void setProfile(Profile profile){
        this.profile = profile;
        Picasso.get().load(profile.getImageUrl()).into(editProfileImage);
    }

    // create popup handler
    public void createHandler() {
        // One handler is reused for the fragment's lifetime and is bound to the activity present
        // at the first call.
        if(popupHandler == null) popupHandler = new PopupHandler(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens an empty edit form showing the controller's current profile image.
            // titleBarChange switches to the edit state and sets the edit title, which the add
            // title then replaces. Setting isAddProfile sends submit down the add branch.
            case R.id.add_profile:
                profilesContainer.setVisibility(View.GONE);
                editProfileContainer.setVisibility(View.VISIBLE);
                Picasso.get().load(RPClientController.getInstance().getProfileImageUrl()).into(editProfileImage);
                editProfileNickname.setText("");
                isProfilesPage = false;
                titleBarChange();
                title.setText(getResources().getString(R.string.add_profile));
                isAddProfile = true;
                break;
            case R.id.back_btn:
                // From the login flow the back button is hidden, and this check also ignores a
                // click.
                if(!isLoginActivity) ((ProfilesActivity) mContext).finish();
                break;
            case R.id.close_btn:
                toProfilesPage();
                break;
            // Enters delete mode: the adapter shows its radio buttons, delete appears, and the add
            // and password controls are hidden. INVISIBLE keeps the add row's space in the layout.
            case R.id.edit_btn:
                addProfile.setVisibility(View.INVISIBLE);
                delete.setVisibility(View.VISIBLE);
                managePassword.setVisibility(View.GONE);
                infoManagePW.setVisibility(View.GONE);
                titleBarChange();
                adapter.showRadioBtn();
                isProfilesPage = false;
                break;
            // Same popup event as tapping the image itself.
            case R.id.edit_profile_change_image:
                createHandler();
                popupHandler.showPopup(new DialogAddEvent(154, null));
                break;
            case R.id.manage_password_btn:
                GMTextView profileBtn = (GMTextView) v;
                // Compares the button's visible label with the localized manage_password string.
                // It acts only for a main account, posting a fragment change on the bus and
                // leaving the list state.
                if(profileBtn.getText().toString().equalsIgnoreCase(getResources().getString(R.string.manage_password))){
                    if(isMainAccount){
                        BusProvider.getInstance().post(new FragmentChangeEvent(20, "PASSWORD"));
                        isProfilesPage = false;
                    }
                }else if(profileBtn.getText().toString().equalsIgnoreCase(getResources().getString(R.string.delete))){
                }
                break;
            case R.id.profile_delete_btn:
                // comma-separated ids of the checked, non-main profiles
                String idList = "";
                // MAIN entries are skipped even if checked, so the main profile is never put in
                // the removal list.
                for (int i = 0; i < userProfileList.size(); i++) {
                    if(userProfileList.get(i).getType().equalsIgnoreCase("MAIN")) continue;
                    Logger.i("--------------removeProfile notMain");
                    if(userProfileList.get(i).isChecked()) {
                        idList = idList + "," + userProfileList.get(i).getId();
                        // the profile in use is being removed
                        if(userProfileList.get(i).getId().equalsIgnoreCase(RPClientController.getInstance().getUserProfileId()))
                            isMyUserProfile = true;
                    }
                }

                // Nothing checked means nothing to send, so no dialog or request follows.
                if(idList.equalsIgnoreCase("")) return;
                // Drops the leading comma. For example, checked ids "a" and "b" build ",a,b",
                // which becomes "a,b".
                idList = idList.substring(1);

                if (dialog != null) {
                    dialog.show();
                }
                RPClientController.getInstance().getRpClient().removeProfile(idList).enqueue(new Callback<DefaultResult>() {
                    @Override
                    public void onResponse(Call<DefaultResult> call, Response<DefaultResult> response) {
                        if (dialog != null) dialog.setPause();
                        if (response.body() == null) {
                            createHandler();
                            popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                            return;
                        }
                        Logger.i("--------------removeProfile resultCode: "+response.body().getResultCode());
                        if(response.body().getResultCode().equalsIgnoreCase("100")){
                            createHandler();
                            popupHandler.showPopup(new DialogAddEvent(144, getResources().getString(R.string.profile_remove_successful),null, selectedPosition));
                            userProfileCall();
                            toProfilesPage();

                            // After removing the profile in use, isLoginActivity is set, so later
                            // back-button clicks no longer finish the activity and
                            // isLoginActivity() reports true. The flag is reset for the next
                            // delete.
                            if(isMyUserProfile){
                                isLoginActivity = true;
                                isMyUserProfile = false;
                            }
                        }else {
                            createHandler();
                            // append the result code to the error message
                            popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error) +"\n"+response.body().getResultCode()));
                        }
                    }

                    @Override
                    public void onFailure(Call<DefaultResult> call, Throwable t) {
                        if (dialog != null) dialog.setPause();
                        createHandler();
                        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
                    }
                });
                break;
        }
    }

    // toggles the title bar between the profiles list and edit mode
    public void titleBarChange() {
        if (isEditPage) {
            // Leaving edit mode brings back the back and edit buttons, hides delete and close,
            // restores the password controls for the account type and ends add mode.
            backBtn.setVisibility(View.VISIBLE);
            editBtn.setVisibility(View.VISIBLE);
            delete.setVisibility(View.GONE);
            title.setText(getResources().getString(R.string.profiles));
            closeBtn.setVisibility(View.GONE);
            setManagePWBtn();
            isEditPage = false;
            isAddProfile = false;
        } else {
            // Entering edit mode hides back and edit and shows close. The edit title is set here,
            // and the add handler overrides it afterwards.
            backBtn.setVisibility(View.GONE);
            editBtn.setVisibility(View.GONE);
            title.setText(getResources().getString(R.string.edit_profile));
            closeBtn.setVisibility(View.VISIBLE);
            isEditPage = true;
        }
    }

    /**
     * Returns to the plain list from the add form, the edit form or delete mode. It always calls
     * titleBarChange, so it expects the bar to be in its edit state.
     */
    public void toProfilesPage(){
        profilesContainer.setVisibility(View.VISIBLE);
        editProfileContainer.setVisibility(View.GONE);
        isProfilesPage = true;
        titleBarChange();

        // Hides the radio buttons. The checked flags on the list items are not cleared here.
        adapter.hideRadioBtn();

        // With five or more profiles the add button keeps whatever visibility it had, for example
        // INVISIBLE after delete mode, until the next list load hides it.
        if(userProfileList.size() < 5) addProfile.setVisibility(View.VISIBLE);
        delete.setVisibility(View.GONE);
        setManagePWBtn();
    }

    /**
     * True only on the plain list, so a host can tell whether a back press was handled here.
     */
    public boolean isProfilesPageCheck(){   return isProfilesPage;  }
    public void onBackPressed(){
        // On the plain list this does nothing. From the add or edit form, or delete mode, it
        // returns to the list.
        if(!isProfilesPageCheck())
            toProfilesPage();
    }

    // selection of an item in profileRecycler
    @Override
    public void onClick(View view, int recyclerId, int position) {
        if(recyclerId == R.id.profile_recycler){
            switch (view.getId()){
                case R.id.profile_layout:
                    if(isEditPage){
                        // In delete mode each tap flips the row's checked flag and mirrors it on
                        // the adapter's radio button. MAIN rows ignore taps, so they can never be
                        // checked.
                        if(! userProfileList.get(position).getType().equalsIgnoreCase("MAIN")){
                            if (userProfileList.get(position).isChecked()) {
                                userProfileList.get(position).setChecked(false);
                                Logger.i("--------------removeprofile profilelist setchecked : "+userProfileList.get(position).isChecked());
                                adapter.setRadioBtnCheck(position, userProfileList.get(position).isChecked());
                                break;
                            }else{
                                userProfileList.get(position).setChecked(true);
                                Logger.i("--------------removeprofile profilelist setchecked : "+userProfileList.get(position).isChecked());
                                adapter.setRadioBtnCheck(position, userProfileList.get(position).isChecked());
                                break;
                            }
                        }

                    }else{
                        // Outside delete mode a row tap asks the server to make that profile the
                        // device's current one.
                        if (dialog != null) {
                            dialog.show();
                        }
                        // switch to the selected user profile
                        RPClientController.getInstance().getRpClient().setUserProfile(DeviceInfo.getInstance().getDeviceId(), userProfileList.get(position).getId()).enqueue(new Callback<UserProfileResult>() {
                            @Override
                            public void onResponse(Call<UserProfileResult> call, Response<UserProfileResult> response) {
                                if (dialog != null) dialog.setPause();
                                if(response.body() != null){
                                    if(response.body().getResultCode().equalsIgnoreCase("100")){
                                        // On success the row's profile, nickname, id and image are
                                        // stored in the controller, and the preferences for that
                                        // profile id are loaded. The VOD category flag and the
                                        // continue-play flag are then set so other screens
                                        // rebuild, and the activity is closed.
                                        RPClientController.getInstance().setUserProfile(userProfileList.get(position));
                                        RPClientController.getInstance().setNickName(userProfileList.get(position).getNickName());
                                        RPClientController.getInstance().setUserProfileId(userProfileList.get(position).getId());
                                        RPClientController.getInstance().setProfile(userProfileList.get(position).getProfile());
                                        new UserProfilePreferenceManager().callUserPreference(userProfileList.get(position).getId());

                                        // the user profile changed, so refresh the dependent views
                                        RPClientController.getInstance().setVODCategoryRecycle(true);
                                        RPClientController.getInstance().setUpdateContinuePlay(false);
                                        ((ProfilesActivity) mContext).finish();

                                    } else {
                                        createHandler();
                                        // append the result code to the error message
                                        popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)+" \n "+response.body().getResultCode()));
                                    }
                                } else {
                                    createHandler();
                                    popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                                }
                            }

                            @Override
                            public void onFailure(Call<UserProfileResult> call, Throwable t) {
                                if (dialog != null) dialog.setPause();
                                createHandler();
                                popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
                            }
                        });
                    }
                    break;
                case R.id.profile_layout_edit:
                        // Fills the edit form from the tapped row and records its position for the
                        // update request. The title bar and isProfilesPage are not changed here,
                        // and submit takes the update branch only while isAddProfile is false.
                        profile = userProfileList.get(position).getProfile();
                        Picasso.get().load(profile.getImageUrl()).into(editProfileImage);
                        editProfileNickname.setText(userProfileList.get(position).getNickName());
                        selectedPosition = position;
                        editProfileContainer.setVisibility(View.VISIBLE);
                        profilesContainer.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void sessionCheckFragment(int billCount) {

    }

    /**
     * Can become true after creation, when the profile in use is deleted.
     */
    public boolean isLoginActivity(){
        return isLoginActivity;
    }

    /**
     * Long presses on rows do nothing here.
     */
    @Override
    public void onLongClick(View view, int position, int recyclerId) {}

    /**
     * Scroll-to-bottom events are ignored, since the list has no paging.
     */
    @Override
    public void onBottomScrolled(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX,
                                 int oldScrollY) {}

    /**
     * Billing attempts are not handled by this fragment.
     */
    @Override
    public void billTry(PurchaseInfo purchaseInfo) {}

    /**
     * Touch-position events from rows are ignored.
     */
    @Override
    public void onTouchPosition(View view, int position, int itemPosition, int type) {}
}
