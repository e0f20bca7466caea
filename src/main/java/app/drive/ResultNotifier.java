package app.drive;

/** Runnable to notify the listener on the UI thread about the result of a DriveQueryTask. */
public final class ResultNotifier implements Runnable {
    /**
     * 0 means found and calls onStart. 1 means not found and calls onComplete. 2 means
     * authorization is needed and calls nothing. 3 means finished and calls onCancel.
     */
    public final int code;
    /**
     * For every valid code this must be a DriveQueryTask, because each branch casts it.
     */
    public final Object task;

    public ResultNotifier(int code, Object task) {
        this.code = code;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (this.code) {
            case 0: {
                // File found
                DriveHelper.UnimplementedDriveListener fL = ((DriveQueryTask) task).owner.fallbackListener;
                if (fL != null) fL.onStart();
                break;
            }

            case 1: {
                // File not found
                DriveHelper.UnimplementedDriveListener fL = ((DriveQueryTask) task).owner.fallbackListener;
                if (fL != null) fL.onComplete();
                break;
            }

            case 2: {
                // Called when authorization needed
                DriveHelper.UnimplementedDriveListener fL = ((DriveQueryTask) task).owner.fallbackListener;
                break;
            }

            case 3: {
                // Query finished
                DriveHelper.UnimplementedDriveListener fL = ((DriveQueryTask) task).owner.fallbackListener;
                if (fL != null) fL.onCancel();
                break;
            }

            default:
                // Any other code throws a NullPointerException.
                throw null;
        }
    }
}
