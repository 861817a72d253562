package app.keymap.callback;

import android.graphics.PointF;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.mobileqqsa.convert.bean.KeyMappingInfo;
import com.tencent.mobileqqsa.convert.gamepad.bean.GamePadConfig;
import com.tencent.mobileqqsa.convert.gamepad.bean.GamePadInfo;
import com.tencent.mobileqqsa.czkeymap.bean.KeyMapConfig;

import java.util.List;
import java.util.Map;

/**
 * The "keymap" service, wrapped by KeyMapManager. It runs in this process, so there is no Proxy.
 */
public interface IKeyMapService extends IInterface {
    void setPackageStateTimer(boolean enable) throws RemoteException;

    void setFireMode(boolean fireMode) throws RemoteException;

    boolean isFireMode() throws RemoteException;

    void showInitKeyMapView(boolean show) throws RemoteException;

    boolean isOctopusProPaid() throws RemoteException;

    void showKeyMapView(boolean show) throws RemoteException;

    void addKeyMapChangeCallback(IKeyMapChangeCallback callback) throws RemoteException;

    void removeKeyMapChangeCallback(IKeyMapChangeCallback callback) throws RemoteException;

    void showMouse(boolean show) throws RemoteException;

    boolean existLocalKeyMapConfig() throws RemoteException;

    boolean clearLocalKeyMapConfigs(String[] packages, boolean notify) throws RemoteException;

    boolean clearAllLocalKeyMapConfig() throws RemoteException;

    void requestCloudKeyMapConfig(String[] packages, boolean forceRefresh, boolean notifyResult) throws RemoteException;

    KeyMapConfig getKeyMapConfig(String packageName) throws RemoteException;

    void setEnableKeyMapApp(String packageName, boolean enable) throws RemoteException;

    List<String> getDisableKeyMapSet() throws RemoteException;

    boolean checkClientSocket() throws RemoteException;

    void injectMouseMove(int x, int y) throws RemoteException;

    void reportError(String error) throws RemoteException;

    void updateMousePosition(float x, float y) throws RemoteException;

    void addGameAssistantModeChangeCallback(IGameAssistantModeChangeCallback callback) throws RemoteException;

    void removeGameAssistantModeChangeCallback(IGameAssistantModeChangeCallback callback) throws RemoteException;

    void setGameAssistantMode(int mode) throws RemoteException;

    int getGameAssistantMode() throws RemoteException;

    PointF getMousePosition() throws RemoteException;

    void onVirtualProcessTouch() throws RemoteException;

    void onPackageOutsideLaunched(String packageName) throws RemoteException;

    void notifyPackageStateChanged(String packageName, boolean isOutsidePkg) throws RemoteException;

    void removeOutsidePackage(String packageName) throws RemoteException;

    void registerIVirtualProcessTouchCallback(VirtualProcessTouchCallback callback) throws RemoteException;

    void unregisterIVirtualProcessTouchCallback(VirtualProcessTouchCallback callback) throws RemoteException;

    void registerPackageStateCallback(PackageStateCallback callback) throws RemoteException;

    void unregisterPackageStateCallback(PackageStateCallback callback) throws RemoteException;

    void addGamePadConfigChangeCallback(IGamePadConfigChangeCallback callback) throws RemoteException;

    void removeGamePadConfigChangeCallback(IGamePadConfigChangeCallback callback) throws RemoteException;

    GamePadConfig getGamePadConfig() throws RemoteException;

    void saveGamePadInfo(GamePadInfo gamePadInfo) throws RemoteException;

    void movePointerAnimationView(float x, float y) throws RemoteException;

    void onOrderIndexChange(Map map) throws RemoteException;

    void registerIOrderIndexChangeCallback(IOrderIndexChangeCallback callback) throws RemoteException;

    void unregisterIOrderIndexChangeCallback(IOrderIndexChangeCallback callback) throws RemoteException;

    void registerAppStateCallback(IAppStateCallback callback) throws RemoteException;

    void getOrderIndexSync() throws RemoteException;

    void registerIGetOrderIndexCallback(IGetOrderIndexCallback callback) throws RemoteException;

    void unregisterIGetOrderIndexCallback(IGetOrderIndexCallback callback) throws RemoteException;

    void showToast(int messageId) throws RemoteException;

    void updateAdConfig(int adType, String config, String extra) throws RemoteException;

    List<KeyMappingInfo> getKeyMappingInfo(String packageName) throws RemoteException;

    void registerReportErrorCallback(ReportErrorCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IKeyMapService {
        public static final String DESCRIPTOR = "com.tencent.mobileqqsa.czkeymap.IKeyMapService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local service for its binder; null for a null binder or one from another process.
         */
        public static IKeyMapService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof IKeyMapService) {
                return (IKeyMapService) localInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
