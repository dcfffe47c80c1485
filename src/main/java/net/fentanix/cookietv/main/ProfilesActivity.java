/*
 * Hosts the profile list and the password screen in one frame, toggling two long-lived fragments
 * by hiding and showing them rather than replacing them. The "loginActivity" extra decides both
 * how ProfilesFragment is built and whether back can close the activity. changeFragment stores
 * each event in RPClientController, the same slot MyMenuActivity uses. The Otto bus is registered
 * only between onResume and onPause. DialogBackEvent results from popups set the chosen profile,
 * return to the list or open the login screen.
 */
package net.fentanix.cookietv.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.otto.Subscribe;

import java.util.Locale;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.manager.ActivityManager;
import net.fentanix.cookietv.model.vo.Profile;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.ui.ManagePasswordFragment;
import net.fentanix.cookietv.ui.ParentFragment;
import net.fentanix.cookietv.ui.ProfilesFragment;
import net.fentanix.cookietv.util.Logger;

public class ProfilesActivity extends AppCompatActivity {

    private ParentFragment currentFragment;
    private FrameLayout fragmentContainer;
    /**
     * Passed to ProfilesFragment's constructor; onBackPressed reads the same flag back from the
     * fragment.
     */
    private boolean isLoginActivity = false;
    private int currentView = 19;// 초기뷰 기본 PROFILES
    private ProfilesFragment profilesFragment;
    private ManagePasswordFragment managePasswordFragment;
    private PopupHandler popupHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profiles);
        RPClientController.getInstance().setContext(this);
        ActivityManager.getInstance().addActivity(ProfilesActivity.this);

        // Only a true extra changes the flag, and an absent extra leaves it false.
        if (getIntent().getBooleanExtra("loginActivity", false)) {
            isLoginActivity = getIntent().getBooleanExtra("loginActivity", false);
        }
        fragmentContainer = (FrameLayout) findViewById(R.id.content_frame);
        // Both fragments are built up front, so the null checks in changeFragment only matter if a
        // field is cleared later.
        profilesFragment = new ProfilesFragment(isLoginActivity);
        managePasswordFragment = new ManagePasswordFragment();
        changeFragment(new FragmentChangeEvent(19, "PROFILES"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyLanguage();
        BusProvider.getInstance().register(this);
        // Replays the view stored in RPClientController. That value is shared with MyMenuActivity,
        // so a view id this switch does not handle falls back to the profile list.
        FragmentChangeEvent resumeEvent = RPClientController.getInstance().getMyCurrentView();
        if (resumeEvent.getChangeView() != 19 && resumeEvent.getChangeView() != 20) {
            resumeEvent = new FragmentChangeEvent(19, "PROFILES");
        }
        changeFragment(resumeEvent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Same steps as MyMenuActivity.applyLanguage: the stored language code becomes the default
     * locale and the resources locale.
     */
    public void applyLanguage() {
        String id = RPClientController.getInstance().getLang();
        Logger.i("id : " + id);
        Locale locale = new Locale(id);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, null);
    }

    @Subscribe
    public void changeFragment(FragmentChangeEvent event) {
        currentView = event.getChangeView();
        RPClientController.getInstance().setMyCurrentView(event);

        // Any fragment found under the tags "PROFILES" or "PASSWORD" is hidden, each in its own
        // back-stack transaction, before the target is shown. Those tags come from event.getTag at
        // add time, so events must use them for this lookup to work.
        if (getSupportFragmentManager().findFragmentByTag("PROFILES") != null) {
            getSupportFragmentManager().beginTransaction().hide(getSupportFragmentManager().findFragmentByTag("PROFILES")).addToBackStack(null).commitAllowingStateLoss();
        }
        if (getSupportFragmentManager().findFragmentByTag("PASSWORD") != null) {
            getSupportFragmentManager().beginTransaction().hide(getSupportFragmentManager().findFragmentByTag("PASSWORD")).addToBackStack(null).commitAllowingStateLoss();
        }

        switch (event.getChangeView()) {
            case 19:
                if (profilesFragment == null) {
                    profilesFragment = new ProfilesFragment(isLoginActivity);
                }
                currentFragment = profilesFragment;
                // For an already added fragment, detach then attach rebuilds its view, and the
                // separate show undoes the hide above.
                if (profilesFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().detach(profilesFragment).attach(profilesFragment).addToBackStack(null).commitAllowingStateLoss();
                    getSupportFragmentManager().beginTransaction().show(profilesFragment).commitAllowingStateLoss();
                } else {
                    getSupportFragmentManager().beginTransaction().add(R.id.content_frame, profilesFragment, event.getTag()).addToBackStack(null).commitAllowingStateLoss();
                }
                break;
            case 20:
                if (managePasswordFragment == null) {
                    managePasswordFragment = new ManagePasswordFragment();
                }
                currentFragment = managePasswordFragment;
                // Resets the password screen to non-account mode on every switch, including when
                // the fragment is reused.
                managePasswordFragment.setMyAccount(false);
                if (managePasswordFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().detach(managePasswordFragment).attach(managePasswordFragment).addToBackStack(null).commitAllowingStateLoss();
                    getSupportFragmentManager().beginTransaction().show(managePasswordFragment).commitAllowingStateLoss();
                } else {
                    getSupportFragmentManager().beginTransaction().add(R.id.content_frame, managePasswordFragment, event.getTag()).addToBackStack(null).commitAllowingStateLoss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // On the list page, back closes the activity except in login mode, where it does nothing.
        // On any other profile page the fragment handles back itself, and the password screen
        // returns to the list. super is never called.
        if (currentFragment instanceof ProfilesFragment && ((ProfilesFragment) currentFragment).isProfilesPageCheck()) {
            if (!((ProfilesFragment) currentFragment).isLoginActivity()) {
                finish();
            }
        } else if (currentFragment instanceof ProfilesFragment && !((ProfilesFragment) currentFragment).isProfilesPageCheck()) {
            ((ProfilesFragment) currentFragment).onBackPressed();
        } else if (currentFragment instanceof ManagePasswordFragment) {
            changeFragment(new FragmentChangeEvent(19, "PROFILES"));
        }
    }

    public void createHandler() {
        if (popupHandler == null) {
            popupHandler = new PopupHandler(ProfilesActivity.this);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void popBackEvent(DialogBackEvent event) {
        if (event.getViewType() == 144) {
            // A profile fragment returns to its list page and updates its title. Any other
            // fragment is replaced by the list view.
            if (currentFragment instanceof ProfilesFragment) {
                ((ProfilesFragment) currentFragment).toProfilesPage();
                ((ProfilesFragment) currentFragment).titleBarChange();
            } else {
                changeFragment(new FragmentChangeEvent(19, "PROFILES"));
            }
        } else if (event.getViewType() == 154) {
            if (event.getActionMod() == 0) {
                // The event data must be a Profile. Inside the try, the profile is set on the
                // fragment first, then stored in RPClientController, then popups are dismissed. A
                // failure at any step, including the cast of currentFragment, is logged and skips
                // the remaining steps.
                Profile profile = (Profile) event.getData();
                try {
                    ((ProfilesFragment) currentFragment).setProfile(profile);
                    RPClientController.getInstance().setProfile(profile);
                    createHandler();
                    popupHandler.dismissAllPopup();
                } catch (Exception e) {
                    Logger.i("-----------------setprofileId error");
                }
            }
        } else if (event.getViewType() == 155) {
            // Starts the login screen and closes this activity.
            Intent mIntent = new Intent(ProfilesActivity.this, LoginActivityNew.class);
            startActivity(mIntent);
            finish();
        }
    }

}
