package app.keymap.callback;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * One background thread for socket and network work, started on first use.
 */
public class WorkThreadManager {
    private static final WorkThreadManager sInstance = new WorkThreadManager();
    private HandlerThread mThread;

    public static WorkThreadManager get() {
        return sInstance;
    }

    public synchronized Looper getWorkLooper() {
        if (mThread == null) {
            mThread = new HandlerThread("keymap-work");
            mThread.start();
        }
        return mThread.getLooper();
    }
}
