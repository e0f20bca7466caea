package app.drive;

import android.util.Log;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

/** Runnable that looks up the database file on Drive and reports the result on the UI thread. */
public final class DriveQueryTask implements Runnable {
    public final DriveHelper owner;

    public DriveQueryTask(DriveHelper d) {
        this.owner = d;
    }

    @Override
    public final void run() {
        try {
            // Matches only files that are not in the trash and whose name equals dbName exactly.
            Boolean found = owner.findFiles("trashed=false and " + "name='" + owner.dbName + "'").getFirst();
            owner.context.runOnUiThread(new ResultNotifier(found ? 0 : 1, this));
        } catch (UserRecoverableAuthIOException userRecoverableException) {
            // Opens the authorization page with request code 2003, then reports code 2.
            DriveHelper.showAuthorizationPage(owner, userRecoverableException, 2003);
            owner.context.runOnUiThread(new ResultNotifier(2, this));
        } catch (final Exception e) {
            owner.context.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    Log.e(owner.logTag, e.toString());

                    DriveHelper.UnimplementedDriveListener listener = owner.fallbackListener;
                    if (listener != null) listener.onFailure(e);
                }
            });
        }

        // This runs after the try block on every path that returns normally, so code 3 is always
        // posted last.
        owner.context.runOnUiThread(new ResultNotifier(3, this));
    }
}
