package valnotia.workout.creator;

import j.d.a.b;
import j.d.b.d;
import j.g.h_2;

/**
 * Formats a long as a percent label for the chart scale.
 */
public final class PercentFormatter extends d implements b<Long,String>
{
    public static final PercentFormatter INSTANCE = new PercentFormatter();

    @Override
    public String c(Long aLong)
    {
        // A null argument throws NullPointerException on unboxing. The %% in the pattern writes a
        // literal percent sign.
        long val = aLong;

        // Part before any "." followed by a percent sign
        return String.format("%1$s%%",h_2.e(String.valueOf(val),new String[]{"."},false,0,6).get(0));
    }

    public PercentFormatter()
    {
        super(1);
    }
}
