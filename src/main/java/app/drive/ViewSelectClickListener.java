package app.drive;

import android.view.View;

public final class ViewSelectClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        // selection.b holds the currently highlighted view, shared with the owning
        // HighlightBinder. It is null when nothing is selected.
        View previous = (View)this.owner.selection.b;
        if (previous != null)
            previous.setBackground(null);
        this.owner.selection.b = this.view;
        this.view.setBackground(this.owner.highlightDrawable);
        this.action.a();
    }

    public ViewSelectClickListener(HighlightBinder owner, View view, j.d.a.a action) {
        this.owner = owner;
        this.view = view;
        this.action = action;
    }

    public final HighlightBinder owner;

    public final View view;

    public final j.d.a.a action;
}
