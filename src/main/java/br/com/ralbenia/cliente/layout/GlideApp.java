package br.com.ralbenia.cliente.layout;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;

import java.util.Collections;

/**
 * Entry point that hands out GlideRequests. No generated module exists, so the requests are built
 * here once for the application context and live as long as the app.
 */
public final class GlideApp {
    private static GlideRequests sRequests;

    private GlideApp() { }

    @NonNull
    public static synchronized GlideRequests with(@NonNull Context context) {
        if (sRequests == null) {
            Context appContext = context.getApplicationContext();
            sRequests = new GlideRequests(Glide.get(appContext), new Lifecycle() {
                @Override
                public void addListener(@NonNull LifecycleListener listener) {
                    // The application is always started.
                    listener.onStart();
                }

                @Override
                public void removeListener(@NonNull LifecycleListener listener) { }
            }, Collections::emptySet, appContext);
        }
        return sRequests;
    }
}
