package cn.jiguang.android;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The Binder interface apps share values through (ShareServiceStub serves it, ShareServiceProxy calls it). */
public interface ShareService extends IInterface {
    ShareValues getShareValues(String pkgName, ShareValues values, int mode) throws RemoteException;

    boolean saveValues(String pkgName, ShareValues values, boolean enabled, int mode) throws RemoteException;

    boolean isReady() throws RemoteException;

    IBinder queryBinder(String pkgName, String name) throws RemoteException;
}
