/*
 * Client-side binder proxy that turns each ShareService call into a transaction on a remote
 * IBinder. Every method obtains a request and a reply Parcel and writes the interface token first.
 * It then writes the arguments in a fixed order and calls transact with a method code: 1
 * getShareValues, 2 saveValues, 3 isReady, 4 queryBinder. After that it rethrows any remote
 * exception through readException, reads the result and recycles both Parcels in finally. The
 * codes and argument order have to match what ShareServiceStub.onTransact reads back.
 */
package cn.jiguang.android;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ShareServiceProxy
  implements ShareService
{
  /**
   * Interface token placed at the head of every request; the receiving stub checks it with
   * enforceInterface, so a mismatch makes every call fail.
   */
  private static final String DESCRIPTOR;
  /**
   * Binder that all transactions go to; set once by the constructor and handed back unchanged by
   * asBinder.
   */
  private IBinder remote;

  static
  {
    char[] chars = "".toCharArray();
    int length = chars.length;
    int index = 0;
    // XOR-decode the descriptor with a repeating five-value key
    do
    {
      int key;
      switch (index % 5)
      {
      case 0:
        key = 96;
        break;
      case 1:
        key = 102;
        break;
      case 2:
        key = 23;
        break;
      case 3:
        key = 77;
        break;
      default:
        key = 45;
        break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    } while (length > index);
    DESCRIPTOR = new String(chars).intern();
  }

  ShareServiceProxy(IBinder binder)
  {
    this.remote = binder;
  }

  @Override
  public final IBinder asBinder()
  {
    return this.remote;
  }

  @Override
  public final ShareValues getShareValues(String pkgName, ShareValues values, int flags)
    throws RemoteException
  {
	  Parcel data = Parcel.obtain();
	  Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeString(pkgName);
      // A nullable parcelable is preceded by a 1/0 presence flag, so the reader knows whether to
      // call CREATOR or substitute null.
      if (values != null)
      {
        data.writeInt(1);
        values.writeToParcel(data, 0);
      }
      else
      {
        data.writeInt(0);
      }
      data.writeInt(flags);
      // Flag 0 makes this a blocking two-way call that returns only after the reply Parcel is
      // filled.
      this.remote.transact(1, data, reply, 0);
      // The stub writes an exception status before any result, so this must be read first or the
      // result int would be misread.
      reply.readException();
      ShareValues result = null;
      // Reply presence flag: 0 means the service returned null, 1 means a ShareValues follows.
      if (reply.readInt() != 0)
        result = ShareValues.CREATOR.createFromParcel(reply);
      return result;
    }
    finally
    {
      // Recycling in finally returns both Parcels to the pool even when transact or readException
      // throws.
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final boolean isReady()
    throws RemoteException
  {
	  Parcel data = Parcel.obtain();
	  Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken(DESCRIPTOR);
      this.remote.transact(3, data, reply, 0);
      reply.readException();
      int value = reply.readInt();
      boolean result = false;
      // Any non-zero int counts as true, matching the stub's 1/0 encoding.
      if (value != 0)
        result = true;
      return result;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final IBinder queryBinder(String pkgName, String name)
    throws RemoteException
  {
	  Parcel data = Parcel.obtain();
	  Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeString(pkgName);
      data.writeString(name);
      this.remote.transact(4, data, reply, 0);
      reply.readException();
      return reply.readStrongBinder();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final boolean saveValues(String pkgName, ShareValues values, boolean enabled, int flags)
    throws RemoteException
  {
	  Parcel data = Parcel.obtain();
	  Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeString(pkgName);
      if (values != null)
      {
        data.writeInt(1);
        values.writeToParcel(data, 0);
      }
      else
      {
        data.writeInt(0);
      }
      // Booleans travel as ints, 1 for true and 0 for false; this must sit between the values and
      // flags to match the stub's read order.
      data.writeInt((enabled) ? 1 : 0);
      data.writeInt(flags);
      this.remote.transact(2, data, reply, 0);
      reply.readException();
      int value = reply.readInt();
      boolean result = false;
      if (value != 0)
        result = true;
      return result;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
}
