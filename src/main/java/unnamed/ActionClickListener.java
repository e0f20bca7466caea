package unnamed;

import android.view.View;

import j.d.b.e_2;

// runs the action held in the reference
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object holder;

    @Override
    public final void onClick(View view) {
        // Both kinds behave the same. holder must be an e_2 whose b field is a j.d.a.a.
        switch (kind) {
            case 0: {
                ((j.d.a.a)((e_2)holder).b).a();
                return;
            }
            case 1: {
                ((j.d.a.a)((e_2)holder).b).a();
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
