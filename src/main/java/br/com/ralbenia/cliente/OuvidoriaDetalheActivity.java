/*
 * Shows one ombudsman request from two serializable intent extras without any network call:
 * protocol, request date and status come from the list item, and the request type text from the
 * detail's Data.
 */
package br.com.ralbenia.cliente;

import android.os.Bundle;
import android.widget.TextView;

import br.com.ralbenia.cliente.entity.OuvidoriaEntity;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;

/**
 * Detail of an ombudsman request: the list item in "Solicitacao" and its detail, with the type
 * description already filled in, in "SolicitacaoDetalhe".
 */
public class OuvidoriaDetalheActivity extends ProgressAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ouvidoria_detalhe, getString(R.string.ouvidoria));

        // Both extras must be present and of these entity types; each is cast and its fields are
        // read directly.
        OuvidoriaEntity.Lista.Data pedido = (OuvidoriaEntity.Lista.Data) getIntent().getSerializableExtra("Solicitacao");
        OuvidoriaEntity.SolicitacaoDetalhe detalhe = (OuvidoriaEntity.SolicitacaoDetalhe) getIntent().getSerializableExtra("SolicitacaoDetalhe");

        ((TextView) findViewById(R.id.txt_protocolo)).setText(pedido.protocolo);
        ((TextView) findViewById(R.id.txt_data_solicitacao)).setText(pedido.dtSolicitacao);
        ((TextView) findViewById(R.id.txt_status)).setText(pedido.status);
        ((TextView) findViewById(R.id.txt_tipo_solicitacao)).setText(detalhe.Data.tipoSolicitacaoDescicao);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }
}
