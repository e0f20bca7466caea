/*
 * Shows the signed-in Google account's photo, name and email, an auto-backup switch and the time
 * of the last sync. The last sync time is read from the extras table in localDb. Manual sync and
 * sign-out both run through driveHelper. onPressSyncNow installs a DriveListener that shows
 * waiting dialogs, records and redraws the sync time, and then calls syncAsync. A RESULT_OK for
 * request 2002 calls syncAsync again with whichever listener is installed at that moment. Sign-out
 * only hands a SignOutAction to a confirmation dialog.
 */
package valnotia.workout.creator;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import app.drive.AutoBackupToggleListener;
import app.drive.DriveHelper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class Profile extends DefaultHelper {

    public final void showLastSync()
    {
        // The query looks for the extras row whose name column equals the lastSync_val string. Its
        // value column holds the sync time in epoch milliseconds.
        Cursor c = localDb.queryRows(getResourceString(R.string.extras_table),
                getResourceString(R.string.name_col) + "=?", new Object[]{getResourceString(R.string.lastSync_val)});
        if(c.moveToFirst())
        {
            Calendar cal = Calendar.getInstance();
            // The pattern prints the full month name, day, four-digit year and a 12-hour time with
            // an AM/PM marker. When no row exists, the label keeps its previous text.
            cal.setTimeInMillis(c.getLong(getColumnIndexOf(c, getResourceString(R.string.val_col))));

            // set the update label
            ((TextView) findViewById(R.id.lastSync))
                    .setText((new SimpleDateFormat("MMMM dd , yyyy hh:mm:ssa")).format(cal.getTime()));
        }
        c.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 2002 is handled here. Whatever the code, super.onActivityResult is
        // called afterwards.
        if(requestCode == 2002)
        {
            switch (resultCode)
            {
                case RESULT_OK:
                    // A returned OK starts the sync again with whatever listener driveHelper
                    // currently holds.
                    driveHelper.syncAsync();

                    break;
                case RESULT_CANCELED:
                    // cancelled, nothing to do
                    break;
                default:
                    // any other result is an error
                    showToast(getResourceString(R.string.unexpected_err), Toast.LENGTH_SHORT);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setActionBarTitle("", createTitleView("My Profile"));

        // get view objects
        SwitchCompat autoSync = findViewById(R.id.autoSync);

        // set listener
        autoSync.setChecked(isAutoBackupEnabled());
        // The switch is set from isAutoBackupEnabled before the listener is attached, so this
        // initial state does not reach AutoBackupToggleListener.
        autoSync.setOnCheckedChangeListener(new AutoBackupToggleListener(this, autoSync));

        // get the sign in account and set the information views
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // When no account is signed in, the photo, name and email views keep their layout
        // defaults.
        if(account != null)
        {
            // set the photo
            Picasso.get().load(account.getPhotoUrl())
                    .into((ImageView)findViewById(R.id.profilePhoto));

            // set the name
            ((TextView)findViewById(R.id.name)).setText(account.getDisplayName());

            // set the email
            ((TextView)findViewById(R.id.email)).setText(account.getEmail());
        }

        // show the last sync date
        showLastSync();

        // configure ads
        configureAds(true);
    }

    public final void onPressSyncNow(View v)
    {
        // onSyncStarted adds each waiting dialog to this list, and onSyncFinished cancels every
        // dialog in it. The list is never cleared, so dialogs that were already cancelled are
        // cancelled again on later finishes.
        final List<androidx.appcompat.app.AlertDialog> waitingDialogs = new ArrayList<>();
        // This assignment replaces any listener already on driveHelper, including one set by
        // SignOutAction. The new listener stays in place for later syncAsync calls made from
        // onActivityResult.
        driveHelper.listener = new DriveHelper.DriveListener() {
            @Override
            public void onUpdateFinished() {
                // The steps run in order: store the new sync time, redraw the label from the
                // store, send a refresh broadcast with false, mark the sync finished, and only
                // then show the interstitial.
                updateLastSync();
                showLastSync();

                sendRefreshBroadcast(false);

                setSyncFinished(true);

                // confirm the sync once the interstitial is done
                if(interstitial != null)
                {
                    // The success toast is attached to the interstitial's done callback before
                    // showAd is called, so it appears only after the ad. With no interstitial, no
                    // success toast is shown at all.
                    interstitial.setOnDone(new kotlin.jvm.functions.Function0<kotlin.Unit>() {
                        @Override
                        public kotlin.Unit invoke() {
                            showToast(getResourceString(R.string.sync_success), Toast.LENGTH_SHORT);
                            return kotlin.Unit.INSTANCE;
                        }
                    });
                }
                if(interstitial != null)
                    interstitial.showAd();
            }

            @Override
            public void onSyncFinished() {
                // clear dialog
                for(androidx.appcompat.app.AlertDialog dialog : waitingDialogs)
                {
                    dialog.cancel();
                }
            }

            @Override
            public void onSyncError(Exception e) {
                showToast(getResourceString(R.string.unexpected_err), Toast.LENGTH_SHORT);
            }

            @Override
            public void onSyncStarted() {
                // show message to be waited on
                waitingDialogs.add(showWaitingDialog("", getResourceString(R.string.sync_mess)));
            }
        };
        driveHelper.syncAsync();
    }

    // signs the user out after confirmation
    public final void onPressSignOut(View v)
    {
        // action run when the user confirms
        SignOutAction s = new SignOutAction(this);

        // create dialog and show
        showTwoChoiceDialog(getResourceString(R.string.sign_out_ques), "", s);
    }
}
