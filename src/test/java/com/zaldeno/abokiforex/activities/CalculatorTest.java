/*
 * Drives the Calculator screen through its keypad and spinners, using rates saved in preferences
 * beforehand, and checks the converted amounts. The focused field shows what was typed. The other
 * field shows the converted value as a whole number with thousands separators.
 */
package com.zaldeno.abokiforex.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.zaldeno.abokiforex.NumericEditText;
import com.zaldeno.abokiforex.R;

import models.CbnRateList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    private Calculator calculator;

    @Before
    public void saveRatesAndStart() {
        // All rates are committed before the activity is built, so the screen finds them on its
        // first read.
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        prefs.putString("value1", "1500").putString("value5", "1600").putString("value7", "1450");
        prefs.putString("CBNItem", new Gson().toJson(new CbnRateList("1450", "1590", "1850", "1660", "9.6", "2.4", "1950", "387", "201", "81")));
        prefs.putBoolean("savedrates", true).commit();
        calculator = Robolectric.buildActivity(Calculator.class).setup().get();
        // Lets the tasks the activity posted during setup run before any test presses a key.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int... buttons) {
        for (int button : buttons) {
            calculator.findViewById(button).performClick();
        }
    }

    private String text(int id) {
        return ((TextView) calculator.findViewById(id)).getText().toString();
    }

    private void select(int spinner, int position) {
        ((Spinner) calculator.findViewById(spinner)).setSelection(position);
        // Selection callbacks arrive through the main looper, so it is idled before the fields are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keypadFillsTheFocusedAmountAndTheOtherFieldConvertsBothWays() {
        calculator.findViewById(R.id.editText).requestFocus();
        press(R.id.btnOne, R.id.btnZero);
        // 10 at the rate of 1500 gives 15,000 in the other field.
        assertEquals("10.0", text(R.id.editText));
        assertEquals("15,000", text(R.id.editText1));

        calculator.findViewById(R.id.editText1).requestFocus();
        press(R.id.btnClear, R.id.btnThree, R.id.btnZero, R.id.btnZero, R.id.btnZero);
        assertEquals("3000.0", text(R.id.editText1));
        // Typing in the second field converts back: 3000 / 1500 = 2.
        assertEquals("2", text(R.id.editText));

        press(R.id.btnClear, R.id.btnThree, R.id.btnZero, R.id.btnZero, R.id.btnZero, R.id.btnZero, R.id.btnZero, R.id.btnZero);
        assertEquals("2,000", text(R.id.editText));
        select(R.id.spinner2, 2);
        // Spinner2 position 2 reads 1600, so the second field is recomputed from the first's
        // 2,000: 2,000 × 1600 = 3,200,000.
        assertEquals("3,200,000", text(R.id.editText1));
    }

    @Test
    public void eachSpinnerChoiceReadsItsOwnRate() {
        NumericEditText amount = calculator.findViewById(R.id.editText);
        amount.requestFocus();
        press(R.id.btnTwo);
        select(R.id.spinner2, 2);
        assertEquals("3,200", text(R.id.editText1));

        select(R.id.spinner1, 1);
        // Spinner1 position 1 with spinner2 position 3 reads the CBN list's chf rate: 2 × 1660 =
        // 3,320.
        select(R.id.spinner2, 3);
        assertEquals("Amount in SWISS FRANC (CHF)", String.valueOf(((com.google.android.material.textfield.TextInputLayout) calculator.findViewById(R.id.textInput)).getHint()));
        assertEquals("3,320", text(R.id.editText1));
        select(R.id.spinner2, 0);
        // Position 0 gives 2 × 1450 = 2,900.
        assertEquals("2,900", text(R.id.editText1));
    }

    @Test
    public void aCurrencyWithNoSavedRateConvertsToZeroAndSaysSo() {
        calculator.findViewById(R.id.editText).requestFocus();
        press(R.id.btnTwo);
        // Under the first choice of spinner1, none of the rates saved in setup serves position 1
        // of spinner2.
        select(R.id.spinner2, 1);
        assertEquals("0", text(R.id.editText1));
        assertEquals("No saved rate for this currency, refresh the rates!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keypadRefusesDoubledOperatorsAndDotsAndRecoversFromDivisionByZero() {
        press(R.id.btnFive, R.id.btnAdd, R.id.btnMultiply, R.id.btnOne, R.id.btnDot, R.id.btnTwo, R.id.btnDot);
        // The multiply after the add and the second dot after 1.2 are refused, which leaves 5+1.2.
        assertEquals("5+1.2", text(R.id.txtKeyboard));

        press(R.id.btnClear, R.id.btnFive, R.id.btnDivide, R.id.btnZero, R.id.btnEqual);
        assertEquals("Error", text(R.id.txtKeyboard));
        press(R.id.btnAdd, R.id.btnSeven);
        // After Error, the add leaves no trace and the 7 starts a new expression.
        assertEquals("7", text(R.id.txtKeyboard));
    }
}
