package app.drive;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import kotlin.collections.CollectionsKt;
import valnotia.workout.creator.MainActivity;
import valnotia.workout.creator.R;

// Drive listener to get download and upload status
public final class BackupRestoreCallback extends DriveHelper.DriveListener {
    public final MainActivity activity;
    /**
     * These lists keep every waiting dialog shown for a restore or backup start, so onSyncFinished
     * can cancel them all later.
     */
    public final List restoreMessages, backupMessages;
    public final AlertDialog task;

    @Override
    public void onUploadError(Exception e) {
        // If we get an error, display it to the user
        this.activity.showToast(this.activity.getResourceString(R.string.unexpected_err), 0);
    }

    @Override
    public void onUploadStarted() {
        // When we start the upload, show a loading dialog
        List currList = backupMessages;
        MainActivity activity = this.activity;
        // Each upload start adds one more dialog to the backup list.
        currList.add(activity.showWaitingDialog("", activity.getResourceString(R.string.backup_mess)));
    }

    @Override
    public void onUploadFinished() {
        // When the upload finishes allow others to upload
        this.activity.setSyncFinished(true);
        // This closes the dialog given to the constructor, not the waiting dialogs held in the
        // lists.
        task.cancel();
        this.activity.showToast(this.activity.getResourceString(R.string.backup_success), 0);
    }

    @Override
    public void onSyncFinished() {
        // Cancel all waiting dialogs

        for (Object o : CollectionsKt.listOf(new List[]{restoreMessages, backupMessages})) {
            List currentTaskList = (List) o;

            if (!currentTaskList.isEmpty()) {

                for (Object o2 : currentTaskList) {
                    ((AlertDialog) o2).cancel();
                }
            }
        }
    }

    @Override
    public void onDownloadError(Exception e) {
        // Show the error in a toast
        this.activity.showToast(this.activity.getResourceString(R.string.unexpected_err), 0);
    }

    @Override
    public void onDownloadStarted() {
        // Show a waiting dialog until restore finishes
        List currList = restoreMessages;
        MainActivity activity = this.activity;
        // Each download start adds one more dialog to the restore list.
        currList.add(activity.showWaitingDialog("", activity.getResourceString(R.string.restoring_mess)));
    }

    @Override

    public void onDownloadFinished() {
        // When download finishes reload lists and cancel dialogs
        this.activity.setSyncFinished(true);
        // Workouts are reloaded before the dialog is closed and the success toast is shown.
        MainActivity.loadWorkouts(this.activity);
        task.cancel();
        this.activity.showToast(this.activity.getResourceString(R.string.restore_success), 0);
    }

    public BackupRestoreCallback(MainActivity activity, List restoreMessages, List backupMessages, AlertDialog d) {
        this.activity = activity;
        this.restoreMessages = restoreMessages;
        this.backupMessages = backupMessages;
        this.task = d;
    }
}
