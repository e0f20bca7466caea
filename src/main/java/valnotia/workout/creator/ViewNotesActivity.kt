/*
 * Shows the notes whose date falls inside the range picked in a CustomDateRangeSelector, as cards
 * with shortened text, a formatted date and a delete button. onCreate wires the selector to this
 * activity and then calls loadNotes. loadNotes queries the notes table for the range and installs
 * a new NotesAdapter over the result. The selector's onDateSet is a ViewNotesRefreshCallback that
 * holds this activity, and taps on a card or its delete button go to EditNoteClickListener and
 * DeleteNoteClickListener. When notesChanged is set, finish goes through finishAndSync.
 */
package valnotia.workout.creator

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.drive.DeleteNoteClickListener
import app.drive.EditNoteClickListener
import app.drive.ViewNotesRefreshCallback

import java.text.SimpleDateFormat
import java.util.Calendar

class ViewNotesActivity : DefaultHelper() {

    var rangeSelector: CustomDateRangeSelector? = null
    @JvmField
    var notesChanged = false

    /**
     * Runs on the calling thread: the waiting dialog is shown, the query and list building
     * complete, and the dialog is cancelled at the end. Each call builds a new layout manager and
     * adapter, so the list is replaced, not updated. rangeSelector must already be set, because
     * its bounds are dereferenced with !!.
     */
    fun loadNotes() {
        val dialog = showWaitingDialog("", getResourceString(R.string.loading_data_mess))

        // Both bounds are inclusive (>= and <=) on the date column, using rangeSelector's fromDate
        // and toDate.
        val c: Cursor = mainDb.queryOrdered(
            getResourceString(R.string.notes_table), getResourceString(R.string.date_col).toString() + " >= ? AND " + getResourceString(
                R.string.date_col
            ).toString() + " <= ?",
            arrayOf(
                rangeSelector!!.fromDate, rangeSelector!!.toDate
            ),
            "? DESC",
            arrayOf(getResourceString(R.string.date_col))
        )

        val notes: MutableList<NoteEntry> =
            ArrayList()

        if (c.moveToFirst()) {
            do {
                notes.add(NoteEntry(c))
            } while (c.moveToNext())
        }
        c.close()

        val emptyDisplay: View = findViewById(R.id.noNotes)
        val rv: RecyclerView = findViewById(R.id.notesRecyclerView)

        if (notes.isEmpty()) {
            emptyDisplay.visibility = View.VISIBLE
            rv.visibility = View.GONE
        } else {
            emptyDisplay.visibility = View.GONE
            rv.visibility = View.VISIBLE
        }

        rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        val adapter: ViewNotesActivity.NotesAdapter =
            NotesAdapter(this, notes)

        rv.adapter = adapter

        dialog.cancel()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_view_notes)

        // The helper is set before refreshDisplay and before loadNotes, which reads the selector's
        // range.
        rangeSelector = findViewById(R.id.rangeSelector)
        rangeSelector!!.setDefaultHelper(this)
        rangeSelector!!.refreshDisplay()
        rangeSelector!!.onDateSet = ViewNotesRefreshCallback(this)

        setActionBarTitle("", createTitleView("Notes"))
        loadNotes()
        configureAds(true)
    }

    override fun finish() {
        if (notesChanged) {
            finishAndSync(true, false)
        } else {
            super.finish()
        }
    }

    /**
     * Declared inner so it can use the activity's getColumnIndexOf and getResourceString. noteId
     * comes from column 0, so the query's first column has to hold the note id.
     */
    inner class NoteEntry(cursor: Cursor) {
        @JvmField
        var noteText: String?
        var dateMillis: Long
        @JvmField
        var noteId: Int = cursor.getInt(0)

        init {
            noteText = cursor.getString(getColumnIndexOf(cursor, getResourceString(R.string.note_col)))
            dateMillis = cursor.getLong(getColumnIndexOf(cursor, getResourceString(R.string.date_col)))
        }
    }


    class NotesAdapter(
        private val context: ViewNotesActivity,
        private val dataset: List<ViewNotesActivity.NoteEntry>
    ) :
        RecyclerView.Adapter<NotesAdapter.NoteViewHolder>() {
        @JvmField
        val activity = context
        /**
         * The adapter itself, exposed as a Java field.
         */
        @JvmField
        val adapter = this
        inner class NoteViewHolder internal constructor(val cardView: View) :
            RecyclerView.ViewHolder(
                cardView
            ) {
            val noteView: TextView
            val dateView: TextView
            @JvmField
            val deleteButton: View

            init {
                noteView = cardView.findViewById(R.id.note)
                dateView = cardView.findViewById(R.id.date)
                deleteButton = cardView.findViewById(R.id.delNote)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteViewHolder {
            val cardView: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_note_note_box_display_view, parent, false)
            val params =
                cardView.layoutParams as ViewGroup.MarginLayoutParams
            // setMargins takes raw pixels, so each card has a 10 px bottom margin.
            params.setMargins(0, 0, 0, 10)
            return NoteViewHolder(cardView)
        }

        override fun onBindViewHolder(holder: NoteViewHolder, position: Int) {
            val currentEntry = dataset[position]

            // Keeps at most five lines: after appending line i, the loop stops once i exceeds 3,
            // which happens at index 4, and then "..." is added. A 7-line note shows its first
            // five lines plus "...", and a 3-line note is shown whole. A note with exactly five
            // lines also reaches index 4 and gets "...". noteText must be non-null, or !! throws.
            val splitText: List<String> = currentEntry.noteText!!.split("\n")
            var noteText = ""

            var go = true
            for (i in splitText.indices) {
                noteText += if (i > 0) {
                    "\n" + splitText[i]
                } else {
                    splitText[i]
                }

                if (i > 3) {
                    go = false
                    break
                }
            }
            if (!go) {
                noteText += "..."
            }

            holder.noteView.text = noteText

            val c: Calendar = Calendar.getInstance()
            c.timeInMillis = currentEntry.dateMillis

            // Shows the full month name, a two-digit day, then " , " and a four-digit year in the
            // default locale. A new SimpleDateFormat is built on each bind.
            holder.dateView.text = SimpleDateFormat("MMMM dd , yyyy").format(c.time)

            holder.cardView.setOnClickListener(
                EditNoteClickListener(
                    this,
                    currentEntry
                )
            )

            holder.deleteButton.setOnClickListener(
                DeleteNoteClickListener(this,
                    currentEntry
                )
            )
        }

        override fun getItemCount(): Int {
            return dataset.size
        }
    }
}
