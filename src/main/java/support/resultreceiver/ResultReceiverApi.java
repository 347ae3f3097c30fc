package support.resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ResultReceiverApi extends IInterface {
  /**
   * The replace turns every '$' into a dot at class load; both sides of the binder must use the
   * same resulting descriptor.
   */
  public static final String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');

  void onResult(int resultCode, Bundle resultData);

  static abstract class ParcelHelper {
    private static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
      // A non-zero int flag means a value follows; zero means null and nothing more is read.
      if (parcel.readInt() != 0) {
        return creator.createFromParcel(parcel);
      } else {
        return null;
      }
    }
  }

  static abstract class ResultReceiverStub extends Binder implements ResultReceiverApi {
    public ResultReceiverStub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static ResultReceiverApi asInterface(IBinder iBinder) {
      if (iBinder == null) {
        return null;
      } else {
        // A binder from this process yields the local object directly; a remote one is wrapped in
        // a proxy.
        IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
        if (iInterface != null && iInterface instanceof ResultReceiverApi) {
          return (ResultReceiverApi)iInterface;
        } else {
          return new ResultReceiverProxy(iBinder);
        }
      }
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Codes in Binder's call-transaction range must carry the descriptor header, otherwise
      // enforceInterface throws.
      if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }

      // Binder's interface query: reply with the descriptor.
      if (code == IBinder.INTERFACE_TRANSACTION) {
        reply.writeString(DESCRIPTOR);
        return true;
      }

      if (code == IBinder.FIRST_CALL_TRANSACTION) {
        // Reads the result code, then the nullable Bundle; the sender must write them in this
        // order.
        onResult(data.readInt(), (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR));
        return true;
      }

      return super.onTransact(code, data, reply, flags);
    }

    private static class ResultReceiverProxy implements ResultReceiverApi {
      private IBinder remote;

      ResultReceiverProxy(IBinder iBinder) {
        remote = iBinder;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      // Sending through the remote binder is not supported.
      @Override
      public void onResult(int resultCode, Bundle resultData) {
        throw new UnsupportedOperationException();
      }
    }
  }
}
