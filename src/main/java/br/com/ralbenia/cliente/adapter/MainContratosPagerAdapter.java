/*
 * Feeds the contract cards of a ViewPager, one MainContratoFragment per contract. While no
 * contracts are loaded it shows two placeholder pages, each built from new
 * LoginEntity.Contratos(true). Every fragment gets this adapter as its caller, so a fragment can
 * ask to remove its contract, after which all pages are rebuilt.
 */
package br.com.ralbenia.cliente.adapter;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.ralbenia.cliente.entity.LoginEntity;
import br.com.ralbenia.cliente.fragment.MainContratoFragment;
import br.com.ralbenia.cliente.layout.ViewPagerAdapter;

import java.util.List;

public class MainContratosPagerAdapter extends ViewPagerAdapter implements MainContratoFragment.IMainContatoFragmentCaller
{
    //Carrega contratos do usuario
    public List<LoginEntity.Contratos> mContratos;

    //Inicializa ViewPagerAdapter Contratos
    public MainContratosPagerAdapter(FragmentManager fm)
    {
        super(fm);
    }

    //Inicializa Card Contratos
    @Override
    public Fragment getItem(int position)
    {
        MainContratoFragment contratoFragment;

        // When the list is null or empty, every position gets a fresh placeholder contract,
        // matching the count of 2 that getCount reports.
        contratoFragment = (MainContratoFragment) MainContratoFragment.newInstance(mContratos != null && mContratos.size() > 0 ? mContratos.get(position) : new LoginEntity.Contratos(true));

        contratoFragment.setCaller(this);

        return contratoFragment;
    }

    //Caso seja skeleton exibe 2,
    //o contratos && contratos.size() > 0 exibe seu tamanho como indicator
    @Override
    public int getCount()
    {
        return mContratos != null && mContratos.size() > 0 ? mContratos.size() : 2;
    }

    //adiciona contratos e notifica mudanca em adapter
    public void setData(List<LoginEntity.Contratos> contratos)
    {
        // Only a different list object is taken; passing the current list again sends no
        // notification, even if its contents changed.
        if (contratos != mContratos)
        {
            mContratos = contratos;
            notifyDataSetChanged();
        }
    }

    public boolean isSkeleton()
    {
        // True when no contracts are held; otherwise the first contract's skeleton flag decides.
        return mContratos == null || mContratos.size() <= 0 ? true : mContratos.get(0).skeleton;
    }

    public boolean isIndicator()
    {
        // True only when there are two or more contracts.
        return mContratos != null && mContratos.size() > 1;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return "";
    }

    // Removendo contrato
    @Override
    public void removeContrato(LoginEntity.Contratos contrato)
    {
        if (contrato != null && mContratos != null && !mContratos.isEmpty())
        {
            Log.d("DebugContratos", "loadCard removeContrato 2.");

            // Removes from the same list object that was given to setData, matching by the
            // contract's equals.
            mContratos.remove(contrato);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object)
    {
        // Reporting POSITION_NONE for every page is what lets notifyDataSetChanged drop stale
        // pages after setData or removeContrato.
        return POSITION_NONE; // Força a recriação do fragment
    }
}
