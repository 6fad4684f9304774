package br.com.ralbenia.cliente;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What Android does for the app and Robolectric leaves out: it starts the content providers that
 * the manifest declares (Picasso's among them) before any screen opens, the device has its
 * lock screen on, so MainActivity's request to dismiss it stays pending, and it has its default
 * notification sound and ringtone, which a push and an incoming call play.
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
        for (Uri som : new Uri[]{Settings.System.DEFAULT_NOTIFICATION_URI, Settings.System.DEFAULT_RINGTONE_URI}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, som), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }
}
