package app.keymap.callback;

import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.mobileqqsa.convert.gamepad.bean.GamePadConfig;

/**
 * Called with the whole gamepad config after a gamepad is saved.
 */
public interface IGamePadConfigChangeCallback extends IInterface {
    void onGamePadConfigChanged(GamePadConfig config) throws RemoteException;
}
