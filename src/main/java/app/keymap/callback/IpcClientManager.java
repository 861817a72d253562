package app.keymap.callback;

import android.os.Handler;
import android.os.Message;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import app.keymap.util.log.EventLogger;
import app.keymap.util.log.LogUtils;

import com.tencent.mobileqqsa.czkeymap.R;
import com.tencent.mobileqqsa.ipc.Utils.InputEventUtils;
import com.tencent.mobileqqsa.ipc.Utils.JsonUtils;
import com.tencent.mobileqqsa.ipc.client.HSClient;
import com.tencent.mobileqqsa.ipc.handler.HSHandler;

import java.util.concurrent.atomic.AtomicBoolean;

public class IpcClientManager {
    public static final String TAG = "IpcClientManager";
    public static IpcClientManager sInstance;
    public AtomicBoolean mConnected = new AtomicBoolean(false);
    public FrontBackCallback mFrontBackCallback;
    public Handler mHandler;
    public HSHandler mHsHandler;
    public long mLastConnectAttempt = 0;

    public static final long RECONNECT_INTERVAL_MS = 3000;

    /**
     * Runs only on mHandler. While mHsHandler is null, a new attempt starts only when more than
     * RECONNECT_INTERVAL_MS has passed since the last one. Example: attempts at 1000 and 3500 ms;
     * the second is skipped because 2500 is not over 3000. The first attempt goes ahead because
     * mLastConnectAttempt starts at 0.
     */
    private void connect() {
        if (mHsHandler == null) {
            long now = System.currentTimeMillis();

            /*
             * 每3秒最多重连一次socket
             */
            if (now - mLastConnectAttempt > RECONNECT_INTERVAL_MS) {
                // Stored before start, so a failed start also waits out the interval.
                mLastConnectAttempt = now;
                HSClient hsClient = new HSClient("127.0.0.1", 9373);
                // On failure mHsHandler stays null and a later connect tries again.
                if (hsClient.start()) {
                    mHsHandler = new HSHandler(hsClient) {
                        @Override
                        public void handleMessage(Message message) {
                            super.handleMessage(message);
                            LogUtils.log(IpcClientManager.TAG, "handleMessage: what=" + message.what);
                            int what = message.what;
                            // 3: 重新发送初始化消息，10005: 服务端版本不匹配，10007: 转发给前后台回调
                            if (what == 3) {
                                IpcClientManager.this.sendInitMessage();
                            } else if (what == 10005) {
                                IpcClientManager.this.showVersionMismatchToast();
                            } else if (what == 10007) {
                                final String msg = (String) message.obj;
                                // Posted so the callback runs on the work looper, the same thread
                                // where setFrontBackStart stores it.
                                IpcClientManager.this.mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (IpcClientManager.this.mFrontBackCallback != null) {
                                            IpcClientManager.this.mFrontBackCallback.onMessageReceived(msg);
                                        }
                                    }
                                });
                            }
                        }
                    };
                    // Sent once per new handler; message 3 asks for it again.
                    sendInitMessage();
                }
            }
        }
        // Recomputed on every call, so a dropped link clears mConnected even when no attempt is
        // made.
        boolean connected = mHsHandler != null && mHsHandler.isConnected();
        mConnected.set(connected);
    }

    private void sendInitMessage() {
        mHsHandler.sendMessage(mHsHandler.obtainMessage(10004, "17"), null);
    }

    /**
     * Double-checked creation; every caller shares one instance.
     */
    public static IpcClientManager getInstance() {
        if (sInstance == null) {
            synchronized (IpcClientManager.class) {
                if (sInstance == null) {
                    sInstance = new IpcClientManager();
                }
            }
        }
        return sInstance;
    }


    private void showVersionMismatchToast() {
        mHandler.post(() -> Toast.makeText(ContextHolder.getContext(), R.string.server_mismatched_version, Toast.LENGTH_LONG).show());
    }

    public interface FrontBackCallback {
        void onMessageReceived(String message);
    }

    /**
     * Returns the state left by the last finished connect. The attempt posted here runs later, so
     * a first call can return false even if that attempt succeeds.
     */
    public boolean ensureConnected() {
        mHandler.post(this::connect);
        return mConnected.get();
    }

    public void init() {
        mHandler = new Handler(WorkThreadManager.get().getWorkLooper());
        mHandler.post(this::connect);
    }

    /**
     * 鼠标移动
     *
     * @param x 相对鼠标坐标
     * @param y 相对鼠标坐标
     * @return true - 成功
     * false - 未连接
     */
    public boolean injectMouseMove(int x, int y) {
        if (!ensureConnected()) {
            return false;
        }
        // A fixed four-part message split by semicolons, with x and y in the middle parts.
        // Example: x=5, y=-3 gives "0 0 0;2 0 5;2 1 -3;0 0 0".
        String move = "0 0 0;2 0 " + x + ";2 1 " + y + ";0 0 0";
        // The same text is sent as the message object and as the second argument.
        mHsHandler.sendMessage(mHsHandler.obtainMessage(10001, move), move);
        return true;
    }

    /**
     * 注入事件
     *
     * @param inputEvent InputEvent
     * @param source     源
     * @return true - 成功
     * false - 未连接
     */
    public boolean injectInputEvent(InputEvent inputEvent, int source) {
        LogUtils.log(TAG, "injectEvent inputEvent:", inputEvent);
        if (!ensureConnected()) {
            return false;
        }
        // Once connected, events that are neither key nor motion events are not sent, but they are
        // still logged, and true is returned either way.
        if (inputEvent instanceof KeyEvent) {
            String keyJson = JsonUtils.object2Json(InputEventUtils.keyEvent2Bean((KeyEvent) inputEvent));
            mHsHandler.sendMessage(mHsHandler.obtainMessage(10002, keyJson, source, 0), inputEvent);
        } else if (inputEvent instanceof MotionEvent) {
            String motionJson = JsonUtils.object2Json(InputEventUtils.motionEvent2Bean((MotionEvent) inputEvent));
            mHsHandler.sendMessage(mHsHandler.obtainMessage(10003, motionJson, source, 0), inputEvent);
        }
        EventLogger.logEvent(inputEvent);
        return true;
    }

    public void setFrontBackStart(final boolean start, final FrontBackCallback frontBackCallback) {
        LogUtils.log(TAG, "setFrontBackStart: " + start);
        // The callback is stored on the work looper before the request goes out, so a reply
        // forwarded afterwards finds it. Before the first link there is no handler and nothing is sent.
        mHandler.post(() -> {
            mFrontBackCallback = frontBackCallback;
            if (mHsHandler != null) {
                mHsHandler.sendMessage(mHsHandler.obtainMessage(10006, String.valueOf(start)), null);
            }
        });
    }

}
