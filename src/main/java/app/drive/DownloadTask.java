/*
 * Downloads the Drive copy of the database on whichever thread runs it. It posts
 * onDownloadStarted, then onDownloadFinished or onDownloadError, and finally onSyncFinished to the
 * helper's listener through runOnUiThread. A recoverable authorization failure opens the consent
 * screen under request code 2001 instead of reporting an error.
 */
package app.drive;

import android.util.Log;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

public final class DownloadTask implements Runnable {
    public final DriveHelper helper;

    public DownloadTask(DriveHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        // The listener is read inside the posted runnable, so the listener in place when it runs
        // on the UI thread is the one called.
        helper.context.runOnUiThread(() -> { DriveHelper.DriveListener listener = helper.listener; if (listener != null) listener.onDownloadStarted(); });
        try{
            DriveHelper.downloadFile(helper);
            helper.context.runOnUiThread(() -> { DriveHelper.DriveListener listener = helper.listener; if (listener != null) listener.onDownloadFinished(); });
        }catch (UserRecoverableAuthIOException exception){
            DriveHelper.showAuthorizationPage(helper, exception, 2001);
        }catch (Exception e){
            helper.context.runOnUiThread(() -> { Log.e(helper.logTag ,e.toString()); DriveHelper.DriveListener listener = helper.listener; if (listener != null) listener.onDownloadError(e); });
        }
        helper.context.runOnUiThread(() -> { DriveHelper.DriveListener listener = helper.listener; if (listener != null) listener.onSyncFinished(); });
    }
}
