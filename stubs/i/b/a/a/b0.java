package i.b.a.a;

// Stand-in for Google Play Billing's acknowledge time-out: tells the listener the store did not
// answer in time. See d and README.
public final class b0 implements Runnable {
    private final b listener;

    public b0(b listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(s.m);
    }
}
