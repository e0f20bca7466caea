/*
 * On any broadcast, points the main activity's DriveHelper at a new MainActivityCallbacks
 * listener, cancels any running sync and starts a new async sync. When there is no DriveHelper it
 * does nothing.
 */
package app.drive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import valnotia.workout.creator.MainActivity;

public final class SyncReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    public SyncReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DriveHelper drives = activity.driveHelper;
        if (drives != null)
            drives.listener = new MainActivityCallbacks(activity);
        if (drives != null)
            drives.cancelSync();
        drives = activity.driveHelper;
        if (drives != null)
            drives.syncAsync();
    }
}
