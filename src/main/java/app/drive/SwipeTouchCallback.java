/*
 * ItemTouchHelper callback that passes drag events to a SwipeListener. A move reports the from and
 * to adapter positions, the start of a drag calls onSwiped, and clearView calls onClearView when
 * the interaction ends. Swipe-to-dismiss does nothing here, and every holder gets the same fixed
 * movement flags.
 */
package app.drive;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeTouchCallback extends ItemTouchHelper.Callback {
    /**
     * Set to a non-null listener by the constructor. Because the field is public and not final,
     * every use still checks it for null.
     */
    public SwipeTouchCallback.SwipeListener listener;

    /**
     * Receives the drag lifecycle; onSwiped is called when a drag starts, not on a swipe.
     */
    public interface SwipeListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder);

        void onClearView(RecyclerView.ViewHolder viewHolder);

        void onMove(int fromPosition, int toPosition);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // A fixed flag set, returned unchanged for every holder whatever its position.
        return 196611;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        SwipeTouchCallback.SwipeListener swipeEnd = this.listener;
        if (swipeEnd != null)
            swipeEnd.onClearView(viewHolder);
        // The listener runs before the base class resets the view.
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "target");
        SwipeTouchCallback.SwipeListener move = this.listener;
        if (move != null)
            move.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Always returns true, so ItemTouchHelper treats each move as done; the listener has to
        // move the underlying data itself.
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        SwipeTouchCallback.SwipeListener swipe;
        // Only the start of a drag reaches onSwiped. Every other action state is dropped.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            swipe = this.listener;
            if (swipe != null)
                swipe.onSwiped(viewHolder);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // A swipe changes nothing, so a swiped item is not removed here.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
    }

    public SwipeTouchCallback(SwipeTouchCallback.SwipeListener l) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(l, "l");
        this.listener = l;
    }
}
