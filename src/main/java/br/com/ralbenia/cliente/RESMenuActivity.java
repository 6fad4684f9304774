package br.com.ralbenia.cliente;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.adapter.RESItensRecyclerViewAdapter;
import br.com.ralbenia.cliente.entity.RESItemEntity;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ProgressAppCompatActivity;

import java.util.ArrayList;

/**
 * Lists the itens of the RESItemEntity in "ResponseData". An entry with nested itens opens another
 * RESMenuActivity with that entry, titled with it.
 */
public class RESMenuActivity extends ProgressAppCompatActivity implements RESItensRecyclerViewAdapter.IRESItensRecyclerViewCaller {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RESItemEntity item = (RESItemEntity) getIntent().getSerializableExtra("ResponseData");

        // The first level comes from RESValidarActivity without a title: it takes the service's name.
        setContentView(R.layout.activity_res_menu, TextUtils.isEmpty(item.titulo)
                ? Globals.getDescricaoServico((Globals) getApplicationContext(), 2802) : item.titulo);

        RecyclerView rvItens = findViewById(R.id.rv_res_itens);
        rvItens.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvItens.setAdapter(new RESItensRecyclerViewAdapter(this, new ArrayList<>(item.itens), this));
    }

    @Override
    public void onClick(RESItemEntity res) {
        if (res.itens != null && res.itens.size() > 0) {
            Intent intent = new Intent(this, RESMenuActivity.class);
            intent.putExtra("ResponseData", res);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }
}
