/*
 * Formats a Date as two-digit day, short month and year joined by hyphens, with a new
 * SimpleDateFormat per call.
 */
package valnotia.workout.creator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatter extends Lambda<String> implements Function1<Date,String>
{
    public static final DateFormatter INSTANCE = new DateFormatter();

    @Override
    public String invoke(Date date)
    {
        Date d = date;

        return new SimpleDateFormat("dd-MMM-yyyy").format(d);
    }

    public DateFormatter()
    {
        super(1);
    }
}
