package app.keymap.callback;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Called when the keymap config of a package is stored or cleared.
 */
public interface IKeyMapChangeCallback extends IInterface {
    void onKeyMapChanged(String packageName) throws RemoteException;
}
