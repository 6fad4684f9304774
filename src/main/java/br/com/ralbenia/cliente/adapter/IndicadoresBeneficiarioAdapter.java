/*
 * Builds the beneficiary indicators screen by hand, adding views straight into a given
 * LinearLayout rather than through a RecyclerView. loadIndicadoresBeneficiario walks each data
 * group, adds an optional header block, then calls the static addLayoutBiometria once per item.
 * Headers and item rows therefore end up interleaved in the same parent, in list order. The
 * group's tipo decides which item fields go into which text views and how the row is laid out.
 * Each load first removes every earlier child, so nothing from a previous load remains.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.IndicadoresBeneficiarioEntity;
import br.com.ralbenia.cliente.layout.TextViewCustom;

import java.util.List;

public class IndicadoresBeneficiarioAdapter
{
    private Context mContext;
    private LinearLayout            mLinearLayout;
    private List<IndicadoresBeneficiarioEntity.Data> mList;

    public IndicadoresBeneficiarioAdapter(Context context
                                        , LinearLayout linearLayout
                                        , List<IndicadoresBeneficiarioEntity.Data> list)
    {
        mContext = context;
        mLinearLayout = linearLayout;
        mList = list;
    }

    /**
     * Inflates one indicator row and appends it to parent, clearing parent first when clear is
     * true. A null or empty text hides its view: the two secondary value views and the unit
     * collapse with GONE, while the label and main value use INVISIBLE so they keep their space.
     * tipo 3 writes the main value into the large value view, and any other tipo writes it into
     * the small one.
     */
    public static void addLayoutBiometria(LayoutInflater inflater, String label, String valor, String unidade, String valor_valor, String unidade_valor, LinearLayout parent, boolean clear, boolean divider, int tipo)
    {
        if (clear) parent.removeAllViews();

        View v = inflater.inflate(R.layout.layout_list_biometria, null, false);
        TextView vv = v.findViewById(R.id.txt_valor_valor);
        TextView vu = v.findViewById(R.id.txt_unidade_unidade);
        TextView lv = v.findViewById(R.id.txt_label);
        TextView tv = tipo == 3 ? v.findViewById(R.id.txt_valor_g) : v.findViewById(R.id.txt_valor_p);
        TextView tu = v.findViewById(R.id.txt_unidade);

        if (!TextUtils.isEmpty(valor_valor))
        {
            vv.setText(valor_valor);
            vv.setVisibility(View.VISIBLE);
        }
        else
            vv.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(unidade_valor))
        {
            vu.setText(unidade_valor);
            vu.setVisibility(View.VISIBLE);
        }
        else
            vu.setVisibility(View.GONE);



        if (!TextUtils.isEmpty(label))
        {
            lv.setText(label);
        }
        else
            lv.setVisibility(View.INVISIBLE);

        if (!TextUtils.isEmpty(valor))
        {
            tv.setVisibility(View.VISIBLE);
            tv.setText(valor);
        }
        else
            tv.setVisibility(View.INVISIBLE);

        if (!TextUtils.isEmpty(unidade))
        {
            tu.setText(unidade);
        }
        else
        {
            tu.setVisibility(View.GONE);

            // Without a unit, the main value view is pinned to the parent's right edge so it fills
            // the place the unit would have used; the cast requires that view to sit inside a
            // RelativeLayout.
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) tv.getLayoutParams();

            layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);

            tv.setLayoutParams(layout);
        }

        if (divider)
            v.findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
        else
            v.findViewById(R.id.view_divider).setVisibility(View.GONE);

        // tipo 4 hides the values table and gives the secondary value a 10-pixel bottom margin;
        // the params object is changed in place before the row is attached to parent.
        if (tipo == 4)
        {
            RelativeLayout table_valores = v.findViewById(R.id.table_valores);

            table_valores.setVisibility(View.GONE);

            LinearLayout.LayoutParams layout_valor_valor = (LinearLayout.LayoutParams) vv.getLayoutParams();

            layout_valor_valor.setMargins(0, 0, 0, 10);
        }


        parent.addView(v);
    }

    /**
     * Rebuilds the container from mList; a null or empty list leaves the container empty.
     */
    public void loadIndicadoresBeneficiario()
    {
        mLinearLayout.removeAllViews();

        if (mList != null && mList.size() > 0)
        {
            LinearLayout block;
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            String label;
            String valor;
            String unidade;
            String valor_valor = "";
            String unidade_valor = "";

            for (IndicadoresBeneficiarioEntity.Data d : mList)
            {
                // O tipo 3 nao exibe o bloco de titulo
                if (d.tipo != 3)
                {
                    block = (LinearLayout) inflater.inflate(R.layout.layout_list_biometria_completo, null, false);

                    // The header block carries its whole group as its tag.
                    block.setTag(d);

                    setText((TextViewCustom) block.findViewById(R.id.txt_titulo), d.titulo);
                    setText((TextViewCustom) block.findViewById(R.id.txt_sub_titulo), d.subtitulo);
                    setText((TextViewCustom) block.findViewById(R.id.txt_resumo), d.resumo);

                    mLinearLayout.addView(block);
                }

                int ind = 0;
                for (IndicadoresBeneficiarioEntity.Data.Itens i : d.itens)
                {
                    // Fields by tipo. tipo 2: main = resultado, unit = unidade, secondary value =
                    // valor, no secondary unit. tipo 4: main = resultado, no unit, secondary value
                    // = valor, secondary unit = unidade. tipo 3: main = valor with unidade, no
                    // secondary fields. Other tipos show only resultado and unidade.
                    label = i.label;
                    valor = d.tipo == 3 ? i.valor : i.resultado;
                    unidade = d.tipo != 4 ? i.unidade : "";
                    valor_valor = d.tipo == 2 || d.tipo == 4 ? i.valor : "";
                    unidade_valor = d.tipo == 4 ? i.unidade : "";

                    // ++ind != size draws a divider under every item but the last: with 3 items,
                    // ind becomes 1, 2, 3, giving true, true, false.
                    addLayoutBiometria(inflater, label, valor, unidade, valor_valor, unidade_valor, mLinearLayout, false, ++ind != d.itens.size(), d.tipo);
                }
            }
        }
    }

    /**
     * Shows the text in the header field, or collapses the field with GONE when the text is null
     * or empty.
     */
    private void setText(TextViewCustom TVC, String text)
    {
        if (!TextUtils.isEmpty(text))
        {
            TVC.setText(text);
            TVC.setVisibility(View.VISIBLE);
        }
        else
            TVC.setVisibility(View.GONE);
    }
}
