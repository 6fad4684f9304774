package br.com.ralbenia.cliente.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import br.com.ralbenia.cliente.R;

import java.util.Locale;

public class NavegacaoGps {
    /**
     * geo:0,0 with q asks the map app to search for the text instead of using coordinates, at zoom
     * level 14. Locale.ENGLISH keeps the %d digits ASCII. startActivity throws
     * ActivityNotFoundException when no app handles geo:.
     */
    public static void openNavegacaoGps(Context context, String endereco, String bairro, String cidade, String uf, String cep){
        int zoom = 14;

        String format = String.format(
                Locale.ENGLISH,
                "geo:0,0?z=%d&q=%s, %s, %s, %s, %s",
                zoom,
                endereco,
                bairro,
                cidade,
                uf,
                cep);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(format));
        context.startActivity(intent);
    }

    public static void openNavegacaoGpsWaze(Context context, String endereco, String bairro, String cidade, String uf, String cep){
        String format = String.format("%s, %s, %s, %s, %s", endereco, bairro, cidade, uf, cep);

        String wazeURI = "waze://?q=" + Uri.encode(format, "UTF-8");

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(wazeURI));
        context.startActivity(intent);
    }

    public static void iniciarNavegacaoGps(Context context, String endereco, String bairro, String cidade, String uf, String cep) {
        PackageManager packageManager = context.getPackageManager();
        // A null launch intent is taken to mean the app is not installed or not visible to this
        // app.
        Intent i = packageManager.getLaunchIntentForPackage("com.waze");
        if (i == null) {
            openNavegacaoGps(context, endereco, bairro, cidade, uf, cep);
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setMessage(context.getString(R.string.deseja_tracar_rota_com));
            alertDialog.setTitle(context.getString(R.string.navegacao_gps));
            alertDialog.setCancelable(true);

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getText(R.string.google_maps), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    openNavegacaoGps(context, endereco, bairro, cidade, uf, cep);
                }
            });

            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(R.string.waze), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    openNavegacaoGpsWaze(context, endereco, bairro, cidade, uf, cep);
                }
            });
            alertDialog.show();
        }
    }
}
