package app.core.os.service;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * The service registry of this process: binders published by name.
 */
public class ServiceManagerCompat {
    private static final Map<String, IBinder> sServices = new HashMap<>();

    public static synchronized void addService(String name, IBinder binder) {
        sServices.put(name, binder);
    }

    /**
     * Null when nothing is published under the name.
     */
    public static synchronized IBinder getService(String name) {
        return sServices.get(name);
    }

    /**
     * Drops the binder from the registry when it dies.
     */
    public static void attachBinder(final IBinder binder) {
        try {
            binder.linkToDeath(() -> {
                synchronized (ServiceManagerCompat.class) {
                    sServices.values().remove(binder);
                }
            }, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
