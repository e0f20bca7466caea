/*
 * Horizontal strip of NoteRecord entries, each shown as a named card. WorkoutAdapter inflates one
 * card per record, binds the record's name, attaches a CardClickListener that carries the card,
 * adapter, position and holder, and highlights the card whose id equals selectedWorkoutID.
 * highlightSelected remembers the last card it colored, so each new highlight first resets the
 * previous card.
 */
package app.drive

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import valnotia.workout.creator.DefaultHelper
import valnotia.workout.creator.R

typealias Dataset = List<NoteRecord>

class WorkoutListView(
    context: DefaultHelper
) : RecyclerView(context, null) {

    val hostContext = context

    // Compared with each record's id at bind time. With the default 0, a record whose id is 0 is
    // highlighted.
    var selectedWorkoutID = 0L

    // getItemCount and onBindViewHolder read this list directly. Assigning a new list does not by
    // itself notify the adapter.
    var datasets: Dataset = arrayListOf()

    var actions: WorkoutActions? = null

    interface WorkoutActions {

        fun onWorkoutSelected(

            holder: WorkoutAdapter.WorkoutViewHolder,
            position: Int,
            dataset: Dataset,
            id: Long
        )
    }

    init {
        apply {

            layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            // -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT for the height.
            layoutParams = LinearLayout.LayoutParams(-1, -2)
        }
    }

    inner class WorkoutAdapter : Adapter<ViewHolder>() {

        @JvmField
        val outer = this@WorkoutListView

        private var selected: CardView? = null

        // Restores the previous card's color, then highlights the new one
        fun highlightSelected(card: CardView) {

            // Before the new card is colored, the previously selected card, if any, goes back to
            // the theme's box color.
            val bgColor = hostContext.resolveThemeColor(R.attr.primaryBoxColor).toInt()

            selected?.setCardBackgroundColor(bgColor)

            this.selected = card

            val selectedColor =
                hostContext.resolveThemeColor(R.attr.primaryHighLightColor).toInt()

            this.selected?.setCardBackgroundColor(
                selectedColor
            )
        }

        inner class WorkoutViewHolder(view: View) : ViewHolder(view) {

            val cardView: View = view

            val workoutName: TextView = view.findViewById(R.id.workoutName)
        }

        override fun getItemCount(): Int {
            return datasets.size
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {

            // Passing the parent with attachToRoot false gives the card parent-style layout params
            // without adding it to the parent. The cast that follows needs MarginLayoutParams, and
            // the 10 px right margin spaces the cards apart.
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.action_bar_workout_box, parent, false
            )

            (view.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, 0, 10, 0)

            val holder = WorkoutViewHolder(view)
            // RecyclerView will not put this holder back into its pool to reuse for other
            // positions.
            holder.setIsRecyclable(false)
            return holder
        }

        override fun onBindViewHolder(
            holder: ViewHolder,
            position: Int
        ) {

            // onCreateViewHolder only ever creates WorkoutViewHolder, so this cast holds.
            val workoutHolder = holder as WorkoutViewHolder

            val currWorkout = datasets[position]

            val cardView = workoutHolder.cardView as CardView

            workoutHolder.workoutName.text = currWorkout.name

            cardView.setOnClickListener(
                CardClickListener(
                    cardView,
                    this,
                    position,
                    workoutHolder
                )
            )

            // Only the matching card is highlighted here. Cards that don't match keep whatever
            // color they already have.
            if (currWorkout.id == selectedWorkoutID) {

                highlightSelected(cardView)
            }
        }
    }
}
