package support.resultreceiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableResultReceiver implements Parcelable {
  public static final Creator<ParcelableResultReceiver> CREATOR = new Creator<ParcelableResultReceiver>() {
    @Override
    public ParcelableResultReceiver createFromParcel(Parcel source) {
      return new ParcelableResultReceiver(source);
    }

    @Override
    public ParcelableResultReceiver[] newArray(int size) {
      return new ParcelableResultReceiver[size];
    }
  };

  final boolean async;
  final Handler handler;
  ResultReceiverApi binder;

  ParcelableResultReceiver(Parcel parcel) {
    async = false;
    handler = null;
    // An unparceled receiver keeps the sender's binder: the local stub within one process,
    // otherwise a proxy.
    binder = ResultReceiverApi.ResultReceiverStub.asInterface(parcel.readStrongBinder());
  }

  /**
   * Does nothing by default; subclasses override it to receive results.
   */
  protected void onReceiveResult(int resultCode, Bundle resultData) {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Locking ensures concurrent writes create a single ReceiverBinder, so every parcel carries
    // the same binder.
    synchronized (this) {
      if (binder == null) {
        binder = new ReceiverBinder();
      }
      parcel.writeStrongBinder(binder.asBinder());
    }
  }

  class ResultDeliveryTask implements Runnable {
    final int resultCode;
    final Bundle resultData;

    ResultDeliveryTask(int resultCode, Bundle resultData) {
      this.resultCode = resultCode;
      this.resultData = resultData;
    }

    @Override
    public void run() {
      onReceiveResult(resultCode, resultData);
    }
  }

  class ReceiverBinder extends ResultReceiverApi.ResultReceiverStub {
    @Override
    public void onResult(int resultCode, Bundle resultData) {
      Handler handler = ParcelableResultReceiver.this.handler;
      // Without a handler the result is delivered synchronously on the calling thread.
      if (handler != null) {
        handler.post(new ResultDeliveryTask(resultCode, resultData));
      } else {
        ParcelableResultReceiver.this.onReceiveResult(resultCode, resultData);
      }
    }
  }
}
