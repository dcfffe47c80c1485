/*
 * Builds screen fragments by integer id and keeps one instance per id in a static map, so repeated
 * requests for the same id reuse the same fragment. The first call for an id creates the fragment,
 * stores it and logs a Firebase screen-view event with the given screen name and class. Later
 * calls return the cached fragment early and log nothing. getInstance keeps the Context from its
 * first call for all later calls.
 */
package net.fentanix.cookietv.ui.Fragment;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

import net.fentanix.cookietv.ui.ManagePasswordFragment;
import net.fentanix.cookietv.ui.MyAccountFragment;
import net.fentanix.cookietv.ui.ParentFragment;
import net.fentanix.cookietv.ui.PromotionFragment;

public class FragmentFactory {
    private Context context;
    private static FragmentFactory instance;
    /**
     * Static, so the cache is shared by every FragmentFactory, including ones built directly with
     * the public constructor.
     */
    private static HashMap<Integer, ParentFragment> fragmentHashMap = new HashMap<>();

    public FragmentFactory(Context context) {
        this.context = context;
    }

    public static FragmentFactory getInstance(Context context) {
        if (instance == null) {
            instance = new FragmentFactory(context);
        }
        return instance;
    }

    public ParentFragment createFragment(int fragmentId, String screenName, String screenClass) {
        if (fragmentHashMap == null) {
            fragmentHashMap = new HashMap<>();
        }
        if (fragmentHashMap.containsKey(fragmentId)) {
            return fragmentHashMap.get(fragmentId);
        }

        // An id other than 20, 22 or 23 leaves this null; null is then returned, but the
        // screen-view event is still logged.
        ParentFragment fragment = null;
        switch (fragmentId) {

            case 20:
                fragment = new ManagePasswordFragment();
                fragmentHashMap.put(20, fragment);
                break;
            case 22:
                /*
                / My Account Fragment
                 */
                fragment = new MyAccountFragment();
                fragmentHashMap.put(22, fragment);
                break;
            case 23:
                fragment = new PromotionFragment();
                fragmentHashMap.put(23, fragment);
                break;

        }

        /*
         *  Firebase Event Addition for Screen View
         */
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        return fragment;
    }

}
