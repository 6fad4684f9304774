/*
 * Collects the patient, the date, value, reason and place of care, and a photo of the receipt for
 * a reimbursement. onCreateView reads the beneficiary from the arguments, masks the CPF and date
 * fields, wires the photo button and fills the fields through carregaCampos. The camera result
 * arrives in onActivityResult, which resizes the photo, keeps it Base64-encoded in mArquivo and
 * shows it. validaCamposPreenchidos checks every field and then requires a photo.
 * salvaCamposPreenchidos copies the fields and mArquivo into the activity's shared mReembolso.
 */
package br.com.ralbenia.cliente.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.SolicitacaoReembolsoActivity;
import br.com.ralbenia.cliente.entity.BeneficiarioEntity;
import br.com.ralbenia.cliente.helper.FileHelper;
import br.com.ralbenia.cliente.helper.Globals;
import br.com.ralbenia.cliente.helper.ShowWarningMessage;
import br.com.ralbenia.cliente.helper.TakePicture;
import br.com.ralbenia.cliente.layout.Format;

import java.io.IOException;

/**
 * First page of the reimbursement: the patient, the care being reimbursed and a photo of the
 * receipt.
 */
public class ReembolsoDadosFragment extends Fragment {

    private SolicitacaoReembolsoActivity mActivity;
    /**
     * Read from the "beneficiario" argument; stays null when there are no arguments, which skips
     * prefilling and saves a null carteira.
     */
    private BeneficiarioEntity mBeneficiario;

    private EditText mEdtNome;
    private EditText mEdtCpf;
    private EditText mEdtDataNascimento;
    private EditText mEdtData;
    private EditText mEdtValor;
    private EditText mEdtMotivo;
    private EditText mEdtLocal;
    private ImageView mImgFoto;

    /**
     * Created on the first tap that has camera permission and kept, so onActivityResult can read
     * the path of the photo it took.
     */
    private TakePicture mTakePicture;
    /**
     * Encoded receipt photo. carregaCampos restores it from the record, so a photo taken earlier
     * still satisfies validation.
     */
    private String mArquivo;

    public static ReembolsoDadosFragment newInstance(BeneficiarioEntity beneficiario) {
        ReembolsoDadosFragment fragment = new ReembolsoDadosFragment();
        Bundle args = new Bundle();
        args.putSerializable("beneficiario", beneficiario);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reembolso_dados, container, false);
        mActivity = (SolicitacaoReembolsoActivity) getActivity();

        if (getArguments() != null) {
            mBeneficiario = (BeneficiarioEntity) getArguments().getSerializable("beneficiario");
        }

        mEdtNome = view.findViewById(R.id.edt_nome);
        mEdtCpf = view.findViewById(R.id.edt_cpf);
        // Example: typing 12345678901 shows as 123.456.789-01.
        Format.insereMascara(mEdtCpf, "###.###.###-##");
        mEdtDataNascimento = view.findViewById(R.id.edt_data_nascimento);
        Format.insereMascara(mEdtDataNascimento, "##/##/####");
        mEdtData = view.findViewById(R.id.edt_data);
        Format.insereMascara(mEdtData, "##/##/####");
        mEdtValor = view.findViewById(R.id.edt_valor);
        mEdtMotivo = view.findViewById(R.id.edt_motivo);
        mEdtLocal = view.findViewById(R.id.edt_local);
        mImgFoto = view.findViewById(R.id.img_foto);

        view.findViewById(R.id.btn_fotografar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissoes = new String[]{Manifest.permission.CAMERA};
                // Without the permission it is only requested; the user taps again after granting.
                if (Globals.checkPermission(mActivity, permissoes)) {
                    if (mTakePicture == null) {
                        mTakePicture = new TakePicture(mActivity);
                    }
                    mTakePicture.dispatchTakePictureIntent(ReembolsoDadosFragment.this);
                } else {
                    // Without permission the button only requests it, under request code 98;
                    // taking the photo needs another tap.
                    Globals.requestPermissions(mActivity, permissoes, 98);
                }
            }
        });

        carregaCampos();

        return view;
    }

    /**
     * Values already typed win; otherwise the beneficiary's name, and the holder's CPF and birth
     * date when the beneficiary is the holder.
     */
    private void carregaCampos() {
        SolicitacaoReembolsoActivity.Reembolso reembolso = mActivity.mReembolso;
        if (reembolso != null) {
            mEdtNome.setText(reembolso.nome);
            mEdtCpf.setText(reembolso.cpf);
            mEdtDataNascimento.setText(reembolso.dataNascimento);
            mEdtData.setText(reembolso.data);
            mEdtValor.setText(reembolso.valor);
            mEdtMotivo.setText(reembolso.motivo);
            mEdtLocal.setText(reembolso.local);
            mArquivo = reembolso.arquivo;
        } else if (mBeneficiario != null) {
            mEdtNome.setText(mBeneficiario.nome);
            // CPF and birth date are filled only when the beneficiary's carteira equals the
            // logged-in holder's, because the login data holds only the holder's values.
            if (Globals.isValidaLogin() && mBeneficiario.carteira != null && mBeneficiario.carteira.equals(Globals.mLogin.Data.get(0).carteira)) {
                mEdtCpf.setText(Globals.mLogin.Data.get(0).cpf);
                mEdtDataNascimento.setText(Globals.mLogin.Data.get(0).dtNasc);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture with a known photo path is handled; a cancelled capture leaves
        // mArquivo as it was.
        if (requestCode == TakePicture.REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK
                && mTakePicture != null && !TextUtils.isEmpty(mTakePicture.getPhotoPath())) {
            // Resizing runs before both reads of the photo path, so the encoded and displayed
            // images are the resized file.
            mTakePicture.resizeImage();
            try {
                mArquivo = FileHelper.encodeFileToBase64Binary(mTakePicture.getPhotoPath());
                mImgFoto.setImageBitmap(BitmapFactory.decodeFile(mTakePicture.getPhotoPath()));
                mImgFoto.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                // If encoding fails, mArquivo keeps its previous value.
                new ShowWarningMessage(mActivity, getString(R.string.falha_ao_anexar));
            }
        }
    }

    public boolean validaCamposPreenchidos() {
        boolean valido = mActivity.validaCampo(mEdtNome, getString(R.string.necessario_preenchimento));
        valido &= mActivity.validaCpf(mEdtCpf, getString(R.string.cpf_invalido));
        valido &= SolicitacaoReembolsoActivity.validaData(mEdtDataNascimento, getString(R.string.data_nascimento_invalida));
        // Inside each pair && stops at the first failure, so an empty date shows only the fill-in
        // error and validaData does not run on it.
        valido &= mActivity.validaCampo(mEdtData, getString(R.string.necessario_preenchimento))
                && SolicitacaoReembolsoActivity.validaData(mEdtData, getString(R.string.necessario_preenchimento));
        valido &= mActivity.validaCampo(mEdtValor, getString(R.string.necessario_preenchimento))
                && mActivity.validaValor(mEdtValor, getString(R.string.fragment_reembolso_dados_valor_invalido));
        valido &= mActivity.validaCampo(mEdtMotivo, getString(R.string.necessario_preenchimento));
        valido &= mActivity.validaCampo(mEdtLocal, getString(R.string.necessario_preenchimento));

        // The photo is checked only once every field passes, so its warning never appears together
        // with field errors.
        if (valido && TextUtils.isEmpty(mArquivo)) {
            new ShowWarningMessage(mActivity, getString(R.string.inclua_fotografia_enviar));
            return false;
        }
        return valido;
    }

    public void salvaCamposPreenchidos() {
        if (mActivity.mReembolso == null) {
            mActivity.mReembolso = new SolicitacaoReembolsoActivity.Reembolso();
        }
        SolicitacaoReembolsoActivity.Reembolso reembolso = mActivity.mReembolso;
        // carteira comes from the beneficiary, not from any field.
        reembolso.carteira = mBeneficiario != null ? mBeneficiario.carteira : null;
        reembolso.nome = mEdtNome.getText().toString();
        reembolso.cpf = mEdtCpf.getText().toString();
        reembolso.dataNascimento = mEdtDataNascimento.getText().toString();
        reembolso.data = mEdtData.getText().toString();
        reembolso.valor = mEdtValor.getText().toString();
        reembolso.motivo = mEdtMotivo.getText().toString();
        reembolso.local = mEdtLocal.getText().toString();
        reembolso.arquivo = mArquivo;
    }
}
