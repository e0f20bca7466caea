package app.drive;

import android.view.View;

public final class ViewSelectClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        // selection.element holds the currently highlighted view, shared with the owning
        // HighlightBinder. It is null when nothing is selected.
        View previous = (View)this.owner.selection.element;
        if (previous != null)
            previous.setBackground(null);
        this.owner.selection.element = this.view;
        this.view.setBackground(this.owner.highlightDrawable);
        this.action.invoke();
    }

    public ViewSelectClickListener(HighlightBinder owner, View view, kotlin.jvm.functions.Function0 action) {
        this.owner = owner;
        this.view = view;
        this.action = action;
    }

    public final HighlightBinder owner;

    public final View view;

    public final kotlin.jvm.functions.Function0 action;
}
