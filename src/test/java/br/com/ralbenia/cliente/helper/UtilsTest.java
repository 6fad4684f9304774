/*
 * Checks the Utils helpers for names and for dates given as text.
 */
package br.com.ralbenia.cliente.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void namesAreCapitalisedAndCut() {
        // Leading and doubled spaces are dropped, and each word gets a capital first letter with
        // the rest in lower case: "  maria DA  silva" gives "Maria Da Silva".
        assertEquals("Maria Da Silva", Utils.primeirasMaiusculas("  maria DA  silva"));
        assertEquals("Ana", Utils.obterPrimeiroNome("Ana Maria"));
        assertEquals("", Utils.obterPrimeiroNome(null));
    }

    @Test
    public void daysAreAddedAcrossMonthsAndBadDatesGiveNull() {
        // 2024 is a leap year, so two days after 28/02 pass 29/02 and land on 01/03. One day
        // before 01/01 goes back into the previous year.
        assertEquals("01/03/2024", Utils.adicionarDias("28/02/2024", "dd/MM/yyyy", 2));
        assertEquals("31/12/2023", Utils.adicionarDias("01/01/2024", "dd/MM/yyyy", -1));
        // Text that the pattern cannot parse gives null, and the test expects no exception.
        assertNull(Utils.adicionarDias("amanhã", "dd/MM/yyyy", 1));
        assertNull(Utils.parseDataDDMMYYYY(""));
    }
}
