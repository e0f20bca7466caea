package app.drive;

// Callback that does nothing, used until a real one is set
public final class NoOpCallback extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    /**
     * One shared instance, created once in the static block. It holds no state.
     */
    public static final NoOpCallback newInstance;

    @Override
    public final kotlin.Unit invoke() {
        return kotlin.Unit.INSTANCE;
    }

    public NoOpCallback() {
        super(0);
    }

    static {
        NoOpCallback noOpCallback = new NoOpCallback();
        newInstance = noOpCallback;
    }
}
