/*
 * Keeps a singleton stack of the app's open Activities so that any code can reach the top screen,
 * finish screens by class, or end the app. Activities are added with push, and the list is created
 * on the first push, so exitApp, finishTop, finishActivity, finishActivities and finishAllExcept
 * expect push to have run before. Only finishActivity removes entries.
 */
package au.com.valtevio.today.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ActivityStack {
    private Stack<Activity> activities;


    private static ActivityStack instance;


    private ActivityStack() {
    }


    /**
     * Lazily created on first call, with no locking.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }


    public void push(Activity activity) {
        if (activities == null) {
            activities = new Stack<Activity>();
        }
        activities.add(activity);
    }

    /**
     * Matches the exact runtime class, so subclasses of clazz do not count.
     */
    public boolean containsActivity(Class clazz) {
        if (activities == null) {
            return false;
        }
        for (Activity activity : activities) {
            if (activity.getClass().equals(clazz)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Finishes every Activity, empties the stack, asks ActivityManager to restart the package, and
     * then ends the process with System.exit(0).
     */
    public void exitApp(Context context) {

        Context appContext = context.getApplicationContext();
        for (Activity activity : activities)
            if (activity != null)
                activity.finish();
        activities.clear();
        ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)).restartPackage(appContext.getPackageName());
        System.exit(0);
    }


    /**
     * Finishes the top Activity but leaves it on the stack.
     */
    public void finishTop() {
        if (activities.size() == 0) {
            return;
        }
        Activity top = activities.lastElement();
        if (top != null) {
            top.finish();
        }
    }


    public void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
            activities.remove(activity);
        }
    }

    /**
     * Matches are gathered first and finished afterwards, because finishActivity removes from the
     * stack and removing during the loop would throw ConcurrentModificationException.
     */
    public void finishActivities(Class clazz) {
        List<Activity> list = new ArrayList<>();
        for (Activity activity : activities) {
            if (activity.getClass().equals(clazz)) {
                list.add(activity);
            }
        }
        for (Activity activity : list) {
            finishActivity(activity);
        }
    }


    /**
     * Finishes every Activity whose exact class differs from clazz. The copy-then-finish order has
     * the same reason as in finishActivities.
     */
    public void finishAllExcept(Class clazz) {
        List<Activity> list = new ArrayList<>();
        for (Activity activity : activities) {
            if (!activity.getClass().equals(clazz)) {
                list.add(activity);
            }
        }
        for (Activity activity : list) {
            finishActivity(activity);
        }
    }

    /**
     * Returns the live stack itself, or null before the first push.
     */
    public Stack<Activity> getActivities() {
        return activities;
    }


    public Activity getTopActivity() {
        if (activities == null) {
            return null;
        }
        if (activities.size() == 0) {
            return null;
        }
        return activities.lastElement();
    }


}
