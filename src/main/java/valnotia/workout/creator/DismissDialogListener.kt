/*
 * Click handler that only cancels the dialog it was given and runs nothing else.
 */
package valnotia.workout.creator

import android.view.View

import androidx.appcompat.app.AlertDialog

class DismissDialogListener(private val dialog: AlertDialog) : View.OnClickListener {
	override fun onClick(v: View?) {
		dialog.cancel()
	}
}
