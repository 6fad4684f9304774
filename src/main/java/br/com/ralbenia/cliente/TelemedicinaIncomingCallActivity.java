/*
 * Shows a full-screen incoming telemedicine call over the lock screen, ringing until the user
 * answers, rejects, or 40 seconds pass. Answering forwards the push payload to MainActivity and
 * closes this screen. Rejecting or timing out closes it without that hand-off. Each outcome
 * (shown, answered, rejected, timed out) is logged with the navigation id from the intent. Ringing
 * follows the lifecycle: it plays on resume only while the screen is interactive and stops on
 * pause, and the timeout timer is cancelled in onDestroy.
 */
package br.com.ralbenia.cliente;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.TextView;

import br.com.ralbenia.cliente.entity.PushEntity;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class TelemedicinaIncomingCallActivity extends ProgressAppCompatActivity {

    /**
     * Intent extra keys that launchers of this screen use for the title, caller text, push payload
     * and navigation id.
     */
    public static String SCREEN_TITLE = "screen_title";
    public static String SCREEN_CONTENT = "screen_content";
    public static String PUSH_PAYLOAD = "push_payload";
    public static String NAV_ID = "nav_id";

    PowerManager mPowerManager;
    Ringtone mRingtone;
    Timer mTimerRingtone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telemedicina_incoming_call);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        String title = getIntent().getStringExtra(SCREEN_TITLE);
        String content = getIntent().getStringExtra(SCREEN_CONTENT);
        PushEntity mPushEntity = (PushEntity) getIntent().getSerializableExtra(PUSH_PAYLOAD);
        String navId = getIntent().getStringExtra(NAV_ID);

        mGlobals.postTelemedicinaLogAcessoChamada(TelemedicinaIncomingCallActivity.this, navId, "incomingCall", "fullScreen");

        // Uses the device's default ringtone and loops it until it is stopped by pause, timeout or
        // closing the screen.
        mRingtone = RingtoneManager.getRingtone(this, Settings.System.DEFAULT_RINGTONE_URI);
        mRingtone.setLooping(true);

        findViewById(R.id.activity_answer_call_button).setOnClickListener(v -> {
            // Unlocking is requested only when the user answers; the screen itself is shown over
            // the keyguard by setShowWhenLocked below.
            keyguardManager.requestDismissKeyguard(this, null);

            Intent intent;
            intent = new Intent(TelemedicinaIncomingCallActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("push", mPushEntity);
            intent.putExtra("push_action", true);

            mGlobals.postTelemedicinaLogAcessoChamada(TelemedicinaIncomingCallActivity.this, navId, "answerCall", "fullScreen");
            startActivity(intent);
            finish();
        });

        // Null or empty title and caller text leave the layout's default text in place.
        if (title != null && !title.isEmpty()) {
            TextView oTitle = findViewById(R.id.incoming_call_title);
            oTitle.setText(title);
        }

        if (content != null && !content.isEmpty()) {
            TextView oContent = findViewById(R.id.caller_name);
            oContent.setText(content);
        }

        findViewById(R.id.activity_hang_up_button).setOnClickListener(v -> {
            mGlobals.postTelemedicinaLogAcessoChamada(TelemedicinaIncomingCallActivity.this, navId, "rejectCall", "fullScreen");
            onBackPressed();
            // Moving the task to the background after the back press keeps the app's other screens
            // from appearing once the call is rejected.
            moveTaskToBack(true);
        });

        setTurnScreenOn(true);
        setShowWhenLocked(true);

        // After 40000 ms (40 seconds) without an answer, the ringtone stops, a timeout is logged
        // and the whole task is closed. The task runs on the Timer's background thread, not the UI
        // thread.
        mTimerRingtone = new Timer();
        mTimerRingtone.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mRingtone != null) {
                    mRingtone.stop();
                }
                mGlobals.postTelemedicinaLogAcessoChamada(getApplicationContext(), navId, "ringTimeOut", "fullScreen");
                finishAndRemoveTask();
            }
        }, 40000);

        hideNavigationBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rings only while the screen is interactive, so a resume with the display off stays
        // silent.
        if (mRingtone != null && mPowerManager != null && mPowerManager.isInteractive()) {
            mRingtone.play();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mRingtone != null) {
            mRingtone.stop();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops the timeout from firing, logging and finishing the task after
        // the screen has already closed.
        if (mTimerRingtone != null) {
            mTimerRingtone.cancel();
        }
    }

    public Uri getRawUri(int fileId) {
        Uri uri = null;
        try {
            uri = new Uri.Builder()
                    .scheme(android.content.ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(getPackageName())
                    .path(Integer.toString(fileId))
                    .build();
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return uri;
    }

    public void hideNavigationBar() {

        // On API 30 and higher the insets controller hides the navigation bar; a swipe shows it
        // temporarily before it hides again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // API level 30 for Android 11
            getWindow().setDecorFitsSystemWindows(false);
            getWindow().getDecorView().getWindowInsetsController().hide(WindowInsets.Type.navigationBars());
            getWindow().getDecorView().getWindowInsetsController().setSystemBarsBehavior(
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
        else {
            hideNavigationBarForOldAPIs();
        }

    }

    /**
     * Legacy immersive flags for older APIs: layout extends under the hidden navigation bar and
     * stays stable when bars appear.
     */
    public void hideNavigationBarForOldAPIs() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | // to fullScreen;
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | // to hide navigation bar
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | // to different views won't change positions for different visible elements.
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The legacy flags can be cleared by the system when the bars are revealed, so they are
        // reapplied each time the window regains focus on older APIs.
        if (hasFocus) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                hideNavigationBarForOldAPIs();
            }
        }
    }
}
