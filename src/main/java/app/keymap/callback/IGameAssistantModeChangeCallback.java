package app.keymap.callback;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Called when the game assistant mode changes.
 */
public interface IGameAssistantModeChangeCallback extends IInterface {
    void onGameAssistantModeChanged(int mode) throws RemoteException;
}
