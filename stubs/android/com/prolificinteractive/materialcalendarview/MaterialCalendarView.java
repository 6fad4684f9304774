// Stand-in for material-calendarview 2.x's MaterialCalendarView (2.x is not served by any registry here): only what this app uses.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.threeten.bp.LocalDate;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

/** One month as a grid of days (Sunday first) under its title and the arrows to the months within the range. */
public class MaterialCalendarView extends LinearLayout {
    private final List<DayViewDecorator> mDecorators = new ArrayList<>();
    private final TextView[] mDias = new TextView[42];
    private final TextView mTitulo, mAnterior, mProximo;
    /**
     * Selected days get a plain grey oval here, while the library's default selection colour comes
     * from the theme's accent colour.
     */
    private final GradientDrawable mSelecaoPadrao = new GradientDrawable();
    private CharSequence[] mMeses = new DateFormatSymbols().getMonths();
    private OnDateSelectedListener mListener;
    private LocalDate mMes = LocalDate.now().withDayOfMonth(1), mMinimo, mMaximo;
    private CalendarDay mSelecionado;

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout linha = linha();
        mAnterior = celula(linha, 1);
        mTitulo = celula(linha, 5);
        mProximo = celula(linha, 1);
        mAnterior.setText("<");
        mProximo.setText(">");
        // Months change only through these arrows, while the library's view also pages between
        // months by swiping.
        mAnterior.setOnClickListener(v -> mudarMes(-1));
        mProximo.setOnClickListener(v -> mudarMes(1));
        linha = linha();
        // The header always starts on Sunday, to match the fixed offset in atualizar.
        String[] semana = new DateFormatSymbols().getShortWeekdays();
        for (int i = 1; i <= 7; i++) celula(linha, 1).setText(semana[i]);
        for (int i = 0; i < mDias.length; i++) {
            if (i % 7 == 0) linha = linha();
            mDias[i] = celula(linha, 1);
            mDias[i].setOnClickListener(v -> {
                if (v.isEnabled()) selecionar((CalendarDay) v.getTag());
            });
        }
        mSelecaoPadrao.setShape(GradientDrawable.OVAL);
        mSelecaoPadrao.setColor(Color.GRAY);
        atualizar();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        mListener = listener;
    }

    public void setTitleMonths(int arrayRes) {
        mMeses = getResources().getTextArray(arrayRes);
        atualizar();
    }

    public void addDecorator(DayViewDecorator decorator) {
        mDecorators.add(decorator);
        atualizar();
    }

    public void addDecorators(DayViewDecorator... decorators) {
        for (DayViewDecorator decorator : decorators) addDecorator(decorator);
    }

    public void removeDecorators() {
        mDecorators.clear();
        atualizar();
    }

    public State state() {
        return new State();
    }

    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {
        private LocalDate mNovoMinimo = mMinimo, mNovoMaximo = mMaximo;

        public StateBuilder setMinimumDate(LocalDate data) {
            mNovoMinimo = data;
            return this;
        }

        public StateBuilder setMaximumDate(LocalDate data) {
            mNovoMaximo = data;
            return this;
        }

        public void commit() {
            mMinimo = mNovoMinimo;
            mMaximo = mNovoMaximo;
            // O mês mostrado fica dentro do intervalo
            if (mMinimo != null && mMes.isBefore(mMinimo.withDayOfMonth(1))) mMes = mMinimo.withDayOfMonth(1);
            if (mMaximo != null && mMes.isAfter(mMaximo)) mMes = mMaximo.withDayOfMonth(1);
            atualizar();
        }
    }

    private LinearLayout linha() {
        LinearLayout linha = new LinearLayout(getContext());
        addView(linha, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return linha;
    }

    private TextView celula(LinearLayout linha, float peso) {
        TextView celula = new TextView(getContext());
        celula.setGravity(Gravity.CENTER);
        linha.addView(celula, new LayoutParams(0, (int) (40 * getResources().getDisplayMetrics().density), peso));
        return celula;
    }

    private void mudarMes(int meses) {
        mMes = mMes.plusMonths(meses);
        atualizar();
    }

    private void selecionar(CalendarDay dia) {
        mSelecionado = dia;
        atualizar();
        if (mListener != null) mListener.onDateSelected(this, dia, true);
    }

    private void atualizar() {
        mTitulo.setText(mMeses[mMes.getMonthValue() - 1] + " " + mMes.getYear());
        mAnterior.setVisibility(mMinimo == null || mMes.isAfter(mMinimo) ? VISIBLE : INVISIBLE);
        mProximo.setVisibility(mMaximo == null || mMes.isBefore(mMaximo.withDayOfMonth(1)) ? VISIBLE : INVISIBLE);
        List<DayViewFacade> facades = new ArrayList<>();
        for (DayViewDecorator decorator : mDecorators) {
            DayViewFacade facade = new DayViewFacade();
            decorator.decorate(facade);
            facades.add(facade);
        }
        // The week always starts on Sunday in this stub, while the library's 2.x view takes the
        // first day of the week from the default locale unless it is set.
        int inicio = mMes.getDayOfWeek().getValue() % 7;
        for (int i = 0; i < mDias.length; i++) {
            TextView celula = mDias[i];
            LocalDate data = mMes.plusDays(i - inicio);
            if (data.getMonthValue() != mMes.getMonthValue()) {
                celula.setVisibility(INVISIBLE);
                celula.setEnabled(false);
                continue;
            }
            CalendarDay dia = CalendarDay.from(data);
            boolean habilitado = (mMinimo == null || !data.isBefore(mMinimo)) && (mMaximo == null || !data.isAfter(mMaximo));
            Drawable selecao = mSelecaoPadrao;
            SpannableString texto = new SpannableString(String.valueOf(dia.getDay()));
            for (int d = 0; d < facades.size(); d++) {
                if (!mDecorators.get(d).shouldDecorate(dia)) continue;
                DayViewFacade facade = facades.get(d);
                if (facade.mSelecao != null) selecao = facade.mSelecao;
                habilitado &= !facade.mDesabilitado;
                for (Object span : facade.mSpans) texto.setSpan(span, 0, texto.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            boolean selecionado = dia.equals(mSelecionado);
            celula.setVisibility(VISIBLE);
            celula.setTag(dia);
            celula.setText(texto);
            celula.setEnabled(habilitado);
            celula.setTextColor(selecionado ? Color.WHITE : habilitado ? Color.DKGRAY : Color.LTGRAY);
            celula.setBackground(selecionado ? selecao : null);
        }
    }
}
