package valnotia.workout.creator;

import j.d.a.b;
import j.d.b.d;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatter extends d implements b<Date,String>
{
    public static final DateFormatter INSTANCE = new DateFormatter();

    @Override
    public String c(Date date)
    {
        Date d = date;

        // A new SimpleDateFormat is made on each call because instances hold mutable state. Month
        // names follow the default locale.
        return new SimpleDateFormat("dd-MMM-yyyy").format(d);
    }

    public DateFormatter()
    {
        super(1);
    }
}
