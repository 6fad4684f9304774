/*
 * Static helpers for screens: setting text, images and colours on views while hiding any view
 * whose content is empty, tinting and recolouring drawables, capitalizing names, and formatting,
 * parsing and shifting dates held as strings or Date objects. The methods are independent and keep
 * no state; each date helper builds its own formatter on every call.
 */
package br.com.ralbenia.cliente.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * Shows the view with the text when it is non-empty, otherwise sets it to GONE so it takes no
     * layout space; null counts as empty.
     */
    public static void setText(TextView textView, String texto) {
        if(!TextUtils.isEmpty(texto)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(texto);
        }else{
            textView.setVisibility(View.GONE);
        }
    }

    public static void setTextButton(Button button, String texto) {
        if(!TextUtils.isEmpty(texto)) {
            button.setVisibility(View.VISIBLE);
            button.setText(texto);
        }else{
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Returns 0 (fully transparent) for null or empty input; a doubled "##" is collapsed first, so
     * "##FF0000" parses as red; a string Color.parseColor does not recognize throws
     * IllegalArgumentException.
     */
    public static int parserColor(String color){
        int value = 0;
        if(TextUtils.isEmpty(color))return value;
        if(color.contains("##")){
            color = color.replace("##", "#");
        }
        if(!TextUtils.isEmpty(color)) {
            value = Color.parseColor(color);
        }
        return value;
    }

    /**
     * A resource id of 0 means no image and hides the view.
     */
    public static void setImageResource(ImageView imageView, int resource) {
        if(resource != 0) {
            imageView.setImageResource(resource);
            imageView.setVisibility(View.VISIBLE);
        }else{
            imageView.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static String getCurrentDataHora(){
        // HH gives a 24-hour clock, e.g. 14:05:09 rather than 02:05:09.
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
        simpleDateFormat.applyPattern("dd/MM/yyyy HH:mm:ss");
        return simpleDateFormat.format(new Date());
    }

    @SuppressLint("SimpleDateFormat")
    public static String getCurrentData(){
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
        simpleDateFormat.applyPattern("dd/MM/yyyy");
        return simpleDateFormat.format(new Date());
    }

    /**
     * Set Image Color
     * @param textView
     * @param color
     */
    public static void setTextViewDrawableColor(TextView textView, int color) {
        // getCompoundDrawables returns the left, top, right and bottom slots; empty slots are null
        // and are skipped.
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setTint(color);
            }
        }
    }

    public static String primeirasMaiusculas(String texto) {
        if (texto == null || texto.isEmpty()) {
            return texto;
        }

        // Dividir o texto em palavras
        String[] palavras = texto.toLowerCase().split("\\s+");
        StringBuilder resultado = new StringBuilder();

        // Iterar pelas palavras e processar a primeira letra
        for (String palavra : palavras) {
            // A leading space yields an empty first element, which this check skips; runs of
            // whitespace become one space, e.g. "  maria  DA silva" becomes "Maria Da Silva".
            if (palavra.length() > 0) {
                // Capitalizar a palavra
                resultado.append(Character.toUpperCase(palavra.charAt(0)))
                        .append(palavra.substring(1));
                resultado.append(" ");
            }
        }

        // trim drops the space appended after the last word.
        return resultado.toString().trim();
    }

    public static String obterPrimeiroNome(String nomeCompleto) {
        if (nomeCompleto != null && !nomeCompleto.isEmpty()) {
            // Splits on single spaces, so a leading space makes the first part empty and " Ana"
            // returns ""; a name without spaces is returned whole.
            String[] partes = nomeCompleto.split(" ");
            return partes[0];
        }
        return "";
    }

    @SuppressLint("SimpleDateFormat")
    public static String getDDMMMM(String data) {
        if (!TextUtils.isEmpty(data)) {
            SimpleDateFormat simpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
            // Input must hold a date and a time, e.g. "05/03/2024 10:30"; a date alone fails to
            // parse and returns "". The result pairs a two-digit day with the full month name in
            // the default locale, e.g. "05 March" in English.
            simpleDateFormat.applyPattern("dd/MM/yyyy hh:mm");
            try {
                Date date = simpleDateFormat.parse(data);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int dia = calendar.get(Calendar.DAY_OF_MONTH);
                String mes = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());

                return String.format("%02d %s", dia, mes);
            } catch (ParseException e) {
                return "";
            }
        }
        return "";
    }

    public static void setColorView(Context context, View view, int cor, int drawableResId) {
        Resources resources = context.getResources();
        Drawable myDrawable = resources.getDrawable(drawableResId);
        // The resource must be a GradientDrawable, otherwise this cast throws ClassCastException;
        // mutate gives this view its own copy so other views using the same resource keep their
        // colour.
        GradientDrawable gradientDrawable = (GradientDrawable) myDrawable;
        gradientDrawable.mutate();
        gradientDrawable.setColor(cor);
        view.setBackground(gradientDrawable);
    }

    public static void setTextColor(TextView textView, int cor) {
        textView.setTextColor(cor);
    }

    public static void setColorView(Context context, View view, int cor, int corStroke, int tamStroke, int drawableResId) {
        Resources resources = context.getResources();
        Drawable myDrawable = resources.getDrawable(drawableResId);
        GradientDrawable gradientDrawable = (GradientDrawable) myDrawable;
        gradientDrawable.mutate();
        gradientDrawable.setColor(cor);
        // Stroke width is in pixels and is drawn in corStroke around the filled shape.
        gradientDrawable.setStroke(tamStroke, corStroke);
        view.setBackground(gradientDrawable);
    }

    /**
     * Parses and formats with the same pattern, so the result keeps the input's layout; the
     * calendar rolls over months and years, e.g. "30/01/2024" with "dd/MM/yyyy" and 3 gives
     * "02/02/2024", and a negative count goes back. Any failure is printed and yields null.
     */
    public static String adicionarDias(String data, String format, int dias) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            Date date = dateFormat.parse(data);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, dias);
            Date novaData = calendar.getTime();
            return dateFormat.format(novaData);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null for empty or unparsable text.
     */
    public static Date parseDataDDMMYYYY(String data){
        if(!TextUtils.isEmpty(data)) {
            SimpleDateFormat simpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
            simpleDateFormat.applyPattern("dd/MM/yyyy");
            try {
                return simpleDateFormat.parse(data);
            } catch (ParseException e) {
            }
        }
        return null;
    }

    /**
     * Null input returns null; otherwise the days are added with calendar rollover, as in
     * adicionarDias.
     */
    public static Date addDiasDate(Date data, int dias){
        if(data != null){
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(data);
            calendar.add(Calendar.DATE, dias);
            return calendar.getTime();
        }
        return null;
    }

}
