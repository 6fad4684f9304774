/*
 * Reimbursement entry screen. After the login check it reads an external link from the service
 * config. If the link is not empty, the start button opens a bottom sheet that asks before leaving
 * the app; confirming opens the link with ACTION_VIEW, and cancelling keeps the user here. Back
 * goes through the base class overload onBackPressed(true).
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import br.com.ralbenia.cliente.dialog.BottomSheetDuplaEscolhaDialog;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.layout.TitleCustom;

public class ReembolsoActivity extends ProgressAppCompatActivity {

    /**
     * Read once in init and used later by the dialog's confirm callback.
     */
    private String mLinkExterno;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reembolso, getString(R.string.analytics_reembolso));
        TitleCustom.setTitle(ReembolsoActivity.this, getString(R.string.minhas_financas));
        if (!mGlobals.validaLogin()) {
            // On this path init is skipped and the page-access analytics event is not logged.
            NavigationDrawerFragment.onClickSair(mGlobals, ReembolsoActivity.this, true);
        } else {
            init();
            Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_reembolso), false, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Sends the plain back action through the base class overload with true.
        super.onBackPressed(true);
    }

    private void init() {
        // Reads the "link_externo" entry of service configuration 2007.
        mLinkExterno = Globals.getValorConfigServico(2007, "link_externo");
        // A null or empty link leaves the button with no listener, so tapping it does nothing.
        if(!TextUtils.isEmpty(mLinkExterno)) {
            findViewById(R.id.btn_iniciar_pedido_reembolso).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BottomSheetDuplaEscolhaDialog fragment = BottomSheetDuplaEscolhaDialog.newInstance(getString(R.string.voce_sera_redirecionado), getString(R.string.para_solicitar_ou_acompanhar_seu_reembolso), null, getString(R.string.ir_para_reembolso), getString(R.string.ficar_na_tela), 0, true);
                    fragment.setCaller(new BottomSheetDuplaEscolhaDialog.iBottomSheetDialogCaller() {
                        @Override
                        public void respostaOk(int i) {
                            // Ir para reembolso
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mLinkExterno));
                            startActivity(intent);
                        }

                        @Override
                        public void respostaCancelar(int i) {
                            // Ficar na tela atual
                        }
                    });
                    // A new bottom sheet is created on each tap and shown under the tag
                    // "bottomSheetDuplaEscolha".
                    fragment.show(getSupportFragmentManager(), "bottomSheetDuplaEscolha");
                }
            });
        }
    }
}
