package app.keymap.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for error reports. A Stub made in this process is handed to the keymap service
 * through KeyMapManager.registerReportErrorCallback.
 */
public interface ReportErrorCallback extends IInterface {
    void reportError(String error) throws RemoteException;

    abstract class Stub extends Binder implements ReportErrorCallback {
        public static final String DESCRIPTOR = "com.tencent.mobileqqsa.czkeymap.IReportErrorCallback";
        public static final int TRANSACTION_reportError = 1;

        public static class Proxy implements ReportErrorCallback {
            public IBinder mRemote;
            public static ReportErrorCallback sDefaultImpl;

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
            public void reportError(String error) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The string follows the token, and onTransact reads it back in the same
                    // order.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(error);
                    // If the remote does not handle the code and a default is set, the report goes
                    // to that local default instead. Otherwise readException rethrows whatever the
                    // remote wrote.
                    if (!this.mRemote.transact(Stub.TRANSACTION_reportError, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().reportError(error);
                    } else {
                        reply.readException();
                    }
                } finally {
                    // Both parcels are recycled even if the transaction throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static ReportErrorCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Settable once. Any later call throws, even with null. Null given first returns false and
         * leaves nothing set.
         */
        public static boolean setDefaultImpl(ReportErrorCallback reportErrorCallback) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (reportErrorCallback == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = reportErrorCallback;
                return true;
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local Stub when the binder lives in this process, else a Proxy over it.
         */
        public static ReportErrorCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null && (localInterface instanceof ReportErrorCallback)) {
                return (ReportErrorCallback) localInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_reportError) {
                // Rejects a parcel whose token is a different descriptor.
                data.enforceInterface(DESCRIPTOR);
                reportError(data.readString());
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
     * No-op with a null binder, so it cannot be sent to another process.
     */
    public static class DefaultImpl implements ReportErrorCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void reportError(String error) throws RemoteException {
        }
    }
}
