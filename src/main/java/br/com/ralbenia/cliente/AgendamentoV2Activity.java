/*
 * Shows two cards that open SelecaoCarteiraActivity, both with idTela 2020. The tipoTela extra
 * chooses between booking a new consultation and listing the user's consultations, and a tracking
 * event is posted before each start. The activity registers on the default EventBus in onCreate,
 * before the login check, and unregisters in onDestroy. A BackPressedEB with isBack set, or any
 * VoltarHomeEB, closes it through onBackPressed on the UI thread.
 */
package br.com.ralbenia.cliente;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;

import br.com.ralbenia.cliente.domain.BackPressedEB;
import br.com.ralbenia.cliente.domain.VoltarHomeEB;
import br.com.ralbenia.cliente.fragment.NavigationDrawerFragment;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;
import br.com.ralbenia.cliente.layout.TitleCustom;

import de.greenrobot.event.EventBus;

public class AgendamentoV2Activity extends ProgressAppCompatActivity {

    /**
     * These values are sent as the tipoTela extra, 0 for a new booking and 1 for the user's
     * consultations.
     */
    public static final int TIPO_AGENDAR_CONSULTA  = 0;
    public static final int TIPO_MINHAS_CONSULTAS  = 1;

    private CardView mCvConsultaEspecialista;
    private CardView mCvMinhasConsultas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agendamento_v2, getString(R.string.analytics_agendamento));
        TitleCustom.setTitle(this, getString(R.string.agendamento_rede_propria));

        // The check prevents a second register call for the same subscriber, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Registration already happened before this early return, so the unregister in onDestroy
        // still has a matching register. The card listeners are never set in that case.
        if(!mGlobals.validaLogin()){
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mCvMinhasConsultas = (CardView) findViewById(R.id.cv_minhas_consultas);
        mCvMinhasConsultas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMinhasConsulta();
            }
        });

        mCvConsultaEspecialista = (CardView) findViewById(R.id.cv_agendamento_consulta);
        mCvConsultaEspecialista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startConsulta();
            }
        });

        init();
    }

    private void init(){
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(final BackPressedEB back){
        // The handler may run on the thread that posted the event, so the back navigation is moved
        // onto the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Events that are null or have isBack false are ignored.
                if (back!=null && back.isBack()){
                    AgendamentoV2Activity.this.onBackPressed();
                }
            }
        });
    }

    private void startConsulta() {
        // Tracking is skipped when mGlobals is null, but navigation still happens.
        if (mGlobals != null)
            mGlobals.postTracking(this, "Agendamento", "agendamento_nova_consultas", getString(R.string.tracking_agendamento_nova_consultas));

        Intent it = new Intent(this, SelecaoCarteiraActivity.class);
        // Both cards send the same idTela, so only tipoTela tells the target screen which flow to
        // run.
        it.putExtra("idTela", 2020);
        it.putExtra("tipoTela", TIPO_AGENDAR_CONSULTA);
        startActivity(it);
    }

    private void startMinhasConsulta() {
        if (mGlobals != null)
            mGlobals.postTracking(this, "Agendamento", "agendamento_minhas_consultas", getString(R.string.tracking_agendamento_minhas_consultas));

        Intent it = new Intent(this, SelecaoCarteiraActivity.class);
        it.putExtra("idTela", 2020);
        it.putExtra("tipoTela", TIPO_MINHAS_CONSULTAS);
        startActivity(it);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    public void onEvent(final VoltarHomeEB voltar){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike BackPressedEB, there is no flag to check: any non-null event closes the
                // screen.
                if (voltar!=null){
                    AgendamentoV2Activity.this.onBackPressed();
                }
            }
        });
    }
}
