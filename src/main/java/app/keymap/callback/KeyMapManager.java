package app.keymap.callback;

import android.graphics.PointF;

import app.core.os.service.ServiceManagerCompat;

import com.tencent.mobileqqsa.convert.bean.KeyMappingInfo;
import com.tencent.mobileqqsa.convert.gamepad.bean.GamePadConfig;
import com.tencent.mobileqqsa.convert.gamepad.bean.GamePadInfo;
import com.tencent.mobileqqsa.czkeymap.bean.KeyMapConfig;

import java.util.List;
import java.util.Map;

/**
 * Wrapper over the "keymap" service. Every call goes through getService and catches every
 * exception, so callers never see a RemoteException. On failure they get a fallback instead:
 * false, 0 or null for results, and nothing for void calls.
 */
public class KeyMapManager {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Name under which lookupService fetches the binder from ServiceManagerCompat.
     */
    public static final String SERVICE_NAME = "keymap";
    public static final KeyMapManager sInstance = new KeyMapManager();
    public IKeyMapService mService;

    public static KeyMapManager getInstance() {
        return sInstance;
    }

    /**
     * Looks the service up again when none is held or its binder has died, so a restarted service
     * is picked up on the next call.
     */
    public IKeyMapService getService() {
        if (mService == null || !mService.asBinder().isBinderAlive()) {
            synchronized (KeyMapManager.class) {
                mService = lookupService();
                // Runs on every fresh lookup, not just the first.
                ServiceManagerCompat.attachBinder(mService.asBinder());
            }
        }
        return mService;
    }

    private IKeyMapService lookupService() {
        // Gives null when nothing is published under SERVICE_NAME. getService then throws on
        // asBinder, and the wrappers catch that like any other failure, so the next call looks the
        // service up again.
        return IKeyMapService.Stub.asInterface(ServiceManagerCompat.getService(SERVICE_NAME));
    }

    /**
     * Failures are dropped without a trace here, and in onPackageOutsideLaunched,
     * removeOutsidePackage and showToast. The other wrappers print theirs.
     */
    public void setPackageStateTimer(boolean enable) {
        try {
            getService().setPackageStateTimer(enable);
        } catch (Exception ignored) {
        }
    }

    public void setFireMode(boolean fireMode) {
        try {
            getService().setFireMode(fireMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An unreachable service reads the same as fire mode being off.
     */
    public boolean isFireMode() {
        try {
            return getService().isFireMode();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void showInitKeyMapView(boolean show) {
        try {
            getService().showInitKeyMapView(show);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed call reads as false.
     */
    public boolean isOctopusProPaid() {
        try {
            return getService().isOctopusProPaid();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void showKeyMapView(boolean show) {
        try {
            getService().showKeyMapView(show);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addKeyMapChangeCallback(IKeyMapChangeCallback iCallback) {
        try {
            getService().addKeyMapChangeCallback(iCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeKeyMapChangeCallback(IKeyMapChangeCallback iCallback) {
        try {
            getService().removeKeyMapChangeCallback(iCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showMouse(boolean show) {
        try {
            getService().showMouse(show);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean existLocalKeyMapConfig() {
        try {
            return getService().existLocalKeyMapConfig();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Passes true as the second argument; clearLocalKeyMapConfigsQuietly is the same call with
     * false. Both return false when the call fails.
     */
    public boolean clearLocalKeyMapConfigs(String[] packages) {
        try {
            return getService().clearLocalKeyMapConfigs(packages, true);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean clearLocalKeyMapConfigsQuietly(String[] packages) {
        try {
            return getService().clearLocalKeyMapConfigs(packages, false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean clearAllLocalKeyMapConfig() {
        try {
            return getService().clearAllLocalKeyMapConfig();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Both flags are passed through unchanged, and a failed request is only printed.
     */
    public void requestCloudKeyMapConfig(String[] packages, boolean forceRefresh, boolean notifyResult) {
        try {
            getService().requestCloudKeyMapConfig(packages, forceRefresh, notifyResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null both when the call fails and when the service has no config, so null alone does not say
     * which.
     */
    public KeyMapConfig getKeyMapConfig(String packageName) {
        try {
            return getService().getKeyMapConfig(packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setEnableKeyMapApp(String packageName, boolean enable) {
        try {
            getService().setEnableKeyMapApp(packageName, enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null on failure, so callers must check before iterating.
     */
    public List<String> getDisableKeyMapSet() {
        try {
            return getService().getDisableKeyMapSet();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean checkClientSocket() {
        try {
            return getService().checkClientSocket();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Goes through the keymap service; IpcClientManager.injectMouseMove is a separate path over
     * its own socket.
     */
    public void injectMouseMove(int x, int y) {
        try {
            getService().injectMouseMove(x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportError(String error) {
        try {
            getService().reportError(error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateMousePosition(float x, float y) {
        try {
            getService().updateMousePosition(x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addGameAssistantModeChangeCallback(IGameAssistantModeChangeCallback iCallback) {
        try {
            getService().addGameAssistantModeChangeCallback(iCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeGameAssistantModeChangeCallback(IGameAssistantModeChangeCallback iCallback) {
        try {
            getService().removeGameAssistantModeChangeCallback(iCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setGameAssistantMode(int mode) {
        try {
            getService().setGameAssistantMode(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 0 on failure, which cannot be told apart from a service that reports mode 0.
     */
    public int getGameAssistantMode() {
        try {
            return getService().getGameAssistantMode();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Null on failure rather than a default point.
     */
    public PointF getMousePosition() {
        try {
            return getService().getMousePosition();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void onVirtualProcessTouch() {
        try {
            getService().onVirtualProcessTouch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPackageOutsideLaunched(String packageName) {
        try {
            getService().onPackageOutsideLaunched(packageName);
        } catch (Exception ignored) {
        }
    }

    public void notifyPackageStateChanged(String packageName, boolean isOutsidePkg) {
        try {
            getService().notifyPackageStateChanged(packageName, isOutsidePkg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeOutsidePackage(String packageName) {
        try {
            getService().removeOutsidePackage(packageName);
        } catch (Exception ignored) {
        }
    }


    public void registerVirtualProcessTouchCallback(VirtualProcessTouchCallback virtualProcessTouchCallback) {
        try {
            getService().registerIVirtualProcessTouchCallback(virtualProcessTouchCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterVirtualProcessTouchCallback(VirtualProcessTouchCallback virtualProcessTouchCallback) {
        try {
            getService().unregisterIVirtualProcessTouchCallback(virtualProcessTouchCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback is forwarded as is; if the call fails it stays unregistered and only a trace is
     * printed.
     */
    public void registerPackageStateCallback(PackageStateCallback packageStateCallback) {
        try {
            getService().registerPackageStateCallback(packageStateCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterPackageStateCallback(PackageStateCallback packageStateCallback) {
        try {
            getService().unregisterPackageStateCallback(packageStateCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addGamePadConfigChangeCallback(IGamePadConfigChangeCallback iCallback) {
        try {
            getService().addGamePadConfigChangeCallback(iCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeGamePadConfigChangeCallback(IGamePadConfigChangeCallback iCallback) {
        try {
            getService().removeGamePadConfigChangeCallback(iCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public GamePadConfig getGamePadConfig() {
        try {
            return getService().getGamePadConfig();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveGamePadInfo(GamePadInfo gamePadInfo) {
        try {
            getService().saveGamePadInfo(gamePadInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void movePointerAnimationView(float x, float y) {
        try {
            getService().movePointerAnimationView(x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onOrderIndexChange(Map map) {
        try {
            getService().onOrderIndexChange(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerIOrderIndexChangeCallback(IOrderIndexChangeCallback iOrderIndexChangeCallback) {
        try {
            getService().registerIOrderIndexChangeCallback(iOrderIndexChangeCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterIOrderIndexChangeCallback(IOrderIndexChangeCallback iOrderIndexChangeCallback) {
        try {
            getService().unregisterIOrderIndexChangeCallback(iOrderIndexChangeCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerAppStateCallback(IAppStateCallback iAppStateCallback) {
        try {
            getService().registerAppStateCallback(iAppStateCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getOrderIndexSync() {
        try {
            getService().getOrderIndexSync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerIGetOrderIndexCallback(IGetOrderIndexCallback iGetOrderIndexCallback) {
        try {
            getService().registerIGetOrderIndexCallback(iGetOrderIndexCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterIGetOrderIndexCallback(IGetOrderIndexCallback iGetOrderIndexCallback) {
        try {
            getService().unregisterIGetOrderIndexCallback(iGetOrderIndexCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(int messageId) {
        try {
            getService().showToast(messageId);
        } catch (Exception ignored) {
        }
    }

    public void updateAdConfig(int adType, String config, String extra) {
        try {
            getService().updateAdConfig(adType, config, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null on failure.
     */
    public List<KeyMappingInfo> getKeyMappingInfo(String packageName) {
        try {
            return getService().getKeyMappingInfo(packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void registerReportErrorCallback(ReportErrorCallback errorCallback) {
        try {
            getService().registerReportErrorCallback(errorCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
