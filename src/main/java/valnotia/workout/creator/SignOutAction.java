package valnotia.workout.creator;

import app.drive.CancelAllAction;
import app.drive.LogoutTask;

import j.b;
import j.d.a.a;
import j.d.b.d;
import j.d.b.e_2;

import java.util.ArrayList;

/**
 * Runs when the user confirms sign-out in the two-choice dialog.
 */
public final class SignOutAction extends d implements a<b> {

    @Override
    public final Object a()
    {
        // dialogs shown while signing out
        final ArrayList<h.b.c.d> waitingDialogs = new ArrayList<>();

        // create listener
        final e_2 after = new e_2<>();
        // The same list goes to LogoutTask below, so dialogs it adds are the ones this action
        // cancels.
        after.b = new CancelAllAction(waitingDialogs);

        // build listener
        (profile.adManager).listener = new LogoutTask(this, waitingDialogs, after);

        // Sign-out proceeds through a sync run with LogoutTask as the listener.
        profile.adManager.syncAsync();

        return b.a;
    }

    public SignOutAction(Profile profile) {
        super(0);
        this.profile = profile;
    }

    public final Profile profile;
}
