/*
 * Server-side binder that decodes incoming transactions and dispatches them to the ShareService
 * methods a subclass implements. The constructor registers the instance under its descriptor. This
 * lets asInterface return the local object directly to in-process callers and wrap any other
 * IBinder in ShareServiceProxy. For each call, onTransact reads the arguments in the order the
 * proxy writes them, calls the method, writes the no-exception marker and then the result.
 */
package cn.jiguang.android;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ShareServiceStub extends Binder implements ShareService
{
  private static final String DESCRIPTOR;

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
      case 1:
        key = 108;
        break;
      case 3:
        key = 113;
        break;
      case 4:
        key = 101;
        break;
      default:
        key = 23;
        break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    } while (length > index);
    DESCRIPTOR = new String(chars).intern();
  }

  public ShareServiceStub()
  {
    // Registering here lets queryLocalInterface on this binder return this object, which
    // asInterface relies on to skip parceling in-process.
    attachInterface(this, DESCRIPTOR);
  }

  public static ShareService asInterface(IBinder binder)
  {
    if (binder == null)
      return null;
    IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
    // A null binder gives null; a local match is used directly, and otherwise calls go through a
    // new proxy.
    if ((localInterface != null) && ((localInterface instanceof ShareService)))
      return (ShareService)localInterface;
    return new ShareServiceProxy(binder);
  }

  @Override
  public IBinder asBinder()
  {
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    boolean result;
    ShareValues values;
    String pkgName;
    int mode;
    switch (code)
    {
    default:
      return super.onTransact(code, data, reply, flags);
    // IBinder.INTERFACE_TRANSACTION: answers a descriptor query without checking any token.
    case 1598968902:
      reply.writeString(DESCRIPTOR);
      return true;
    case 1:
      // enforceInterface throws SecurityException when the request's token differs, so mismatched
      // callers never reach the service method.
      data.enforceInterface(DESCRIPTOR);
      pkgName = data.readString();
      if (data.readInt() != 0)
        values = ShareValues.CREATOR.createFromParcel(data);
      else
        values = null;
      mode = data.readInt();
      values = getShareValues(pkgName, values, mode);
      reply.writeNoException();
      if (values != null)
      {
        reply.writeInt(1);
        // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, marking the object as a return value being
        // written.
        values.writeToParcel(reply, 1);
        return true;
      }
      reply.writeInt(0);
      return true;
    case 4:
      data.enforceInterface(DESCRIPTOR);
      pkgName = data.readString();
      String name = data.readString();
      IBinder binder = queryBinder(pkgName, name);
      reply.writeNoException();
      reply.writeStrongBinder(binder);
      return true;
    case 2:
      boolean enabled;
      data.enforceInterface(DESCRIPTOR);
      pkgName = data.readString();
      if (data.readInt() != 0)
        values = ShareValues.CREATOR.createFromParcel(data);
      else
        values = null;
      if (data.readInt() != 0)
        enabled = true;
      else
        enabled = false;
      mode = data.readInt();
      result = saveValues(pkgName, values, enabled, mode);
      reply.writeNoException();
      reply.writeInt(result ? 1 : 0);
      return true;
    // Code 3 has no body and leaves the switch; every other case returns, so only code 3 reaches
    // the isReady handling below.
    case 3:
    }
    data.enforceInterface(DESCRIPTOR);
    result = isReady();
    reply.writeNoException();
    reply.writeInt(result ? 1 : 0);
    return true;
  }
}
