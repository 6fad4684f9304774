/*
 * Runs the app's main screen: a two-page ViewPager2 with a MainFragment first and a MenuFragment
 * second, with swiping off so pages change only through setPage, onClickMenuMais or the back key.
 * onCreate wires the pager, lets the activity show over a lock screen without a PIN, pattern or
 * password, and reads any push payload and login deep link from the launching intent. It then asks
 * for location permission and, on API 33 and up, notification permission. EventBus handlers move
 * their work onto the UI thread. The two biometry handlers share the mRetGetUrlBio and
 * mRetValidacaoBio flags, so the preventive-medicine sheet opens only after both report failure.
 * Pages are found by the tag "f" plus their index.
 */
package br.com.ralbenia.cliente;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import br.com.ralbenia.cliente.dialog.BottomSheetBiometriaDialog;
import br.com.ralbenia.cliente.dialog.PesquisaSatisfacaoDialog;
import br.com.ralbenia.cliente.domain.TutorialEventBus;
import br.com.ralbenia.cliente.domain.UrlBiometriaEB;
import br.com.ralbenia.cliente.domain.ValidarBiometriaEB;
import br.com.ralbenia.cliente.entity.DrawerLayoutEntity;
import br.com.ralbenia.cliente.entity.PushDataEntity;
import br.com.ralbenia.cliente.entity.PushEntity;
import br.com.ralbenia.cliente.fragment.MainFragment;
import br.com.ralbenia.cliente.fragment.MenuFragment;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.fragment.TutorialDialogFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IShowQuestionYesNoCaller;
import br.com.ralbenia.cliente.helper.IShowWarningMessageCaller;
import br.com.ralbenia.cliente.helper.KeyboardHelper;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.PushHelper;
import br.com.ralbenia.cliente.helper.Utils;
import br.com.ralbenia.cliente.layout.ViewPager2Adapter;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller, IShowQuestionYesNoCaller {

    /**
     * Page indexes serve as adapter positions and as the suffix of the "f"+index tags that the
     * fragment lookups rely on.
     */
    private static final int VIEW_PAGER_MAIN = 0;
    private static final int VIEW_PAGER_MENU = 1;

    /**
     * Request code sent with Globals.requestPermissions and matched again in
     * onRequestPermissionsResult.
     */
    public static final int PERMISSIONS_REQUEST = 98;
    /**
     * Question-dialog tag that makes onShowQuestionYes treat its data as a PushDataEntity.
     */
    public static final int TAG_PUSH = 1;
    /**
     * Boolean intent extra that, in onNewIntent, starts a fresh login with the stored credentials
     * and refreshes the dashboard.
     */
    public static final String TAG_REFRESH_LOGIN = "REFRESH_LOGIN";

    private ViewPager2 mViewPager;
    private MainPager2Adapter mPagerAdapter;

    /**
     * Kept so getActivityVisible can test the current lifecycle state.
     */
    private Lifecycle mLifecycleRegistry;

    /**
     * Page count last given to the adapter; getItemCount returns it, and pagerNotifyDataSetChanged
     * notifies only when getCountPages differs from it.
     */
    private int mNumPages;
    /**
     * Holds the preventive-medicine sheet while it is open; each of its callbacks sets it back to
     * null.
     */
    public BottomSheetBiometriaDialog mBottomSheetBiometria;

    /**
     * Each flag turns true when its biometry event reports failure, and alertaMedicinaPreventiva
     * runs only when both are true; the sheet's OK and dismiss callbacks reset both to false.
     */
    public boolean mRetValidacaoBio = false;
    public boolean mRetGetUrlBio = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main, getString(R.string.analytics_dashboard), getResources().getColor(R.color.color_primary));

        Log.i("Retrofit","Main onCreate inicial "+ Utils.getCurrentDataHora());

        // Método chamado para registrar o serviço EventBus
        EventBus.getDefault().register(this);

        mLifecycleRegistry = getLifecycle();

        // Must be set before the adapter is attached, because getItemCount reads it.
        mNumPages = getCountPages();

        mViewPager = findViewById(R.id.view_pager);
        mPagerAdapter = new MainPager2Adapter(this);
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps up to two pages on each side alive, so with two pages both fragments stay created
        // and the tag lookups can find them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setUserInputEnabled(false);

        //unlock - LOCK SCREEN binding
        KeyguardManager keyGuardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // The activity shows over the lock screen only when the keyguard is not secured.
        setShowWhenLocked(!keyGuardManager.isKeyguardSecure());
        setTurnScreenOn(true);
        // Together with the two calls above, the screen shows over a lock screen that is not
        // secure and asks to dismiss the keyguard; the null callback ignores the outcome.
        keyGuardManager.requestDismissKeyguard(this, null);

        Intent intent = getIntent();
        // A push extra is read only when a login is valid. It is removed once read, so later reads
        // of the intent (such as startActivityPush) no longer see it.
        if (mGlobals.validaLogin() && intent.hasExtra("push")) {
            mPush = (PushEntity) intent.getSerializableExtra("push");
            if (mPush != null) {
                intent.removeExtra("push");
            }
            Globals.mRedirectTelemedicina = isPushCallTelemedicina();
        }

        String action = getIntent().getAction();
        Uri data = getIntent().getData();
        // An intent with an action and a data URI containing "login" opens LoginActivity with the
        // usuario query parameter; a URI with usuario=abc passes "abc", and a missing parameter
        // passes null.
        if (!TextUtils.isEmpty(action) && data != null && data.toString().contains("login")) {
            String usuario = data.getQueryParameter("usuario");
            Intent login = new Intent(MainActivity.this, LoginActivity.class);
            login.putExtra("usuario", usuario);
            startActivity(login);
        }

        initPermissions();
        attachKeyboardListeners();

        KeyboardHelper.hideKeyboard(this);

        Log.i("Retrofit","Main onCreate final "+ Utils.getCurrentDataHora());
    }

    /**
     * Builds the permission list by API level: from 33 on, posting notifications needs a runtime
     * grant, so it joins fine location; older levels ask for location only. The request goes out
     * only when Globals.checkPermission returns false, and its answer arrives in
     * onRequestPermissionsResult with PERMISSIONS_REQUEST.
     */
    public void initPermissions() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= 33)
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.POST_NOTIFICATIONS
            };
        else
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
            };

        if (!Globals.checkPermission(this, permissions))
            Globals.requestPermissions(this, permissions, PERMISSIONS_REQUEST);
    }

    /**
     * Shows the tutorial dialog under the tag tutorialFragmento; a later TutorialEventBus with
     * getClose true makes onEvent run initPermissions again.
     */
    public void openTutorial() {
        // Mostra o tutorial
        TutorialDialogFragment dialog = TutorialDialogFragment.newInstance();
        dialog.show(getSupportFragmentManager(), "tutorialFragmento");
    }

    @Override
    protected void onShowKeyboard(int keyboardHeight) {
        super.onShowKeyboard(keyboardHeight);

        if (mGlobals.isOnline()) {
            boolean isMainFragment = getSupportFragmentManager().findFragmentByTag("f" + VIEW_PAGER_MAIN) instanceof MainFragment;
        }
    }

    @Override
    protected void onHideKeyboard() {
        super.onHideKeyboard();

        if (mGlobals.isOnline()) {
            boolean isMainFragment = getSupportFragmentManager().findFragmentByTag("f" + VIEW_PAGER_MAIN) instanceof MainFragment;
        }
    }

    /**
     * Loads the animation resource id and overrides its duration in milliseconds. It attaches the
     * animation and sets the final visibility at once, so the view ends in that state; a null view
     * or a null animation does nothing.
     */
    private void startAnimationAlert(int visibility, int id, View view, int duration) {
        if (view != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), id);
            if (animation != null) {
                animation.setDuration(duration);
                view.setAnimation(animation);
                view.setVisibility(visibility);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                animation.start();
            }
        }
    }

    /**
     * Rebuilds root with one button per entity. weightSum equals the list size and each button has
     * weight 1, so with three entities each takes a third of the row; an empty list leaves root
     * empty with weightSum 0.
     */
    private void creatBottom(LinearLayout root, List<DrawerLayoutEntity> groupEntityList) {
        LayoutInflater inflater = LayoutInflater.from(this);

        View view;
        float weight = groupEntityList.size();
        TextView textButton;
        ImageView imageButton;
        root.removeAllViews();
        root.setWeightSum(weight);

        for (DrawerLayoutEntity entity : groupEntityList) {
            view = inflater.inflate(R.layout.layout_button_main, null,false);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

            textButton = view.findViewById(R.id.text_button);
            imageButton = view.findViewById(R.id.image_button);

            textButton.setText(entity.row.nome);
            imageButton.setImageResource(entity.row.icone);
            // The entity is stored as the image's tag so a click handler can read it back.
            imageButton.setTag(entity);

            root.addView(view);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so EventBus no longer delivers events to this
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i("Retrofit","Main onResume inicial "+ Utils.getCurrentDataHora());
        // Globals.exibePesquisa is a one-shot request: the survey is shown and the value cleared,
        // so the next resume does not show it again.
        if (Globals.exibePesquisa != null) {
            PesquisaSatisfacaoDialog.newInstance(Globals.exibePesquisa).show(getSupportFragmentManager(), "PesquisaSatisfacao");
            Globals.exibePesquisa = null;
        }
        Log.i("Retrofit","Main onResume final "+ Utils.getCurrentDataHora());
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onShowWarningMessage(int tag, Object data) {
    }

    @Override
    public void onShowWarningCopy(int tag, Object data) {
    }

    @Override
    public void onShowWarningShare(int tag, Object data) {
    }

    /**
     * For TAG_PUSH, data is a PushDataEntity passed to pushAction. Any other tag reads data as an
     * int screen id and opens LoginActivity for result, using that id as both the tela extra and
     * the request code (id 3 gives request code 3). Tag 9999 opens it whatever the id.
     */
    @Override
    public void onShowQuestionYes(int tag, Object data) {
        if (tag == TAG_PUSH) {
            if (data != null)
                pushAction((PushDataEntity) data, null);
        }
        else
        {
            int idItem = (int) data;
            if (tag == 9999 || idItem > -1) {
                Intent login = new Intent(MainActivity.this, LoginActivity.class);
                login.putExtra("tela", idItem);
                startActivityForResult(login, idItem);
            }
        }
    }

    @Override
    public void onShowQuestionNo(int tag, Object data) {
    }

    @Override
    public void onBackPressed() {
        // Método chamado de navegação para frente/atrás
        // Se estiver na tela de menu mais, volta para a primeira tela do viewpager
        if (mViewPager.getCurrentItem() == VIEW_PAGER_MENU) {
            mViewPager.setCurrentItem(VIEW_PAGER_MAIN, true);
        } else {
            // releaseInstance runs both before and after the default back handling, so it has run
            // again after whatever fragment work super triggers.
            MainFragment.releaseInstance();
            super.onBackPressed();
            MainFragment.releaseInstance();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Re-checks fine location only for the request that initPermissions made.
        if (requestCode == PERMISSIONS_REQUEST)
        {
            Globals.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Updates mNumPages before notifying, because getItemCount reads it during the refresh. With
     * getCountPages fixed at 2, the count set in onCreate does not change.
     */
    public void pagerNotifyDataSetChanged() {
        if (mPagerAdapter != null) {
            int countPages = getCountPages();
            if (mNumPages != countPages) {
                mNumPages = countPages;
                mPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Works only once the pager has created the menu page; before that the tag lookup returns null
     * and nothing happens.
     */
    public void updataMenuFragment() {
        Fragment fragment = (Fragment) getSupportFragmentManager().findFragmentByTag("f" + VIEW_PAGER_MENU);

        if (fragment != null && fragment instanceof MenuFragment) {
            MenuFragment menuFragment = (MenuFragment) fragment;
            menuFragment.updataMenuFragment();
        }
    }

    /**
     * Like updataMenuFragment, this does nothing until the main page's fragment exists under its
     * tag.
     */
    public void updateMainPortalDashboard() {
        Fragment fragment = (Fragment) getSupportFragmentManager().findFragmentByTag("f" + VIEW_PAGER_MAIN);
        if (fragment != null && fragment instanceof MainFragment) {
            MainFragment mainFragment = (MainFragment) fragment;
            mainFragment.updateDadosLoginDashboard();
        }
    }

    public void setPage(int pos) {
        mViewPager.setCurrentItem(pos, true);
    }

    /**
     * Fixed count matching the two VIEW_PAGER constants; createFragment returns null for any other
     * position.
     */
    private int getCountPages() {
        return 2;
    }

    /**
     * Maps position 0 to a new MainFragment and 1 to a new MenuFragment, and takes its size from
     * the enclosing activity's mNumPages.
     */
    public class MainPager2Adapter extends ViewPager2Adapter {
        public MainPager2Adapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
            Log.i("Retrofit","MainPagerAdapter inicial "+ Utils.getCurrentDataHora());
        }

        @Override
        public Fragment createFragment(int position) {
            switch (position){
                case VIEW_PAGER_MAIN:
                    Log.i("Retrofit","MainPagerAdapter final "+ Utils.getCurrentDataHora());
                    return MainFragment.newInstance();
                case VIEW_PAGER_MENU:
                    return MenuFragment.newInstance();
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return mNumPages;
        }

        /**
         * Page titles by position; any other position gets an empty string.
         */
        public CharSequence getPageTitle(int position) {
            switch (position){
                case VIEW_PAGER_MAIN:
                    return getString(R.string.app_name);
                case VIEW_PAGER_MENU:
                    return getString(R.string.mais_opcoes);
            }
            return "";
        }
    }

    // Evento de resposta do touch da tela
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Verifica se é um evento de baixar o dedo na tela
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            // When an EditText has focus and the touch falls outside its global visible rectangle,
            // focus is cleared and the keyboard hidden. For a field spanning x 0 to 500, a tap at
            // x 700 hides the keyboard.
            if (view instanceof EditText) {
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                    view.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }

        // The event is always passed on, so the touched view still receives it.
        return super.dispatchTouchEvent( event );
    }

    /**
     * Shows progress and starts a login with the stored credentials; does nothing when either
     * value is empty.
     */
    private void onClickLogin() {
        if (!TextUtils.isEmpty(Globals.currentLogin) && !TextUtils.isEmpty(Globals.currentSenha)) {
            showProgress();
            mGlobals.iniciaLogin(this, Globals.currentLogin, Globals.currentSenha, false);
        }
    }

    /**
     * Removes the push extra before handling it, so it runs once. It clears the matching
     * notification through PushHelper and turns the tag JSON into a PushDataEntity for pushAction.
     * A null tag skips the action, and any exception from bad JSON or a wrong extra type is caught
     * and printed.
     */
    public void startActivityPush() {
        final Intent intent = getIntent();

        if (intent.hasExtra("push")) {
            try {
                PushEntity pushEntity = (PushEntity) intent.getSerializableExtra("push");
                intent.removeExtra("push");

                if (pushEntity != null && pushEntity.tag != null) {
                    PushHelper.RemovePush(pushEntity.notificationId);
                    pushAction(new PushDataEntity(new JSONObject(pushEntity.tag)), null);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The work moves to the UI thread; a close event runs initPermissions again.
     */
    public void onEvent(TutorialEventBus tutorialEventBus) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tutorialEventBus != null && tutorialEventBus.getClose()) {
                    initPermissions();
                }
            }
        });
    }

    // when activity is running and redirects via notification
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes later getIntent calls, such as in isPushCallTelemedicina and
        // handleIntent, see this intent instead of the launching one.
        setIntent(intent);
        // A push payload takes priority, and TAG_REFRESH_LOGIN is checked only without one. Unlike
        // onCreate, no valid-login check is made before reading the push.
        if (getIntent().getSerializableExtra("push") instanceof PushEntity) {
            mPush = (PushEntity) getIntent().getSerializableExtra("push");
            if (mPush != null) {
                intent.removeExtra("push");
            }

            Globals.mRedirectTelemedicina = isPushCallTelemedicina();
        } else if (getIntent().getBooleanExtra(TAG_REFRESH_LOGIN, false)) {
            if (!TextUtils.isEmpty(Globals.currentLogin) && !TextUtils.isEmpty(Globals.currentSenha)) {
                onClickLogin();
            }
            // Runs even when no credentials are stored, and does not wait for the login started
            // above.
            updateMainPortalDashboard();
        }
    }

    /**
     * Uses mPush when set, otherwise the intent's push extra. Its tag is parsed as JSON, and the
     * method returns true only when the resulting id is 2200; an empty tag or a JSONException
     * gives false.
     */
    public boolean isPushCallTelemedicina() {
        PushEntity pushEntity = mPush != null ? mPush : (PushEntity) getIntent().getSerializableExtra("push");
        if (pushEntity != null && !TextUtils.isEmpty(pushEntity.tag)) {
            try {
                PushDataEntity pushDataEntity = new PushDataEntity(new JSONObject(pushEntity.tag));
                return (pushDataEntity.id == 2200);
            } catch (JSONException e) {
                return false;
            }
        }

        return false;
    }

    public void onClickMenuMais(boolean noticias) {
        // Does nothing before the pager exists or when the adapter has fewer than two pages. An
        // existing menu fragment gets the noticias flag before the page switch.
        if (mViewPager != null && VIEW_PAGER_MENU < mPagerAdapter.getItemCount()) {
            Fragment fragment = (Fragment) getSupportFragmentManager().findFragmentByTag("f" + VIEW_PAGER_MENU);

            if (fragment != null && fragment instanceof MenuFragment) {
                Log.i("DebugSaveInstance", "Activity - fragment.loadView");
                MenuFragment menuFragment = (MenuFragment) fragment;
                menuFragment.onClickSearch(noticias);
            }

            mViewPager.setCurrentItem(VIEW_PAGER_MENU);
        }
    }

    /**
     * True only while the lifecycle is RESUMED, that is between onResume and onPause.
     */
    public boolean getActivityVisible() {
        return mLifecycleRegistry != null && mLifecycleRegistry.getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    /**
     * On success, opens navigation item 2035 with the saved biometry URL, then clears that URL so
     * it is used once. On failure, it sets its flag and shows the alert only if validation has
     * failed too, so the order in which the two events arrive does not matter.
     */
    public void onEvent(UrlBiometriaEB urlBiometriaEB) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (urlBiometriaEB != null) {
                    if (urlBiometriaEB.getSucesso()) {
                        NavigationDrawerFragment.onClickNavigation(2035, mGlobals, MainActivity.this, "url", mGlobals.getUrlBiometria(), 2, 0);
                        mGlobals.saveUrlBiometria(null);
                    } else {
                        mRetGetUrlBio = true;
                        if (mRetGetUrlBio && mRetValidacaoBio) {
                            alertaMedicinaPreventiva();
                        }
                    }
                }
            }
        });
    }

    /**
     * Works like the URL handler: success opens item 2036 with the validation value, and failure
     * sets mRetValidacaoBio and checks the other flag.
     */
    public void onEvent(ValidarBiometriaEB validarBiometriaEB) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (validarBiometriaEB != null) {
                    if (validarBiometriaEB.getSucesso()) {
                        NavigationDrawerFragment.onClickNavigation(2036, mGlobals, MainActivity.this, "validar", validarBiometriaEB.getValidar(), 2, 0);
                    } else {
                        mRetValidacaoBio = true;
                        if (mRetValidacaoBio && mRetGetUrlBio) {
                            alertaMedicinaPreventiva();
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs only when both Globals checks allow it, and clears the last-access flag first, so the
     * alert is not repeated even when the date check fails.
     */
    private void alertaMedicinaPreventiva() {
        if (mGlobals.isMostrarAlertaMedicinaPreventiva() && mGlobals.isUltimoAlertaMedicinaPreventiva()) {
            // Mostrar somente uma vez no último acesso
            mGlobals.saveUltimoAlertaMedicinaPreventiva(false);

            // Verificando prazo de validade para o link ser mostrado
            String validade = Globals.getValorConfigServico(2500, "medicina_preventiva_validade");
            if (!TextUtils.isEmpty(validade)) {
                SimpleDateFormat simpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
                simpleDateFormat.applyPattern("dd/MM/yyyy");
                try
                {
                    Date date = simpleDateFormat.parse(validade);
                    // Both dates become eight-digit year-month-day numbers, so numeric order
                    // equals calendar order and the validity day itself still counts; an
                    // unparsable value opens nothing.
                    simpleDateFormat.applyPattern("yyyyMMdd");
                    long validadeDate = Long.parseLong(simpleDateFormat.format(date));
                    long dateHoje = Long.parseLong(simpleDateFormat.format(new Date()));
                    if (validadeDate >= dateHoje) {
                        openBottomSheetMedicinaPreventiva();
                    }
                }
                catch (ParseException e)
                {}
            }
        }
    }

    /**
     * Builds the sheet with fixed strings and codes and keeps it in mBottomSheetBiometria.
     * Accepting opens the configured link and stops future alerts, but only when the link is set.
     * Accepting or dismissing resets both biometry flags, while cancelling only clears the field.
     */
    private void openBottomSheetMedicinaPreventiva() {
        String title = getString(R.string.saude_todo_dia);
        String msg = getString(R.string.sabia_que_voce_pode_contar_com_cuidado_programa_medicina_preventiva);
        mBottomSheetBiometria = BottomSheetBiometriaDialog.newInstance(title, msg, "", 44, getString(R.string.acesse_agora), -1, getString(R.string.talvez_mais_tarde), false, false, 0);
        mBottomSheetBiometria.setCaller(new BottomSheetBiometriaDialog.iBottomSheetDialogCaller() {
            @Override
            public void respostaOk(int codigo) {
                String link = Globals.getValorConfigServico(2500, "medicina_preventiva_link");
                if (!TextUtils.isEmpty(link)) {
                    Globals.logEventAnalytics(getResources().getString(R.string.action_sucess), getResources().getString(R.string.action), getResources().getString(R.string.analytics_medicina_preventiva_acessar), false, MainActivity.this);
                    // Quando acessar o link das campanhas do programa preventivo sem perguntar novamente
                    mGlobals.saveMostrarAlertaMedicinaPreventiva(false);
                    // Acessar link
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // An ACTION_VIEW intent with the parsed link lets the system choose the app
                    // that handles it.
                    intent.setData(Uri.parse(link));
                    startActivity(intent);
                }
                mBottomSheetBiometria = null;
                mRetValidacaoBio = false;
                mRetGetUrlBio = false;
            }

            @Override
            public void respostaCancelar(int codigo) {
                mBottomSheetBiometria = null;
            }
        });
        mBottomSheetBiometria.setCallerDismiss(new BottomSheetBiometriaDialog.iBottomSheetDismissCaller() {
            @Override
            public void onDismiss() {
                mBottomSheetBiometria = null;
                mRetValidacaoBio = false;
                mRetGetUrlBio = false;
            }
        });
        mBottomSheetBiometria.show(getSupportFragmentManager(), "modalBiometria");
    }

    /**
     * Deep links are handled only while no login is in progress. The intent's data is cleared
     * before use, so the same link is not handled twice. A service named by the id parameter that
     * maps to a positive id is tracked, then opened through NavigationDrawerFragment.
     */
    public void handleIntent() {
        if (!mGlobals.isLoginIniciado()) {
            final Intent intent = this.getIntent();
            Uri uri = intent.getData();

            if (uri != null) {
                String servico = getDeepLinkApp(uri, "id");
                intent.setData(null);

                if (!TextUtils.isEmpty(servico)) {
                    int id = DrawerLayoutEntity.getIdServicoURADigital(servico);
                    if (id > 0)
                    {
                        mGlobals.postTracking(this, DrawerLayoutEntity.getTrackURADigital(this, id));
                        NavigationDrawerFragment.onClickNavigation(id, mGlobals, this, "", null, 1, -1);
                    }
                }
            }
        }
    }

    /**
     * Returns null for a null or empty URI; otherwise it returns the named query parameter, which
     * is null when absent.
     */
    private String getDeepLinkApp(Uri uri, String query) {

        if (uri == null || TextUtils.isEmpty(uri.toString()) || uri.getQueryParameterNames() == null)
            return null;

        // Lendo dados
        return uri.getQueryParameter(query);
    }
}
