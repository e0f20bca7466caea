/*
 * Click handler for one day card. It stores the card's index as the activity's selected day,
 * passes the card to showAction, and then refreshes the activity's adapter so the list shows that
 * day's content.
 */
package app.drive;

import android.view.View;

import androidx.cardview.widget.CardView;

import valnotia.workout.creator.AddWorkoutActivity;

public final class AdCardClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        this.activity.selectedDay = this.index;
        this.showAction.invoke(this.card);
        this.activity.refreshAdapter();
    }

    public AdCardClickListener(AddWorkoutActivity activity, int index, kotlin.jvm.functions.Function1 showAction, CardView card) {
        this.activity = activity;
        this.index = index;
        this.showAction = showAction;
        this.card = card;
    }

    public final AddWorkoutActivity activity;

    public final int index;

    public final kotlin.jvm.functions.Function1 showAction;

    public final CardView card;
}
