/*
 * Reads the device advertising id from the Google Play services identifier service.
 * getAdvertisingId returns the cached id when one is set. Otherwise, if the Play Store package is
 * installed, it starts a thread running AdIdFetchTask and returns the placeholder "null", so a
 * later call can see the fetched value. queryAdInfo runs off the main thread: it binds to the
 * service and blocks until the connection hands over the binder. It then reads the id and the
 * tracking flag through raw binder transactions and unbinds once the bind has succeeded.
 */
package com.da.config.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public final class AdvertisingIdHelper {
    /**
     * Written by AdIdFetchTask from a background thread; an empty value means no id has been
     * fetched yet.
     */
    static String cachedId = "";
    public static String getAdvertisingId(Context context) {
        if (TextUtils.isEmpty(cachedId)) {
            try {
                // Throws when the Play Store package is absent; that case returns an empty string
                // and starts no fetch.
                context.getPackageManager().getPackageInfo("com.android.vending", 0);
            } catch (Exception e) {
                return "";
            }
            // Each call made while the cache is still empty starts another fetch thread, and
            // callers get the literal string "null" until one finishes.
            new Thread(new AdIdFetchTask(context)).start();
            return "null";
        }
        return cachedId;
    }


    public static AdvertisingIdHelper.AdIdInfo queryAdInfo(Context context) throws Exception {
        // Refused on the main thread because takeBinder blocks until onServiceConnected, and
        // service connection callbacks are delivered on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        try {
            PackageManager pm = context.getPackageManager();
            // Throws PackageManager.NameNotFoundException when the Play Store is missing, before
            // any bind is tried.
            pm.getPackageInfo("com.android.vending", 0);
            AdvertisingIdHelper.AdIdServiceConnection connection = new AdvertisingIdHelper.AdIdServiceConnection();
            Intent serviceIntent = new Intent("com.google.android.gms.ads.identifier.service.START");
            serviceIntent.setPackage("com.google.android.gms");

            try {
                // A false result means the service could not be bound; that path throws an
                // IOException without calling unbindService.
                boolean bound = context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
                if (bound) {
                    try {
                        // Blocks until onServiceConnected supplies the binder; the connection
                        // allows only one take.
                        AdvertisingIdHelper.AdIdServiceProxy service = new AdvertisingIdHelper.AdIdServiceProxy(connection.takeBinder());
                        return new AdvertisingIdHelper.AdIdInfo(service.getId(), service.isLimitAdTrackingEnabled());
                    } catch (Exception e) {
                        throw e;
                    } finally {
                        // Runs whether both reads succeed or one throws, so a successful bind is
                        // released.
                        context.unbindService(connection);
                    }
                } else {
                    throw new IOException("Google Play connection failed");
                }
            } catch (Throwable t) {
                throw t;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Pairs the id with the limit-ad-tracking flag read in the same query.
     */
    public static final class AdIdInfo {
        final String id;
        private final boolean limitTracking;

        AdIdInfo(String id, boolean limitTracking) {
            this.id = id;
            this.limitTracking = limitTracking;
        }
    }

    private static final class AdIdServiceConnection implements ServiceConnection {
        /**
         * Set by the first takeBinder call; any later call throws IllegalStateException.
         */
        boolean connected;
        private final LinkedBlockingQueue<IBinder> binderQueue;

        private AdIdServiceConnection() {
            this.connected = false;
            // Capacity one: the single binder from onServiceConnected is handed to the one waiting
            // taker.
            this.binderQueue = new LinkedBlockingQueue(1);
        }

        // Waits for the bound service's binder; may only be taken once
        public final IBinder takeBinder() throws InterruptedException {
            if (this.connected) {
                throw new IllegalStateException();
            } else {
                this.connected = true;
                return this.binderQueue.take();
            }
        }

        public final void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // Hands the binder to the thread blocked in takeBinder.
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
            }

        }

        public final void onServiceDisconnected(ComponentName name) {
        }
    }

    // Talks to the advertising id service over raw binder transactions
    private static final class AdIdServiceProxy implements IInterface {
        private IBinder remote;

        public AdIdServiceProxy(IBinder remote) {
            this.remote = remote;
        }

        public final IBinder asBinder() {
            return this.remote;
        }

        /**
         * Sends transaction code 1 carrying only the interface token, then reads the exception
         * status and the id string; both parcels are recycled even when transact throws.
         */
        public final String getId() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            String id;
            try {
                _data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.remote.transact(1, _data, _reply, 0);
                _reply.readException();
                id = _reply.readString();
            } finally {
                _reply.recycle();
                _data.recycle();
            }

            return id;
        }

        public final boolean isLimitAdTrackingEnabled() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            boolean limited;
            try {
                _data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // Writes 1 as the single int argument before transaction code 2; a nonzero int in
                // the reply is read as tracking being limited.
                _data.writeInt(1);
                this.remote.transact(2, _data, _reply, 0);
                _reply.readException();
                limited = 0 != _reply.readInt();
            } finally {
                _reply.recycle();
                _data.recycle();
            }

            return limited;
        }
    }
}
