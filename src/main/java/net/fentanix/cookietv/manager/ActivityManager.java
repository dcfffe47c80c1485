package net.fentanix.cookietv.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities the app has opened, so the exit paths can finish all of them at once
 * before the process is killed.
 */
public class ActivityManager {

    /**
     * Created on the first call and then shared, so every activity adds to the same list.
     */
    private static ActivityManager instance;

    private List<Activity> activityList = new ArrayList<>();

    public static ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * Called from each activity's onCreate. Entries are never removed one by one; the list is
     * only emptied by finishAllActivity.
     */
    public void addActivity(Activity activity) {
        // The activity must not be null, or finishAllActivity fails when it reaches that entry.
        // Adding one activity twice leaves two entries.
        activityList.add(activity);
    }

    /**
     * Finishes every tracked activity that is not already finishing, then forgets them all.
     */
    public void finishAllActivity() {
        for (Activity activity : activityList) {
            // This check skips activities already closing, and a duplicate entry whose first copy
            // was just finished.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop because clearing inside it would break the iteration. Later
        // activities start a new list.
        activityList.clear();
    }
}
