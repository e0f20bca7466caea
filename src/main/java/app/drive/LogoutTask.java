/*
 * Drive listener used while signing out. onSyncStarted adds a waiting dialog to messages.
 * onSyncError runs callback and shows an error toast. onUpdateFinished signs out of Google, and
 * when that completes it records the last sync, runs callback, marks the sync finished and
 * broadcasts a refresh. The element of the shared callback ref must hold a Function0 by the time
 * an error or sign-out arrives.
 */
package app.drive;

import java.util.List;

import valnotia.workout.creator.DefaultHelper;
import valnotia.workout.creator.R;
import valnotia.workout.creator.SignOutAction;

public final class LogoutTask extends DriveHelper.DriveListener {
    public final SignOutAction signOutAction;

    public final List messages;

    public final kotlin.jvm.internal.Ref.ObjectRef callback;

    public LogoutTask(SignOutAction signOutAction, List messages, kotlin.jvm.internal.Ref.ObjectRef callback) {
        this.signOutAction = signOutAction;
        this.messages = messages;
        this.callback = callback;
    }

    @Override
    public void onSyncError(Exception e) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(e, "e");
        ((kotlin.jvm.functions.Function0) this.callback.element).invoke();
        DefaultHelper helper = this.signOutAction.profile;
        helper.showToast(helper.getResourceString(R.string.unexpected_err), 0);
    }

    @Override
    public void onSyncStarted() {
        List list = this.messages;
        DefaultHelper helper = this.signOutAction.profile;
        // The dialog returned by showWaitingDialog is kept in the shared messages list.
        list.add(helper.showWaitingDialog("", helper.getResourceString(R.string.logging_out_mess)));
    }

    @Override
    public void onUpdateFinished() {
        GoogleSignInHelper signIn = this.signOutAction.profile.helper;
        kotlin.jvm.internal.Intrinsics.checkNotNull(signIn);
        // The listener is replaced before signOut is called, so the onSignedOut below handles this
        // sign-out.
        signIn.listener = new GoogleSignInHelper.SignInCallback() {
            @Override
            public void onSignedOut() {
                LogoutTask.this.signOutAction.profile.updateLastSync();
                ((kotlin.jvm.functions.Function0) LogoutTask.this.callback.element).invoke();
                // Marked finished only after callback has run, followed by the refresh broadcast.
                LogoutTask.this.signOutAction.profile.setSyncFinished(true);
                LogoutTask.this.signOutAction.profile.sendRefreshBroadcast(true);
            }
        };
        GoogleSignInHelper signOut = this.signOutAction.profile.helper;
        kotlin.jvm.internal.Intrinsics.checkNotNull(signOut);
        signOut.signOut();
    }
}
