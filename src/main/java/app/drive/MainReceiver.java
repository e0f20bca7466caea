/*
 * Broadcast receiver that reloads the main activity's workout list for every intent it receives;
 * the intent's action and extras are not read.
 */
package app.drive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import valnotia.workout.creator.MainActivity;

public final class MainReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    public MainReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MainActivity.loadWorkouts(this.activity);
    }
}
