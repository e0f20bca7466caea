package app.drive;

// Callback that does nothing, used until a real one is set
public final class NoOpCallback extends j.d.b.d implements j.d.a.a<j.b> {
    /**
     * One shared instance, created once in the static block. It holds no state.
     */
    public static final NoOpCallback newInstance;

    @Override
    public final Object a() {
        return j.b.a;
    }

    public NoOpCallback() {
        super(0);
    }

    static {
        NoOpCallback noOpCallback = new NoOpCallback();
        newInstance = noOpCallback;
    }
}
