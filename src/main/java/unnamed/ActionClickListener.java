package unnamed;

import android.view.View;

import kotlin.jvm.internal.Ref.ObjectRef;

// runs the action held in the reference
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object holder;

    @Override
    public final void onClick(View view) {
        // Both kinds behave the same. holder must be an ObjectRef whose element field is a kotlin.jvm.functions.Function0.
        switch (kind) {
            case 0: {
                ((kotlin.jvm.functions.Function0)((ObjectRef)holder).element).invoke();
                return;
            }
            case 1: {
                ((kotlin.jvm.functions.Function0)((ObjectRef)holder).element).invoke();
                return;
            }
            default:
                throw null;
        }
    }

    public ActionClickListener(int n, Object object) {
        kind = n;
        holder = object;
    }
}
