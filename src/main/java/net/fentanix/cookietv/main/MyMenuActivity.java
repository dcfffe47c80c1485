/*
 * Hosts the account-menu screens in one content frame and swaps fragments in response to
 * FragmentChangeEvent, which arrives either from direct calls or from the Otto bus. The language,
 * session id and email held by the RPClientController singleton are written to the saved-state
 * bundle and read back in onCreate. applyLanguage then pushes that language into the resources
 * before any fragment is built. The bus is registered only between onResume and onPause, so the
 * subscriber methods run only while the activity is in the foreground. Popups go through one
 * lazily created PopupHandler, and the DialogBackEvent results they post drive navigation,
 * fragment refreshes or launches of other activities.
 */
package net.fentanix.cookietv.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Locale;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DeviceDeletedEvent;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.event.NotiReadEvent;
import net.fentanix.cookietv.event.RefreshUserCookie;
import net.fentanix.cookietv.event.SetPopupEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.manager.ActivityManager;
import net.fentanix.cookietv.model.vo.Category;
import net.fentanix.cookietv.popup.PopGiftCookie;
import net.fentanix.cookietv.popup.PopupHandler;
import net.fentanix.cookietv.ui.Fragment.FragmentFactory;
import net.fentanix.cookietv.ui.HelpFragment;
import net.fentanix.cookietv.ui.ManagePasswordFragment;
import net.fentanix.cookietv.ui.MyAccountFragment;
import net.fentanix.cookietv.ui.MyHistoryFragment;
import net.fentanix.cookietv.ui.MyMenuFragment;
import net.fentanix.cookietv.ui.NotiFragment;
import net.fentanix.cookietv.ui.ParentFragment;
import net.fentanix.cookietv.ui.PromotionFragment;
import net.fentanix.cookietv.ui.SettingFragment;
import net.fentanix.cookietv.util.Logger;

public class MyMenuActivity extends CookieBaseActivity implements View.OnClickListener {

    private FrameLayout frameContent;
    private MyMenuFragment myMenuFragment;
    private MyHistoryFragment historyFragment;
    /**
     * Set by every branch of changeFragment that shows a fragment. onBackPressed, finishCheck,
     * onActivityResult and onRequestPermissionsResult all act on whatever it holds.
     */
    private ParentFragment currentFragment;
    /**
     * Starts at 3, the id changeFragment maps to MyMenuFragment. refreshUserCookie reads it to
     * decide which fragment to refresh.
     */
    private int currentView = 3;
    private PopupHandler popupHandler;
    private String channelList;
    private ArrayList<Category> allCategoryList;
    private SettingFragment settingFragment;
    private HelpFragment helpFragment;
    private MyAccountFragment myAccountFragment;
    private ManagePasswordFragment managePasswordFragment;
    private NotiFragment notiFragment;
    private PromotionFragment promotionFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_layout);
        RPClientController.getInstance().setContext(this);
        ActivityManager.getInstance().addActivity(MyMenuActivity.this);
        // The keys LOCALE, SESSIONID and EMAIL match those written in onSaveInstanceState. Both
        // the static LANGUAGE field and updateLang receive the restored value, and this must
        // happen before applyLanguage below so the restored language is the one applied.
        if (savedInstanceState != null) {
            String lang = savedInstanceState.getString("LOCALE");
            RPClientController.LANGUAGE = lang;
            Logger.i("LANGUASGE MAIN : " + RPClientController.LANGUAGE);
            RPClientController.getInstance().updateLang(lang);

            String sessionId = savedInstanceState.getString("SESSIONID");
            RPClientController.getInstance().setSessionId(sessionId);

            String email = savedInstanceState.getString("EMAIL");
            RPClientController.getInstance().setEmail(email);

            Logger.i("----------------- LOCALE SAVED : " + lang);
        }
        applyLanguage();
        frameContent = (FrameLayout) findViewById(R.id.content_frame);
        // When the "promotion" extra is absent or false, the activity opens on view 3. When it is
        // true, it opens on view 23.
        if (!getIntent().getBooleanExtra("promotion", false)) {
            changeFragment(new FragmentChangeEvent(3, "MYMENU"));
        } else {
            changeFragment(new FragmentChangeEvent(23, "PROMOTION"));
        }
        // Runs last in onCreate, so any login launch or popup it starts comes after the first
        // fragment change has been requested.
        deeplinkCheck();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must stay identical to the ones read back in onCreate, or the session is lost
        // when the activity is recreated.
        outState.putString("LOCALE", RPClientController.getInstance().getLang());
        outState.putString("SESSIONID", RPClientController.getInstance().getSessionId());
        outState.putString("EMAIL", RPClientController.getInstance().getEmail());
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds a Locale from the stored language code, makes it the JVM default and applies it
     * through a new Configuration that carries only that locale. Later getString calls then
     * resolve in that language.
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

    @Override
    protected void onResume() {
        super.onResume();
        // Language and bus registration are renewed on every resume. The stored view is then
        // replayed, so on first start the view chosen in onCreate, which changeFragment already
        // stored, is committed a second time.
        applyLanguage();
        BusProvider.getInstance().register(this);
        changeFragment(RPClientController.getInstance().getMyCurrentView());
    }

    /**
     * Handles two intent shapes. When a paymentCode extra is present, the "payment" extra is
     * dereferenced and must accompany it: "Telenor" (case-insensitive) opens popup type 158, and
     * any other value opens 102. When the myPromo flag is set, popup type 103 opens. In either
     * case, if there is no session id, the login activity is started instead.
     */
    public void deeplinkCheck() {
        Intent intent = getIntent();
        if (intent.getStringExtra("paymentCode") != null) {
            if (RPClientController.getInstance().getSessionId() == null) {
                Logger.i("------------deeplinkCheck sessionid null");
                Intent mIntent = new Intent(MyMenuActivity.this, LoginActivityNew.class);
                startActivity(mIntent);
            } else {
                String payment = intent.getStringExtra("payment");
                if (payment.equalsIgnoreCase("Telenor")) {
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(158, payment, RPClientController.getInstance().getPaymentOptionList()));
                } else {
                    createPopupHandler();
                    popupHandler.showPopup(new DialogAddEvent(102, payment, RPClientController.getInstance().getPaymentOptionList()));
                }
            }
        } else if (intent.getBooleanExtra("myPromo", false)) {
            if (RPClientController.getInstance().getSessionId() == null) {
                Intent mIntent = new Intent(MyMenuActivity.this, LoginActivityNew.class);
                startActivity(mIntent);
            } else {
                createPopupHandler();
                popupHandler.showPopup(new DialogAddEvent(103, null, null));
            }
        }
    }

    /**
     * The status-bar colour is set only on API 21 and above. On API 19–20 the window is fetched
     * and nothing else happens.
     */
    public void setStatusBar() {
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = MyMenuActivity.this.getWindow();
            if (Build.VERSION.SDK_INT >= 21) {

                window.setStatusBarColor(getResources().getColor(R.color.color_151515));
            }
        }
    }

    /**
     * Does nothing when no fragment is shown. LOGIN_SUCCESS and ALREADY_LOGIN are passed to the
     * fragment's sessionCheckFragment. LOGIN_NEED while a session id exists shows a toast and
     * clears the session. Every other code is ignored.
     */
    public void finishCheck(int start) {
        if (currentFragment != null) {
            if (start == Constants.LOGIN_SUCCESS || start == Constants.ALREADY_LOGIN) {
                currentFragment.sessionCheckFragment(start);
            } else if (RPClientController.getInstance().getSessionId() != null) {
                if (start == Constants.LOGIN_NEED) {
                    Toast.makeText(this, getResources().getString(R.string.pls_log_in), Toast.LENGTH_SHORT).show();
                    RPClientController.getInstance().setSessionId(null);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so events are never delivered to a paused
        // activity.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void changeFragment(FragmentChangeEvent event) {
        currentView = event.getChangeView();
        RPClientController.getInstance().setMyCurrentView(event);
        switch (event.getChangeView()) {
            case 3:

                // Views 3, 11, 12, 13 and 14/15 reuse one lazily created fragment each. Views 22,
                // 20 and 23 get a new instance from FragmentFactory on every call.
                if (myMenuFragment == null) {
                    myMenuFragment = new MyMenuFragment();
                }
                currentFragment = myMenuFragment;
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, myMenuFragment, event.getTag())
                        .addToBackStack(null).commitAllowingStateLoss();

                break;
            case 11:
                if (historyFragment == null) {
                    historyFragment = new MyHistoryFragment();
                }
                // The event parameter is handed to the history fragment as its "key" argument. If
                // any step throws, the trace is printed and the frame is left as it was, although
                // currentView and the stored event have already changed.
                try {
                    Bundle bundle = new Bundle();
                    Logger.i("--------------eventKey : " + event.getParameter());
                    bundle.putString("key", event.getParameter());
                    historyFragment.setArguments(bundle);
                    currentFragment = historyFragment;
                    // initialPage is called before the commit, on the fragment instance itself.
                    historyFragment.initialPage();
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.content_frame, historyFragment, event.getTag())
                            .addToBackStack(null).commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 12:
                if (settingFragment == null) {
                    settingFragment = new SettingFragment();
                }
                currentFragment = settingFragment;
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, settingFragment, event.getTag())
                        .addToBackStack(null).commitAllowingStateLoss();
                break;
            case 13:
                if (helpFragment == null) {
                    helpFragment = new HelpFragment();
                }
                currentFragment = helpFragment;
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, helpFragment, event.getTag())
                        .addToBackStack(null).commitAllowingStateLoss();
                break;
            case 22:
                // The factory result is cast, so for id 22 it must return a MyAccountFragment. The
                // same rule holds for 20 and 23 below.
                myAccountFragment = (MyAccountFragment) FragmentFactory.getInstance(MyMenuActivity.this)
                        .createFragment(22,
                                "MyAccountFragment",
                                "MyMenuActivity");
                currentFragment = myAccountFragment;
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, myAccountFragment, event.getTag())
                        .addToBackStack(null).commitAllowingStateLoss();
                break;
            case 20:
                managePasswordFragment = (ManagePasswordFragment) FragmentFactory.getInstance(MyMenuActivity.this)
                        .createFragment(20,
                                "ManagePasswordView",
                                "MyMenuActivity");
                // This activity opens the password screen in account mode. ProfilesActivity passes
                // false instead.
                managePasswordFragment.setMyAccount(true);
                currentFragment = managePasswordFragment;
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, managePasswordFragment, event.getTag())
                        .addToBackStack(null).commitAllowingStateLoss();
                break;
            case 14:
                if (notiFragment == null) {
                    notiFragment = new NotiFragment();
                }
                currentFragment = notiFragment;
                // Notifications are layered over the current content with add rather than replace.
                // If the fragment is already added, it is only shown. Otherwise it slides in using
                // right_to_left and is pushed onto the back stack.
                if (notiFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction()
                            .show(notiFragment).commitAllowingStateLoss();
                } else {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.remove(notiFragment);
                    fragmentTransaction.setCustomAnimations(R.animator.right_to_left, 0);
                    fragmentTransaction.add(R.id.content_frame, notiFragment);

                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();
                }

                break;
            case 23:
                promotionFragment = (PromotionFragment) FragmentFactory.getInstance(MyMenuActivity.this)
                        .createFragment(23,
                                "PromotionFragment",
                                "MyMenuActivity");
                currentFragment = promotionFragment;
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, promotionFragment, event.getTag())
                        .addToBackStack(null).commitAllowingStateLoss();
                break;
            case 15:
                if (notiFragment == null) {
                    notiFragment = new NotiFragment();
                }
                currentFragment = notiFragment;

                // Removes the notifications fragment with a left_to_right exit animation. It then
                // recurses into view 3, so currentView and the stored event both end at 3, not 15.
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(0, R.animator.left_to_right);
                fragmentTransaction.remove(notiFragment);
                fragmentTransaction.commitAllowingStateLoss();
                changeFragment(new FragmentChangeEvent(3, "MYMENU"));


                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the menu closes the activity, and back from the password screen returns to the
        // account screen (22). Every other case, including no fragment at all, goes to the menu.
        // super is never called, so the fragment back stack is never popped by the back key.
        if (currentFragment instanceof MyMenuFragment) {
            animationFinish();
        } else if (currentFragment instanceof ManagePasswordFragment) {
            changeFragment(new FragmentChangeEvent(22, "MYACCOUNT"));
        } else {
            changeFragment(new FragmentChangeEvent(3, "MYMENU"));
        }
    }

    public void animationFinish() {
        finish();
        // Called after finish: no enter animation, and top_to_bottom as the exit animation.
        overridePendingTransition(0, R.animator.top_to_bottom);
    }

    public boolean hasNavKey() {
        // Looks up the framework boolean config_showNavigationBar by name. An id of 0 means the
        // resource does not exist, and the method then reports false.
        int id = getResources().getIdentifier("config_showNavigationBar",
                "bool", "android");
        if (id > 0) {
            return getResources().getBoolean(id);
        } else {
            return false;
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void deletedDevice(DeviceDeletedEvent event) {
        // 단말 삭제후 listGet 해야함.
        if (settingFragment != null) {
            settingFragment.getDeviceList();
        }
    }

    /**
     * Every popup path calls this first, so all popups of the activity share one handler.
     */
    public void createPopupHandler() {
        if (popupHandler == null) {
            popupHandler = new PopupHandler(MyMenuActivity.this);
        }
    }

    public void dismissAllPopup() {
        createPopupHandler();
        popupHandler.dismissAllPopup();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void dialogBackEvent(DialogBackEvent event) {
        // Results are dispatched on the popup's view type, and for some types further on the
        // action view type and the action mode.
        if (event.getViewType() == 125) {
            if (myMenuFragment != null) {
                myMenuFragment.setViewForUser();
            }
            dismissAllPopup();
        } else if (event.getViewType() == 134) {
            createPopupHandler();
            // Takes the popup registered under the third entry of popupTag, casts it to
            // PopGiftCookie and asks it to send the gift.
            PopGiftCookie popup = (PopGiftCookie) popupHandler.getPopup(popupHandler.popupTag[2]);
            popup.sendGiftEvent();
        } else if (event.getViewType() == 147) {
            // Stores the channel view as MainActivity's current view before starting it, then
            // closes this activity.
            RPClientController.getInstance().setMainCurrentView(new FragmentChangeEvent(0, "CHANNEL"));
            startActivity(new Intent(MyMenuActivity.this, MainActivity.class));
            finish();
        } else if (event.getViewType() == 153) {
            // Profile 선택창띄워줌
            dismissAllPopup();
            if (event.getActionMod() == 0) {
                Intent profileIntent = new Intent(MyMenuActivity.this, ProfilesActivity.class);
                startActivity(profileIntent);
            } else if (event.getActionMod() == 1) {

            }
        } else if (event.getViewType() == 155) {
            Intent mIntent = new Intent(MyMenuActivity.this, LoginActivityNew.class);
            startActivity(mIntent);
            finish();
        } else if (event.getViewType() == 166) {
            createPopupHandler();
            // myAccountFragment is assigned only once view 22 has been shown, so this branch
            // relies on that. After refreshing the account data, it shows a type-107 message.
            myAccountFragment.setData();
            popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.email_register_success)));
        } else if (event.getViewType() == 119) {
            if (event.getActionViewType() == 201) {
                if (event.getActionMod() == 0) {
                    dismissAllPopup();
                }
            } else if (event.getActionViewType() == 208) {
                if (event.getActionMod() == 0) {

                } else if (event.getActionMod() == 1) {
                    dismissAllPopup();
                }
            }
        } else if (event.getViewType() == 144) {
            changeFragment(new FragmentChangeEvent(22, "MYACCOUNT"));
        } else if (event.getViewType() == 143) {
            // Type 143 is acted on only for position 4 with action mode 0. popupHandler exists at
            // the show call because dismissAllPopup creates it, and account data is refreshed only
            // while the account screen is current.
            if (event.getPosition() == 4) {
                if (event.getActionMod() == 0) {
                    dismissAllPopup();
                    popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.mobile_verified_success)));

                    if (currentFragment instanceof MyAccountFragment) {
                        myAccountFragment.setData();
                    }
                }
            }
        } else if (event.getViewType() == 209) {
            if (event.getActionViewType() == 208) {
                // The event data is cast to Boolean and unboxed, so it must be a non-null Boolean
                // for this type.
                if ((Boolean) event.getData()) {
                    dismissAllPopup();
                    // myMenuFragment is refreshed only when it has been created.
                    if (myMenuFragment != null) {
                        myMenuFragment.setViewForUser();
                    }
                }
            }
        } else if (event.getViewType() == 211) {
            dismissAllPopup();
        }
    }

    /**
     * Chooses by currentView. On view 3 the menu fragment fetches the cookie data and redraws. On
     * view 11 the history fragment fetches with 0. Any other view does nothing.
     */
    public void refreshUserCookie() {
        if (currentView == 3) {
            myMenuFragment.getUserCookie();
            myMenuFragment.refreshView();
        } else if (currentView == 11) {
            historyFragment.getUserCookie(0);
        }
    }

    /** The payment pages post this when they close: the balance is read again from the server. */
    @SuppressWarnings("unused")
    @Subscribe
    public void refreshUserCookie(RefreshUserCookie event) {
        refreshUserCookie();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void notiAllRead(NotiReadEvent event) {
        // Only a menu fragment that has already been created is told to update its notification
        // state.
        if (myMenuFragment != null) {
            myMenuFragment.changeNotiEvent();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void setPopupEvent(SetPopupEvent event) {
        // Converts a SetPopupEvent into a DialogAddEvent. Types 107 and 143 go through showPopup,
        // while 166, 209, 210, 211 and 212 go through generatePopup. Any other type is ignored.
        // The 143 popup's result is handled in dialogBackEvent for position 4.
        int viewType = event.getViewType();
        createPopupHandler();
        DialogAddEvent eve;
        switch (viewType) {
            case 166:
                eve = new DialogAddEvent(viewType, event.getData());
                popupHandler.generatePopup(eve);
                break;
            case 143:
                eve = new DialogAddEvent(viewType, -1, 4);
                popupHandler.showPopup(eve);
                break;
            case 210:
                eve = new DialogAddEvent(viewType, null);
                popupHandler.generatePopup(eve);
                break;
            case 212:
                eve = new DialogAddEvent(viewType, null);
                popupHandler.generatePopup(eve);
                break;
            case 107:
                eve = new DialogAddEvent(viewType, event.getData());
                popupHandler.showPopup(eve);
                break;
            case 211:
                eve = new DialogAddEvent(viewType, event.getData(), event.getIssueView());
                // Types 211 and 209 also carry the event's popupVO. 211 additionally passes the
                // issuing view.
                eve.setPopupVO(event.getPopupVO());
                popupHandler.generatePopup(eve);
                break;
            case 209:
                eve = new DialogAddEvent(viewType, event.getData());
                eve.setPopupVO(event.getPopupVO());
                popupHandler.generatePopup(eve);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is handed on to whichever fragment is current, after the activity's own
        // handling.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to the current fragment, and super is not called.
        currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
