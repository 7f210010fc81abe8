// Stand-in for the Play Store's in-app billing v3 service (the AIDL interface
// com.android.vending.billing.IInAppBillingService that apps copy in). There is no Play Store
// here: asInterface hands out a local service that answers unpaid: it owns no purchase unless test
// code (src/test) put one in `owned`.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        /** Owned purchases as {type, sku, purchase JSON}; only test code adds to it. */
        static final List<String[]> owned = new ArrayList<>();

        public static IInAppBillingService asInterface(IBinder binder) {
            return new Unpaid();
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class Unpaid extends Stub {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return 0;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                ArrayList<String> skus = new ArrayList<>();
                ArrayList<String> jsons = new ArrayList<>();
                ArrayList<String> signatures = new ArrayList<>();
                synchronized (owned) {
                    for (String[] purchase : owned) {
                        if (purchase[0].equals(type)) {
                            skus.add(purchase[1]);
                            jsons.add(purchase[2]);
                            signatures.add("");
                        }
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", 0);
                bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
                bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", jsons);
                bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                return bundle;
            }
        }
    }
}
