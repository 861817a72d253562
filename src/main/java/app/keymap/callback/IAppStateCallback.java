package app.keymap.callback;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Called when a package is launched outside (true) or removed from the outside set (false).
 */
public interface IAppStateCallback extends IInterface {
    void onAppStateChanged(String packageName, boolean launched) throws RemoteException;
}
