/*
 * Base activity for the app's screens. It wraps each screen's layout inside a shared frame that
 * holds a progress overlay. It detects the soft keyboard from changes in layout height and adds
 * slide animations to navigation. While resumed, it polls a push queue once per second and sends
 * each push to a screen or dialog. It also offers automatic re-login and a modal list of
 * navigation options. Every setContentView variant runs init(), so the progress views and mGlobals
 * stay null until a subclass sets its content. onResume starts the push timer and onPause stops
 * it, and each push goes from PushHelper.NextPush to checkPushNotifications, then on the UI thread
 * to pushAction or to a ShowPushMessage whose button comes back through onShowPush.
 */
package br.com.ralbenia.cliente.helper;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ralbenia.cliente.BoletosActivity;
import br.com.ralbenia.cliente.LoginActivity;
import br.com.ralbenia.cliente.MainActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.SpeedtestActivity;
import br.com.ralbenia.cliente.TelemedicinaChamadaActivity;
import br.com.ralbenia.cliente.TelemedicinaConsultaActivity;
import br.com.ralbenia.cliente.TelemedicinaIncomingCallActivity;
import br.com.ralbenia.cliente.TelemedicinaZoomActivity;
import br.com.ralbenia.cliente.dialog.PushTokenDialogFragment;
import br.com.ralbenia.cliente.entity.AbstractEntity;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.DrawerLayoutEntity;
import br.com.ralbenia.cliente.entity.LoginEntity;
import br.com.ralbenia.cliente.entity.NotificacoesEntity;
import br.com.ralbenia.cliente.entity.PesquisaSatisfacaoEntity;
import br.com.ralbenia.cliente.entity.PushDataEntity;
import br.com.ralbenia.cliente.entity.PushEntity;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.layout.ProgressWheel;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements both dialog callback interfaces, so question dialogs and push message dialogs opened
 * with this activity as caller report back to onShowQuestionYes and onShowPush.
 */
public class ProgressAppCompatActivity extends AppCompatActivity implements IShowQuestionYesNoCaller, ShowPushMessage.IShowPushMessageCaller {
    /**
     * Question id that makes onShowQuestionYes open the login screen even when the requested
     * screen value is negative.
     */
    public static final int TAG_LOGIN = 9999;
    /**
     * Assigned in init() by casting the application context, so it is null until setContentView
     * has run; onResume dereferences it, so a subclass must set its content before it is resumed.
     */
    public Globals mGlobals;
    /**
     * A push already taken from the queue but not yet handled; a non-null value at the start of a
     * check is treated as already pending, so the check does not fetch a new one and acts on it
     * directly.
     */
    public PushEntity mPush = null;
    private ProgressWheel mProgressWheel;
    private LinearLayout mLlProgressWheel;
    private RelativeLayout mScreen;
    /**
     * Re-entry guard for checkPushNotifications, cleared on every exit path of that method so the
     * next timer tick can run.
     */
    private boolean mCheckingNotificacoes;
    /**
     * Created in onResume and cancelled in onPause, so polling only happens while the activity is
     * in the foreground.
     */
    private Timer mTimerPush;
    /**
     * Set by the titled setContentView variants and sent as the analytics screen name on each
     * resume.
     */
    private String mScreenName;

    @Override
    public void setContentView(View view) {
        // init() replaces the window content with the shared progress layout and returns its inner
        // frame, so the caller's view ends up below the overlay.
        init().addView(view);
    }

    @Override
    public void setContentView(int id) {
        // Inflating with attachToRoot true adds the inflated layout directly into the frame
        // returned by init().
        getLayoutInflater().inflate(id, init(), true);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        init().addView(view, params);
    }

    ///////////////////////////////////// KEYBOARD LISTENER /////////////////////////////////////////////////////////////
    protected void onShowKeyboard(int keyboardHeight) {
    }

    protected void onHideKeyboard() {
    }

    /**
     * Requires the layout to contain R.id.rootLayout, so call it after setContentView; the flag
     * makes repeated calls do nothing and tells onDestroy to remove the listener.
     */
    protected void attachKeyboardListeners() {
        if (keyboardListenersAttached) {
            return;
        }

        rootLayout = findViewById(R.id.rootLayout);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

        keyboardListenersAttached = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only attached activities have a non-null rootLayout and a registered listener to remove.
        if (keyboardListenersAttached) {
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
        }
    }

    private ViewGroup rootLayout;
    /**
     * Content height seen on the previous layout pass; it starts at 0, so the first pass only
     * records a height and never counts as the keyboard opening.
     */
    private int prevContentHeight = 0;
    private boolean isKeyboardShown = false;
    private boolean keyboardListenersAttached = false;
    /**
     * Infers the keyboard from height changes. For example, prev 1800 and now 1000 means shown,
     * and the height passed is root height minus content height, such as 2000 - 1000 = 1000. A
     * later rise above the recorded height means hidden.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {

            int contentHeight = rootLayout.getHeight();
            int contentHeightPlusTitleBar = rootLayout.getRootView().getHeight();

            // Passes before layout report a height of 0 and are skipped, so they do not overwrite
            // the recorded height.
            if (contentHeight > 0) {
                if (!isKeyboardShown) {
                    if (contentHeight < prevContentHeight) {
                        isKeyboardShown = true;
                        onShowKeyboard(contentHeightPlusTitleBar - contentHeight);
                    }
                } else {
                    if (contentHeight > prevContentHeight) {
                        isKeyboardShown = false;
                        onHideKeyboard();
                    }
                }

                // The height is recorded on every pass, so each comparison is against the
                // immediately previous layout and not the height before the keyboard opened.
                prevContentHeight = contentHeight;
            }
        }
    };

    ///////////////////////////////////// CUSTOM PROGRESS WHELL /////////////////////////////////////////////////////////////
    private ViewGroup init() {
        // Calls the superclass so it does not recurse into these overrides; each call rebuilds the
        // whole shared layout.
        super.setContentView(R.layout.activity_progress_actionbar);
        mProgressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        mLlProgressWheel = (LinearLayout) findViewById(R.id.rl_progress_wheel);
        mScreen = (RelativeLayout) findViewById(R.id.screen);

        mGlobals = (Globals) this.getApplicationContext();

        // Bar, rim and text all use the same customised colour index from Globals;
        // colorProgressWheel can later replace them with a colour resource.
        mProgressWheel.setBarColor(mGlobals.getCorCustomizada(10));
        mProgressWheel.setRimColor(mGlobals.getCorCustomizada(10));
        mProgressWheel.setTextColor(mGlobals.getCorCustomizada(10));

        return (ViewGroup) findViewById(R.id.activity_frame);
    }

    /**
     * Every progress request maps to the custom wheel; there is no other progress style.
     */
    public void showProgress() {
        // sempre apenas a custom rodinha
        showProgressWheel();
    }

    public void hideProgress() {
        hideProgressWheel();
    }

    public boolean isProgressWheel() {
        return mProgressWheel != null && mProgressWheel.isSpinning();
    }

    /**
     * The null check makes this a no-op for activities that never called setContentView.
     */
    public void showProgressWheel() {
        if (mProgressWheel != null) {
            // A translucent white fills the screen behind the wheel here, while showProgressScreen
            // uses a fully transparent background instead.
            mScreen.setBackgroundColor(Color.parseColor("#90FFFFFF"));
            mLlProgressWheel.setVisibility(View.VISIBLE);
            mProgressWheel.setVisibility(View.VISIBLE);
            mProgressWheel.spin();
        }
    }

    public void showProgressScreen() {
        if (mProgressWheel != null) {
            mScreen.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            mLlProgressWheel.setVisibility(View.VISIBLE);
            mProgressWheel.setVisibility(View.VISIBLE);
            mProgressWheel.spin();
        }
    }

    /**
     * An empty or null message keeps the wheel's previous text. This variant leaves the screen
     * background as it was last set.
     */
    public void showProgressWheel(String msg) {
        if (mProgressWheel != null) {
            if (!TextUtils.isEmpty(msg))
                mProgressWheel.setText(msg);

            mLlProgressWheel.setVisibility(View.VISIBLE);
            mProgressWheel.setVisibility(View.VISIBLE);
            mProgressWheel.spin();
        }
    }

    public void hideProgressWheel() {
        // Hiding only acts while the wheel spins, so calling it when the wheel is idle leaves the
        // views as they are.
        if (mProgressWheel != null && mProgressWheel.isSpinning()) {
            mLlProgressWheel.setVisibility(View.GONE);
            mProgressWheel.setVisibility(View.GONE);
            mProgressWheel.stopSpinning();
        }
    }


    /**
     * Takes a colour resource id, not a colour value, and resolves it for text, rim and bar.
     */
    public void colorProgressWheel(int corId) {
        if (mProgressWheel != null) {
            mProgressWheel.setTextColor(getResources().getColor(corId));
            mProgressWheel.setRimColor(getResources().getColor(corId));
            mProgressWheel.setBarColor(getResources().getColor(corId));
        }
    }

    public void backgroundColorProgressWheel(int corId) {
        if (mLlProgressWheel != null) {
            mLlProgressWheel.setBackgroundColor(getResources().getColor(corId));
        }
    }

    /////////////////////////////////////////////////// STARTED ACTIVITY ///////////////////////////////////////////////
    @Override
    public void startActivity(Intent intent) {
        // A null intent is ignored. Every plain startActivity call from a subclass gets the
        // forward slide animation.
        if (intent != null) {
            super.startActivity(intent);
            overridePendingTransition(R.anim.swipe_right_to_left_fast_in, R.anim.swipe_right_to_left_fast_out);
        }
    }

    /**
     * Same as startActivity above, but the forward slide is applied only when ativaAnimacao is
     * true.
     */
    public void startActivity(Intent intent, boolean ativaAnimacao) {
        if (intent != null) {
            super.startActivity(intent);

            if (ativaAnimacao)
                overridePendingTransition(R.anim.swipe_right_to_left_fast_in, R.anim.swipe_right_to_left_fast_out);
        }
    }

    /**
     * Starts the activity for a result, again with the forward slide only when ativaAnimacao is
     * true.
     */
    public void startActivityForResult(Intent intent, int requestCode, boolean ativaAnimacao) {
        if (intent != null) {
            super.startActivityForResult(intent, requestCode);

            if (ativaAnimacao)
                overridePendingTransition(R.anim.swipe_right_to_left_fast_in, R.anim.swipe_right_to_left_fast_out);
        }
    }

    /////////////////////////////////////////////////// BACKED PRESSED ///////////////////////////////////////////////
    @Override
    public void onBackPressed() {
        // The plain back press gets no custom animation; the boolean overload adds the reverse
        // slide.
        super.onBackPressed();
    }

    public void onBackPressed(boolean ativaAnimacao) {
        super.onBackPressed();

        if (ativaAnimacao) {
            overridePendingTransition(R.anim.swipe_left_to_right_fast_in, R.anim.swipe_left_to_right_fast_out);
        }
    }

    public void onBackPressed(boolean ativaAnimacao, Class classe) {
        // Brings the given class to the front, clearing activities above it if it is already in
        // the stack, and then finishes this one.
        Intent it = new Intent(getApplicationContext(), classe);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // This goes through the startActivity override, which applies the forward slide first; the
        // reverse slide below is requested afterwards when enabled.
        startActivity(it);
        finish();

        if (ativaAnimacao) {
            overridePendingTransition(R.anim.swipe_left_to_right_fast_in, R.anim.swipe_left_to_right_fast_out);
        }
    }

    /**
     * Clears the whole task so the target becomes its only activity; the activity argument only
     * serves as the intent's context.
     */
    public void newTask(boolean ativaAnimacao, ProgressAppCompatActivity activity, Class classe) {
        Intent it = new Intent(activity, classe);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(it);
        finish();

        if (ativaAnimacao) {
            overridePendingTransition(R.anim.swipe_left_to_right_fast_in, R.anim.swipe_left_to_right_fast_out);
        }
    }

    /////////////////////////////////////////////////// RETURN ///////////////////////////////////////////////
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home arrow behaves exactly like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code carries a service id, set by onShowQuestionYes when it opens login.
        // After login returns, if the user is now logged in and the id is a menu or grid service,
        // navigation to that service continues with its default form.
        if( requestCode >= 0 && Globals.validaLogin(mGlobals) && (Globals.isServicoMenu(requestCode, mGlobals) || Globals.isServicoMenuGrade(requestCode, mGlobals)) )
            NavigationDrawerFragment.onClickNavigation(requestCode, mGlobals, this, "", null, 0, Globals.getFormularioDefault(requestCode, mGlobals));

        super.onActivityResult(requestCode, resultCode, data);
    }

    /////////////////////////////////////////////////// FORCA LOGIN ///////////////////////////////////////////////
    @Override
    public void onShowQuestionYes(int id, Object obj) {
        // obj must be an Integer; unboxing makes a null or other type throw here.
        final int tela = (int) obj;

        // For example, id TAG_LOGIN with tela -1 still opens login, but a negative request code
        // gets no result, so onActivityResult does not resume any navigation.
        if (id != TAG_LOGIN && tela <= -1) {
            return;
        }

        Intent it = new Intent(this, LoginActivity.class);
        it.putExtra("tela", tela);
        startActivityForResult(it, tela);
    }

    @Override
    public void onShowQuestionNo(int id, Object obj) {
        int tela = (int) obj;
    }

    @Override
    public Context getContext() {
        // Dialog callers receive the application Globals as their context, not this activity.
        return mGlobals;
    }

    public void retornaLogin() {
        // Ir para Tela de Login limpando o que possa ter na Activity Stack
        Intent it = new Intent(this, LoginActivity.class);
        // The new task with a cleared task leaves login as the only activity, and finish() removes
        // this one too.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(it);
        finish();
    }




    ///////////////////////////////////// ACTIONBAR CUSTOMIZADA E STATUS BAR CUSTOMIZADA //////////////////////////////////////
    public void setContentView(int id, String title) {
        setContentView(id);
        mScreenName = title;
        ActionbarHelper.setCustomToolbar(this, R.id.toolbar, title);
    }

    /**
     * Same as above, but colours the status bar with the given colour through ActionbarHelper,
     * with no toolbar id.
     */
    public void setContentView(int id, String title, int corId) {
        setContentView(id);
        mScreenName = title;
        ActionbarHelper.setColorStatusBar(this, corId, title);
    }



    /////////////////////////////////////////////////// PUSH ///////////////////////////////////////////////
    public String getScreenName(int id) {
        // Ids of zero or below, or a missing Globals, give an empty name. A service without a
        // description falls back to the activity title.
        if(mGlobals == null || id <= 0)
            return "";

        String nomeTela = Globals.getDescricaoServico(mGlobals, id);

        if (TextUtils.isEmpty(nomeTela)) {
            nomeTela = getTitle().toString();
        }

        return nomeTela;
    }

    public void encaminhaFormularioPadrao(ProgressAppCompatActivity activity, String message) {
        // Shows the given message as a warning in the given activity, or the "no information
        // found" text when the message is empty.
        new ShowWarningMessage(activity, (TextUtils.isEmpty(message) ? getString(R.string.nenhuma_informacao_encontrada) : message));
    }

    public void encaminhaFormularioPadrao(ProgressAppCompatActivity activity) {
        // Shows the generic HTTP error warning in the given activity.
        new ShowWarningMessage(activity, (getString(R.string.http_error)));
    }

    public void getPesquisaSatisfacao(final Activity activity, final String contexto) {
        // Results are kept in static Globals fields for later display. A survey is stored only
        // while Globals.exibePesquisa is null, even for the "newHome" context, which goes to its
        // own field.
        mGlobals.getPesquisaSatisfacao(contexto, new IGetPesquisaSatisfacao() {
            @Override
            public void onGetPesquisaSatisfacao(PesquisaSatisfacaoEntity.Get entity) {
                if(entity != null && entity.Data != null && entity.Data.secoes != null && Globals.exibePesquisa == null){
                    if(!TextUtils.isEmpty(contexto) && TextUtils.equals(contexto, "newHome"))
                        Globals.exibePesquisaNewHome = entity;
                    else
                        Globals.exibePesquisa = entity;
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the Globals listening flag and stops polling, so nothing is shown while the
        // activity is in the background.
        Globals.IsListeningGcm = false;

        if (mTimerPush != null) {
            mTimerPush.cancel();
            mTimerPush = null;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Registers this activity as the current one in Globals each time it comes to the
        // foreground.
        mGlobals.setCurrentActivity(this);

        if(!TextUtils.isEmpty(mScreenName)){
            Globals.logGoogleAnalyticsScreenView(this, mScreenName);
        }

        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();

        Globals.IsListeningGcm = true;

        // Cancels any timer left over, so two resumes without a pause never leave two timers
        // polling.
        if (mTimerPush != null) {
            mTimerPush.cancel();
        }

        // Telemedicine screens set the listening flag but never start polling, so no push dialogs
        // appear over them.
        if( this instanceof TelemedicinaConsultaActivity || this instanceof TelemedicinaChamadaActivity || this instanceof TelemedicinaIncomingCallActivity || this instanceof TelemedicinaZoomActivity)
            return;

        // The first check runs at once and then every 1000 ms, on the timer's background thread.
        mTimerPush = new Timer();
        mTimerPush.schedule(new TimerTask() {
            @Override
            public void run() {
                checkPushNotifications();
            }
        }, 0, 1000);
    }

    /**
     * Runs on the timer thread. It does nothing unless the user is logged in and no other check is
     * in progress. Dialogs and navigation are posted to the UI thread.
     */
    protected void checkPushNotifications() {
        if (!Globals.loggedIn)
            return;

        if (mCheckingNotificacoes)
            return;

        mCheckingNotificacoes = true;

        try {
            // true when the push was already pending before this check
            boolean fora = true;

            if (mPush == null) {
                // A fresh push from the queue triggers the default notification sound once. fora
                // becomes false whether or not the queue returned anything.
                mPush = PushHelper.NextPush();

                if (mPush != null) {
                    Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notificationSound);
                    r.play();
                }
                fora = false;
            }

            if (mPush != null) {
                // The push tag is parsed as JSON; an empty tag gives a PushDataEntity built from
                // null, while a malformed tag throws JSONException, handled below.
                final PushDataEntity pushData = new PushDataEntity(TextUtils.isEmpty(mPush.tag) ? null : new JSONObject(mPush.tag));
                final PushEntity push = mPush;

                // The field is cleared and the push removed from the queue before posting to the
                // UI, so the next tick can fetch the following push.
                mPush = null;
                PushHelper.RemovePush(push.notificationId);
                mCheckingNotificacoes = false;

                final boolean finalFora = fora;

                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A push that was already pending, or ids 2035 and 2036, act directly. Id
                        // 2290 shows the call-ended alert, and id 2032 with a positive navId opens
                        // the token dialog. Any other push shows a message dialog with caller id
                        // 999, whose button reaches pushAction through onShowPush.
                        if (finalFora || pushData.id == 2035 || pushData.id == 2036)
                            pushAction(pushData, push);
                        else if (pushData.id == 2290) {
                            ShowAlertChamadaEncerrada(push, pushData);
                        } else {
                            String name = getScreenName(pushData.id);
                            int icon = DrawerLayoutEntity.getIconeServicos(pushData.id, 0);
                            if (pushData.id == 2032 && pushData.navId > 0) {
                                startPushTokenDialog(pushData.navId);
                            } else {
                                // Id 2200 gets the "iniciar" button label and every other id gets
                                // "ok".
                                String button = getString(pushData.id == 2200 ? R.string.iniciar : R.string.ok);

                                new ShowPushMessage(ProgressAppCompatActivity.this, name, button, icon, push.message, ProgressAppCompatActivity.this, 999, pushData);
                            }
                        }
                    }
                });

            } else {
                mCheckingNotificacoes = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only a JSON parse failure discards the held push; after any other exception, mPush
            // stays set and the next tick treats it as already pending.
            if (e instanceof JSONException && mPush != null) {
                PushHelper.RemovePush(mPush.notificationId);
                mPush = null;
            }
            mCheckingNotificacoes = false;
        }
    }

    protected void pushAction(PushDataEntity pushData, PushEntity push) {
        // Chooses the action from the push id: 2200 opens the speed test; 2290 ends the call flow;
        // 2202, 2020 and 2032 navigate with their own extras; anything else navigates by id, with
        // a Navegacao wrapper when navId is positive.
        if (pushData != null) {
            if (pushData.id == 2200) {
                boolean acessoPush = false;

                try {
                    // The access log is sent only when this activity was itself opened with the
                    // push_action extra.
                    acessoPush = getIntent().getBooleanExtra("push_action", false);
                } catch (Exception e) {
                    /* no-op */
                }

                if (acessoPush)
                    mGlobals.postTelemedicinaLogAcessoChamada(getApplicationContext(), String.valueOf(pushData.navId), "answerCall", "modal");
                // Opens the speed test with service type 2, marks access as coming from a push,
                // and passes navId as the appointment id.
                Intent it = new Intent(this, SpeedtestActivity.class);
                it.putExtra("tipoAtendimento", 2);
                it.putExtra("acessoPush", true);
                it.putExtra("appointmentId", pushData.navId);
                it.putExtra("redirect_webview", true);
                startActivity(it);
            } else if (pushData.id == 2290) {
                // MainActivity shows the call-ended alert itself; other screens return to the
                // existing MainActivity instead.
                if (this instanceof MainActivity) {
                    ShowAlertChamadaEncerrada(push, pushData);
                } else {
                    onChamadaEncerradaTelemedicina();
                }
            } else if (pushData.id == 2202) {
                NavigationDrawerFragment.onClickNavigation(pushData.id, mGlobals, this, "tipoAtendimento", 3, 1, -1);
            } else if (pushData.id == 2020 || pushData.id == 2032) {
                BeneficiarioEntity beneficiario = null;

                // The beneficiary comes from the first login entry and is sent only when login
                // validates; otherwise null is passed.
                if (Globals.validaLogin(mGlobals))
                    beneficiario = new BeneficiarioEntity(Globals.mLogin.Data.get(0).carteira, Globals.mLogin.Data.get(0).nome, Globals.getTipoPlanoLogado(), Validacao.isMenorIdade(Globals.mLogin.Data.get(0).dtNasc), Globals.mLogin.Data.get(0).titular == 1);

                NavigationDrawerFragment.onClickNavigation(pushData.id, mGlobals, this, "beneficiario", beneficiario, 1, -1);
            } else if (pushData.navId > 0) {
                // A positive navId is wrapped with the push id and name so the target screen can
                // open that specific item.
                NotificacoesEntity.Data.Navegacao navegancao = new NotificacoesEntity.Data.Navegacao(pushData.id, pushData.name, pushData.navId);
                NavigationDrawerFragment.onClickNavigation(pushData.id, mGlobals, this, "Navegacao", navegancao, 1, -1);
            } else {
                NavigationDrawerFragment.onClickNavigation(pushData.id, mGlobals, this, "", null, 1, -1);
            }
        }
    }


    private void ShowAlertChamadaEncerrada(PushEntity push, PushDataEntity pushData) {
        // With either argument null, no alert is shown.
        if(push == null || pushData == null)
            return;

        String title = getScreenName(2200);
        // Both callers only reach this for id 2290, so the "ok" label is used. The title is the
        // service name for id 2200.
        String button = getString((pushData.id == 2200 ? R.string.iniciar : R.string.ok));

        int icon = DrawerLayoutEntity.getIconeServicos(pushData.id, 0);

        // Caller id 0 and null data mean that onShowPush, which acts only on 999, does nothing
        // when the button is pressed.
        new ShowPushMessage(ProgressAppCompatActivity.this,title, button, icon, push.message,ProgressAppCompatActivity.this, 0, null);
    }

    public void onChamadaEncerradaTelemedicina(){
        Intent it = new Intent(ProgressAppCompatActivity.this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and removes the screens above
        // it, instead of stacking a new copy.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(it);
    }

    @Override
    public void onShowPush(int id, Object obj) {
        // Only the dialog id 999 from checkPushNotifications acts. The original push is not passed
        // on, so pushAction receives null for it.
        if (id == 999) {
            PushDataEntity pushData = (PushDataEntity) obj;

            if (pushData != null) {
                pushAction(pushData, null);
            }
        }
    }

    /////////////////////////////////////////////////// LEVA PARA COLOCAR TOKEN ///////////////////////////////////////////////
    public void startPushTokenDialog(long coisa) {
        // Opens the token dialog for the given navigation id, under the fragment tag "pushToken".
        PushTokenDialogFragment frag = PushTokenDialogFragment.newInstance(coisa);
        frag.show(getSupportFragmentManager(), "pushToken");
    }


    /**
     * Callback that atualizaLogin runs once a re-login succeeds.
     */
    public interface IAtualizaLoginCaller {
        void success();
    }

    public void atualizaLogin(final boolean abrirDialog, final ProgressAppCompatActivity.IAtualizaLoginCaller ibutoesCaller) {
        // Re-login runs only when a stored login and password exist; otherwise nothing is sent and
        // the callback never runs.
        if (!TextUtils.isEmpty(Globals.currentLogin) && !TextUtils.isEmpty(Globals.currentSenha)) {

            LoginEntity.Request request = new LoginEntity.Request();
            request.coopId = 4L;
            request.cpfCarteira = Globals.currentLogin;
            request.senha = Globals.currentSenha;
            request.carteira = Globals.currentCarteira;
            request.appVersion = mGlobals.getAppVersionName();
            request.deviceToken = "";
            request.deviceType = String.valueOf(3);
            request.osVersion = Build.VERSION.RELEASE;

            // The login request is sent with the current hash; the device token is left empty and
            // the device type is "3".
            mGlobals.mSyncService.login(Globals.hashLogin, request.coopId, request, new Callback<LoginEntity>() {
                @Override
                public void success(LoginEntity login, Response response) {
                    if (login != null) {
                        // Only Result 1 counts as success. Any other result shows the server's
                        // message, Result 0 also logs an analytics error, and a null response body
                        // does nothing.
                        if (login.Result == 1) {
                            Globals.setAnalyticsUserPropertyCoopID(4L);
                            // Login data is read from its first entry, so a successful response
                            // must contain at least one entry.
                            Globals.setAnalyticsUserPropertyPlano(ProgressAppCompatActivity.this, login.Data.get(0).isPlanoOdonto);
                            Globals.logEventAnalyticsSucess(getString(R.string.analytics_login_realizou_login_automatico), false, ProgressAppCompatActivity.this);

                            Globals.mLogin = login;

                            Globals.notificacoesNaoLidas = Globals.getQuatidadeNotificacao();
                            // A missing hash in the response is stored as an empty string, so
                            // later requests never send null.
                            Globals.hashLogin = TextUtils.isEmpty(login.Data.get(0).hashLogin) ? "" : login.Data.get(0).hashLogin;

                            Globals.mSouCliente = true;
                            Globals.loggedIn = true;

                            // Preferences are saved only after all the global login fields have
                            // been updated, so the saved state matches the new login.
                            mGlobals.savePrefs();

                            if (ibutoesCaller != null)
                                ibutoesCaller.success();

                        } else {
                            if (login.Result == 0) {
                                Globals.logEventAnalyticsError(getString(R.string.analytics_login_realizou_login_automatico), ProgressAppCompatActivity.this);
                            }

                            new ShowWarningMessage(ProgressAppCompatActivity.this, login.Message);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError t) {
                    // A network failure also hides the progress wheel before showing the HTTP
                    // error; the success path leaves the progress state unchanged.
                    Globals.logEventAnalyticsError(getString(R.string.analytics_login_realizou_login_automatico), ProgressAppCompatActivity.this);
                    hideProgress();

                    new ShowWarningMessage(ProgressAppCompatActivity.this, (getString(R.string.http_error)));
                }
            });
        }
    }

    public void navigationModalData(AbstractEntity.NavigationData.ModalData modalData) {
        // The labels array runs parallel to modalData.options, so a position chosen in the dialog
        // indexes both in the same way.
        CharSequence[] options = new CharSequence[modalData.options.size()];
        final ProgressAppCompatActivity mActivity = this;

        for (int i = 0; i < modalData.options.size(); i++) {
            options[i] = modalData.options.get(i).text;
        }
        new ShowDialogList(this, modalData.title, modalData.message, 0, modalData.options, options, new ShowDialogList.IShowListCaller() {
            @Override
            public void onShowList(int position, int option, Object obj) {
                List<AbstractEntity.NavigationData.ModalData.Options> listOption = (List) obj;
                // The dialog returns the options list as obj, and the position is checked against
                // its bounds before use.
                if( listOption != null && position >= 0 && position < listOption.size()) {
                    AbstractEntity.NavigationData.ModalData.Options opt = listOption.get(position);
                    if (opt != null && opt.navigation != null) {
                        switch (opt.navigation.id) {
                            case 2200: {
                                Intent it = new Intent(mActivity, SpeedtestActivity.class);
                                // An empty or "0" navId opens the speed test with type 0; any
                                // other navId gives type 1 and is also passed as the specialty
                                // name.
                                it.putExtra("tipoAtendimento",(TextUtils.isEmpty(opt.navigation.navId) || opt.navigation.navId.equals("0")) ? 0 : 1);
                                if(!TextUtils.isEmpty(opt.navigation.navId) && !opt.navigation.navId.equals("0")){
                                    it.putExtra("nomeEspecialidade", opt.navigation.navId);
                                }
                                startActivity(it);
                                break;
                            }
                            case 2508:
                            {
                                // For 2508, navId goes to the navigation handler under the
                                // "whatsapp" key.
                                NavigationDrawerFragment.onClickNavigation(opt.navigation.id, mGlobals, mActivity, "whatsapp", opt.navigation.navId, 1, -1);
                            }
                            break;
                            default: {
                                // Inside BoletosActivity, option 2033 moves that screen's pager to
                                // navId instead of navigating; every other id navigates with navId
                                // as the specialty name.
                                if ((ProgressAppCompatActivity.this instanceof BoletosActivity) && (opt.navigation.id == 2033)) {
                                    ((BoletosActivity) ProgressAppCompatActivity.this).movePageView( opt.navigation.navId );
                                }else{
                                    NavigationDrawerFragment.onClickNavigation(opt.navigation.id, mGlobals, mActivity, "nomeEspecialidade", opt.navigation.navId, 1, -1);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        });
    }
}
