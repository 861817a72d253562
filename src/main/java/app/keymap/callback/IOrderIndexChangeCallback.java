package app.keymap.callback;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * Called with the new order index map.
 */
public interface IOrderIndexChangeCallback extends IInterface {
    void onOrderIndexChange(Map map) throws RemoteException;
}
