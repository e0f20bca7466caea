package app.drive;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class HighlightBinder extends j.d.b.d {
    /**
     * A null highlight clears the background. A non-null one also marks this view as the current
     * selection. Later clicks use highlightDrawable, not this argument.
     */
    public Object d(Object p1, Object p2, Object p3) {
        View v = (View)p1;
        Drawable highlight = (Drawable)p2;
        j.d.a.a action = (j.d.a.a)p3;
        j.d.b.c.d(v, "v");
        j.d.b.c.d(action, "action");
        v.setBackground(highlight);
        if (highlight != null)
            this.selection.b = v;
        v.setOnClickListener(new ViewSelectClickListener(this, v, action));
        return j.b.a;
    }

    public HighlightBinder(j.d.b.e_2 selection, Drawable highlightDrawable) {
        super(3);
        this.selection = selection;
        this.highlightDrawable = highlightDrawable;
    }

    public final j.d.b.e_2 selection;

    public final Drawable highlightDrawable;
}
