package app.drive;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import valnotia.workout.creator.MainActivity;

// Click listener that asks for confirmation before replacing Google Drive data with the local data
public final class DriveOverwriteClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public DriveOverwriteClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final MainActivity mainActivity = this.activity;
        // Nothing is uploaded in onClick itself. The upload runs only inside the callback passed
        // to the two-choice dialog.
        mainActivity.showTwoChoiceDialog("Existing google drive data will be replaced by the ones from this device. Continue ?", "", new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Upload latest data to overwrite
                DriveHelper d = mainActivity.driveHelper;

                // If there is no drive helper, nothing is uploaded and the callback returns null
                // instead of Unit.
                if (d != null) {
                    d.uploadAsync();
                    return Unit.INSTANCE;
                }

                return null;
            }
        });
    }
}
