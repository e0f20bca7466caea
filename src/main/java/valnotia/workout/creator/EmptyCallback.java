/*
 * A shared no-argument function object; CustomDateRangeSelector starts onDateSet with it, so that
 * field holds something to invoke until replaced.
 */
package valnotia.workout.creator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * The default callback; invoke() only returns Unit.INSTANCE.
 */
public final class EmptyCallback extends Lambda<Unit> implements Function0<Unit>
{
    public static final EmptyCallback INSTANCE = new EmptyCallback();

    public EmptyCallback()
    {
        super(0);
    }

    @Override
    public Unit invoke()
    {
        return Unit.INSTANCE;
    }
}
