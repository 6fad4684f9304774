/*
 * Builds and serves the app's navigation drawer and routes every service id the app can open. The
 * static onClickNavigation maps a numeric service id to an Intent, after getExigeLogin has checked
 * whether the configured menu requires a login. The static biometric helpers share the single
 * static mBottomSheetBiometria field, so at most one biometric bottom sheet is tracked at a time;
 * each helper clears the field when its sheet is dismissed. The fragment instance builds its rows
 * from Globals in init on every resume and receives adapter clicks in onClickDrawerLayout. The
 * host must call setUp before the drawer can be opened or closed, because that is where
 * mDrawerLayout and mDrawerToggle are assigned.
 */
package br.com.ralbenia.cliente.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.legacy.app.ActionBarDrawerToggle;

import br.com.ralbenia.cliente.AeromedicaActivity;
import br.com.ralbenia.cliente.AgendamentoV2Activity;
import br.com.ralbenia.cliente.AlterarSenhaActivity;
import br.com.ralbenia.cliente.AutorizacoesActivity;
import br.com.ralbenia.cliente.BiometriaFacialActivity;
import br.com.ralbenia.cliente.BiometriaPermissoesActivity;
import br.com.ralbenia.cliente.BoletosActivity;
import br.com.ralbenia.cliente.CanaisAtendimentoActivity;
import br.com.ralbenia.cliente.CanaisAtendimentoDigitalActivity;
import br.com.ralbenia.cliente.CarteiraDentalActivity;
import br.com.ralbenia.cliente.CarteiraVirtualActivity;
import br.com.ralbenia.cliente.CheckinAgendamentoActivity;
import br.com.ralbenia.cliente.ContatoActivity;
import br.com.ralbenia.cliente.DemonstrativoCoparticipacaoActivity;
import br.com.ralbenia.cliente.ExtratoActivity;
import br.com.ralbenia.cliente.FaleComUnimedActivity;
import br.com.ralbenia.cliente.FatorModeradorActivity;
import br.com.ralbenia.cliente.FormularioDinamicoActivity;
import br.com.ralbenia.cliente.FormularioSemIntegracaoActivity;
import br.com.ralbenia.cliente.GuiaDentalActivity;
import br.com.ralbenia.cliente.GuiaDentalConsultaActivity;
import br.com.ralbenia.cliente.GuiaFavoritosActivity;
import br.com.ralbenia.cliente.GuiaMedicoActivity;
import br.com.ralbenia.cliente.IRPFActivity;
import br.com.ralbenia.cliente.IRPFPDFActivity;
import br.com.ralbenia.cliente.LoginActivity;
import br.com.ralbenia.cliente.MainActivity;
import br.com.ralbenia.cliente.NoticiaActivity;
import br.com.ralbenia.cliente.NotificacoesActivity;
import br.com.ralbenia.cliente.OuvidoriaActivity;
import br.com.ralbenia.cliente.PlanoActivity;
import br.com.ralbenia.cliente.PlanosOdontoActivity;
import br.com.ralbenia.cliente.ProtocoloActivity;
import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.RESValidarActivity;
import br.com.ralbenia.cliente.ReembolsoActivity;
import br.com.ralbenia.cliente.ResultadoExamesActivity;
import br.com.ralbenia.cliente.SegundaViaMotivosActivity;
import br.com.ralbenia.cliente.SelecaoCarteiraActivity;
import br.com.ralbenia.cliente.SimuladorPlanosActivity;
import br.com.ralbenia.cliente.SolicitacaoAutorizacaoActivity;
import br.com.ralbenia.cliente.SolicitacaoConsultaActivity;
import br.com.ralbenia.cliente.SpeedtestActivity;
import br.com.ralbenia.cliente.TelemedicinaActivity;
import br.com.ralbenia.cliente.TitulosActivity;
import br.com.ralbenia.cliente.TitulosLiquidadosActivity;
import br.com.ralbenia.cliente.UnimedMaisProximaActivity;
import br.com.ralbenia.cliente.UrgenciaActivity;
import br.com.ralbenia.cliente.ViverBemActivity;
import br.com.ralbenia.cliente.WebViewActivity;
import br.com.ralbenia.cliente.adapter.DrawerExpanableAdapter;
import br.com.ralbenia.cliente.adapter.IDrawerLayoutAdapterCaller;
import br.com.ralbenia.cliente.dialog.BottomSheetBiometriaDialog;
import br.com.ralbenia.cliente.dialog.DadosCadastraisDialogFragment;
import br.com.ralbenia.cliente.dialog.IDadosCadastraisDialogCaller;
import br.com.ralbenia.cliente.dialog.ITrocaPlanoDialogCaller;
import br.com.ralbenia.cliente.dialog.TrocaPlanoDialogFragment;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.entity.CarteiraEntity;
import br.com.ralbenia.cliente.entity.DadosBiometriaEntity;
import br.com.ralbenia.cliente.entity.DrawerLayoutEntity;
import br.com.ralbenia.cliente.entity.LoginEntity;
import br.com.ralbenia.cliente.entity.UrlBiometriaEntity;
import br.com.ralbenia.cliente.entity.ValidarBiometriaEntity;
import br.com.ralbenia.cliente.helper.FileHelper;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.IDadosBiometricosCaller;
import br.com.ralbenia.cliente.helper.IURLExternaCaller;
import br.com.ralbenia.cliente.helper.IValidarBiometriaCaller;
import br.com.ralbenia.cliente.helper.Phone;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.helper.ShowQuestionYesNo;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.helper.Validacao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragmento que lida com a interação do usuário com a gaveta de navegação (drawer).
 *
 **/
public class NavigationDrawerFragment extends Fragment implements IDrawerLayoutAdapterCaller, ITrocaPlanoDialogCaller {
    /**
     * Sentinel for formularioDefault. It matches none of the three generic cases in
     * onClickNavigation, so the call falls through to the switch on servicoId. Drawer clicks
     * always pass this value, and the synthetic rows 5, 2500 and 4 in createListNavigationMenu
     * carry it too.
     */
    public static final int FORMULARIO_DEFAULT_FALSE = -1;
    public static final int DADOS_CADASTRAIS_DIALOG_CODE = 81;
    /**
     * The values 1, 2 and 3 choose the generic handler in onClickNavigation: form without
     * integration, internal web view, or external URL. They apply only when the user is logged in.
     */
    private static final int FORMULARIO_DEFAULT = 1;
    private static final int SERVICO_URL_INTERNA = 2;
    private static final int SERVICO_URL_EXTERNA = 3;
    /**
     * Static so that the "already showing" guard holds across calls from any activity. Non-null
     * means a biometric sheet is pending or visible. Every helper that creates one registers a
     * dismiss callback that sets it back to null.
     */
    private static BottomSheetBiometriaDialog mBottomSheetBiometria;
    /**
     * Bundle key under which onSaveInstanceState stores mCurrentSelectedPosition and onCreate
     * reads it back.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    /**
     * Default SharedPreferences key that records whether the drawer has been opened at least once
     * on this install.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    /**
     * Position handed to selectItem from onCreate. It is 0 on a fresh start and the saved value
     * after recreation.
     */
    private int mCurrentSelectedPosition = 0;
    private boolean mFromSavedInstanceState;
    /**
     * Loaded from default preferences in onCreate. The first onDrawerOpened flips it to true and
     * writes it back.
     */
    private boolean mUserLearnedDrawer;

    /**
     * Host activity cast in onAttach and set to null in onDetach, so selectItem notifies it only
     * while the fragment is attached.
     */
    private NavigationDrawerCallbacks mCallbacks;

    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Null until the host calls setUp. openDrawers, closeDrawers and onClickDrawerLayout all
     * dereference it, so they need setUp to have run first.
     */
    public DrawerLayout mDrawerLayout;
    private ExpandableListView mDrawerListView;
    private View mFragmentContainerView;
    /**
     * Cast from getActivity in onCreateView, so the fragment only works inside MainActivity. Any
     * other host throws ClassCastException there.
     */
    private MainActivity mActivity;
    private Globals mGlobals;
    /**
     * Adapter created empty in onCreateView and refilled by init. It calls back into
     * onClickDrawerLayout because this fragment is passed as its caller.
     */
    private DrawerExpanableAdapter mAdapter;

    /**
     * @param servicoId ID do serviço selecionado.
     */
    public static void onClickNavigation(int servicoId, Globals mGlobals, final ProgressAppCompatActivity activity, String extraKey, Serializable extraObject, int confirmarBiometria, int formularioDefault) {
        // Records the activity class chosen by the branch that runs. It is read only within that
        // branch.
        Class<?> cls = null;

        // Carteira em cache só é consultada para o serviço de carteira offline
        CarteiraEntity carteiraEntity = servicoId == 20191 ? mGlobals.getCacheCarteira(Globals.currentLogin, (String) extraObject) : null;
        // A cache hit opens the wallet straight away with carteira_cache set and skips every login
        // check below. The fifth constructor argument compares the card number, with all
        // whitespace stripped, against Globals.currentLogin; for example "123 456" becomes
        // "123456" before the equals check. The cast of extraObject to String applies only for id
        // 20191, so callers must pass the wallet key there.
        if (carteiraEntity != null) {
            BeneficiarioEntity beneficiario = new BeneficiarioEntity(
                    carteiraEntity.Data.carteira,
                    carteiraEntity.Data.nomeSocial,
                    Globals.getTipoPlanoLogado(),
                    false,
                    carteiraEntity.Data.carteira.replaceAll("\\s", "").equals(Globals.currentLogin),
                    null,
                    null);
            cls = CarteiraVirtualActivity.class;
            Intent intent = new Intent(activity, cls);
            intent.putExtra("beneficiario", beneficiario);
            intent.putExtra("carteira_cache", true);
            activity.startActivity(intent);
        } else {
            // Built from the first entry of Globals.mLogin.Data: card, name, plan type, an age
            // flag from dtNasc, and titular == 1. It stays null when the static login check fails.
            // Cases that pass it as an extra then send null to the next screen.
            final BeneficiarioEntity beneficiario = Globals.validaLogin(mGlobals)
                    ? new BeneficiarioEntity(Globals.mLogin.Data.get(0).carteira,
                    Globals.mLogin.Data.get(0).nome,
                    Globals.getTipoPlanoLogado(),
                    Validacao.isMenorIdade(Globals.mLogin.Data.get(0).dtNasc),
                    Globals.mLogin.Data.get(0).titular == 1)
                    : null;

            // This uses the instance check mGlobals.validaLogin, unlike the static
            // Globals.validaLogin used for beneficiario above. For any formularioDefault other
            // than 1, 2 or 3 (for example -1 from the drawer), control continues to the service
            // switch.
            if (mGlobals.validaLogin()) {
                switch (formularioDefault) {
                    case FORMULARIO_DEFAULT:
                        openFormularioDefault(servicoId, activity);
                        return;
                    case SERVICO_URL_INTERNA:
                        openUrlInterna(servicoId, activity);
                        return;
                    case SERVICO_URL_EXTERNA:
                        openUrlExterna(servicoId, mGlobals, activity);
                        return;
                }
            }
            // Final alias of the parameter, used inside the anonymous biometric callbacks and for
            // the odonto and non-client checks below.
            final Globals globals = mGlobals;

            // Nothing follows this switch, so the return in each else branch and the trailing
            // break both just end the method. The returns only mark that the login prompt took
            // over.
            switch (servicoId) {
                // Id 19 only runs the login check, which may show the login prompt. It launches no
                // screen of its own.
                case 19:
                    getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria);
                    break;
                // The login screen opens without any getExigeLogin check. The caller's extra is
                // forwarded when extraKey is non-empty.
                case 2500: {
                    cls = LoginActivity.class;
                    Intent intent = new Intent(activity, cls);
                    if (!TextUtils.isEmpty(extraKey))
                        intent.putExtra(extraKey, extraObject);
                    activity.startActivity(intent);
                    break;
                }
                case 2502:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = AlterarSenhaActivity.class;
                        Intent intent = new Intent(activity, cls);
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2001:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = TitulosActivity.class;
                        Intent intent = new Intent(activity, cls);
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2002:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = TitulosLiquidadosActivity.class;
                        Intent intent = new Intent(activity, cls);
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2003:

                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        // For a non-odonto login the guide activity opens with the caller's extra.
                        // For an odonto login a web view opens instead, with the URL from the
                        // service config key link_guia_odonto and the service description as its
                        // title. The caller's extra is not forwarded in that branch.
                        if (!globals.isLoginOdonto()) {
                            cls = GuiaMedicoActivity.class;
                            Intent intent = new Intent(activity, cls);
                            if (!TextUtils.isEmpty(extraKey))
                                intent.putExtra(extraKey, extraObject);
                            activity.startActivity(intent);
                        } else {
                            cls = WebViewActivity.class;
                            Intent intent = new Intent(activity, cls);
                            intent.putExtra("servico_id", servicoId);
                            intent.putExtra("extra_url", Globals.getValorConfigServico(servicoId, "link_guia_odonto"));
                            intent.putExtra("extra_titulo", Globals.getDescricaoServico(mGlobals, servicoId));
                            activity.startActivity(intent);
                        }
                    } else {
                        return;
                    }
                    break;
                case 2004:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = UrgenciaActivity.class;
                        Intent intent = new Intent(activity, cls);
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2005:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = GuiaFavoritosActivity.class;
                        Intent intent = new Intent(activity, cls);
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2006:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = ResultadoExamesActivity.class;
                        Intent intent = new Intent(activity, cls);
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);
                        // The beneficiary built above is always added, even when it is null
                        // because no user is logged in.
                        intent.putExtra("beneficiario", beneficiario);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2007:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = ReembolsoActivity.class;
                        Intent intent = new Intent(activity, cls);
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2008:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        // validaDependetes returns true after it has already started the card
                        // selection screen for users with more than one beneficiary. Returning
                        // here avoids opening a second screen on top of it.
                        if (validaDependetes(activity, servicoId)) {
                            return;
                        }

                        cls = AutorizacoesActivity.class;
                        Intent intent = new Intent(activity, cls);
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);
                        intent.putExtra("beneficiario", beneficiario);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2009:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = PlanoActivity.class;
                        Intent intent = new Intent(activity, cls);
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;

                case 2020:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        // The service config value "versao" for 2020 picks the screen. For
                        // example, "1" opens card selection with idTela 2020, while "2" opens
                        // AgendamentoV2Activity directly.
                        cls = Globals.getValorConfigServico(2020, "versao").equals("1") ? SelecaoCarteiraActivity.class : AgendamentoV2Activity.class;
                        Intent intent = new Intent(activity, cls);
                        intent.putExtra("idTela", servicoId);
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2011:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = ExtratoActivity.class;
                        Intent intent = new Intent(activity, cls);
                        // The beneficiary extra is put before the caller's extra. If a caller uses
                        // the key "beneficiario", its value replaces the one set here, because
                        // putExtra overwrites an existing key.
                        intent.putExtra("beneficiario", beneficiario);
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2012:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        // Ids 2012 and 2014 forward only the beneficiary and ignore extraKey and
                        // extraObject.
                        cls = FatorModeradorActivity.class;
                        Intent intent = new Intent(activity, cls);
                        intent.putExtra("beneficiario", beneficiario);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2013:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        if (validaDependetes(activity, servicoId)) {
                            return;
                        }

                        cls = SegundaViaMotivosActivity.class;
                        Intent intent = new Intent(activity, cls);
                        intent.putExtra("beneficiario", beneficiario);
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2014:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = DemonstrativoCoparticipacaoActivity.class;
                        Intent intent = new Intent(activity, cls);
                        intent.putExtra("beneficiario", beneficiario);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2015:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = ContatoActivity.class;
                        Intent intent = new Intent(activity, cls);
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2016:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = CanaisAtendimentoActivity.class;
                        Intent intent = new Intent(activity, cls);

                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);

                        // Marks the channels screen for a visitor who is neither flagged by
                        // Globals.mSouCliente nor logged in.
                        if (!Globals.mSouCliente && !globals.validaLogin()) {
                            intent.putExtra("NaoCliente", true);
                        }

                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2017:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = NoticiaActivity.class;
                        Intent intent = new Intent(activity, cls);
                        // When launched from the notifications screen, FLAG_ACTIVITY_NO_HISTORY
                        // keeps the news screen out of the back stack, so leaving it returns to
                        // the notifications list.
                        if (activity instanceof NotificacoesActivity) {
                            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                        }
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2018:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = IRPFActivity.class;
                        Intent intent = new Intent(activity, cls);
                        // The IRPF payload is read from the first login entry. The caller's extra
                        // is added after it and may replace it if it uses the key "irpf".
                        intent.putExtra("irpf", Globals.mLogin.Data.get(0).irpf);
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2019:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        if (validaDependetes(activity, servicoId)) {
                            return;
                        }

                        cls = CarteiraVirtualActivity.class;
                        // This mutates the shared beneficiary object, so the wallet screen always
                        // receives titular set to true, whatever the login data said.
                        beneficiario.titular = true;
                        Intent intent = new Intent(activity, cls);
                        intent.putExtra("beneficiario", beneficiario);
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 20201:
                    // Id 20201 is gated by the login rules configured for 2020, not by an entry of
                    // its own, and always opens AgendamentoV2Activity.
                    if (getExigeLogin(mGlobals, activity, 2020, confirmarBiometria)) {
                        cls = AgendamentoV2Activity.class;
                        Intent intent = new Intent(activity, cls);
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                // Both ids open the dynamic form. idTela tells the form which of the two it is
                // serving.
                case 2010:
                case 2021:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = FormularioDinamicoActivity.class;
                        Intent intent = new Intent(activity, cls);
                        intent.putExtra("idTela", servicoId);
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2022:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        if (validaDependetes(activity, servicoId)) {
                            return;
                        }

                        // Delegates to a helper because some configurations first ask the user to
                        // confirm registration data before the authorization screen opens.
                        startSolicitacaoAutorizacao(mGlobals, activity, extraKey, extraObject, beneficiario);

                    } else {
                        return;
                    }
                    break;
                case 2023:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = UnimedMaisProximaActivity.class;
                        Intent intent = new Intent(activity, cls);
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2024:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = FaleComUnimedActivity.class;
                        Intent intent = new Intent(activity, cls);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2025:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = SolicitacaoConsultaActivity.class;
                        Intent intent = new Intent(activity, cls);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2026:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = SimuladorPlanosActivity.class;
                        Intent intent = new Intent(activity, cls);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2027:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = AeromedicaActivity.class;
                        Intent intent = new Intent(activity, cls);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2028:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = ProtocoloActivity.class;
                        Intent intent = new Intent(activity, cls);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2029:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = IRPFPDFActivity.class;
                        Intent intent = new Intent(activity, cls);
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2030:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = OuvidoriaActivity.class;
                        Intent intent = new Intent(activity, cls);
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2031:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        if (validaDependetes(activity, servicoId)) {
                            return;
                        }

                        cls = CheckinAgendamentoActivity.class;
                        Intent intent = new Intent(activity, cls);
                        intent.putExtra("beneficiario", beneficiario);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                // Ids 2032 and 2034 both go through card selection, which receives the service id
                // as idTela to know where to continue.
                case 2032:
                case 2034:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = SelecaoCarteiraActivity.class;
                        Intent intent = new Intent(activity, cls);
                        intent.putExtra("idTela", servicoId);
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2033:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = BoletosActivity.class;
                        Intent intent = new Intent(activity, cls);
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2601:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        // The static login check picks the screen: dental guide when logged in,
                        // medical guide otherwise. Id 2603 below follows the same rule and also
                        // sets favoritos to true.
                        if (Globals.validaLogin(mGlobals)) {
                            cls = GuiaDentalActivity.class;
                        } else cls = GuiaMedicoActivity.class;
                        Intent intent = new Intent(activity, cls);
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2602:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        if (validaDependetes(activity, servicoId)) {
                            return;
                        }

                        cls = CarteiraDentalActivity.class;
                        Intent intent = new Intent(activity, cls);
                        intent.putExtra("beneficiario", beneficiario);
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2037:
                    // Id 2037 is gated by the login rules of 2016, the non-digital channels entry.
                    if (getExigeLogin(mGlobals, activity, 2016, confirmarBiometria)) {
                        cls = CanaisAtendimentoDigitalActivity.class;
                        Intent intent = new Intent(activity, cls);

                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);

                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                // The odonto plans screen opens without any login check and without forwarding
                // extras.
                case 2510:
                    cls = PlanosOdontoActivity.class;
                    activity.startActivity(new Intent(activity, cls));
                    break;
                case 2603:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        if (Globals.validaLogin(mGlobals)) {
                            cls = GuiaDentalConsultaActivity.class;
                        } else cls = GuiaMedicoActivity.class;
                        Intent intent = new Intent(activity, cls);
                        intent.putExtra("favoritos", true);
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2200:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = TelemedicinaActivity.class;
                        Intent intent = new Intent(activity, cls);
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2201:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = SpeedtestActivity.class;
                        Intent intent = new Intent(activity, cls);
                        intent.putExtra("idTela", 2200);
                        intent.putExtra("tipoAtendimento", 2);
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);
                        Globals.mRedirectTelemedicina = true;
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2202:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = SelecaoCarteiraActivity.class;
                        Intent intent = new Intent(activity, cls);
                        intent.putExtra("idTela", servicoId);
                        // Unlike most cases, the extra is put without checking extraKey for
                        // emptiness.
                        intent.putExtra(extraKey, extraObject);
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2508:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        // extraObject must be a String here. It is handed to Phone.openWhatsApp as
                        // the contact value.
                        Phone.openWhatsApp(activity, (String) extraObject);
                    } else {
                        return;
                    }
                    break;
                case 2509:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        // extraObject must be a URI string. Request code 2509 lets the calling
                        // activity recognise the result in its own onActivityResult.
                        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse((String) extraObject)), 2509);
                    } else {
                        return;
                    }
                    break;
                case 2801:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = ViverBemActivity.class;
                        Intent intent = new Intent(activity, cls);
                        if (activity instanceof NotificacoesActivity) {
                            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                        }
                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2802:
                    cls = RESValidarActivity.class;
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        activity.startActivity(new Intent(activity, cls));
                    } else {
                        return;
                    }
                    break;
                case 2505:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        cls = NotificacoesActivity.class;
                        Intent intent = new Intent(activity, cls);
                        if (!TextUtils.isEmpty(extraKey))
                            intent.putExtra(extraKey, extraObject);

                        activity.startActivity(intent);
                    } else {
                        return;
                    }
                    break;
                case 2035:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        // The biometric flows run only when the service is present in the current
                        // menu. Otherwise the method returns without any feedback.
                        if (Globals.isServicoMenu(servicoId, mGlobals)) {
                            // With key "url" the caller already has the URL data, so a
                            // DadosBiometriaEntity.Data is built from it and the alert sheet opens
                            // at once. Otherwise validation is fetched asynchronously. A non-null
                            // validation shows the validation sheet. A null one triggers a second
                            // fetch of biometric data, whose Data may be null, in which case
                            // openDadosBiometricos does nothing.
                            if (!TextUtils.isEmpty(extraKey) && extraKey.equals("url")) {
                                UrlBiometriaEntity.Data urlBiometria = (UrlBiometriaEntity.Data) extraObject;
                                // The beneficiary's name is read here, so this path needs
                                // beneficiario to be non-null, which means a logged-in user.
                                DadosBiometriaEntity.Data dadosBiometria = new DadosBiometriaEntity.Data(beneficiario.nome, "", "", true, urlBiometria.url, urlBiometria.idTermoLGPD);
                                openAlertBottomSheetBiometria(activity, mGlobals, beneficiario, dadosBiometria, urlBiometria.alertBottomSheet);
                            } else {
                                mGlobals.getValidacaoBiometria(activity, new IValidarBiometriaCaller() {
                                    @Override
                                    public void onValidarBiometria(ValidarBiometriaEntity.Data validar) {
                                        if (validar != null) {
                                            openValidarBiometria(activity, beneficiario, validar);
                                        } else {
                                            globals.getDadosBiometricos(activity, new IDadosBiometricosCaller() {
                                                @Override
                                                public void onDadosBiometricos(DadosBiometriaEntity dados) {
                                                    DadosBiometriaEntity.Data data = dados != null ? dados.Data : null;
                                                    openDadosBiometricos(activity, globals, beneficiario, data);
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                    break;
                case 2036:
                    if (getExigeLogin(mGlobals, activity, servicoId, confirmarBiometria)) {
                        if (Globals.isServicoMenu(servicoId, mGlobals)) {
                            // With key "validar" the validation data comes from the caller.
                            // Otherwise it is fetched asynchronously. In both paths a null value
                            // reaches openValidarBiometria, which ignores it.
                            if (!TextUtils.isEmpty(extraKey) && extraKey.equals("validar")) {
                                ValidarBiometriaEntity.Data validar = (ValidarBiometriaEntity.Data) extraObject;
                                openValidarBiometria(activity, beneficiario, validar);
                            } else {
                                mGlobals.getValidacaoBiometria(activity, new IValidarBiometriaCaller() {
                                    @Override
                                    public void onValidarBiometria(ValidarBiometriaEntity.Data validar) {
                                        ValidarBiometriaEntity.Data data = null;
                                        if (validar != null) {
                                            data = validar;
                                        }
                                        openValidarBiometria(activity, beneficiario, data);
                                    }
                                });
                            }
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                    break;
            }
        }
    }

    /**
     * Shows a server-described alert sheet. It does nothing when dadosBiometria is null, when
     * another sheet is already tracked, or when alertBottomSheet is null. Both button handlers
     * branch on cardStatus, and the dismiss callback frees the static slot for the next sheet.
     */
    public static void openAlertBottomSheetBiometria(final ProgressAppCompatActivity activity, final Globals mGlobals, final BeneficiarioEntity beneficiario, final DadosBiometriaEntity.Data dadosBiometria, final UrlBiometriaEntity.AlertBottomSheet alertBottomSheet) {
        if (dadosBiometria == null || mBottomSheetBiometria != null) {
            return;
        }
        // Passed as the sixth argument of newInstance, the same value the other helpers pass in
        // that position.
        int okSolid = -1;
        if (alertBottomSheet != null) {
            mBottomSheetBiometria = BottomSheetBiometriaDialog.newInstance(
                    alertBottomSheet.title,
                    alertBottomSheet.message,
                    "",
                    alertBottomSheet.cardStatus,
                    alertBottomSheet.okTitle,
                    okSolid,
                    alertBottomSheet.cancelTitle,
                    false,
                    false,
                    0);
            mBottomSheetBiometria.setCaller(new BottomSheetBiometriaDialog.iBottomSheetDialogCaller() {
                @Override
                public void respostaCancelar(int buttonId) {
                    // Cancel with status 1 only dismisses the sheet. Status 5 opens the dialer
                    // with the formatted service number. Any other status closes the app's task.
                    switch (alertBottomSheet.cardStatus) {
                        case 1:
                            mBottomSheetBiometria.dismiss();
                            break;
                        case 5:
                            String number = Phone.format(alertBottomSheet.numeroAtendimento);
                            // ACTION_DIAL only fills in the number in the dialer, so no call
                            // permission is needed and the user still places the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + number));
                            activity.startActivity(intent);
                            break;
                        default:
                            // Back press, then finishAffinity, then finish, closes this activity
                            // and every activity below it in the same task.
                            activity.onBackPressed();
                            activity.finishAffinity();
                            activity.finish();
                            break;
                    }
                }

                @Override
                public void respostaOk(int buttonId) {
                    // OK with status 1 looks for a pending validation and opens facial capture
                    // with its URL and token. Failing that, it fetches stored biometric data and
                    // opens capture with that. Status 5 closes the task. Any other status opens
                    // the permissions screen with the data given to this method.
                    switch (alertBottomSheet.cardStatus) {
                        case 1: {
                            mGlobals.getValidacaoBiometria(activity, new IValidarBiometriaCaller() {
                                @Override
                                public void onValidarBiometria(ValidarBiometriaEntity.Data validar) {
                                    if (validar != null) {
                                        // Builds capture data from the validation response: the
                                        // beneficiary name, the validation URL and tokenId, with
                                        // 0L and true in the fixed positions.
                                        DadosBiometriaEntity.Data dadosBiometria = new DadosBiometriaEntity.Data(beneficiario.nome, "", "", true, validar.url, 0L, true, validar.tokenId);
                                        Intent intent = new Intent(activity, BiometriaFacialActivity.class);
                                        intent.putExtra("beneficiario", beneficiario);
                                        intent.putExtra("dadosBiometria", dadosBiometria);
                                        activity.startActivity(intent);
                                    } else {
                                        mGlobals.getDadosBiometricos(activity, new IDadosBiometricosCaller() {
                                            @Override
                                            public void onDadosBiometricos(DadosBiometriaEntity dados) {
                                                // A failed or empty fetch leaves the user on the
                                                // current screen with nothing opened.
                                                if (dados == null) {
                                                    return;
                                                }
                                                Intent intent = new Intent(activity, BiometriaFacialActivity.class);
                                                intent.putExtra("beneficiario", beneficiario);
                                                intent.putExtra("dadosBiometria", dados.Data);
                                                activity.startActivity(intent);
                                            }
                                        });
                                    }
                                }
                            });
                            break;
                        }
                        case 5: {
                            activity.onBackPressed();
                            activity.finishAffinity();
                            activity.finish();
                            break;
                        }
                        default: {
                            Intent intent = new Intent(activity, BiometriaPermissoesActivity.class);
                            intent.putExtra("beneficiario", beneficiario);
                            intent.putExtra("dadosBiometria", dadosBiometria);
                            activity.startActivity(intent);
                            break;
                        }
                    }
                }
            });
            mBottomSheetBiometria.setCallerDismiss(new BottomSheetBiometriaDialog.iBottomSheetDismissCaller() {
                @Override
                public void onDismiss() {
                    // Clearing the static field here is what lets the next call to any of the
                    // three helpers show a sheet again.
                    mBottomSheetBiometria = null;
                }
            });
            // All three helpers use the same fragment tag, modalBiometria.
            mBottomSheetBiometria.show(activity.getSupportFragmentManager(), "modalBiometria");
        }
    }

    /**
     * Shows either a mandatory-registration sheet, when dadosBiometria.cadastrar is true, or an
     * already-registered sheet. It does nothing for null data or while another sheet is tracked.
     * OK opens the permissions screen for registration. For an existing registration it first
     * clears the saved URL through saveUrlBiometria(null) and then opens facial capture. Cancel
     * frees the slot and closes the task only when buttonId is 0.
     */
    public static void openDadosBiometricos(final ProgressAppCompatActivity activity, final Globals mGlobals, final BeneficiarioEntity beneficiario, final DadosBiometriaEntity.Data dadosBiometria) {
        if (dadosBiometria != null) {
            if (mBottomSheetBiometria == null) {
                if (dadosBiometria.cadastrar) {
                    mBottomSheetBiometria = BottomSheetBiometriaDialog.newInstance(
                            activity.getString(R.string.biometria_facial_obrigatoria),
                            "",
                            activity.getString(R.string.para_acessar_aplicativo_humana_saude_necessario_cadastro_da_biometria_facial),
                            11,
                            activity.getString(R.string.fazer_cadastramento),
                            -1,
                            activity.getString(R.string.sair_do_aplicativo),
                            false,
                            false,
                            0);
                } else {
                    mBottomSheetBiometria = BottomSheetBiometriaDialog.newInstance(
                            activity.getString(R.string.biometria_ja_cadastrada),
                            "",
                            activity.getString(R.string.a_biometria_para_este_beneficiario_ja_foi_cadastrada_voce_pode_gerenciar_suas_preferencias_obter_mais_detalhes_sobre_biometria),
                            -1,
                            activity.getString(R.string.ver_detalhes),
                            -1,
                            activity.getString(R.string.voltar),
                            false,
                            true,
                            1);
                }
                mBottomSheetBiometria.setCaller(new BottomSheetBiometriaDialog.iBottomSheetDialogCaller() {
                    @Override
                    public void respostaCancelar(int buttonId) {
                        // The slot is freed before the optional exit, so a later call can show a
                        // new sheet even if dismissal has not yet been reported.
                        mBottomSheetBiometria = null;

                        if (buttonId == 0) {
                            activity.onBackPressed();
                            activity.finishAffinity();
                            activity.finish();
                        }
                    }

                    @Override
                    public void respostaOk(int buttonId) {
                        if (dadosBiometria.cadastrar) {
                            Intent intent = new Intent(activity, BiometriaPermissoesActivity.class);
                            intent.putExtra("beneficiario", beneficiario);
                            intent.putExtra("dadosBiometria", dadosBiometria);
                            activity.startActivity(intent);
                        } else {
                            // The saved biometric URL is cleared before capture, so later flows
                            // fetch fresh data rather than reuse a stored URL.
                            mGlobals.saveUrlBiometria(null);
                            Intent intent = new Intent(activity, BiometriaFacialActivity.class);
                            intent.putExtra("beneficiario", beneficiario);
                            intent.putExtra("dadosBiometria", dadosBiometria);
                            activity.startActivity(intent);
                        }
                    }
                });
                mBottomSheetBiometria.setCallerDismiss(new BottomSheetBiometriaDialog.iBottomSheetDismissCaller() {
                    @Override
                    public void onDismiss() {
                        mBottomSheetBiometria = null;
                    }
                });
                mBottomSheetBiometria.show(activity.getSupportFragmentManager(), "modalBiometria");
            }
        }
    }

    /**
     * Shows the pending-validation sheet and does nothing for null input. Unlike the other
     * helpers, it replaces a tracked sheet that is neither visible nor added, and it also creates
     * a new sheet when the tracked one is added but not visible. It bails out only when the
     * tracked sheet is visible. OK builds capture data from the validation URL and tokenId and
     * opens the permissions screen. Both buttons and the dismiss callback clear the static field.
     */
    public static void openValidarBiometria(final ProgressAppCompatActivity activity, final BeneficiarioEntity beneficiario, final ValidarBiometriaEntity.Data validar) {
        if (validar != null) {
            if (mBottomSheetBiometria != null) {
                if (!mBottomSheetBiometria.isVisible()) {
                    if (!mBottomSheetBiometria.isAdded()) {
                        mBottomSheetBiometria.dismiss();
                        mBottomSheetBiometria = null;
                    }
                } else {
                    return;
                }
            }

            // This six-argument newInstance takes its title, text and button labels directly from
            // the validation response.
            mBottomSheetBiometria = BottomSheetBiometriaDialog.newInstance(
                    validar.titulo,
                    validar.descricao,
                    validar.botaoOk,
                    validar.botaoCancelar,
                    false,
                    2);
            mBottomSheetBiometria.setCaller(new BottomSheetBiometriaDialog.iBottomSheetDialogCaller() {
                @Override
                public void respostaCancelar(int buttonId) {
                    mBottomSheetBiometria = null;
                }

                @Override
                public void respostaOk(int buttonId) {
                    mBottomSheetBiometria = null;

                    DadosBiometriaEntity.Data dadosBiometria = new DadosBiometriaEntity.Data(beneficiario.nome, "", "", true, validar.url, 0L, true, validar.tokenId);
                    Intent intent = new Intent(activity, BiometriaPermissoesActivity.class);
                    intent.putExtra("beneficiario", beneficiario);
                    intent.putExtra("dadosBiometria", dadosBiometria);
                    activity.startActivity(intent);
                }
            });
            mBottomSheetBiometria.setCallerDismiss(new BottomSheetBiometriaDialog.iBottomSheetDismissCaller() {
                @Override
                public void onDismiss() {
                    mBottomSheetBiometria = null;
                }
            });
            mBottomSheetBiometria.show(activity.getSupportFragmentManager(), "modalBiometria");
        }
    }

    /**
     * For configurations where isFilialFatima is true, the user must confirm registration data
     * once before the authorization request opens. The confirmation is kept in Globals through
     * setDadosCadastraisConfirm. Continuing sets that flag, so later calls go straight to the
     * activity. Choosing to edit opens the dynamic form 2010 for result with request code 2022.
     * Other configurations open the authorization screen directly.
     */
    private static void startSolicitacaoAutorizacao(final Globals globals, final ProgressAppCompatActivity activity, final String extraKey, final Serializable extraObject, final BeneficiarioEntity beneficiario) {
        if (globals.isFilialFatima()) {
            if (globals.getDadosCadastraisConfirm()) {
                startActivitySolicitacaoAutorizacao(activity, extraKey, extraObject, beneficiario);
            } else {
                DadosCadastraisDialogFragment.newInstance(new IDadosCadastraisDialogCaller() {
                    @Override
                    public void onClickAlterar(Object objeto, int view) {
                        Intent intent = new Intent(activity, FormularioDinamicoActivity.class);
                        intent.putExtra("idTela", 2010);
                        // getExtras is non-null here because idTela was just put on the intent, so
                        // the form is always started.
                        if (intent.getExtras() != null) {
                            activity.startActivityForResult(intent, 2022);
                            setOnReturnParam(beneficiario, view);
                        }
                    }

                    @Override
                    public void onClickContinuar(Object objeto, int id_view) {
                        globals.setDadosCadastraisConfirm(true);
                        startActivitySolicitacaoAutorizacao(activity, extraKey, extraObject, beneficiario);
                    }

                    @Override
                    public void setOnReturnParam(Object objeto, int id_view) {
                    }

                    @Override
                    public Object getOnReturnParam() {
                        return null;
                    }

                    // The dialog caller must be Parcelable. This anonymous implementation writes
                    // nothing to the parcel and reports no special contents.
                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                    }
                }, beneficiario).show(activity.getSupportFragmentManager(), "ConsultaFragment");
            }
        } else {
            startActivitySolicitacaoAutorizacao(activity, extraKey, extraObject, beneficiario);
        }
    }

    /**
     * Puts the caller's extra when extraKey is non-empty, then the beneficiary. A caller extra
     * named "beneficiario" is therefore replaced by the one set here.
     */
    private static void startActivitySolicitacaoAutorizacao(ProgressAppCompatActivity activity, String extraKey, Serializable extraObject, BeneficiarioEntity beneficiario) {
        Intent intent = new Intent(activity, SolicitacaoAutorizacaoActivity.class);
        if (!TextUtils.isEmpty(extraKey))
            intent.putExtra(extraKey, extraObject);
        intent.putExtra("beneficiario", beneficiario);
        activity.startActivity(intent);
    }

    /**
     * Generic handler for formularioDefault 1. The form screen receives only the service id and
     * works out everything else from it.
     */
    private static void openFormularioDefault(int servicoId, ProgressAppCompatActivity activity) {
        Intent intent = new Intent(activity, FormularioSemIntegracaoActivity.class);
        intent.putExtra("servico_id", servicoId);
        activity.startActivity(intent);
    }

    /**
     * Generic handler for formularioDefault 2. The web view receives only the service id, unlike
     * the odonto guide case, which also passes a URL and a title.
     */
    private static void openUrlInterna(int servicoId, ProgressAppCompatActivity activity) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("servico_id", servicoId);
        activity.startActivity(intent);
    }

    /**
     * Generic handler for formularioDefault 3. The progress wheel is shown before the asynchronous
     * load and hidden in the callback on both outcomes. A returned URL is logged to analytics and
     * opened with ACTION_VIEW, typed by the MIME type derived from urlCodificado and granting read
     * and write URI permission. A null URL shows msgErro in a warning dialog.
     */
    private static void openUrlExterna(final int servicoId, final Globals globals, final ProgressAppCompatActivity activity) {
        activity.showProgressWheel();
        globals.loadURLExterna(Integer.toString(servicoId), new IURLExternaCaller() {
            @Override
            public void onURLExterna(String url, String urlCodificado, String msgErro) {
                if (url != null) {
                    Globals.logEventAnalytics(activity.getResources().getString(R.string.access_page),
                            activity.getResources().getString(R.string.page),
                            Globals.getServicoUrlTituloAnalytics(globals, servicoId), false, activity);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), FileHelper.getMimeType(urlCodificado));
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    activity.startActivity(intent);

                } else {
                    new ShowWarningMessage(activity, msgErro);
                }
                activity.hideProgressWheel();
            }
        });
    }

    /**
     * Returns false only when the service requires login and the user is not logged in, after
     * showing the login prompt. The regular menu is searched first, and the card grid only when
     * the id is absent from the menu. An id found in neither counts as not requiring login, so the
     * method returns true. For example, an id present in the menu with exigeLogin 0 returns true
     * without consulting the grid.
     */
    public static boolean getExigeLogin(final Globals mGlobals, final ProgressAppCompatActivity activity, int servicoId, int confirmarBiometria) {
        boolean exigeLogin = false;
        boolean continuar = true;
        boolean servicoEncontrado = false;
        List<LoginEntity.Servicos> menu = Globals.getServicosMenu(mGlobals);

        for (LoginEntity.Servicos servicos : menu) {
            if (servicoId == servicos.id) {
                servicoEncontrado = true;
                exigeLogin = servicos.exigeLogin == 1;
                break;
            }
        }

        if (!servicoEncontrado) {
            List<LoginEntity.Card> menuGrade = Globals.getServicosMenuGrade(mGlobals);
            for (LoginEntity.Card menuCard : menuGrade) {
                if (menuCard.servicoId == servicoId) {
                    exigeLogin = menuCard.exigeLogin == 1;
                    break;
                }
            }
        }

        if (exigeLogin) {
            if (!Globals.validaLogin(mGlobals)) {
                continuar = false;
                // Request code 9999 and the service id go to the yes/no prompt, which receives the
                // activity as its listener.
                new ShowQuestionYesNo(activity, "", activity.getString(R.string.login), activity.getString(R.string.cancelar), activity.getString(R.string.necessario_realizar_login), activity, 9999, servicoId);
            }
        }
        return continuar;
    }

    /**
     * Logs out and clears the static session fields and the analytics cooperative property, then
     * persists preferences. The scheduling tips and preventive-medicine alerts are re-enabled so
     * the next user sees them again. MainActivity refreshes its dashboard in place. Any other
     * activity opens the login screen and finishes only when abrirLogin is true.
     */
    public static void onClickSair(final Globals globals, final ProgressAppCompatActivity activity, boolean abrirLogin) {
        globals.logout(true);
        Globals.currentSenha = "";
        Globals.currentCarteira = "";
        Globals.loggedIn = false;
        Globals.mAguardandoAtendimento = false;
        Globals.setAnalyticsUserPropertyCoopID(4L);
        globals.savePrefs();

        globals.saveMostrarDicasAgendamentoV3("agendamentoV3-selacaoCarteira", true);
        globals.saveMostrarDicasAgendamentoV3("agendamentoV3-filtros", true);
        globals.saveMostrarDicasAgendamentoV3("agendamentoV3-prestadores", true);
        globals.saveMostrarAlertaMedicinaPreventiva(true);
        globals.saveUltimoAlertaMedicinaPreventiva(true);

        if (activity instanceof MainActivity) {
            ((MainActivity) activity).updateMainPortalDashboard();
        } else if (abrirLogin) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
        }
    }

    /**
     * Starts the installed app's launcher intent when the package manager finds that package.
     * Otherwise it opens a store page in the browser through ACTION_VIEW.
     */
    private static void onClickAppGuia(final ProgressAppCompatActivity activity) {
        String uri = "com.teste.alguma.coisa";
        Intent spotifyIntent = activity.getPackageManager().getLaunchIntentForPackage(uri);
        if (spotifyIntent != null) {
            spotifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            activity.startActivity(spotifyIntent);
        } else {
            spotifyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/"));
            activity.startActivity(spotifyIntent);
        }
    }

    /**
     * Returns true, after starting card selection for the given service, only when a user is
     * logged in, the first login entry has at least one dependent, and the beneficiary list for
     * the service holds more than one person. For example, a holder with one dependent gives a
     * list of 2, so this returns true. Callers must stop their own navigation when it does.
     */
    public static boolean validaDependetes(final ProgressAppCompatActivity activity, int servicoId) {
        if (Globals.isValidaLogin() && (Globals.mLogin.Data.get(0).dependentes != null && Globals.mLogin.Data.get(0).dependentes.size() > 0)) {
            List<BeneficiarioEntity> lista = Globals.getListaBeneficiarios(servicoId);
            if (lista != null && lista.size() > 1) {
                Class<?> cls = SelecaoCarteiraActivity.class;
                Intent intent = new Intent(activity, cls);
                intent.putExtra("idTela", servicoId);
                activity.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the short menu of at most qtde services, appending to items_menu. With qtde 1 the
     * service is wrapped by row 5 before it and the profile row 2500 after it. A row 4, labelled
     * with R.string.mais, is added when services remain. For example, qtde 1 with 3 services gives
     * rows 5, first service, 2500 and 4. Row 5 is added before the empty-menu return, so an empty
     * menu with qtde 1 still yields that one row.
     */
    public static void createListNavigationMenu(Globals mGlobals, List<DrawerLayoutEntity> items_menu, int qtde) {
        List<LoginEntity.Servicos> menu = Globals.getServicosMenu(mGlobals);

        if (qtde == 1) {
            items_menu.add(new DrawerLayoutEntity(new DrawerLayoutEntity.DrawerLayoutRow(5, "", DrawerLayoutEntity.getIconeServicos(5, 2), -1), new ArrayList<DrawerLayoutEntity.DrawerLayoutRow>()));
        }
        if (menu == null || menu.size() == 0) {
            return;
        }

        // The clamp runs after the first qtde == 1 check. For example, qtde 3 with only one
        // service skips row 5 but still adds the profile row 2500 below.
        if (menu.size() < qtde) qtde = menu.size();
        for (int i = 0; i < qtde; i++) {
            LoginEntity.Servicos servicoAtual = menu.get(i);
            items_menu.add(new DrawerLayoutEntity(new DrawerLayoutEntity.DrawerLayoutRow(servicoAtual.id, servicoAtual.nome, DrawerLayoutEntity.getIconeServicos(servicoAtual.id, 2), servicoAtual.formularioDefault), new ArrayList<DrawerLayoutEntity.DrawerLayoutRow>()));
        }

        if (qtde == 1) {
            items_menu.add(new DrawerLayoutEntity(new DrawerLayoutEntity.DrawerLayoutRow(2500, mGlobals.getString(R.string.perfil), DrawerLayoutEntity.getIconeServicos(2500, 2), -1), new ArrayList<DrawerLayoutEntity.DrawerLayoutRow>()));
        }

        // Compares against the clamped count, so row 4 appears only when some services did not
        // fit. For example, 6 services with qtde 4 give 4 rows plus row 4.
        if (menu.size() > qtde) {
            items_menu.add(new DrawerLayoutEntity(new DrawerLayoutEntity.DrawerLayoutRow(4, mGlobals.getString(R.string.mais), DrawerLayoutEntity.getIconeServicos(4, 2), -1), new ArrayList<DrawerLayoutEntity.DrawerLayoutRow>()));
        }
    }

    /**
     * Appends one top-level row per configured service, with a null child list and the icon set
     * selected by 1. Id 2504 is the only filtered entry. An empty or null service list adds
     * nothing.
     */
    public static void createListNavigation(Globals mGlobals, List<DrawerLayoutEntity> drawerLayout_itens) {
        List<LoginEntity.Servicos> servicos = Globals.getServicosMenu(mGlobals);

        if (servicos == null || servicos.size() == 0) return;

        for (LoginEntity.Servicos servico : servicos) {

            boolean servicoConfigurado = true;

            // Troca de plano só aparece quando há mais de um contrato
            switch (servico.id) {
                case 2504:
                    servicoConfigurado = isTrocaPlano();
            }
            if (servicoConfigurado) {
                drawerLayout_itens.add(new DrawerLayoutEntity(new DrawerLayoutEntity.DrawerLayoutRow(servico.id, servico.nome, DrawerLayoutEntity.getIconeServicos(servico.id, 1), servico.formularioDefault), null));
            }
        }
    }

    /**
     * Reads only the first login entry. It is false when no login is loaded or when that entry has
     * a null contract list or a single contract.
     */
    public static boolean isTrocaPlano() {
        return Globals.mLogin != null && Globals.mLogin.Data.get(0).contratos != null && Globals.mLogin.Data.get(0).contratos.size() > 1;
    }

    /**
     * onAttach runs before onCreate, so selectItem can already notify the host here. The list and
     * drawer layout are still null at this point, so only the callback part of selectItem takes
     * effect.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(PREF_USER_LEARNED_DRAWER, false);

        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }

        selectItem(mCurrentSelectedPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the fragment never receives onCreateOptionsMenu or onOptionsItemSelected,
        // and the toggle could not react to the action bar button.
        setHasOptionsMenu(true);
    }

    /**
     * The adapter starts with an empty list. Rows arrive only when init runs in onResume, so the
     * list is repopulated from Globals each time the fragment returns to the foreground.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (MainActivity) getActivity();
        mGlobals = (Globals) getActivity().getApplicationContext();
        mDrawerListView = (ExpandableListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mAdapter = new DrawerExpanableAdapter(getActivity(), new ArrayList<DrawerLayoutEntity>(), this);
        mDrawerListView.setAdapter(mAdapter);

        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        return mDrawerListView;
    }

    @Override
    public void onResume() {
        super.onResume();

        init();
    }

    /**
     * Rebuilds the rows from the current Globals state and replaces the adapter's data. Every
     * group is then expanded so that any child rows are shown without a tap. onResume,
     * onClickTrocarPlano and updateDadosLogin all call it, so the menu follows login and plan
     * changes.
     */
    private void init() {
        ArrayList<DrawerLayoutEntity> menu = new ArrayList<>();

        Globals mGlobals = (Globals) getActivity().getApplicationContext();
        NavigationDrawerFragment.createListNavigation(mGlobals, menu);
        mAdapter.setData(menu);

        for (int x = 0; x < mAdapter.getGroupCount(); x++)
            mDrawerListView.expandGroup(x);

    }

    /**
     * Returns the contratante of the contract whose card number matches the first login entry's
     * card, or "" when none matches. It requires a loaded login with a non-null contract list.
     */
    private String getPlano() {
        for (LoginEntity.Contratos contrato : Globals.mLogin.Data.get(0).contratos) {
            if (Globals.mLogin.Data.get(0).carteira.equals(contrato.carteira)) {
                return contrato.contratante;
            }
        }
        return "";
    }

    public void openDrawers() {
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    public void closeDrawers() {
        mDrawerLayout.closeDrawers();
    }

    /**
     * Returns false before setUp has assigned mDrawerLayout.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * The host calls this with the container id of the drawer fragment and its DrawerLayout. Both
     * drawer callbacks skip work when the fragment is no longer added. The first open records the
     * learned flag with a synchronous commit. Both open and close invalidate the options menu so
     * onCreateOptionsMenu runs again.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.mipmap.ic_action_menu, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }
                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).commit();
                }

                getActivity().supportInvalidateOptionsMenu();
            }
        };

        // Posting defers syncState until the drawer layout has restored its own open or closed
        // state, so the toggle icon matches the drawer.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        // Registering the toggle as the listener is what delivers the onDrawerOpened and
        // onDrawerClosed calls above.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Records the position, checks it in the list, closes the drawer and notifies the host. Each
     * step is skipped while its target is still null.
     */
    private void selectItem(int position) {
        mCurrentSelectedPosition = position;
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    /**
     * Enforces that the host implements NavigationDrawerCallbacks, rethrowing a ClassCastException
     * with a clearer message when it does not.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    /**
     * Saves the selected position so onCreate can restore it after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mDrawerToggle is created in setUp, so a configuration change before setUp would reach a
        // null toggle.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (mDrawerLayout != null && isDrawerOpen()) {
            showGlobalContextActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the action bar home click to open or close the drawer. Other items
        // go to the default handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showGlobalContextActionBar() {
    }

    private ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Entry point for taps in the adapter. Id 2501 logs out without opening the login screen. Id
     * 2504 shows the plan switch dialog, with this fragment as its caller, once the login check
     * passes. Every other id goes through onClickNavigation with formularioDefault -1, which skips
     * the generic handlers, and confirmarBiometria 1. The drawer is closed after every branch.
     */
    @Override
    public void onClickDrawerLayout(int servicoId) {
        switch (servicoId) {
            case 2501:
                onClickSair(mGlobals, (ProgressAppCompatActivity) getActivity(), false);
                break;
            case 2504:
                if (getExigeLogin(mGlobals, mActivity, 2504, FORMULARIO_DEFAULT)) {
                    TrocaPlanoDialogFragment.newInstance(Globals.mLogin, this).show(getFragmentManager(), "TrocaPlanoFragment");
                }
                break;
            default:
                onClickNavigation(servicoId, mGlobals, mActivity, "", null, FORMULARIO_DEFAULT, FORMULARIO_DEFAULT_FALSE);
                break;
        }
        mDrawerLayout.closeDrawers();
    }

    /**
     * Rebuilds the menu, since the plan change can alter which rows appear, and then refreshes the
     * main dashboard.
     */
    @Override
    public void onClickTrocarPlano(String carteira) {
        init();
        mActivity.updateMainPortalDashboard();
    }

    /**
     * Re-runs the login validation before rebuilding, so the rows reflect the updated login data.
     */
    public void updateDadosLogin() {
        mGlobals.validaLogin();
        init();
    }

    /**
     * Parcelable members required by the caller interfaces. This fragment writes no state to the
     * parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Retornos do drawer para a activity anfitriã.
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * Chamado quando um item no drawer é selecionado.
         */
        void onNavigationDrawerItemSelected(int position);
    }
}
