/*
 * Sets up single-selection highlighting for a group of views. bindHighlight gives a view its
 * starting background and a ViewSelectClickListener, and the shared selection ref tracks the one
 * highlighted view so a click can clear the old one.
 */
package app.drive;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class HighlightBinder extends kotlin.jvm.internal.Lambda {
    public Object bindHighlight(Object p1, Object p2, Object p3) {
        View v = (View)p1;
        Drawable highlight = (Drawable)p2;
        kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0)p3;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(v, "v");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(action, "action");
        v.setBackground(highlight);
        // A view bound with a non-null highlight becomes the current selection. Binding with null
        // clears the view's background but leaves the selection as it was.
        if (highlight != null)
            this.selection.element = v;
        v.setOnClickListener(new ViewSelectClickListener(this, v, action));
        return kotlin.Unit.INSTANCE;
    }

    public HighlightBinder(kotlin.jvm.internal.Ref.ObjectRef selection, Drawable highlightDrawable) {
        super(3);
        this.selection = selection;
        this.highlightDrawable = highlightDrawable;
    }

    public final kotlin.jvm.internal.Ref.ObjectRef selection;

    public final Drawable highlightDrawable;
}
