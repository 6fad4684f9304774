/*
 * Validates and normalizes form input: CPF numbers with their two check digits, phone numbers,
 * eight-digit codes in validaCep, birth dates, e-mail addresses and file types guessed from a
 * path, plus accent-insensitive comparison and a clipboard copy. Most validators first strip
 * punctuation and spaces with removeCaracteresEspeciais and then check digit counts through
 * IsMatch, which requires the whole string to match. All methods are static and share no state.
 */
package br.com.ralbenia.cliente.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import br.com.ralbenia.cliente.R;

import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.InputMismatchException;
import java.util.regex.Pattern;

public class Validacao {

    /**
     * Each entry is a regex removed wherever it occurs, e.g. "(11) 98765-4321" becomes
     * "11987654321"; letters and other symbols stay. Null or empty input is returned as is.
     */
    public static String removeCaracteresEspeciais(String input) {
        if(TextUtils.isEmpty(input))return input;
        String[] pontuation = new String[] { "\\.", ",","-",":","\\(", "\\)", "™","\\|", "\\\\", "∞","\\/"," "};
        for (String item : pontuation) {
            input = input.replaceAll(item, "");
        }
        return input;
    }

    /**
     * After stripping punctuation the value must have 11 characters and not be one repeated digit;
     * both check digits are then recomputed from the preceding digits and compared with positions
     * 9 and 10.
     */
    public static boolean isCPF(String CPF) {
        String cpf = removeCaracteresEspeciais(CPF);

        if (cpf.equals("00000000000") ||cpf.equals("11111111111") ||
                cpf.equals("22222222222") || cpf.equals("33333333333") ||
                cpf.equals("44444444444") || cpf.equals("55555555555") ||
                cpf.equals("66666666666") || cpf.equals("77777777777") ||
                cpf.equals("88888888888") || cpf.equals("99999999999") ||
                (cpf.length() != 11)) return(false);

        char dig10, dig11;
        int sm, i, r, num, peso;

        try {
            sm = 0;
            peso = 10;

            for (i = 0; i < 9; i++) {
                // Subtracting 48, the code of '0', turns a digit character into its value.
                num = (int)(cpf.charAt(i) - 48);
                sm = sm + (num * peso);
                peso = peso - 1;
            }

            // Worked case: a weighted sum of 295 gives 295 % 11 = 9 and r = 2, so the digit must
            // be '2'; remainders 0 and 1 give r of 11 or 10, which both map to '0'.
            r = 11 - (sm % 11);
            if ((r == 10) || (r == 11)) dig10 = '0';
            else dig10 = (char)(r + 48);

            sm = 0;
            // The second check digit weighs the first ten characters, including the first check
            // digit, from 11 down to 2.
            peso = 11;

            for(i=0; i<10; i++) {
                num = (int)(cpf.charAt(i) - 48);
                sm = sm + (num * peso);
                peso = peso - 1;
            }

            r = 11 - (sm % 11);
            if ((r == 10) || (r == 11))
                dig11 = '0';
            else dig11 = (char)(r + 48);

            return (dig10 == cpf.charAt(9)) && (dig11 == cpf.charAt(10));

        } catch (InputMismatchException erro) {
            return(false);
        }
    }

    /**
     * Expects at least 11 characters, e.g. "12345678901" becomes "123.456.789-01"; shorter input
     * throws StringIndexOutOfBoundsException.
     */
    public static String imprimeCPF(String cpf) {
        return(cpf.substring(0, 3) + "." + cpf.substring(3, 6) + "." +
                cpf.substring(6, 9) + "-" + cpf.substring(9, 11));
    }

    /**
     * matches() requires the entire input to fit the pattern, so "[0-9]{n}" with n equal to the
     * length means digits only; a null input throws inside and is reported as false.
     */
    private static boolean IsMatch(String input, String pattern)
    {
        try
        {
            Pattern regex = Pattern.compile(pattern);
            return regex.matcher(input).matches();
        }
        // Cannot match on null string.
        catch(RuntimeException e)
        {
            return false;
        }

    }

    /**
     * Accepts up to nine digits starting with 9. After dropping the first two digits, the rest is
     * rejected only if all its digits are equal: "987654321" passes at the first differing pair, 7
     * and 6, while "999999999" fails.
     */
    public static boolean validaTelefone(String telefone) {
        boolean valid = true;

        // remove especiais
        telefone = removeCaracteresEspeciais(telefone);

        // Conta 0-9
        if(telefone.length() <= 9) {

            valid = IsMatch(telefone, "[0-9]{" + telefone.length() + "}");
            if(telefone.isEmpty() || !telefone.substring(0,1).equalsIgnoreCase("9")){
                valid= false;
            }


            if(valid){
                telefone = telefone.substring(2,telefone.length());
                for (int i=0; i < telefone.length() - 1; i++) {
                    String string1 = telefone.substring(i,i+1);
                    String string2 = "";
                    if(i !=telefone.length()-1){
                        string2 =  telefone.substring(i+1,i+2);
                    }else{
                        string2 =  telefone.substring(i+1,i);
                    }

                    if(string1.equalsIgnoreCase(string2)){
                        valid = false;
                    }else{
                        valid = true;
                        // Setting i past the end stops the loop at the first differing pair, so
                        // that pair decides the result.
                        i=telefone.length();
                    }
                }
            }

            return valid;
        }else{
            valid = false;
        }
        return valid;
    }

    /**
     * Like validaTelefone but for 10 or 11 digits and with no leading-9 rule: the first two digits
     * are dropped and the rest must not be one repeated digit, e.g. "11999999999" fails while
     * "1133334444" passes.
     */
    public static boolean validaTelefoneDDD(String telefone) {
        boolean valid = true;

        // remove especiais
        telefone = removeCaracteresEspeciais(telefone);

        // Conta 0-9
        if(telefone.length() >= 10 && telefone.length() <= 11) {
            valid = IsMatch(telefone, "[0-9]{" + telefone.length() + "}");
            if(valid){
                telefone= telefone.substring(2,telefone.length());
                for (int i=0; i < telefone.length() -1; i++) {
                    String string1= telefone.substring(i,i+1);
                    String string2= "";
                    if(i !=telefone.length()-1){
                        string2=  telefone.substring(i+1,i+2);
                    }else{
                        string2=  telefone.substring(i+1,i);
                    }
                    if(string1.equalsIgnoreCase(string2)){
                        valid = false;
                    }else{
                        valid = true;
                        i=telefone.length();
                    }
                }
            }
            return valid;
        }else{
            valid = false;
        }
        return valid;
    }

    /**
     * Valid only when, after stripping punctuation and spaces, exactly eight digits remain, e.g.
     * "12345-678" passes.
     */
    public static boolean validaCep(String cep) {
        boolean valid = true;

        // remove especiais
        cep = removeCaracteresEspeciais(cep);

        // Conta 0-9
        if(cep.length() == 8) {
            valid = IsMatch(cep, "[0-9]{" + cep.length() + "}");
            return valid;
        }else{
            valid = false;
        }
        return valid;
    }

    /**
     * True only for a parsable dd/MM/yyyy date strictly before the current moment; empty or
     * unparsable text gives false.
     */
    public static boolean validaDataNascimento(String dataNascimento){
        boolean valido = false;
        if(!TextUtils.isEmpty(dataNascimento)) {
            try {
                SimpleDateFormat simpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
                simpleDateFormat.applyPattern("dd/MM/yyyy");
                Calendar data = Calendar.getInstance();
                data.setTime(simpleDateFormat.parse(dataNascimento));
                Calendar dataAtual = Calendar.getInstance();
                dataAtual.setTime(new Date());
                if (data.getTimeInMillis() < dataAtual.getTimeInMillis()) {
                    valido = true;
                }
            } catch (ParseException e) {
            }
        }
        return valido;
    }


    /**
     * Matches the format text anywhere in the upper-cased path, so a folder or name containing PNG
     * also counts.
     */
    public static boolean validaImagem(String path) {
        if(TextUtils.isEmpty(path))return false;
        return path.toUpperCase().contains("JPEG")  ||
                        path.toUpperCase().contains("JPG") ||
                        path.toUpperCase().contains("JPG2") ||
                        path.toUpperCase().contains("JP2") ||
                        path.toUpperCase().contains("GIF") ||
                        path.toUpperCase().contains("PNG") ||
                        path.toUpperCase().contains("BMP");
    }

    public static boolean validaPDF(String path) {
        if(TextUtils.isEmpty(path))return false;
        if(path.toUpperCase().contains("PDF")){
            return true;
        }
        return false;
    }

    /**
     * Only TS must be the suffix; the other formats match anywhere in the path.
     */
    public static boolean validaVideo(String path) {
        if(TextUtils.isEmpty(path))return false;
        return path.toUpperCase().contains("3GP")  ||
                path.toUpperCase().contains("MKV") ||
                path.toUpperCase().contains("MP4") ||
                path.toUpperCase().endsWith(".TS") ||
                path.toUpperCase().contains("WEBM");
    }

    /**
     * Beyond the platform e-mail pattern, rejects addresses that start or end with '.' or '@', or
     * that contain '*', '(' or ')'; null or empty input is false.
     */
    public static boolean isValidaEmail(CharSequence target) {
        boolean valido = false;
        if (TextUtils.isEmpty(target)){
            valido = false;
        }else {
            valido =  Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }

        if(valido){
            // Valida ponto ou arroba no início e no final
            String string1 = target.subSequence(0,1)+"";
            if(string1.equalsIgnoreCase(".") || string1.equalsIgnoreCase("@")){
                valido = false;
            }

            string1 =  target.toString().substring(target.length()-1,target.length());
            if(string1.equalsIgnoreCase(".") || string1.equalsIgnoreCase("@")){
                valido = false;
            }

            if(target.toString().contains("*") ||target.toString().contains("(") ||target.toString().contains(")")){
                valido = false;
            }

        }else{
            return false;
        }
        return valido;
    }

    /**
     * Accent- and case-insensitive substring test: NFD splits accented letters into base letter
     * plus mark, the non-ASCII marks are removed, then both sides are lower-cased, so "Conceição"
     * contains "CAO". Either side empty gives false.
     */
    public static boolean contains(String helpful, String target) {
        if(TextUtils.isEmpty(helpful) || TextUtils.isEmpty(target)){
            return false;
        }
        String texto = Normalizer.normalize(helpful, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();
        String pesquisa = Normalizer.normalize(target, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();
        return texto.contains(pesquisa);
    }

    /**
     * Same normalization as contains, returning "" for null or empty text.
     */
    public static String normalizeString(String text) {
        if(TextUtils.isEmpty(text)){
            return "";
        }
        String texto = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();
        return texto;
    }

    /**
     * Only ASCII digits count; "12a" and "" are false.
     */
    public static boolean isNumeric(String input) {
        if(TextUtils.isEmpty(input))return false;
        boolean valid = IsMatch(input, "[0-9]{" + input.length() + "}");
        return valid;
    }

    /**
     * Normalizes both sides as contains does before comparing, so "José" equals "JOSE"; empty
     * input on either side is false.
     */
    public static boolean isEqualsIgnoreCase(String helpful, String target) {
        if(TextUtils.isEmpty(helpful) || TextUtils.isEmpty(target)){
            return false;
        }
        String texto1 = Normalizer.normalize(helpful, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();
        String texto2 = Normalizer.normalize(target, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();
        return texto1.equalsIgnoreCase(texto2);
    }

    /**
     * Strings under 10 characters are never treated as minors. If parsing fails, data keeps the
     * current time, which is after the cutoff, so the result is true.
     */
    public static boolean isMenorIdade(String input) {
        if(TextUtils.isEmpty(input) || input.length() < 10)return false;
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
        simpleDateFormat.applyPattern("dd/MM/yyyy");
        Calendar data = Calendar.getInstance();
        try {
            data.setTime(simpleDateFormat.parse(input));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar dataAtual = Calendar.getInstance();
        dataAtual.setTime(new Date());
        // Minor when the birth date falls after the moment exactly 18 years before now.
        dataAtual.add(Calendar.YEAR, -18);
        if(data.after(dataAtual)){
            return true;
        }
        return false;
    }

    /**
     * Labels the clip with the app's copy string; any exception, such as a missing clipboard
     * service, returns false.
     */
    public static boolean copyToClipboard(Context context, String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(context.getResources().getString(R.string.copy), text);
            clipboard.setPrimaryClip(clip);
            return true;
        }catch (Exception e){
            return false;
        }

    }
}
