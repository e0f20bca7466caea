package i.d.a.a.e.e;

import android.os.Bundle;
import android.util.Log;

// Stand-in for Google Play Billing's internal log and response helper, under the shortened names
// the app's inlined billing code calls: a/b log, d reads a store response's code, e its message.
// See README.
public final class a {
    public static void a(String tag, String message) {
        Log.v(tag, message);
    }

    public static void b(String tag, String message) {
        Log.w(tag, message);
    }

    public static int d(Bundle response, String tag) {
        if (response == null) {
            b(tag, "Unexpected null bundle received!");
            return 6;
        }
        // A missing code gives 0 with no log; the library logs that it assumes OK.
        return response.getInt("RESPONSE_CODE", 0);
    }

    public static String e(Bundle response, String tag) {
        return response == null ? "" : response.getString("DEBUG_MESSAGE", "");
    }
}
