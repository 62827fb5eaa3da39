/*
 * Builds an arithmetic expression from keypad presses under three flags, and re-evaluates it after
 * each digit. Changing an amount field converts the value into the other field through the
 * per-pair rate read from default shared preferences. Each field's value listener detaches the
 * other field's listener while writing to it, and both spinner handlers do the same. The rate-type
 * spinner chooses which currency list the target spinner offers. A width-sized banner runs for the
 * activity's lifetime, and a loaded interstitial sits between the back or home press and finish().
 */
package com.zaldeno.abokiforex;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.textfield.TextInputLayout;

import app.expr.ExpressionParser;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Currency converter with an on-screen calculator keypad. The keypad expression is evaluated
 * into the focused amount field and the other field is converted with the selected rate.
 */
public class Calculator extends AppCompatActivity {

 /**
  * Backing list of spinnerAdapter; it is refilled in place, so the adapter only shows new contents
  * after notifyDataSetChanged.
  */
 List<String> currencyNames = new ArrayList<>();
    String[] blackMarketCurrencies = {"DOLLAR (USD)",
    "POUND (GBP)", "EURO (EUR)", "DOLLAR (CAD)",
    "RAND (ZAR)", "DIRHAM (AED)", "YUAN (CNY)",
    "G.CEDI (GHS)", "CFA F. (XOF)", "CFA F. (XAF)"};

    String[] officialCurrencies = {"DOLLAR (USD)",
    "POUND (GBP)", "EURO (EUR)"};
  /**
   * Kept as fields so each listener can re-attach the other one after writing into the other
   * field.
   */
  NumericEditText.ValueListener sourceListener;
  NumericEditText.ValueListener targetListener;
  private TextView keyboardText;
  /**
   * True right after a digit; operators, the dot and equals need it, so "3" then "+" is accepted
   * but a second "+" is ignored.
   */
  private boolean hasOperand;
  /**
   * Set after an ArithmeticException puts "Error" in keyboardText; the next digit replaces that
   * text instead of appending to it.
   */
  private boolean showingError;
  /**
   * Allows at most one dot per number; an operator resets it, so "1.5+2.5" is accepted but "1.5.2"
   * is not.
   */
  private boolean hasDecimal;
    
  private NumericEditText resultInput;
  private NumericEditText amountInput;
    
    private int[] digitButtonIds = new int[]{
      R.id.btnZero, R.id.btnOne, R.id.btnTwo, R.id.btnThree, R.id.btnFour,
        R.id.btnFive, R.id.btnSix, R.id.btnSeven, R.id.btnEight, R.id.btnNine};
    private int[] operatorButtonIds = new int[]{
            R.id.btnAdd, R.id.btnSubtract, R.id.btnMultiply, R.id.btnDivide};

    private Spinner fromSpinner, toSpinner;
    private ArrayAdapter<String> spinnerAdapter;
    SharedPreferences preferences;
    private NumberFormat numberFormat;
    /**
     * Multiplier from the amount field to the result field; the result is amount * rate, and going
     * back the amount is result / rate.
     */
    float rate;
    private AdView adView;
     private InterstitialAd interstitialAd;
     private TextInputLayout amountLayout;
	

    /**
     * Once interstitialAd exists, leaving goes through it and its callbacks set in onCreate call
     * finish(). Before that, the activity finishes directly.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd != null) {
            interstitialAd.show(Calculator.this);
        } else {
            finish();
        }
    }
    
  @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
	// Looked up early because its hint is set from the target spinner further down.
	amountLayout = findViewById(R.id.textInput);
	
        // Load an interstitial ad
        InterstitialAd.load(Calculator.this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                        }
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            super.onAdLoaded(ad);
                            // Assigned asynchronously, so back and home only go through the ad
                            // once loading has finished.
                            interstitialAd = ad;
                            // Both dismissal and a failed show call finish(), so the press that
                            // showed the ad still closes the screen.
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    finish();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    finish();
                                }
                            });
                        }
                });
        
        FrameLayout adContainerView = findViewById(R.id.adContainerView);
        // Add the ad view to the ad container
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_unit_id));
        adContainerView.addView(adView);
        // Include proper ad size and request an ad.
        Display display = getWindowManager().getDefaultDisplay();
	DisplayMetrics outMetrics = new DisplayMetrics();
	display.getMetrics(outMetrics);
	float widthPixels = outMetrics.widthPixels;
	float density = outMetrics.density;
	// The adaptive banner takes a width in dp. For example, 1080 px at density 2.75 gives 392.7,
	// truncated to 392.
	int adWidth = (int) (widthPixels / density);
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth));
        AdRequest adRequest = new AdRequest.Builder().build();
	adView.loadAd(adRequest);
        keyboardText = findViewById(R.id.txtKeyboard);
      
    preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

    amountInput = findViewById(R.id.editText);
    resultInput = findViewById(R.id.editText1);
    
        fromSpinner = findViewById(R.id.spinner1);
        toSpinner = findViewById(R.id.spinner2);
      
        // Reads the rate-type spinner's current text, so that spinner must already hold a selected
        // item at this point, or toString throws.
        if(fromSpinner.getSelectedItem().toString().equals("BLACK MARKET RATES")) {
            Collections.addAll(currencyNames, blackMarketCurrencies);
        } else{
            Collections.addAll(currencyNames, officialCurrencies);
        }
      
        // Initializing an ArrayAdapter
	spinnerAdapter = new ArrayAdapter<String>(
        this,android.R.layout.simple_spinner_item, currencyNames);
		
	// The same adapter, and so the same currencyNames list, drives the target spinner from here
	// on.
	spinnerAdapter.setDropDownViewResource(
        android.R.layout.simple_spinner_dropdown_item);
		// Add currencies to the second spinner
	toSpinner.setAdapter(spinnerAdapter);
    
    // Default-locale formatting with grouping, so 1234.5 appears as "1,234.5" in an English
    // locale.
    numberFormat = NumberFormat.getInstance();
    numberFormat.setGroupingUsed(true);

    // Input comes only from the on-screen keypad.
    amountInput.setRawInputType(InputType.TYPE_NULL);
    resultInput.setRawInputType(InputType.TYPE_NULL);
    // The hint names the currency selected in the target spinner and is refreshed whenever that
    // spinner changes.
    amountLayout.setHint("Amount in " + toSpinner.getSelectedItem().toString());
	
    // Bind the keypad buttons
    bindDigitButtons();
    bindOperatorButtons();
      // The handler reads targetListener, which is assigned further down in onCreate.
      fromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Refill the currency names for the selected rate type
                currencyNames.clear();
                if (fromSpinner.getSelectedItem().toString().equals("BLACK MARKET RATES")) {
                    Collections.addAll(currencyNames, blackMarketCurrencies);
                } else {
                    Collections.addAll(currencyNames, officialCurrencies);
                }
                
                // Needed because the list was changed in place.
                spinnerAdapter.notifyDataSetChanged();

                // The rate is reloaded before converting, because the spinner positions that pick
                // the preference key may have changed.
                loadRate();
                // Detach listeners so the update does not feed back into the amount.
                resultInput.removeValueListeners();
                // For example, an amount of 100 at rate 0.5 writes "50" into the result field.
                resultInput.setText(numberFormat.format(amountInput.getNumericValue() * rate));
                resultInput.addValueListener(targetListener);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
      
        toSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // A new target currency changes the pair, so the rate is reloaded before the hint
                // and the result are updated.
                loadRate();
                amountLayout.setHint("Amount in " + toSpinner.getSelectedItem().toString());
                // Detach listeners so the update does not feed back into the amount.
                resultInput.removeValueListeners();
                // Recomputes the result from the unchanged amount with the new rate.
                resultInput.setText(numberFormat.format(amountInput.getNumericValue() * rate));
                resultInput.addValueListener(targetListener);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        /* Each listener converts its field's value into the other field using the
        selected rate. The other field's listeners are removed while it is updated
        and added back afterwards, so the two fields do not update each other in a loop. */

        
    sourceListener = new NumericEditText.ValueListener() {

            @Override
            public void onValueChanged(double value) {
                // Reloaded on every change, so the latest saved rate for the current pair is
                // always used.
                loadRate();
                resultInput.removeValueListeners();
                // For example, a value of 200 at rate 1.5 writes "300" into the result field.
                resultInput.setText(numberFormat.format(value * rate));
                // Re-attach the listener after the update.
                resultInput.addValueListener(targetListener);
            }

            @Override
            public void onCleared() {
                // Clearing one field clears its counterpart, so the two are never left out of
                // step.
                resultInput.clear();
            }
        };
        targetListener = new NumericEditText.ValueListener() {

          @Override
          public void onValueChanged(double value) {
                loadRate();
                amountInput.removeValueListeners();
                // Inverse of the source conversion; for example, a result of 50 at rate 0.5 writes
                // "100" into the amount field.
                amountInput.setText(numberFormat.format(value / rate));
                // Re-attach the listener after the update.
                amountInput.addValueListener(sourceListener);
            }

            @Override
            public void onCleared() {
                amountInput.clear();
            }
        };

        // Attached only after both listeners exist, because each one re-attaches the other.
        amountInput.addValueListener(sourceListener);
        resultInput.addValueListener(targetListener);
      
  }
    
  private void bindDigitButtons() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler for all number buttons
                Button b = (Button) v;
                // Starting a new number after "Error" replaces the message instead of appending
                // digits to it.
                if (showingError) {
                    keyboardText.setText(b.getText());
                    showingError = false;
                } else {
                    keyboardText.append(b.getText());
                }
                // Marking an operand and re-evaluating on every digit keeps the focused field
                // showing a live result.
                hasOperand = true;
                updateResult();
            }
        };
       for (int id: digitButtonIds) {
           findViewById(id).setOnClickListener(listener);
        }
    }

    //Binds all the buttons except digit buttons
  private void bindOperatorButtons() {
        View.OnClickListener operatorListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Handles clicks on the operator buttons.
                if (!hasOperand) {
                    return;
                }
                if (showingError) {
                    return;
                }
                Button b = (Button) v;
                keyboardText.append(b.getText());
                // After an operator a digit must follow, and the next number may take its own dot.
                hasOperand = false;
                hasDecimal = false;
            }
        };
        for (int id: operatorButtonIds) {
           findViewById(id).setOnClickListener(operatorListener);
        }
        findViewById(R.id.btnDot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dot needs a preceding digit, so ".5" cannot be typed but "0.5" can.
                if (!hasOperand) {
                    return;
                }
                if (showingError) {
                    return;
                }
                if (hasDecimal) {
                    return;
                }
                keyboardText.append(".");
                // Clearing hasOperand also blocks an operator or equals directly after the dot, so
                // "3.+" cannot form.
                hasOperand = false;
                hasDecimal = true;
            }
        });

        findViewById(R.id.btnClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets only the keypad expression and its flags; both amount fields keep their
                // values.
                keyboardText.setText("");
                hasOperand = false;
                showingError = false;
                hasDecimal = false;
            }
        });
        // calculate
        findViewById(R.id.btnEqual).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                evaluate();
            }
        });
    }

    //evaluates the keypad expression into the focused amount field
  public void updateResult() {
        // Called after each digit, when the expression ends in a digit.
        String expr = keyboardText.getText().toString();
         BigDecimal val;
        try {
                // toPlainString writes the result as plain digits, never in exponent form.
                val = BigDecimal.valueOf(new ExpressionParser(expr).compile().evaluate());
                String walues = val.toPlainString(); 
		
                // Writes into whichever amount field has focus; if neither is focused, the result
                // field gets the value.
                if (amountInput.isFocused()) {
                  amountInput.setText(walues);
                } else {
                  resultInput.setText(walues);
                }
        } catch(Exception e) {
            // A failed evaluation leaves both fields untouched; the next key press simply tries
            // again.
            e.printStackTrace();
            return;
        }
    }
  
  public void loadRate(){
    // Position in the rate-type spinner and position in the currency spinner together choose the
    // preference key.
    int mysecondSpinnerValue = fromSpinner.getSelectedItemPosition();
    int mythirdSpinnerValue = toSpinner.getSelectedItemPosition();
// A missing key yields "", whose parse throws: rate then becomes 0 and the user is told.
try{
    // The first currency under the first rate type reads "value1". Pairs with no branch here, such
    // as positions 1 and 3, leave rate at its previous value.
    if((mysecondSpinnerValue == 0) && (mythirdSpinnerValue == 0)) {
      rate = Float.parseFloat(preferences.getString("value1", ""));
    }else if((mysecondSpinnerValue == 0) && (mythirdSpinnerValue == 1)) {
      rate = Float.parseFloat(preferences.getString("value3", ""));
    }else if((mysecondSpinnerValue == 0) && (mythirdSpinnerValue == 2)) {
     rate = Float.parseFloat(preferences.getString("value5", ""));
   }else if((mysecondSpinnerValue == 1) && (mythirdSpinnerValue == 0)) {
      rate = Float.parseFloat(preferences.getString("value7", ""));
    }else if((mysecondSpinnerValue == 1) && (mythirdSpinnerValue == 1)) {
      rate = Float.parseFloat(preferences.getString("value8", ""));
    }else if((mysecondSpinnerValue == 1) && (mythirdSpinnerValue == 2)) {
      rate = Float.parseFloat(preferences.getString("value9", ""));
    }else if((mysecondSpinnerValue == 2) && (mythirdSpinnerValue == 0)) {
      rate = Float.parseFloat(preferences.getString("value10", ""));
    }else if((mysecondSpinnerValue == 2) && (mythirdSpinnerValue == 1)) {
      rate = Float.parseFloat(preferences.getString("value11", ""));
    }else if((mysecondSpinnerValue == 2) && (mythirdSpinnerValue == 2)) {
      rate = Float.parseFloat(preferences.getString("value12", ""));
    }else if((mysecondSpinnerValue == 3) && (mythirdSpinnerValue == 0)) {
      rate = Float.parseFloat(preferences.getString("value13", ""));
    }else if((mysecondSpinnerValue == 3) && (mythirdSpinnerValue == 1)) {
      rate = Float.parseFloat(preferences.getString("value14", ""));
    }else if((mysecondSpinnerValue == 3) && (mythirdSpinnerValue == 2)) {
      rate = Float.parseFloat(preferences.getString("value15", ""));
    }else if((mysecondSpinnerValue == 0) && (mythirdSpinnerValue == 3)) {
      rate = Float.parseFloat(preferences.getString("value22", ""));
    }else if((mysecondSpinnerValue == 0) && (mythirdSpinnerValue == 4)) {
      rate = Float.parseFloat(preferences.getString("value24", ""));
    }else if((mysecondSpinnerValue == 0) && (mythirdSpinnerValue == 5)) {
      rate = Float.parseFloat(preferences.getString("value26", ""));
    }else if((mysecondSpinnerValue == 0) && (mythirdSpinnerValue == 6)) {
      rate = Float.parseFloat(preferences.getString("value28", ""));
    }else if((mysecondSpinnerValue == 0) && (mythirdSpinnerValue == 7)) {
      rate = Float.parseFloat(preferences.getString("value16", ""));
    }else if((mysecondSpinnerValue == 0) && (mythirdSpinnerValue == 8)) {
      rate = Float.parseFloat(preferences.getString("value18", ""));
    }else if((mysecondSpinnerValue == 0) && (mythirdSpinnerValue == 9)) {
      rate = Float.parseFloat(preferences.getString("value20", ""));
    }
}catch (Exception e) {
        rate = 0;
        Toast.makeText(this, "No saved rate for this currency, refresh the rates!", Toast.LENGTH_SHORT).show();
        }
  }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_calculator, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like back and goes through the interstitial when one is
        // loaded.
        switch(item.getItemId()){
	case android.R.id.home:
            if (interstitialAd != null) {
                interstitialAd.show(Calculator.this);
            } else {
                finish();
            }
	return true;
    }
    return super.onOptionsItemSelected(item);
}

    private void evaluate() {
        // Equals after an operator or a dot, or while "Error" is shown, does nothing.
        if (!hasOperand) {
            return;
        }
        if (showingError) {
            return;
        }
        
        String expr = keyboardText.getText().toString();
        BigDecimal val;
        try {
                val = BigDecimal.valueOf(new ExpressionParser(expr).compile().evaluate());
                String walues = val.toPlainString();
                // Showing the result in the keypad lets further operators chain onto it.
                keyboardText.setText(walues);
                if (amountInput.isFocused()) {
                  amountInput.setText(walues);
                } else {
                  resultInput.setText(walues);
                }
                // The result may already contain a point, so a dot is blocked until the next
                // operator.
                hasDecimal = true;
        } catch (ArithmeticException ae) {
            // An ArithmeticException from evaluating shows "Error"; only a digit or Clear
            // continues from it.
            keyboardText.setText("Error");
            showingError = true;
            hasOperand = false;
        } catch (Exception e) {
            // Drop the last character of an invalid expression
            String expr2 = keyboardText.getText().toString();
            // Dropping the last character lets the user edit an expression the parser rejected,
            // without clearing it all.
            String backSpaceExpr = expr2.substring(0, keyboardText.getText().toString().length() - 1);
            keyboardText.setText(backSpaceExpr);
        }
    }
  @Override protected void onPause() {
     // The banner is paused while the activity is not in the foreground and resumed in onResume.
     if (adView != null) {
        adView.pause();
     }
     super.onPause();
  }

  @Override public void onResume() {
     super.onResume();
     if (adView != null) {
        adView.resume();
     }
  }

  @Override protected void onDestroy() {
     if (adView != null) {
        // Destroying the banner before super.onDestroy releases its resources together with the
        // activity.
        adView.destroy();
     }
     super.onDestroy();
  }
    
}
