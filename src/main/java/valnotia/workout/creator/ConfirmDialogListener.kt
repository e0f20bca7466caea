/*
 * Click handler that runs the supplied action and then cancels the dialog it was given.
 */
package valnotia.workout.creator

import android.view.View

import androidx.appcompat.app.AlertDialog

class ConfirmDialogListener(private val dialog: AlertDialog, private val yesAction: () -> Unit) : View.OnClickListener {
	override fun onClick(v: View?) {
		yesAction()
		dialog.cancel()
	}
}
