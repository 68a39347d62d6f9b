/*
 * Application that exposes itself through a static instance and keeps a list of live activities. A
 * lifecycle callback fills and empties the list, so any screen can close all activities at once,
 * as BaseActivity does when a login expires.
 */
package com.lannenex.cannfcqp.baseCommon;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {
    /**
     * Set in onCreate; it is null before the application is created.
     */
    public static MyApplication instance;
    private List<Activity> activities;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        activities = new LinkedList<>();
        registerActivityLifecycleCallbacks(new MyActivityLifeCleCallBack());
    }

    /**
     * finish() only requests destruction, so entries are removed later through
     * onActivityDestroyed, not during this loop; activities that are already finishing are
     * skipped.
     */
    public void finishAllActivities() {
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private class MyActivityLifeCleCallBack implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // The contains check keeps each activity in the list at most once.
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activities.contains(activity)) {
                activities.remove(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity,
                                                Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    }
}
