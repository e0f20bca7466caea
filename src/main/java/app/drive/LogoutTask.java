package app.drive;

import java.util.List;

import valnotia.workout.creator.DefaultHelper;
import valnotia.workout.creator.R;
import valnotia.workout.creator.SignOutAction;

/**
 * Drives the sign-out flow. A waiting dialog is shown when sync starts, sign-out runs when the
 * update finishes, and an error toast appears on failure.
 */
public final class LogoutTask extends DriveHelper.DriveListener {
    public final SignOutAction profile;

    public final List messages;

    public final j.d.b.e_2 callback;

    public LogoutTask(SignOutAction profile, List messages, j.d.b.e_2 callback) {
        this.profile = profile;
        this.messages = messages;
        this.callback = callback;
    }

    @Override
    public void onSyncError(Exception e) {
        j.d.b.c.d(e, "e");
        ((j.d.a.a) this.callback.b).a();
        DefaultHelper helper = this.profile.owner;
        helper.showToast(helper.getResourceString(R.string.unexpected_err), 0);
    }

    @Override
    public void onSyncStarted() {
        List list = this.messages;
        DefaultHelper helper = this.profile.owner;
        // The waiting dialog is kept in messages and is not dismissed here.
        list.add(helper.showWaitingDialog("", helper.getResourceString(R.string.logging_out_mess)));
    }

    @Override
    public void onUpdateFinished() {
        GoogleSignInHelper signIn = this.profile.owner.helper;
        j.d.b.c.b(signIn);
        // The callback is installed before signOut() so it is already in place for whatever
        // signOut reports back.
        signIn.listener = new GoogleSignInHelper.SignInCallback() {
            @Override
            public void onSignedIn() {
                LogoutTask.this.profile.owner.updateLastSync();
                ((j.d.a.a) LogoutTask.this.callback.b).a();
                LogoutTask.this.profile.owner.setSyncFinished(true);
                LogoutTask.this.profile.owner.sendRefreshBroadcast(true);
            }
        };
        GoogleSignInHelper signOut = this.profile.owner.helper;
        j.d.b.c.b(signOut);
        signOut.signOut();
    }
}
