/*
 * Moves the day highlight to the tapped card. The activity's dayCardView remembers the card that
 * is highlighted now, so each call repaints that card with primaryBoxColor, paints the new card
 * with primaryHighLightColor and stores it as dayCardView.
 */
package app.drive;

import androidx.cardview.widget.CardView;

import valnotia.workout.creator.AddWorkoutActivity;
import valnotia.workout.creator.R;

public final class CardHighlighter extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<CardView, kotlin.Unit> {
    @Override
    public kotlin.Unit invoke(CardView p1) {
        CardView box = (CardView)p1;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(box, "box");
        // On the first call dayCardView is null, so only the new card is painted.
        if (this.activity.dayCardView != null) {
            CardView cardView = this.activity.dayCardView;
            if (cardView != null)
                cardView.setCardBackgroundColor(this.activity.resolveThemeColor(R.attr.primaryBoxColor));
        }
        box.setCardBackgroundColor(this.activity.resolveThemeColor(R.attr.primaryHighLightColor));
        // Must come after the old card is reset; otherwise the next call would reset the wrong
        // card.
        this.activity.dayCardView = box;
        return kotlin.Unit.INSTANCE;
    }

    public CardHighlighter(AddWorkoutActivity activity) {
        super(1);
        this.activity = activity;
    }

    public final AddWorkoutActivity activity;
}
