/*
 * Turns a long into a percent label for the scale of CustomChartView.
 */
package valnotia.workout.creator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class PercentFormatter extends Lambda<String> implements Function1<Long,String>
{
    public static final PercentFormatter INSTANCE = new PercentFormatter();

    @Override
    public String invoke(Long aLong)
    {
        // A long's text has no dot, so the split below keeps it whole and 84 becomes 84%.
        long val = aLong;

        // Part before any "." followed by a percent sign
        return String.format("%1$s%%",StringsKt.split(String.valueOf(val),new String[]{"."},false,0).get(0));
    }

    public PercentFormatter()
    {
        super(1);
    }
}
