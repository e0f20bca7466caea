package app.drive;

import java.util.Iterator;
import java.util.List;

/**
 * Cancels every element of cancelables in list order. Each element must be an h.b.c.d, or the cast
 * fails. An empty list does nothing.
 */
public final class CancelAllAction extends j.d.b.d implements j.d.a.a<j.b> {
    public final List cancelables;

    @Override
    public Object a() {
        Iterator iterator = this.cancelables.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            ((h.b.c.d)obj).cancel();
        } 
        return j.b.a;
    }

    public CancelAllAction(List cancelables) {
        super(0);
        this.cancelables = cancelables;
    }
}
