/*
 * Restore button handler. It asks the user to confirm replacing device data with the Google Drive
 * copy, and on confirmation queues a DownloadTask on the DriveHelper's executor.
 */
package app.drive;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import valnotia.workout.creator.MainActivity;

public final class DriveRestoreClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View it) {
        this.activity.showTwoChoiceDialog("Existing data in your device will be replaced by the ones from google drive. Continue ?", "",  new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        DriveHelper driveHelper = DriveRestoreClickListener.this.activity.driveHelper;
                        // If the activity has no driveHelper, confirming does nothing and the
                        // callback returns null.
                        if (driveHelper != null) {
                            // The download is handed to the helper's executor rather than run
                            // inside the click callback.
                            driveHelper.executor.execute(new DownloadTask(driveHelper));
                            return Unit.INSTANCE;
                        }
                        return null;
                    }
                });
    }

    public DriveRestoreClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final MainActivity activity;
}
