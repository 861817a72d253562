package app.keymap.callback;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * Receives the kept order index map when getOrderIndexSync is called.
 */
public interface IGetOrderIndexCallback extends IInterface {
    void onGetOrderIndex(Map map) throws RemoteException;
}
