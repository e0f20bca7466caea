package app.drive;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Forwards swipe, move and clear-view events to one listener. Each forward is skipped while
 * listener is null.
 */
public class SwipeTouchCallback extends h.q.b.n.d {
    public SwipeTouchCallback.SwipeListener listener;

    public interface SwipeListener {
        void onSwiped(RecyclerView.b0 viewHolder);

        void onClearView(RecyclerView.b0 viewHolder);

        void onMove(int fromPosition, int toPosition);
    }

    @Override
    public int e(RecyclerView recyclerView, RecyclerView.b0 viewHolder) {
        j.d.b.c.d(recyclerView, "recyclerView");
        j.d.b.c.d(viewHolder, "viewHolder");
        return 196611;
    }

    @Override
    public void a(RecyclerView recyclerView, RecyclerView.b0 viewHolder) {
        j.d.b.c.d(recyclerView, "recyclerView");
        j.d.b.c.d(viewHolder, "viewHolder");
        SwipeTouchCallback.SwipeListener swipeEnd = this.listener;
        // The listener is told before the base class resets the view.
        if (swipeEnd != null)
            swipeEnd.onClearView(viewHolder);
        super.a(recyclerView, viewHolder);
    }

    @Override
    public boolean h(RecyclerView recyclerView, RecyclerView.b0 viewHolder, RecyclerView.b0 target) {
        j.d.b.c.d(recyclerView, "recyclerView");
        j.d.b.c.d(viewHolder, "viewHolder");
        j.d.b.c.d(target, "target");
        SwipeTouchCallback.SwipeListener move = this.listener;
        if (move != null)
            move.onMove(viewHolder.e(), target.e());
        // Always reports the move as accepted, even when no listener is set.
        return true;
    }

    @Override
    public void i(RecyclerView.b0 viewHolder, int direction) {
        SwipeTouchCallback.SwipeListener swipe;
        // Only direction 2 reaches onSwiped. Every other direction is dropped.
        if (direction == 2) {
            swipe = this.listener;
            if (swipe != null)
                swipe.onSwiped(viewHolder);
        }
    }

    @Override
    public void j(RecyclerView.b0 viewHolder, int direction) {
        j.d.b.c.d(viewHolder, "viewHolder");
    }

    public SwipeTouchCallback(SwipeTouchCallback.SwipeListener l) {
        j.d.b.c.d(l, "l");
        this.listener = l;
    }
}
