/*
 * Base activity that the app's screens extend, with shared database, dialog, action bar and ad
 * helpers. onCreate opens two private SQLite databases through SqlHelper, requests the workout
 * tables, seeds default settings rows and reads the premium flag, so subclasses must call
 * super.onCreate before touching mainDb or localDb. Settings are name/value rows in an extras
 * table: saveExtras only adds missing names, while setSyncFinished, updateLastSync and setPremium
 * overwrite existing rows. The overridden finish reads the unfinished-sync flag and may broadcast
 * a sync request before closing.
 */
package valnotia.workout.creator

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import app.drive.DriveHelper
import app.drive.GoogleSignInHelper
import app.drive.InterstitialAd
import app.drive.SessionCallback
import app.drive.SqlHelper

import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAppOptions

import java.util.Calendar

open class DefaultHelper : AppCompatActivity() {

	@JvmField
	var helper: GoogleSignInHelper? = null
	@JvmField
	var driveHelper: DriveHelper? = null

	/**
	 * Both databases start as SqlHelper(null) so the fields are non-null, and onCreate replaces
	 * them; use them only after super.onCreate has run.
	 */
	@JvmField
	var mainDb: SqlHelper = SqlHelper(null)
	@JvmField
	var localDb: SqlHelper = SqlHelper(null)
	/**
	 * Cached copy of the isPremiumVersion_val row, set in onCreate and setPremium and passed to
	 * InterstitialAd in configureAds.
	 */
	@JvmField
	var isPremium: Boolean = false
	@JvmField
	var interstitial: InterstitialAd? = null

	/**
	 * Order matters: databases are opened before tables are requested, tables before default rows
	 * are seeded, and seeding before the premium row is read.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		helper = GoogleSignInHelper(this)
		driveHelper = DriveHelper(this).initService()

		mainDb = SqlHelper(openOrCreateDatabase(getResourceString(R.string.main_db), Context.MODE_PRIVATE, null))
		localDb = SqlHelper(openOrCreateDatabase(getResourceString(R.string.local_db), Context.MODE_PRIVATE, null))

		// Create tables
		mainDb.createTable(
			getResourceString(R.string.exercise_table),
			arrayOf(
				getResourceString(R.string.name_col),
				getResourceString(R.string.sets_col),
				getResourceString(R.string.reps_col),
				getResourceString(R.string.dur_col),
				getResourceString(R.string.rest_col),
				getResourceString(R.string.dist_col),
				getResourceString(R.string.weight_col),
				getResourceString(R.string.day_col),
				getResourceString(R.string.pos_col),
				getResourceString(R.string.wID_col)
			), getResourceString(R.string.table_ID))

		mainDb.createTable(
			getResourceString(R.string.workout_table),
			arrayOf(getResourceString(R.string.name_col)),
			getResourceString(R.string.table_ID))

		mainDb.createTable(
			getResourceString(R.string.routine_table),
			arrayOf(
				getResourceString(R.string.reps_col),
				getResourceString(R.string.dur_col),
				getResourceString(R.string.dist_col),
				getResourceString(R.string.weight_col),
				getResourceString(R.string.date_col),
				getResourceString(R.string.done_col),
				getResourceString(R.string.selected_col),
				getResourceString(R.string.rest_selected_col),
				getResourceString(R.string.exID_col),
				getResourceString(R.string.wID_col)
			), getResourceString(R.string.table_ID))

		mainDb.createTable(
			getResourceString(R.string.notes_table),
			arrayOf(
				getResourceString(R.string.note_col),
				getResourceString(R.string.date_col),
				getResourceString(R.string.wID_col)
			), getResourceString(R.string.table_ID))

		mainDb.createTable(
			getResourceString(R.string.rem_table),
			arrayOf(
				getResourceString(R.string.date_col),
				getResourceString(R.string.active_col)
			), getResourceString(R.string.table_ID))

		mainDb.createTable(
			getResourceString(R.string.extras_table),
			arrayOf(
				getResourceString(R.string.name_col),
				getResourceString(R.string.val_col)
			), getResourceString(R.string.table_ID))

		// localDb keeps its own extras table for the lastSync, finishedSync and premium rows,
		// apart from the autoBackup row in mainDb.
		localDb.createTable(
			getResourceString(R.string.extras_table),
			arrayOf(
				getResourceString(R.string.name_col),
				getResourceString(R.string.val_col)
			), getResourceString(R.string.table_ID))

		// saveExtras never overwrites, so these are first-launch defaults. For example, lastSync
		// records the first launch time, and later launches keep whatever was stored.
		saveExtras(mainDb, mapOf(getResourceString(R.string.autoBackup_val) to DEFAULT_VALUE))
		saveExtras(localDb, mapOf(
			getResourceString(R.string.lastSync_val) to System.currentTimeMillis(),
			getResourceString(R.string.finishedSync_val) to 1L,
			getResourceString(R.string.isPremiumVersion_val) to 0L
		))

		//Check if upgraded to Premium
		localDb.queryRows(
			getResourceString(R.string.extras_table),
			getResourceString(R.string.name_col) + "=?",
			arrayOf(getResourceString(R.string.isPremiumVersion_val))).apply {
				// If the row is missing, isPremium keeps its false default. The stored text "1" is
				// read back through getInt as 1.
				if (this.moveToFirst()) {
					this@DefaultHelper.isPremium = this.getInt(getColumnIndexOf(this, getResourceString(R.string.val_col))) == 1
				}
			}
	}

	/**
	 * Queries each key by name and inserts a row holding entry.value.toString() only when none
	 * exists. For example, 0L is stored as "0". Existing values are left alone, an empty map does
	 * nothing, and each cursor is closed before the next key.
	 */
	fun saveExtras(db: SqlHelper, map: Map<String, Any>) {
		for (entry in map) {
			db.queryRows(getResourceString(R.string.extras_table), getResourceString(R.string.name_col)+"=?",
				arrayOf(entry.key)).apply {
					if (!moveToFirst()) {
						db.insertRow(getResourceString(R.string.extras_table), ContentValues().apply {
							put(getResourceString(R.string.name_col), entry.key)
							put(getResourceString(R.string.val_col), entry.value.toString()) })
					}
					close()
			}
		}
	}

	fun getResourceString(resID: Int): String {
		return getString(resID)
	}

	fun getColumnIndexOf(cursor: Cursor, name: String): Int {
		return cursor.getColumnIndex(name)
	}

	/**
	 * With resolveRefs true, references are followed to the final value, and data holds the ARGB
	 * int for colour attributes. If the attribute is absent from the theme, data stays 0.
	 */
	open fun resolveThemeColor(resID: Int): Int {
		val typedValue = TypedValue()
		theme.resolveAttribute(resID, typedValue, true)
		return typedValue.data
	}

	fun setActionBarTitle(title: String, centeredView: View?) {
		if (supportActionBar != null) {
			// Wraps the title in a font tag coloured with the theme text colour. API 24 and later
			// use the flags overload of fromHtml with 0, and older versions use the
			// single-argument one.
			val html = "<font color='${resolveThemeColor(android.R.attr.textColor)}'>$title</font>"
			supportActionBar!!.title = if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(html, 0) else Html.fromHtml(html) }


		if (supportActionBar != null) {
			supportActionBar!!.setBackgroundDrawable(ColorDrawable(resolveThemeColor(R.attr.actionBarBg))) }

		if (supportActionBar != null) {
			// Zero elevation removes the shadow under the bar.
			supportActionBar!!.elevation = 0f }

		if (centeredView != null) {
			if (supportActionBar != null) {
				supportActionBar!!.customView = centeredView }

			if (supportActionBar != null) {
				// Passing DISPLAY_SHOW_CUSTOM as both value and mask turns on only that flag and
				// leaves the other display options unchanged.
				supportActionBar!!.setDisplayOptions(
					ActionBar.DISPLAY_SHOW_CUSTOM,
					ActionBar.DISPLAY_SHOW_CUSTOM)
			}
		}
	}

	/**
	 * Returns a Calendar at local midnight of the day containing date, in the default time zone.
	 * For example, 14:35:20.123 becomes 00:00:00.000 of the same day.
	 */
	fun getStartOfDay(date: Long): Calendar {
		return Calendar.getInstance().apply { timeInMillis = date }
			.apply {
				set(Calendar.HOUR_OF_DAY, 0)
				set(Calendar.MINUTE, 0)
				set(Calendar.SECOND, 0)
				set(Calendar.MILLISECOND, 0)
			}
	}

	/**
	 * Zero or below maps to negativeColor, 1 to 99 to neutralColor, and 100 or more to
	 * positiveColor. For example, 50 gives the neutral colour.
	 */
	fun getStatusColor(stat: Long): Int {
		return resolveThemeColor(
			when {
				stat <= 0 -> R.attr.negativeColor
				stat < 100 -> R.attr.neutralColor
				else -> R.attr.positiveColor
			}
		)
	}

	fun showToast(text: Any?, length: Int) {
		// A length of 0 means short and any other value means long. A null text shows as "null".
		Toast.makeText(this, text.toString(), if (length == 0) Toast.LENGTH_SHORT else Toast.LENGTH_LONG).show()
	}

	fun sendRefreshBroadcast(newIntent: Boolean) {
		sendBroadcast(Intent().apply { action = getResourceString(R.string.REFRESH_MAIN_ACTIVITY) })
		// Calls super.finish, so the overridden finish and its sync check are skipped.
		if (newIntent) { super.finish() }
	}

	/**
	 * Writes 1 or 0 into the finishedSync row seeded in onCreate. Only a finished sync also stamps
	 * lastSync.
	 */
	fun setSyncFinished(finished: Boolean) {
		localDb.updateRows(getResourceString(R.string.extras_table),
			ContentValues().apply { put(getResourceString(R.string.val_col), if (finished) 1 else 0) },
						   getResourceString(R.string.name_col)+ "=?",
			arrayOf(getResourceString(R.string.finishedSync_val)))

		if (finished) { updateLastSync() }
	}

	fun createTitleView(title: String): View {
		// Inflating with a null root drops the XML layout params, so MATCH_PARENT is set here. The
		// layout's root must be a TextView, or the cast throws.
		return LayoutInflater.from(this).inflate(R.layout.action_bar_centered_title_layout, null)
			.apply {
				(this as TextView).apply {
					text = title
					layoutParams = LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT) } }
	}

	fun updateLastSync() {
		localDb.updateRows(getResourceString(R.string.extras_table),
			ContentValues().apply { put(getResourceString(R.string.val_col), System.currentTimeMillis()) },
			getResourceString(R.string.name_col) + "=?",
			arrayOf(getResourceString(R.string.lastSync_val)))
	}

	fun setPremium(premium: Int) {
		// Any value other than 1 clears isPremium, but the raw value is still written to the row.
		isPremium = premium == 1
		localDb.updateRows(getResourceString(R.string.extras_table),
			ContentValues().apply { put(getResourceString(R.string.val_col), premium) },
			getResourceString(R.string.name_col) + "=?",
			arrayOf(getResourceString(R.string.isPremiumVersion_val)))
	}

	/**
	 * Creates and shows the dialog, then clears the window background so the inflated layout
	 * supplies its own. The shown dialog is returned so the caller can cancel it.
	 */
	fun showDialog(view: View): AlertDialog {
		return AlertDialog.Builder(this).create().apply {
			setView(view)
			show()
			window?.setBackgroundDrawable(null)
		}
	}

	fun showPremiumDialog(mess: String) {
		showDialog(
			LayoutInflater.from(this)
				.inflate(R.layout.request_upgrade_to_premium_dialog, null)
				.apply {
					findViewById<TextView>(R.id.premiumMessage)
						.apply { text = mess }

					findViewById<View>(R.id.upgradeButton)
						.setOnClickListener { super@DefaultHelper.startActivity(Intent(this@DefaultHelper, PremiumActivity::class.java)) } })
	}

	/**
	 * An empty title hides the title view. "No" only cancels, while "Yes" runs yesAction and then
	 * cancels.
	 */
	fun showTwoChoiceDialog(mess: String, title: String, yesAction: () -> Unit) {
		val dialogLayout = LayoutInflater.from(this).inflate(R.layout.custom_two_choice_alert_dialog, null).apply {
			findViewById<TextView>(R.id.dialogMessage).apply { text = mess }

			findViewById<TextView>(R.id.dialogTitle).apply {
				if (title.isEmpty()) {
					visibility = View.GONE
				}
				else {
					text = title
				}
			}
		}

		val builder = showDialog(dialogLayout)

		dialogLayout.findViewById<TextView>(R.id.negativeButton).apply { text = "No"
			setOnClickListener(DismissDialogListener(builder)) }

		dialogLayout.findViewById<TextView>(R.id.positiveButton).apply { text = "Yes"
			setOnClickListener(ConfirmDialogListener(builder, yesAction)) }

		builder.window?.setBackgroundDrawable(null)
	}

	fun showWaitingDialog(title: String, message: String): AlertDialog {
		val builder = showDialog(LayoutInflater.from(this).inflate(R.layout.waiting_dialog_layout, null).apply {
			findViewById<TextView>(R.id.title).apply {
				if (title.isEmpty()) {
					visibility = View.GONE
				} else {
					text = title
				}
			}
			findViewById<TextView>(R.id.message).apply {
				text = message
			}
		})
		
		// The dialog cannot be dismissed by back or an outside tap, so the caller must cancel it
		// when the work ends.
		builder.setCancelable(false)
		
		return builder
	}
	
	/**
	 * Builds the interstitial from the resource ids and flags. When it is not prefetch-only,
	 * AdColony is configured with GDPR marked as required, a SessionCallback is attached and an ad
	 * is requested.
	 */
	fun configureAds(adDetailsAvailable: Boolean) {
		interstitial = InterstitialAd(this, getResourceString(R.string.ad_colony_uuid),
			getResourceString(R.string.ad_colony_intersitial_id), adDetailsAvailable, isPremium)
				.apply { if (!isPrefetchOnly) {
					val options = AdColonyAppOptions()
						.setPrivacyFrameworkRequired("GDPR", true)
						.setPrivacyConsentString("GDPR", "0")
					// Relies on the InterstitialAd context being an Activity, or the cast throws.
					AdColony.configure(context as Activity, options, adColonyId, zoneId)
					ad = SessionCallback(this)
					requestAd()
				}
		}
	}

	override fun finish() {
		// Screens other than MainActivity and SplashScreen check the finishedSync row, and a value
		// of 0 triggers finishAndSync with both flags false, which can only send the sync
		// broadcast. super.finish then runs in every case.
		if (this !is MainActivity && this !is SplashScreen) {
			localDb.queryRows(getResourceString(R.string.extras_table),
							  getResourceString(R.string.name_col) + "=?",
				arrayOf(getResourceString(R.string.finishedSync_val))).apply {
					if (this.moveToFirst()
						&& this.getInt(getColumnIndexOf(this, getResourceString(R.string.val_col))) == 0) {
						finishAndSync(update = false, refresh = false)
					}
					close()
				}
		}
		super.finish()
	}

	/**
	 * Sends the sync broadcast only for premium users with auto-backup on. If update is true, a
	 * refresh broadcast is sent, which also finishes when refresh is true. If update is false and
	 * refresh is true, the activity finishes directly. If both are false, nothing more happens.
	 */
	fun finishAndSync(refresh: Boolean, update: Boolean) {
		if (isPremium && isAutoBackupEnabled()) {
			sendBroadcast(Intent().apply { action = getResourceString(R.string.SYNC_DATA_MAIN_ACTIVITY) })
		}

		if (update) {
			sendRefreshBroadcast(refresh)
		} else if (refresh) {
			super.finish()
		}
	}

	/**
	 * The early return inside try still closes the cursor through finally. A missing row counts as
	 * disabled.
	 */
	fun isAutoBackupEnabled(): Boolean {
		mainDb.queryRows(getResourceString(R.string.extras_table),
			getResourceString(R.string.name_col) + "=?",
			arrayOf(getResourceString(R.string.autoBackup_val))).apply {
				try {
					if (this.moveToFirst()) {
						return this.getInt(getColumnIndexOf(this, getResourceString(R.string.val_col))) == 1
					}
				} finally { close() }
		}
		return false
	}

	companion object {

		/**
		 * Seeds the autoBackup row as "0", so auto-backup starts off.
		 */
		const val DEFAULT_VALUE = 0

		@JvmStatic
		fun formatTime(time: Long): String {
			val scnds = time % 60
			val mins = time/60 % 60
			val hrs = time / 3600
			return "${if (hrs > 9) hrs.toString() else "0${hrs}"}:" +
			"${if (mins > 9) mins.toString() else "0${mins}"}:" +
			if (scnds > 9) scnds.toString() else "0${scnds}"
		}
	}
}
