package app.keymap.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for package state notices. A Stub made in this process is handed to the keymap
 * service through KeyMapManager.registerPackageStateCallback.
 */
public interface PackageStateCallback extends IInterface {
    void notifyPackageStateChanged(String packageName, boolean isOutsidePkg) throws RemoteException;

    abstract class Stub extends Binder implements PackageStateCallback {
        public static final String DESCRIPTOR = "com.tencent.mobileqqsa.czkeymap.IPackageStateCallback";
        public static final int TRANSACTION_notifyPackageStateChanged = 1;

        public static class Proxy implements PackageStateCallback {
            public IBinder mRemote;
            public static PackageStateCallback sDefaultImpl;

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
            public void notifyPackageStateChanged(String packageName, boolean isOutsidePkg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Write order is the token, then the string, then the boolean as 1 or 0.
                    // onTransact reads them back in that order, so both sides must change
                    // together.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(isOutsidePkg ? 1 : 0);
                    // transact returns false when the remote does not handle the code. Only then,
                    // and only if a default is set, the call runs on that local default instead.
                    // In every other case readException rethrows any exception the remote wrote.
                    if (!this.mRemote.transact(Stub.TRANSACTION_notifyPackageStateChanged, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().notifyPackageStateChanged(packageName, isOutsidePkg);
                    } else {
                        reply.readException();
                    }
                } finally {
                    // Both parcels return to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static PackageStateCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * A default can be set once per process. After that, every call throws, even one with
         * null. Null before that is refused with false.
         */
        public static boolean setDefaultImpl(PackageStateCallback packageStateCallback) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (packageStateCallback == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = packageStateCallback;
                return true;
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process the Stub itself comes back, so calls skip parceling. Otherwise a
         * Proxy wraps the remote binder.
         */
        public static PackageStateCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null && (localInterface instanceof PackageStateCallback)) {
                return (PackageStateCallback) localInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_notifyPackageStateChanged) {
                // Throws if the caller wrote another descriptor. Any nonzero int reads as true.
                data.enforceInterface(DESCRIPTOR);
                notifyPackageStateChanged(data.readString(), data.readInt() != 0);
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
     * Does nothing, and asBinder returns null, so it has no binder to pass across processes.
     */
    public static class DefaultImpl implements PackageStateCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void notifyPackageStateChanged(String packageName, boolean isOutsidePkg) throws RemoteException {
        }
    }
}
