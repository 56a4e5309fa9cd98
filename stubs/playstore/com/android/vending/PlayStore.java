// Stand-in for the Play Store app, a host program: under Robolectric it makes the Play Store and
// its Install Referrer service known to the package manager, and its service answers the Install
// Referrer library with the referrer that install() was given.
package com.android.vending;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import org.robolectric.shadows.ShadowPackageManager;

public final class PlayStore {
    private static final String PACKAGE = "com.android.vending";
    private static final String ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
    private static final String SERVICE = "com.google.android.finsky.externalreferrer.GetInstallReferrerService";
    private static final int VERSION_CODE = 80837300;

    private PlayStore() {
    }

    public static void install(Context context, String referrer) {
        PackageInfo store = new PackageInfo();
        store.packageName = PACKAGE;
        store.versionCode = VERSION_CODE;
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.installPackage(store);

        ComponentName service = new ComponentName(PACKAGE, SERVICE);
        packages.addServiceIfNotPresent(service);
        packages.addIntentFilterForService(service, new IntentFilter(ACTION));

        Application application = (Application) context.getApplicationContext();
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setComponent(service), service, new ReferrerService(referrer));
    }

    /** The service's binder: answers each request with the install's referrer. */
    private static final class ReferrerService extends IGetInstallReferrerService.Stub {
        private final String referrer;

        ReferrerService(String referrer) {
            this.referrer = referrer;
        }

        @Override
        public Bundle c(Bundle request) {
            // The request is ignored and only the referrer is answered; the real Play Store
            // service also returns click and install timestamps.
            Bundle answer = new Bundle();
            answer.putString("install_referrer", referrer);
            return answer;
        }
    }
}
