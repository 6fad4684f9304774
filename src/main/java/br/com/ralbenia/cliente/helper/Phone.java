package br.com.ralbenia.cliente.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Phone calls and WhatsApp through the apps of the device, and the mobile network type.
 */
public class Phone {

    /**
     * Keeps only the digits, e.g. "(11) 3333-4444" gives "1133334444".
     */
    public static String format(String numero) {
        return TextUtils.isEmpty(numero) ? "" : numero.replaceAll("\\D", "");
    }

    /**
     * Opens the dialer with the number filled in; false when there is no number or no dialer.
     */
    public static boolean openPhone(Context context, String numero) {
        if (TextUtils.isEmpty(numero))
            return false;

        return start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numero)));
    }

    public static boolean openWhatsApp(Context context, String numero) {
        return iniciarWhatsAppWithMessage(context, numero, null);
    }

    /**
     * Opens the WhatsApp chat with the number, with the message typed in when given. A number
     * without the country code is taken as Brazilian.
     */
    public static boolean iniciarWhatsAppWithMessage(Context context, String numero, String mensagem) {
        String telefone = format(numero);
        if (TextUtils.isEmpty(telefone))
            return false;

        if (telefone.length() <= 11)
            telefone = "55" + telefone;

        String url = "https://api.whatsapp.com/send?phone=" + telefone;
        if (!TextUtils.isEmpty(mensagem))
            url += "&text=" + Uri.encode(mensagem);

        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Generation of the mobile data network ("2g" to "5g"), or "cellular" when unknown. Needs
     * READ_PHONE_STATE.
     */
    @SuppressLint("MissingPermission")
    public static String getConnectionType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null)
            return "cellular";

        switch (tm.getDataNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "cellular";
        }
    }

    private static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
