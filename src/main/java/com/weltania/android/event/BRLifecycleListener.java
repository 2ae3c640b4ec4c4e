/*
 * Adds three activity events to Android's lifecycle callbacks; Android never calls these three, so
 * WeltaNiaChannel's dispatch methods hand them to every registered listener.
 */
package com.weltania.android.event;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

public interface BRLifecycleListener extends Application.ActivityLifecycleCallbacks {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfiguration(Configuration configuration);
}
