package app.drive;

import java.util.Iterator;
import java.util.List;

/**
 * Cancels every element of cancelables in list order. Each element must be an androidx.appcompat.app.AlertDialog, or the cast
 * fails. An empty list does nothing.
 */
public final class CancelAllAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final List cancelables;

    @Override
    public kotlin.Unit invoke() {
        Iterator iterator = this.cancelables.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            ((androidx.appcompat.app.AlertDialog)obj).cancel();
        } 
        return kotlin.Unit.INSTANCE;
    }

    public CancelAllAction(List cancelables) {
        super(0);
        this.cancelables = cancelables;
    }
}
