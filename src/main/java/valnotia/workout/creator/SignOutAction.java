/*
 * The action run when the user confirms sign-out on Profile. It creates a list for waiting dialogs
 * and wraps a CancelAllAction over that list in an ObjectRef. It then installs a LogoutTask, given
 * this action, the list and the ref, as driveHelper's listener, and starts syncAsync.
 */
package valnotia.workout.creator;

import app.drive.CancelAllAction;
import app.drive.LogoutTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.ObjectRef;

import java.util.ArrayList;

public final class SignOutAction extends Lambda<Unit> implements Function0<Unit> {

    @Override
    public final Unit invoke()
    {
        // dialogs shown while signing out
        final ArrayList<androidx.appcompat.app.AlertDialog> waitingDialogs = new ArrayList<>();

        // create listener
        final ObjectRef after = new ObjectRef<>();
        // The CancelAllAction works on the same waitingDialogs list that LogoutTask receives, so
        // both work with the same dialogs.
        after.element = new CancelAllAction(waitingDialogs);

        // build listener
        profile.driveHelper.listener = new LogoutTask(this, waitingDialogs, after);

        profile.driveHelper.syncAsync();

        return Unit.INSTANCE;
    }

    public SignOutAction(Profile profile) {
        super(0);
        this.profile = profile;
    }

    public final Profile profile;
}
