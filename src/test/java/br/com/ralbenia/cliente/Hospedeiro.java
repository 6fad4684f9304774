package br.com.ralbenia.cliente;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What Android does for the app and Robolectric leaves out: it starts the content providers that
 * the manifest declares (Picasso's among them) before any screen opens, and the device has its
 * lock screen on, so MainActivity's request to dismiss it stays pending.
 */
final class Hospedeiro {

    private Hospedeiro() {
    }

    static void preparar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provedor : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provedor.name).asSubclass(ContentProvider.class)).create(provedor);
        }
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
    }
}
