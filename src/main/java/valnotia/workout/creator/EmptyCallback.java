package valnotia.workout.creator;

import j.b;
import j.d.a.a;
import j.d.b.d;

/**
 * The default callback; a() only returns b.a.
 */
public final class EmptyCallback extends d implements a<b>
{
    public static final EmptyCallback INSTANCE = new EmptyCallback();

    public EmptyCallback()
    {
        super(0);
    }

    @Override
    public b a()
    {
        return b.a;
    }
}
