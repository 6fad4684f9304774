/*
 * Receives push messages, turns the data payload into a PushEntity, and then either saves the push
 * and shows an ordinary notification or, when the parsed tag has id 2200, rings an incoming-call
 * notification on its own channel. Ids for shown notifications come from a counter kept in Globals
 * and saved to preferences. The call path registers a broadcast receiver for a hang-up action.
 * When that broadcast arrives, the handler cancels the call channel's notifications, unregisters
 * the receiver and logs a "rejectCall" with the nav id stored by the last ring. On Android 12 and
 * up the call uses the platform CallStyle; below that it uses a custom layout with answer and
 * hang-up buttons.
 */
package br.com.ralbenia.cliente.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Person;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import br.com.ralbenia.cliente.MainActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.TelemedicinaChamadaActivity;
import br.com.ralbenia.cliente.TelemedicinaIncomingCallActivity;
import br.com.ralbenia.cliente.TelemedicinaZoomActivity;
import br.com.ralbenia.cliente.entity.PushDataEntity;
import br.com.ralbenia.cliente.entity.PushEntity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Request code shared by both hang-up broadcast PendingIntents, so with FLAG_UPDATE_CURRENT
     * they resolve to one PendingIntent instead of piling up.
     */
    private static final int INCOMING_CALL_HANG_UP_REQUEST_ID = 1100;

    private static final String TAG = "Notification";
    /**
     * Request code of the PendingIntent that opens the incoming-call screen on tap and as the
     * full-screen target.
     */
    private static final Integer INCOMING_CALL_TELEMEDICINA_ID=600;
    /**
     * Used both to create the ringing channel and to find the notifications a hang-up cancels.
     */
    public static final String CHANNEL_TELEMEDICINA = "channel_telemedicina";
    /**
     * Request code of the answer PendingIntent that opens MainActivity with the push and
     * push_action extras.
     */
    public static final int ANSWER_CALL_REQUEST_ID = 22;
    private NotificationManager mNotificationManager;
    private Globals mGlobals;
    /**
     * Static, so it outlives the service instance that registered it and the next ring can still
     * unregister it before registering a new one.
     */
    private static HangUpReceiver mBroadcastReceiver;
    /**
     * Nav id of the last rung call; the hang-up handler reads it once and then clears it, so a
     * repeated hang-up does not log a second reject.
     */
    private String mCurrentNavId;

    /**
     * Only data payloads with a non-empty "Message" are handled, and the "Tag" JSON decides the
     * path. When Globals.IsListeningGcm is set, no new notification id is drawn, ordinary pushes
     * are only saved, and calls ring only if some activity is current and it is not one of the two
     * call screens. Example: id 2200 while not listening draws a new id and rings; id 2200 while
     * listening on TelemedicinaZoomActivity does nothing.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // The cast requires the application class to be Globals; anything else throws
        // ClassCastException here.
        mGlobals = (Globals)getApplicationContext();
        // Read once so every branch below sees the same value for this message.
        boolean bListeningGcm  = Globals.IsListeningGcm;
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0)
        {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            Map<String, String> data = remoteMessage.getData();

            // A missing key and a null value both become "", and an empty message drops the whole
            // push at the check below.
            String msg = data.containsKey("Message") && data.get("Message") != null ? data.get("Message").toString() : "";
            String tag = data.containsKey("Tag") && data.get("Tag") != null ? data.get("Tag").toString() : "";
            String title = data.containsKey("Title") && data.get("Title") != null ? data.get("Title").toString() : "";

            if(!TextUtils.isEmpty(msg))
            {
                PushEntity pushEntity = new PushEntity();
                pushEntity.message    = msg;
                pushEntity.tag        = tag;
                pushEntity.title      = title;

                PushDataEntity push = null;
                try {
                    // An empty tag passes null to PushDataEntity. A tag that is not valid JSON
                    // throws here, leaves push null, and the message is dropped without being
                    // saved or shown.
                    push = new PushDataEntity(TextUtils.isEmpty(pushEntity.tag) ? null : new JSONObject(pushEntity.tag));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (push != null) {
                    // 2200 identifies an incoming telemedicine call
                    if (push.id != 2200)
                    {
                        // A fresh id is drawn only when a notification will be shown, so the id
                        // saved with the push is the one it is shown under.
                        if (!bListeningGcm)
                            updateGcmNotificationId(pushEntity);

                        // Saved whether or not the app is listening, and before any notification
                        // is posted.
                        PushHelper.SavePush(pushEntity);

                        if (!bListeningGcm)
                            sendNotification(pushEntity.title, pushEntity.message, pushEntity.tag, pushEntity.notificationId);
                    }
                    else
                    {
                        // Call pushes are never saved through PushHelper; they only get an id when
                        // the app is not listening.
                        if (!bListeningGcm)
                            updateGcmNotificationId(pushEntity);

                        if (bListeningGcm)
                        {
                            // While listening, the ring is skipped when no activity is current or
                            // the user is already on a call screen.
                            if (mGlobals.getCurrentActivity()!=null
                                    && !(mGlobals.getCurrentActivity() instanceof TelemedicinaChamadaActivity)
                                    && !(mGlobals.getCurrentActivity() instanceof TelemedicinaZoomActivity))
                            {
                                sendRingtoneNotification(pushEntity, String.valueOf(push.navId));
                            }
                        }
                        else
                        {
                            sendRingtoneNotification(pushEntity, String.valueOf(push.navId));
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads prefs first if they are not prepared yet, so the increment starts from the saved
     * value. The counter wraps from Integer.MAX_VALUE to 1 instead of overflowing to a negative
     * id: 41 becomes 42, and 2147483647 becomes 1. It is saved right away, so the next message
     * continues from it.
     */
    private void updateGcmNotificationId(PushEntity push) {
        if (!Globals.isPrepared)
            mGlobals.LoadPrefs();

        if (Globals.LastGcmNotificationId == Integer.MAX_VALUE)
            Globals.LastGcmNotificationId = 1;
        else
            Globals.LastGcmNotificationId++;

        mGlobals.savePrefs();

        push.notificationId = Globals.LastGcmNotificationId;
    }

    private void scheduleJob() {

    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Steps run in order: create the ringing channel, replace any earlier hang-up receiver with a
     * new one, build the PendingIntents, post the notification with FLAG_INSISTENT, store the nav
     * id, then log it. The vibration pattern {0, 1000, 500, 1000} starts at once, vibrates 1 s,
     * pauses 0.5 s and vibrates 1 s.
     */
    private void sendRingtoneNotification(PushEntity push, String navId) {
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        createNotificationChannel(mNotificationManager,
                CHANNEL_TELEMEDICINA,
                RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE),
                new long[]{0L, 1000, 500, 1000}
        );

        // The call screen gets the title, the message, the whole PushEntity and the nav id as
        // extras.
        Intent intentNearbyInstitutionActivity = new Intent(this, TelemedicinaIncomingCallActivity.class);
        intentNearbyInstitutionActivity.putExtra(TelemedicinaIncomingCallActivity.SCREEN_TITLE, push.title);
        intentNearbyInstitutionActivity.putExtra(TelemedicinaIncomingCallActivity.SCREEN_CONTENT, push.message);
        intentNearbyInstitutionActivity.putExtra(TelemedicinaIncomingCallActivity.PUSH_PAYLOAD, push);
        intentNearbyInstitutionActivity.putExtra(TelemedicinaIncomingCallActivity.NAV_ID, navId);

        // Start incoming call handling
        if (mBroadcastReceiver != null)
            getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        // Any earlier receiver has just been unregistered, so only one handler listens for hang-up
        // at a time.
        mBroadcastReceiver = new HangUpReceiver();
        mBroadcastReceiver.setIncomingCallHangUpHandler(this::handleIncomingCallHangUp);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("br.com.mobilesaude.santaritasaudeACTION_HANG_UP_INCOMING_CALL");
        // From Android 13 the receiver is registered as not exported, which still accepts
        // broadcasts sent by this app's own PendingIntents.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            getApplicationContext().registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            getApplicationContext().registerReceiver(mBroadcastReceiver, intentFilter);

        // FLAG_ONE_SHOT lets this intent fire only once, and FLAG_IMMUTABLE stops whoever fires it
        // from changing the extras set above.
        PendingIntent contentPendingIntent = PendingIntent.getActivity(
                this,
                INCOMING_CALL_TELEMEDICINA_ID,
                intentNearbyInstitutionActivity,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );


        Notification ringNotification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // SINGLE_TOP plus CLEAR_TOP reuses an existing MainActivity after clearing the
            // activities above it, so the extras may arrive through onNewIntent instead of a new
            // instance.
            Intent answerCallIntent = new Intent(this, MainActivity.class);
            answerCallIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);

            answerCallIntent.putExtra("push", push);
            answerCallIntent.putExtra("push_action", true);

            // The caller name shown by CallStyle is the push message text, not its title.
            Person caller = new Person.Builder()
                    .setName(push.message)
                    .setImportant(true)
                    .build();

            // The decline action broadcasts the hang-up action, which the receiver above routes to
            // handleIncomingCallHangUp.
            PendingIntent selfDestructIntent = PendingIntent.getBroadcast(
                    this,
                    INCOMING_CALL_HANG_UP_REQUEST_ID,
                    new Intent("br.com.mobilesaude.santaritasaudeACTION_HANG_UP_INCOMING_CALL"),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

                        // Despite its name, this is passed as the answer action; the full-screen
                        // target is contentPendingIntent.
                        PendingIntent fullScreenIntent = PendingIntent.getActivity(
                                    this,
                                    ANSWER_CALL_REQUEST_ID,
                            answerCallIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                    );

            ringNotification = getRingNotificationCallStyle(
                    contentPendingIntent,
                    selfDestructIntent,
                    fullScreenIntent,
                    caller
            );
            // FLAG_INSISTENT repeats the sound until the notification is cancelled or the
            // notification shade is opened.
            ringNotification.flags |= Notification.FLAG_INSISTENT;
        }
        else {
            ringNotification = getRingNotificationCompat(contentPendingIntent, push);
            ringNotification.flags |= Notification.FLAG_INSISTENT;
        }
        // Kept for handleIncomingCallHangUp, which logs the reject under this id.
        mCurrentNavId = navId;
        // Posted under the push's id: a freshly drawn one when not listening, otherwise whatever
        // id the PushEntity already held.
        mNotificationManager.notify(push.notificationId, ringNotification);
        logIncomingCallNotification(push.notificationId, navId);
    }

    /***
     * Creates a notification using CallStyle
     ***/
    private Notification getRingNotificationCallStyle(PendingIntent contentPendingIntent,
                                                      PendingIntent declineCallPendingIntent, PendingIntent answerCallPendingIntent,
                                                      Person caller) {
        // The notification is ongoing so it cannot be swiped away, and it cancels itself after
        // 40000 ms (40 s). The same PendingIntent serves as both the tap and the full-screen
        // target. On channel-based Android versions the channel's own sound and vibration apply
        // instead of the ones set here.
        return new Notification.Builder(this, CHANNEL_TELEMEDICINA)
                .setSmallIcon(R.drawable.ic_launcher_round)
                .setPriority(Notification.PRIORITY_MAX)
                .setOngoing(true)
                .setCategory(Notification.CATEGORY_CALL)
                .setContentIntent(contentPendingIntent)
                .setFullScreenIntent(contentPendingIntent, true)
                .setSound(Settings.System.DEFAULT_RINGTONE_URI)
                .setVibrate(new long[]{0L, 1000, 500, 1000})
                .setTimeoutAfter(40000)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setStyle(
                        Notification.CallStyle
                        .forIncomingCall(
                                caller,
                                declineCallPendingIntent,
                                answerCallPendingIntent
                        )
                )
                .build();
    }

    /***
     * Creates a notification compat. Notifications for android 30 and versions below.
     ***/
    private Notification getRingNotificationCompat(PendingIntent fullScreenPendingIntent, PushEntity push) {
        // Used below Android 12. It has the same 40 s timeout and the same tap and full-screen
        // target as the CallStyle version, but its answer and hang-up buttons come from the custom
        // view.
        return new NotificationCompat.Builder(this, CHANNEL_TELEMEDICINA)
                .setSmallIcon(R.drawable.ic_launcher_round)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOngoing(true)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setContentIntent(fullScreenPendingIntent)
                .setFullScreenIntent(fullScreenPendingIntent, true)
                .setSound(Settings.System.DEFAULT_RINGTONE_URI)
                .setVibrate(new long[]{0L, 1000, 500, 1000})
                .setTimeoutAfter(40000)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(getIncomingCallNotificationView(
                        push.title,
                        push.message,
                        push
                ))
                .build();
    }

    /**
     * Logs "incomingCall" only if a notification with this id is currently active, and logs once
     * for each matching entry.
     */
    private void logIncomingCallNotification(int id, String navId) {
        if (mNotificationManager == null)
            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        StatusBarNotification[] currentNotifications = mNotificationManager.getActiveNotifications();
        for (StatusBarNotification currentNotification : currentNotifications) {
            if (currentNotification.getId() == id) {
                mGlobals.postTelemedicinaLogAcessoChamada(mGlobals, navId, "incomingCall", "modal");
            }
        }
    }

    /**
     * Runs on the hang-up broadcast. It cancels every notification on the call channel, then
     * unregisters and clears the static receiver so the next ring starts fresh. It logs the reject
     * once, only if a nav id was stored.
     */
    private void handleIncomingCallHangUp() {
        cancelNotificationByChannel(CHANNEL_TELEMEDICINA);
        if (mBroadcastReceiver != null) {
            getApplicationContext().unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }

        if (mCurrentNavId != null && !mCurrentNavId.isEmpty()) {
            mGlobals.postTelemedicinaLogAcessoChamada(getApplicationContext(), mCurrentNavId, "rejectCall", "modal");
            mCurrentNavId = null;
        }
    }

        private void cancelNotification() {
        if (mNotificationManager != null) {
            StatusBarNotification currentNotification = null;
            if(mNotificationManager.getActiveNotifications().length > 0)
                currentNotification = mNotificationManager.getActiveNotifications()[Math.max(mNotificationManager.getActiveNotifications().length - 1, 0)];

            if (currentNotification != null) {
                mNotificationManager.cancel(currentNotification.getId());
        }
    }
    }

    /**
     * Channel ids are compared ignoring case. Nothing happens if this instance has not fetched the
     * manager yet, which sendRingtoneNotification does.
     */
    private void cancelNotificationByChannel(String channelId) {
        if (mNotificationManager != null) {
            StatusBarNotification[] currentNotifications = mNotificationManager.getActiveNotifications();
            for (StatusBarNotification currentNotification : currentNotifications) {
                if (currentNotification != null) {
                    android.app.Notification diffNotice = currentNotification.getNotification();
                    if (diffNotice != null && diffNotice.getChannelId() != null &&
                            diffNotice.getChannelId().equalsIgnoreCase(channelId)) {
                        mNotificationManager.cancel(currentNotification.getId());
                    }
                }
            }
        }
    }

    public Uri getRawUri(int resId) {
        try {
            return new Uri.Builder()
                    .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(getPackageName())
                    .path(Integer.toString(resId))
                    .build();
        } catch (ParseException pe)
        {
            pe.printStackTrace();
            return null;
        }
    }
    /**
     * Creates a high importance notification channel with the given sound and vibration pattern.
     *
     * @param manager
     * @param channelId
     */
    private void createNotificationChannel(NotificationManager manager, String channelId, Uri soundUri, long[] vibratorIntervals) {
        CharSequence name = getString(R.string.app_name);
        int importanceMode = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(channelId, name, importanceMode);
        mChannel.setVibrationPattern(vibratorIntervals);
        mChannel.enableVibration(true);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        // USAGE_NOTIFICATION_RINGTONE plays the channel sound as a ringtone rather than as a plain
        // notification sound.
        mChannel.setSound(soundUri, new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .build());
        manager.createNotificationChannel(mChannel);
    }

    /**
     * Rebuilds a PushEntity and opens MainActivity in a fresh task with it as the "push" extra.
     * The request code is the notification id, so each notification keeps its own extras instead
     * of overwriting the last one through FLAG_UPDATE_CURRENT. An empty or null title falls back
     * to the app name. Any exception is printed and no notification is shown.
     */
    private void sendNotification(String title, String message, String tag, int notificationId) {
        try {
            PushEntity push = new PushEntity();
            push.tag = tag;
            push.title = title;
            push.message = message;
            push.notificationId = notificationId;

            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            notificationIntent.putExtra("push", push);

            String channelId = getString(R.string.default_notification_channel_id);
            String defaultTitle = getString(R.string.app_name);

            if (title == null || title.isEmpty())
                title = defaultTitle;

            PendingIntent pendingIntent = PendingIntent.getActivity(this,
                    notificationId,
                    notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this,
                    channelId)
                    .setSmallIcon(R.drawable.ic_push)
                    .setContentTitle(title)
                    .setPriority(Notification.PRIORITY_HIGH);

            mBuilder.setContentText(message);
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            mBuilder.setContentIntent(pendingIntent);

            String channelName = getString(R.string.app_name);
            // Called on every push; creating a channel with an id that already exists keeps the
            // existing channel instead of making a second one.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);

            // The counter's current value equals notificationId here, because onMessageReceived
            // drew it just before calling this.
            mNotificationManager.notify(Globals.LastGcmNotificationId, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the pre-Android-12 call layout. Answer opens MainActivity with push and
     * push_action=true, and hang-up broadcasts the action the receiver handles. Both
     * PendingIntents reuse the request codes of the CallStyle path, so FLAG_UPDATE_CURRENT
     * replaces the extras of any earlier one.
     */
    private RemoteViews getIncomingCallNotificationView(String title, String content, PushEntity push) {
        // Inflate call notification view
        RemoteViews view = new RemoteViews(getPackageName(), R.layout.notification_incoming_call);

        // Intent for MainActivity
        Intent answerCallIntent = new Intent(this, MainActivity.class);

        answerCallIntent.putExtra("push", push);
        answerCallIntent.putExtra("push_action", true);

        Intent hangUpIntent = new Intent("br.com.mobilesaude.santaritasaudeACTION_HANG_UP_INCOMING_CALL");
        PendingIntent hangUpPendingIntent = PendingIntent.getBroadcast(
                this,
                INCOMING_CALL_HANG_UP_REQUEST_ID,
                hangUpIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        PendingIntent answerCallPendingIntent = PendingIntent.getActivity(
                this,
                ANSWER_CALL_REQUEST_ID,
                answerCallIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // Handle click events
        hangUpIntent.setAction("br.com.mobilesaude.santaritasaudeACTION_HANG_UP_INCOMING_CALL");
        view.setOnClickPendingIntent(R.id.answer_call_button, answerCallPendingIntent);
        view.setOnClickPendingIntent(R.id.hang_up_button, hangUpPendingIntent);

        // Update title and content
        view.setTextViewText(R.id.incoming_call_notification_title, title);
        view.setTextViewText(R.id.incoming_call_notification_content_text, content);

        return view;
    }

    /**
     * The new token goes to Globals only when a non-empty token was already stored and differs
     * from it; when none is stored yet, nothing is sent from here.
     */
    @Override
    public void onNewToken(@NonNull String new_tokenFireBase) {
        super.onNewToken(new_tokenFireBase);
        Globals current = ((Globals) getApplicationContext());
        String tokenOld = current.getTokenFireBase();
        if(!TextUtils.isEmpty(tokenOld) && !tokenOld.equals(new_tokenFireBase))
            current.updatePushTokenFireBase(new_tokenFireBase, true);
    }

}
