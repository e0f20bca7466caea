/*
 * Keeps the auto-backup row of the extras table in step with a switch. Non-premium profiles cannot
 * turn it on; any other change stores 1 or 0.
 */
package app.drive;

import android.content.ContentValues;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import java.util.Objects;

import valnotia.workout.creator.Profile;
import valnotia.workout.creator.R;

public final class AutoBackupToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final Profile profile;
    public final SwitchCompat autoBackupSwitch;

    public AutoBackupToggleListener(Profile profile, SwitchCompat autoBackupSwitch) {
        this.profile = profile;
        this.autoBackupSwitch = autoBackupSwitch;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {

        // Only switching on is gated, so a non-premium user can still switch off.
        if ((isChecked && !profile.isPremium)) {
            profile.showPremiumDialog(profile
                    .getResourceString(R.string.premium_auto_backup_mess));
            // toggle() sets the switch back to off, which calls this listener again with isChecked
            // false, so the else branch then writes 0.
            autoBackupSwitch.toggle();
        }
        else {

            SqlHelper tmp = profile.mainDb;
            String resourceString = profile.getResourceString(R.string.extras_table);
            ContentValues vals = new ContentValues();
            String valueColumn = profile.getResourceString(R.string.val_col);
            Objects.requireNonNull(profile);
            vals.put(valueColumn, Integer.valueOf(isChecked ? 1 : 0));
            // Updates only the rows whose name column equals the autoBackup_val string.
            tmp.updateRows(resourceString, vals,
                    profile.getResourceString(R.string.name_col)
                            + "=?", new Object[]{profile
                            .getResourceString(R.string.autoBackup_val)});
        }

    }
}
