package app.keymap.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for touch notices. A Stub made in this process is handed to the keymap service
 * through KeyMapManager.registerVirtualProcessTouchCallback.
 */
public interface VirtualProcessTouchCallback extends IInterface {
    void onTouch() throws RemoteException;

    abstract class Stub extends Binder implements VirtualProcessTouchCallback {
        public static final String DESCRIPTOR = "com.tencent.mobileqqsa.czkeymap.IVirtualProcessTouchCallback";
        public static final int TRANSACTION_onTouch = 1;

        public static class Proxy implements VirtualProcessTouchCallback {
            public IBinder mRemote;
            public static VirtualProcessTouchCallback sDefaultImpl;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void onTouch() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Only the token is written; onTransact reads nothing after checking it.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // If the remote does not handle the code and a default is set, onTouch runs on
                    // that default here. Otherwise readException rethrows a remote exception.
                    if (!this.mRemote.transact(Stub.TRANSACTION_onTouch, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onTouch();
                    } else {
                        reply.readException();
                    }
                } finally {
                    // Recycled on every path, including a thrown transaction.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static VirtualProcessTouchCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null default is kept. A later call throws, whatever it passes, and
         * null given first returns false.
         */
        public static boolean setDefaultImpl(VirtualProcessTouchCallback virtualProcessTouchCallback) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (virtualProcessTouchCallback == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = virtualProcessTouchCallback;
                return true;
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process the Stub is used directly; across processes a Proxy wraps the
         * binder.
         */
        public static VirtualProcessTouchCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null && (localInterface instanceof VirtualProcessTouchCallback)) {
                return (VirtualProcessTouchCallback) localInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onTouch) {
                // Throws when the parcel was written for another descriptor.
                data.enforceInterface(DESCRIPTOR);
                onTouch();
                reply.writeNoException();
                return true;
            } else if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Empty callback whose asBinder is null.
     */
    public static class DefaultImpl implements VirtualProcessTouchCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onTouch() throws RemoteException {
        }
    }
}
