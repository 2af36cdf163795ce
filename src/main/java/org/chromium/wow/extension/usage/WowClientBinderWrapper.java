/*
 * Parcelable that carries a client's name, its callback binder and a main-process flag. It is sent
 * to the server on attach and detach so the server can key, call back and filter clients.
 */
package org.chromium.wow.extension.usage;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class WowClientBinderWrapper implements Parcelable {
  private String clientName;
  private boolean isMainProcess;
  private IBinder binder;

  public WowClientBinderWrapper(String clientName, IBinder binder) {
    this.clientName = clientName;
    this.binder = binder;
  }

  public IBinder getBinder() {
    return binder;
  }

  public String getClientName() {
    return clientName;
  }

  public boolean isMainProcess() {
    return isMainProcess;
  }

  /**
   * createFromParcel delegates to the Parcel constructor, which must read fields in the same order
   * that writeToParcel writes them.
   */
  public static final Creator<WowClientBinderWrapper> CREATOR =
      new Creator<WowClientBinderWrapper>() {
        @Override
        public WowClientBinderWrapper createFromParcel(Parcel in) {
          return new WowClientBinderWrapper(in);
        }

        @Override
        public WowClientBinderWrapper[] newArray(int size) {
          return new WowClientBinderWrapper[size];
        }
      };

  /**
   * Overwrites this instance in place, reading the name and then the binder to match
   * writeToParcel.
   */
  public void readFromParcel(Parcel dest) {
    clientName = dest.readString();
    binder = dest.readStrongBinder();
  }

  public void setBinder(IBinder binder) {
    this.binder = binder;
  }

  public void setClientName(String clientName) {
    this.clientName = clientName;
  }

  public void setMainProcess(boolean mainProcess) {
    isMainProcess = mainProcess;
  }

  /**
   * No file descriptors are written, so no content flags are reported.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(clientName);
    dest.writeStrongBinder(binder);
  }

  public WowClientBinderWrapper() {}

  protected WowClientBinderWrapper(Parcel in) {
    this.clientName = in.readString();
    this.binder = in.readStrongBinder();
  }
}
