// Stand-in for IPPMServices, the binder interface of the ND education ROM's "ndPPMService"
// (process protection; a vendor AIDL, not served): only the members com.nd.sdk.dev.SystemUtil
// calls. The vendor's transaction codes are not known here, so asInterface hands back only an
// implementation living in this process; for a remote binder, or none, it returns null, which
// SystemUtil treats as "service not available".
package com.android.internal.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPPMServices extends IInterface {
    void setProtectPackageName(String packageName) throws RemoteException;

    void removeProtectPackageName(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IPPMServices {
        private static final String DESCRIPTOR = "com.android.internal.app.IPPMServices";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPPMServices asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPPMServices ? (IPPMServices) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
