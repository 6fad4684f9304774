/*
 * Shows a bottom sheet whose title and subtitle travel in the fragment arguments, while the
 * options, the icons and the caller are plain fields set before showing. onCreateView fills the
 * texts and gives both lists to BottomSheetListAdapter, with this fragment as its listener. A
 * choice arrives in onClickOpcao, which closes the sheet and then forwards the choice.
 */
package br.com.ralbenia.cliente.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.adapter.BottomSheetListAdapter;
import br.com.ralbenia.cliente.helper.Utils;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with a title, a subtitle and a list of options with icons. A tap on an option
 * closes the sheet and reports its position and text.
 */
public class BottomSheetListDialog extends BottomSheetDialogFragment implements BottomSheetListAdapter.IBottomSheetListCaller {

    private static final String ARG_TITLE = "arg_title";
    private static final String ARG_SUBTITLE = "arg_sub_title";
    private IBottomSheetListDialogCaller mCaller;
    /**
     * These are fields, not arguments, so if the system recreates the fragment they start again as
     * empty lists and a null caller.
     */
    private List<String> mListOpcoes = new ArrayList<>();
    /**
     * Handed to the adapter beside mListOpcoes when the view is created.
     */
    private List<Integer> mListIcones = new ArrayList<>();

    public interface IBottomSheetListDialogCaller {
        void onClick(int posicao, String texto);
    }

    public static BottomSheetListDialog newInstance(String title, String subtitle) {
        BottomSheetListDialog fragment = new BottomSheetListDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_SUBTITLE, subtitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so the sheet uses the app's
        // bottom sheet theme.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    public void setCaller(IBottomSheetListDialogCaller caller) {
        mCaller = caller;
    }

    /**
     * Set before showing; the list is read when the view is created.
     */
    public void setListOpcoes(ArrayList<String> listOpcoes) {
        mListOpcoes = listOpcoes;
    }

    public void setListIcones(ArrayList<Integer> listIcones) {
        mListIcones = listIcones;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_sheet_list, container, false);

        // requireArguments throws if the fragment was made without newInstance, since no arguments
        // would be set.
        Utils.setText(view.findViewById(R.id.tv_title), requireArguments().getString(ARG_TITLE));
        Utils.setText(view.findViewById(R.id.tv_sub_title), requireArguments().getString(ARG_SUBTITLE));

        RecyclerView rvOpcoes = view.findViewById(R.id.rv_opcoes);
        rvOpcoes.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rvOpcoes.setAdapter(new BottomSheetListAdapter(getActivity(), mListOpcoes, mListIcones,
                getResources().getColor(R.color.HP_LIGHT), true, 0, this));
        return view;
    }

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    @Override
    public void onClickOpcao(int action, String txt) {
        // Dismissed before forwarding, so a caller that opens something else does so while this
        // sheet is already closing. With no caller, a tap only closes the sheet.
        dismiss();
        if (mCaller != null) {
            mCaller.onClick(action, txt);
        }
    }
}
