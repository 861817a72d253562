package app.keymap.callback;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.keymap.callback.permission.PermissionHelper;
import app.keymap.util.log.LogUtils;

import billing.BillingStore;

import com.google.gson.Gson;
import com.tencent.mobileqqsa.convert.bean.KeyMappingInfo;
import com.tencent.mobileqqsa.convert.gamepad.bean.GamePadConfig;
import com.tencent.mobileqqsa.convert.gamepad.bean.GamePadInfo;
import com.tencent.mobileqqsa.czkeymap.R;
import com.tencent.mobileqqsa.czkeymap.bean.KeyMapConfig;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The keymap service of this process, published by XApp under KeyMapManager.SERVICE_NAME.
 * Local configs, the disabled-app set and the gamepad config persist in SharedPreferences as JSON.
 * Callbacks are called directly on the calling thread (the work looper for cloud results and front
 * packages).
 */
public class KeyMapService extends IKeyMapService.Stub {
    private static final String TAG = "KeyMapService";

    private final Context mContext;
    private final SharedPreferences mPrefs;
    private final Gson mGson = new Gson();
    private final Handler mWorkHandler = new Handler(WorkThreadManager.get().getWorkLooper());
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final WindowManager mWindowManager;

    private final State mState;
    private final Set<String> mOutsidePackages = ConcurrentHashMap.newKeySet();
    /** Ad configs by ad type; the ad service itself is not rebuilt. */
    public final Map<Integer, String> mAdConfigs = new HashMap<>();

    private volatile boolean mFireMode;
    private volatile int mGameAssistantMode;
    private volatile PointF mMousePosition = new PointF();
    private volatile String mCurrentPackage;
    private volatile Map mOrderIndex;
    private View mInitView;
    private View mKeyMapView;
    private View mMouseView;

    private final List<IKeyMapChangeCallback> mKeyMapChangeCallbacks = new CopyOnWriteArrayList<>();
    private final List<IGameAssistantModeChangeCallback> mModeCallbacks = new CopyOnWriteArrayList<>();
    private final List<IGamePadConfigChangeCallback> mGamePadCallbacks = new CopyOnWriteArrayList<>();
    private final List<IOrderIndexChangeCallback> mOrderIndexCallbacks = new CopyOnWriteArrayList<>();
    private final List<IGetOrderIndexCallback> mGetOrderIndexCallbacks = new CopyOnWriteArrayList<>();
    private final List<IAppStateCallback> mAppStateCallbacks = new CopyOnWriteArrayList<>();
    private final List<PackageStateCallback> mPackageStateCallbacks = new CopyOnWriteArrayList<>();
    private final List<VirtualProcessTouchCallback> mTouchCallbacks = new CopyOnWriteArrayList<>();
    private final List<ReportErrorCallback> mErrorCallbacks = new CopyOnWriteArrayList<>();

    /**
     * What persists: local configs, the disabled-app set and the gamepad config.
     */
    private static class State {
        Map<String, KeyMapConfig> configs = new HashMap<>();
        Set<String> disabled = new LinkedHashSet<>();
        GamePadConfig gamePad = new GamePadConfig();

        {
            gamePad.gamePads = new ArrayList<>();
        }
    }

    private interface Call<T> {
        void call(T callback) throws RemoteException;
    }

    public KeyMapService(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences("keymap", Context.MODE_PRIVATE);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mState = mGson.fromJson(mPrefs.getString("state", "{}"), State.class);
    }

    private void save() {
        mPrefs.edit().putString("state", mGson.toJson(mState)).apply();
    }

    /**
     * Calls each callback; a failing one is printed and the rest still run.
     */
    private static <T> void each(List<T> callbacks, Call<T> call) {
        for (T callback : callbacks) {
            try {
                call.call(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setFireMode(boolean fireMode) {
        mFireMode = fireMode;
    }

    @Override
    public boolean isFireMode() {
        return mFireMode;
    }

    @Override
    public void setGameAssistantMode(int mode) {
        mGameAssistantMode = mode;
        each(mModeCallbacks, cb -> cb.onGameAssistantModeChanged(mode));
    }

    @Override
    public int getGameAssistantMode() {
        return mGameAssistantMode;
    }

    @Override
    public void addGameAssistantModeChangeCallback(IGameAssistantModeChangeCallback callback) {
        mModeCallbacks.add(callback);
    }

    @Override
    public void removeGameAssistantModeChangeCallback(IGameAssistantModeChangeCallback callback) {
        mModeCallbacks.remove(callback);
    }

    @Override
    public void updateMousePosition(float x, float y) {
        mMousePosition = new PointF(x, y);
    }

    @Override
    public PointF getMousePosition() {
        return mMousePosition;
    }

    @Override
    public synchronized KeyMapConfig getKeyMapConfig(String packageName) {
        return mState.configs.get(packageName);
    }

    @Override
    public List<KeyMappingInfo> getKeyMappingInfo(String packageName) {
        KeyMapConfig config = getKeyMapConfig(packageName);
        return config == null ? null : config.keyMappings;
    }

    /**
     * True when any package has a local config.
     */
    @Override
    public synchronized boolean existLocalKeyMapConfig() {
        return !mState.configs.isEmpty();
    }

    @Override
    public boolean clearLocalKeyMapConfigs(String[] packages, boolean notify) {
        List<String> removed = new ArrayList<>();
        synchronized (this) {
            for (String packageName : packages) {
                if (mState.configs.remove(packageName) != null) {
                    removed.add(packageName);
                }
            }
            save();
        }
        if (notify) {
            for (String packageName : removed) {
                each(mKeyMapChangeCallbacks, cb -> cb.onKeyMapChanged(packageName));
            }
        }
        return true;
    }

    @Override
    public synchronized boolean clearAllLocalKeyMapConfig() {
        mState.configs.clear();
        save();
        return true;
    }

    /**
     * On the work looper, fetches {@code <keymap_cloud_url><package>} for each package without a
     * local config (every one when forceRefresh) and stores each config the cloud has.
     */
    @Override
    public void requestCloudKeyMapConfig(String[] packages, boolean forceRefresh, boolean notifyResult) {
        mWorkHandler.post(() -> {
            for (String packageName : packages) {
                if (!forceRefresh && getKeyMapConfig(packageName) != null) {
                    continue;
                }
                KeyMapConfig config = fetchCloudConfig(packageName);
                if (config == null) {
                    continue;
                }
                synchronized (this) {
                    mState.configs.put(packageName, config);
                    save();
                }
                if (notifyResult) {
                    each(mKeyMapChangeCallbacks, cb -> cb.onKeyMapChanged(packageName));
                }
            }
        });
    }

    /**
     * Null when the cloud has no config for the package or cannot be reached.
     */
    private KeyMapConfig fetchCloudConfig(String packageName) {
        try {
            URL url = new URL(mContext.getString(R.string.keymap_cloud_url) + packageName);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                    return mGson.fromJson(reader, KeyMapConfig.class);
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            LogUtils.log(TAG, "cloud config of ", packageName, " failed: ", e);
            return null;
        }
    }

    @Override
    public void addKeyMapChangeCallback(IKeyMapChangeCallback callback) {
        mKeyMapChangeCallbacks.add(callback);
    }

    @Override
    public void removeKeyMapChangeCallback(IKeyMapChangeCallback callback) {
        mKeyMapChangeCallbacks.remove(callback);
    }

    @Override
    public synchronized void setEnableKeyMapApp(String packageName, boolean enable) {
        if (enable) {
            mState.disabled.remove(packageName);
        } else {
            mState.disabled.add(packageName);
        }
        save();
    }

    @Override
    public synchronized List<String> getDisableKeyMapSet() {
        return new ArrayList<>(mState.disabled);
    }

    /**
     * Replaces the gamepad of the same name, then hands the whole config to the callbacks.
     */
    @Override
    public void saveGamePadInfo(GamePadInfo gamePadInfo) {
        synchronized (this) {
            mState.gamePad.gamePads.removeIf(info -> info.name.equals(gamePadInfo.name));
            mState.gamePad.gamePads.add(gamePadInfo);
            save();
        }
        each(mGamePadCallbacks, cb -> cb.onGamePadConfigChanged(mState.gamePad));
    }

    @Override
    public synchronized GamePadConfig getGamePadConfig() {
        return mState.gamePad;
    }

    @Override
    public void addGamePadConfigChangeCallback(IGamePadConfigChangeCallback callback) {
        mGamePadCallbacks.add(callback);
    }

    @Override
    public void removeGamePadConfigChangeCallback(IGamePadConfigChangeCallback callback) {
        mGamePadCallbacks.remove(callback);
    }

    private static LayoutParams overlayParams(int size, int gravity) {
        LayoutParams params = new LayoutParams(size, size,
                LayoutParams.TYPE_APPLICATION_OVERLAY,
                LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        return params;
    }

    /**
     * Adds the view as an overlay window when overlays are allowed; returns it, or null.
     */
    private View addOverlay(View view, LayoutParams params) {
        if (!PermissionHelper.canDrawOverlays(mContext)) {
            return null;
        }
        mWindowManager.addView(view, params);
        return view;
    }

    /**
     * Removes the overlay if it is shown; always returns null.
     */
    private View removeOverlay(View view) {
        if (view != null) {
            mWindowManager.removeView(view);
        }
        return null;
    }

    @Override
    public void showInitKeyMapView(boolean show) {
        mInitView = removeOverlay(mInitView);
        if (show) {
            TextView hint = new TextView(mContext);
            hint.setText(R.string.keymap_init_hint);
            mInitView = addOverlay(hint, overlayParams(LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    /**
     * One label per key mapping of the current package, at its x/y.
     */
    @Override
    public void showKeyMapView(boolean show) {
        mKeyMapView = removeOverlay(mKeyMapView);
        if (show) {
            FrameLayout layout = new FrameLayout(mContext);
            List<KeyMappingInfo> mappings = getKeyMappingInfo(mCurrentPackage);
            if (mappings != null) {
                for (KeyMappingInfo info : mappings) {
                    TextView label = new TextView(mContext);
                    label.setText(KeyEvent.keyCodeToString(info.keyCode).replace("KEYCODE_", ""));
                    label.setX(info.x);
                    label.setY(info.y);
                    layout.addView(label);
                }
            }
            mKeyMapView = addOverlay(layout, overlayParams(LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.START));
        }
    }

    /**
     * The cursor image, placed at the kept mouse position.
     */
    @Override
    public void showMouse(boolean show) {
        mMouseView = removeOverlay(mMouseView);
        if (show) {
            ImageView cursor = new ImageView(mContext);
            cursor.setImageResource(R.drawable.ic_mouse_cursor);
            LayoutParams params = overlayParams(LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
            params.x = (int) mMousePosition.x;
            params.y = (int) mMousePosition.y;
            mMouseView = addOverlay(cursor, params);
        }
    }

    @Override
    public void movePointerAnimationView(float x, float y) {
        if (mMouseView != null) {
            LayoutParams params = (LayoutParams) mMouseView.getLayoutParams();
            params.x = (int) x;
            params.y = (int) y;
            mWindowManager.updateViewLayout(mMouseView, params);
        }
    }

    @Override
    public void reportError(String error) {
        each(mErrorCallbacks, cb -> cb.reportError(error));
    }

    @Override
    public void registerReportErrorCallback(ReportErrorCallback callback) {
        mErrorCallbacks.add(callback);
    }

    @Override
    public void onVirtualProcessTouch() {
        each(mTouchCallbacks, VirtualProcessTouchCallback::onTouch);
    }

    @Override
    public void registerIVirtualProcessTouchCallback(VirtualProcessTouchCallback callback) {
        mTouchCallbacks.add(callback);
    }

    @Override
    public void unregisterIVirtualProcessTouchCallback(VirtualProcessTouchCallback callback) {
        mTouchCallbacks.remove(callback);
    }

    /**
     * The package becomes the current one, whose keymap showKeyMapView draws.
     */
    @Override
    public void notifyPackageStateChanged(String packageName, boolean isOutsidePkg) {
        mCurrentPackage = packageName;
        each(mPackageStateCallbacks, cb -> cb.notifyPackageStateChanged(packageName, isOutsidePkg));
    }

    @Override
    public void registerPackageStateCallback(PackageStateCallback callback) {
        mPackageStateCallbacks.add(callback);
    }

    @Override
    public void unregisterPackageStateCallback(PackageStateCallback callback) {
        mPackageStateCallbacks.remove(callback);
    }

    @Override
    public void onPackageOutsideLaunched(String packageName) {
        mOutsidePackages.add(packageName);
        each(mAppStateCallbacks, cb -> cb.onAppStateChanged(packageName, true));
    }

    @Override
    public void removeOutsidePackage(String packageName) {
        mOutsidePackages.remove(packageName);
        each(mAppStateCallbacks, cb -> cb.onAppStateChanged(packageName, false));
    }

    @Override
    public void registerAppStateCallback(IAppStateCallback callback) {
        mAppStateCallbacks.add(callback);
    }

    /**
     * Turns the input server's front/back reports on or off; each front package is handled as
     * notifyPackageStateChanged, outside when it is in the outside set.
     */
    @Override
    public void setPackageStateTimer(boolean enable) {
        IpcClientManager.getInstance().setFrontBackStart(enable,
                packageName -> notifyPackageStateChanged(packageName, mOutsidePackages.contains(packageName)));
    }

    @Override
    public void onOrderIndexChange(Map map) {
        mOrderIndex = map;
        each(mOrderIndexCallbacks, cb -> cb.onOrderIndexChange(map));
    }

    @Override
    public void getOrderIndexSync() {
        Map map = mOrderIndex;
        each(mGetOrderIndexCallbacks, cb -> cb.onGetOrderIndex(map));
    }

    @Override
    public void registerIOrderIndexChangeCallback(IOrderIndexChangeCallback callback) {
        mOrderIndexCallbacks.add(callback);
    }

    @Override
    public void unregisterIOrderIndexChangeCallback(IOrderIndexChangeCallback callback) {
        mOrderIndexCallbacks.remove(callback);
    }

    @Override
    public void registerIGetOrderIndexCallback(IGetOrderIndexCallback callback) {
        mGetOrderIndexCallbacks.add(callback);
    }

    @Override
    public void unregisterIGetOrderIndexCallback(IGetOrderIndexCallback callback) {
        mGetOrderIndexCallbacks.remove(callback);
    }

    @Override
    public boolean checkClientSocket() {
        return IpcClientManager.getInstance().ensureConnected();
    }

    @Override
    public void injectMouseMove(int x, int y) {
        IpcClientManager.getInstance().injectMouseMove(x, y);
    }

    @Override
    public void showToast(int messageId) {
        mMainHandler.post(() -> Toast.makeText(mContext, messageId, Toast.LENGTH_SHORT).show());
    }

    @Override
    public synchronized void updateAdConfig(int adType, String config, String extra) {
        LogUtils.log(TAG, "updateAdConfig ", adType, " ", config, " ", extra);
        mAdConfigs.put(adType, config);
    }

    @Override
    public boolean isOctopusProPaid() {
        return BillingStore.isProPaid();
    }
}
