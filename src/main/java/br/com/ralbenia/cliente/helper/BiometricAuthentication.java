/*
 * Builds one BiometricPrompt in the constructor, tied either to an activity or to a fragment, and
 * reports through the caller's two callbacks. authenticate first asks BiometricManager whether
 * weak biometrics or the screen lock can be used. If not, it reports an error without showing any
 * prompt. Results come back on the main thread, since the prompt is given the activity's main
 * executor.
 */
package br.com.ralbenia.cliente.helper;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.ralbenia.cliente.R;

import static androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK;
import static androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL;

/**
 * Asks the user to unlock with biometrics or the device's screen lock. A wrong finger only lets
 * the prompt try again; the caller hears of the final success or of the error that closed the
 * prompt (cancel included), or that the device offers no way to authenticate.
 */
public class BiometricAuthentication {

    /**
     * The same mask is used for the availability check and for the prompt, so they agree; because
     * DEVICE_CREDENTIAL is allowed, the prompt needs no negative button text.
     */
    private static final int AUTENTICADORES = BIOMETRIC_WEAK | DEVICE_CREDENTIAL;

    private final Context mContext;
    private final iBiometricAuthentication mCaller;
    private final BiometricPrompt mPrompt;

    public BiometricAuthentication(FragmentActivity activity, iBiometricAuthentication caller) {
        mContext = activity;
        mCaller = caller;
        mPrompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), createCallback());
    }

    /**
     * The prompt is bound to the fragment, while the activity still supplies the context for
     * strings and the main executor.
     */
    public BiometricAuthentication(Fragment fragment, FragmentActivity activity, iBiometricAuthentication caller) {
        mContext = activity;
        mCaller = caller;
        mPrompt = new BiometricPrompt(fragment, ContextCompat.getMainExecutor(activity), createCallback());
    }

    public void authenticate() {
        // Any status other than BIOMETRIC_SUCCESS, for example nothing enrolled and no screen lock
        // set, is reported as the single unavailable message.
        if (BiometricManager.from(mContext).canAuthenticate(AUTENTICADORES) != BiometricManager.BIOMETRIC_SUCCESS) {
            mCaller.authenticationBiometricError(mContext.getString(R.string.biometric_authentication_indisponivel));
            return;
        }

        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(mContext.getString(R.string.biometric_authentication_titulo))
                .setSubtitle(mContext.getString(R.string.biometric_authentication_subtitulo))
                .setAllowedAuthenticators(AUTENTICADORES)
                .build();
        mPrompt.authenticate(promptInfo);
    }

    private BiometricPrompt.AuthenticationCallback createCallback() {
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                // errorCode is dropped, so the caller gets only text and cannot tell a user cancel
                // from a lockout by code.
                mCaller.authenticationBiometricError(errString.toString());
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                mCaller.authenticationBiometricSuccess();
            }
        };
    }

    /**
     * Both methods are called on the main thread; authenticationBiometricError covers both
     * "unavailable" and errors that closed the prompt.
     */
    public interface iBiometricAuthentication {
        void authenticationBiometricError(String msg);
        void authenticationBiometricSuccess();
    }
}
