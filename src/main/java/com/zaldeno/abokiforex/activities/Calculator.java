/*
 * Converts amounts with a stored exchange rate, using an on-screen keypad instead of the system
 * keyboard. Digit, operator and dot keys build an arithmetic expression in the display, guarded by
 * three flags. Each digit press or the equals key evaluates the expression and writes the result
 * into whichever amount field has focus. The two amount fields are linked by value listeners: a
 * source change multiplies by exchangeRate into the target, a target change divides back, and each
 * listener detaches the other field's listeners while writing. The spinners pick the market and
 * currency that updateExchangeRate turns into exchangeRate.
 */
package com.zaldeno.abokiforex.activities;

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

import com.google.android.material.textfield.TextInputLayout;
import com.zaldeno.abokiforex.NumericEditText;
import com.zaldeno.abokiforex.R;

import models.CbnRateList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.expr.ExpressionParser;

public class Calculator extends AppCompatActivity {
	/**
	 * Amount in the first field; the target field shows this times exchangeRate.
	 */
	private NumericEditText sourceAmount;
	private NumericEditText targetAmount;
	private TextInputLayout amountInputLayout;
	private Spinner sourceSpinner;
	private Spinner targetSpinner;
	private NumberFormat numberFormat;
	private ArrayAdapter<String> spinnerAdapter;
	private AdView bannerAd;

	/**
	 * Backs spinnerAdapter and is refilled in place, so the target spinner shows the new list
	 * after notifyDataSetChanged.
	 */
	List<String> spinnerItems = new ArrayList<String>();
	/**
	 * Order must match the currencySelected positions that updateExchangeRate checks for market 0.
	 */
	String[] parallelCurrencies = {"DOLLAR (USD)","POUND (GBP)","EURO (EUR)","DOLLAR (CAD)","RAND (ZAR)","DIRHAM (AED)","YUAN (CNY)","G.CEDI (GHS)","CFA F. (XOF)","CFA F. (XAF)","AUSSIE (AUD)"};
	/**
	 * Order must match the currencySelected positions that updateExchangeRate checks for market 1.
	 */
	String[] officialCurrencies = {"DOLLAR (USD)", "POUND (GBP)", "EURO (EUR)", "SWISS FRANC (CHF)", "JAPANESE YEN (JPN)", "CFA FRANC (XOF)", "WEST AFRICAN UNIT OF ACCOUNT (WAUA)", "CHINESE YUAN (CNY)", "SAUDI RIYAL (SAR)", "SOUTH AFRICAN RAND (ZAR)"};
	/**
	 * Multiplier from source amount to target amount; it is set to 0 when no rate could be read.
	 */
	float exchangeRate;

	/**
	 * Kept as fields so each listener can reattach the other field's listener after writing to it.
	 */
	NumericEditText.ValueListener sourceListener;
	NumericEditText.ValueListener targetListener;

	//Calculator keys
	private int[] digitButtonIds = {R.id.btnZero, R.id.btnOne, R.id.btnTwo,R.id.btnThree,R.id.btnFour, R.id.btnFive, R.id.btnSix,
			R.id.btnSeven, R.id.btnEight,R.id.btnNine};

	private int[] operatorButtonIds = {R.id.btnAdd,R.id.btnSubtract,R.id.btnMultiply,R.id.btnDivide};
	SharedPreferences preferences;
	private TextView display;

	/**
	 * True when the display ends in a digit; operator, dot and equals keys do nothing while it is
	 * false.
	 */
	private boolean hasPendingInput;
	/**
	 * Blocks a second dot in the current number; an operator or the clear key resets it.
	 */
	private boolean decimalEntered;
	/**
	 * Set when evaluation raises ArithmeticException and the display shows "Error"; the next digit
	 * replaces that text.
	 */
	private boolean hasError;

	/**
	 * Stays null when no official list has been saved.
	 */
	CbnRateList cbnRates;


	/**
	 * Does nothing unless the display ends in a digit and shows no error, so "5+" or "Error" is
	 * never evaluated here.
	 */
	private void evaluate() {
		if (!hasPendingInput || hasError)
			return;

		String expression = display.getText().toString();

		try {
			ExpressionParser expressionBuilder = new ExpressionParser(expression);
			double out = expressionBuilder.compile().evaluate();
			// BigDecimal.valueOf with toPlainString avoids exponent notation, e.g. 1.0E7 is shown
			// as "10000000".
			BigDecimal result = BigDecimal.valueOf(out);
			display.setText(result.toPlainString());
			// The result goes to whichever amount field has focus, so the keypad edits that field.
			if(sourceAmount.isFocused()){
				sourceAmount.setText(result.toPlainString());
			} else {
				targetAmount.setText(result.toPlainString());
			}
			// A result such as "2+3" becomes "5.0", which already holds a dot, so a further dot is
			// blocked.
			decimalEntered = true;
		} catch (ArithmeticException ex) {
			display.setText("Error");
			hasError = true;
			hasPendingInput = false;

		} catch (Exception e){
			// Any other failure drops the last character, e.g. a display of "12+" would become
			// "12".
			String text=display.getText().toString().substring(0, display.getText().toString().length()-1);
			display.setText(text);
		}

	}

	private void loadCbnRates() {
		Gson gson = new Gson();
		// An empty default means nothing was saved, and cbnRates is left as it was.
		String json = preferences.getString("CBNItem", "");
		if(!json.equals("")) {
			Type type = new TypeToken<CbnRateList>(){}.getType();
			cbnRates = gson.fromJson(json, type);
		}
	}

	private void bindDigitButtons() {

		View.OnClickListener digitListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Button button = (Button) view;
				// After an error, the first digit starts a fresh expression instead of being
				// appended to "Error".
				if(hasError){
					display.setText(button.getText());
					hasError=false;
				} else {
					display.append(button.getText());
				}

				hasPendingInput = true;
				// Evaluating on every digit keeps the focused amount field live while the
				// expression is typed.
				updateAmountFromDisplay();
			}
		};

		for (int id : digitButtonIds) {
			View button = findViewById(id);
			button.setOnClickListener(digitListener);
		}
	}

	private void bindOperatorButtons() {

		View.OnClickListener operatorListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An operator is only accepted right after a digit, so "5++" or "5.+" cannot be
				// built.
				if (!hasPendingInput || hasError)
					return;

				Button button = (Button) v;
				display.append(button.getText());
				// Clearing both flags means the next number needs a digit first and may take its
				// own dot.
				hasPendingInput = false;
				decimalEntered = false;
			}
		};

		for (int id : operatorButtonIds) {
			View button = findViewById(id);
			button.setOnClickListener(operatorListener);
		}
		View dotButton = findViewById(R.id.btnDot);
		dotButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A dot needs a preceding digit and no earlier dot in the same number.
				if (! hasPendingInput || hasError || decimalEntered)
					return;

				display.append(".");
				// Clearing hasPendingInput keeps "5." from being followed by an operator or equals
				// until a digit comes.
				hasPendingInput = false;
				decimalEntered = true;
			}
		});
		//clear button
		View clearButton = findViewById(R.id.btnClear);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the expression and all three flags; the amount fields keep their values.
				display.setText("");
				hasPendingInput = false;
				hasError = false;
				decimalEntered = false;
			}
		});
		//equal button
		View equalButton = findViewById(R.id.btnEqual);
		equalButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				evaluate();
			}
		});

	}


	/**
	 * Source position 0 means parallel and 1 means official, and the target position indexes the
	 * matching currency array. Parallel rates and official USD/GBP/EUR come from preferences, and
	 * the other official ones come from cbnRates. Any failure, including cbnRates being null, is
	 * caught: exchangeRate becomes 0 and the user is told that the rate is missing.
	 */
	public void updateExchangeRate(){
		int marketSelected=sourceSpinner.getSelectedItemPosition();
		int currencySelected=targetSpinner.getSelectedItemPosition();
		try{
			// A rate key that was never saved returns "", and parsing "" throws, which sends
			// control to the catch below.
			if(marketSelected==0&&currencySelected==0){ exchangeRate=Float.parseFloat(preferences.getString("value1", ""));//parallel - USD
			} else if(marketSelected==0&&currencySelected==1){ exchangeRate=Float.parseFloat(preferences.getString("value3", ""));// parallel POUND (GBP)
			} else if(marketSelected==0&&currencySelected==2){ exchangeRate=Float.parseFloat(preferences.getString("value5", ""));//parallel EURO
			} else if(marketSelected==1&&currencySelected==0){ exchangeRate=Float.parseFloat(preferences.getString("value7", ""));//official - USD
			} else if(marketSelected==1&&currencySelected==1){ exchangeRate=Float.parseFloat(preferences.getString("value8", ""));//official - Pound
			} else if(marketSelected==1&&currencySelected==2){ exchangeRate=Float.parseFloat(preferences.getString("value9", ""));//	official - EURO
			} else  if(marketSelected==0&&currencySelected==3){
				exchangeRate=Float.parseFloat(preferences.getString("value22", ""));//parallel CAD
			} else  if(marketSelected==0&&currencySelected==4){
				exchangeRate=Float.parseFloat(preferences.getString("value24", ""));//parallel ZAR
			} else  if(marketSelected==0&&currencySelected==5){
				exchangeRate=Float.parseFloat(preferences.getString("value26", ""));//parallel AED
			} else  if(marketSelected==0&&currencySelected==6){
				exchangeRate=Float.parseFloat(preferences.getString("value28", ""));//parallel CNY
			} else  if(marketSelected==0&&currencySelected==7){
				exchangeRate=Float.parseFloat(preferences.getString("value16", ""));//parallel GHS
			} else  if(marketSelected==0&&currencySelected==8){
				exchangeRate=Float.parseFloat(preferences.getString("value18", ""));//parallel XOF
			} else  if(marketSelected==0&&currencySelected==9){
				exchangeRate=Float.parseFloat(preferences.getString("value20", ""));//parallel XAF
			} else  if(marketSelected==0&&currencySelected==10){
				exchangeRate=Float.parseFloat(preferences.getString("value30", ""));//parallel AUD
			} else  if(marketSelected==1&&currencySelected==3){
				exchangeRate=Float.parseFloat(cbnRates.getChf());//official CHF
			} else  if(marketSelected==1&&currencySelected==4){
				exchangeRate=Float.parseFloat(cbnRates.getJpy());//official JPY
			} else  if(marketSelected==1&&currencySelected==5){
				exchangeRate=Float.parseFloat(cbnRates.getXof());//official XOF
			} else  if(marketSelected==1&&currencySelected==6){
				exchangeRate=Float.parseFloat(cbnRates.getWaua());//official WAUA
			} else  if(marketSelected==1&&currencySelected==7){
				exchangeRate=Float.parseFloat(cbnRates.getCny());//official CNY
			} else  if(marketSelected==1&&currencySelected==8){
				exchangeRate=Float.parseFloat(cbnRates.getSar());//official SAR
			} else  if(marketSelected==1&&currencySelected==9){
				exchangeRate=Float.parseFloat(cbnRates.getZar());//official ZAR
			}
		} catch (Exception ex){
			exchangeRate = 0;
			Toast.makeText(this, "No saved rate for this currency, refresh the rates!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Works like evaluate but leaves the display and flags untouched, and only prints failures,
	 * since a partly typed expression may not parse.
	 */
	public void updateAmountFromDisplay() {

		String expression = display.getText().toString();

		try {
			ExpressionParser expressionBuilder = new ExpressionParser(expression);
			double out = expressionBuilder.compile().evaluate();
			BigDecimal result = BigDecimal.valueOf(out);
			if(sourceAmount.isFocused()){
				sourceAmount.setText(result.toPlainString());
			} else {
				targetAmount.setText(result.toPlainString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//Show interstitial ad on back pressed
	@Override
	public void onBackPressed() {
		// The shared interstitial held by MainActivity is shown only when one is present, before
		// the screen closes.
		if (MainActivity.interstitialAd != null) {
			MainActivity.interstitialAd.show(this);
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculator);

		amountInputLayout=findViewById(R.id.textInput);

		FrameLayout adContainerView = findViewById(R.id.adContainerView);
		// Create a new ADView and add it to the placeholder ad layout view group
		bannerAd = new AdView(this);
		bannerAd.setAdUnitId(getString(R.string.ad_unit_id));
		adContainerView.addView(bannerAd);
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics ();
		defaultDisplay.getMetrics(outMetrics);
		float density = outMetrics.density;
		float adWidthPixels = outMetrics.widthPixels;
		// Converts the screen width to density-independent units, e.g. 1080 pixels at density 3.0
		// gives 360, which sizes the adaptive banner.
		int adWidth = (int) (adWidthPixels / density);
		AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
				adWidth);
		bannerAd.setAdSize(adSize);
		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder()
				.build();

		// Start loading the ad in the background.
		bannerAd.loadAd(adRequest);
		//SETTING UP CALCULATOR
		display = findViewById(R.id.txtKeyboard);
		// Must be set before loadCbnRates, which reads from it.
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		//get the cbn rates
		loadCbnRates();
		sourceAmount=(NumericEditText)findViewById(R.id.editText);
		targetAmount=(NumericEditText)findViewById(R.id.editText1);
		sourceSpinner=(Spinner)findViewById(R.id.spinner1);
		targetSpinner=(Spinner)findViewById(R.id.spinner2);
		// The first currency list depends on the source spinner's starting text, which must equal
		// "PARALLEL MARKET RATES" exactly to get the parallel list.
		if(sourceSpinner.getSelectedItem().toString().equals("PARALLEL MARKET RATES")){
			Collections.addAll(spinnerItems, parallelCurrencies);
		} else {
			Collections.addAll(spinnerItems, officialCurrencies);
		}

		spinnerAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, spinnerItems);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		targetSpinner.setAdapter(spinnerAdapter);
		numberFormat=NumberFormat.getInstance();
		numberFormat.setGroupingUsed(true);
		//input should be from keypad
		sourceAmount.setRawInputType(InputType.TYPE_NULL);
		targetAmount.setRawInputType(InputType.TYPE_NULL);
		//display hint
		amountInputLayout.setHint("Amount in "+targetSpinner.getSelectedItem().toString());
		// The key bindings need display, which is already found at this point.
		bindDigitButtons();
		bindOperatorButtons();
		sourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			//called every time an item is selected
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				///Now update the target spinner to display the appropriate currencies
				spinnerItems.clear();
				// The new source market swaps the target list in place, so position 0 now refers
				// to the other array.
				if(sourceSpinner.getSelectedItem().toString().equals("PARALLEL MARKET RATES")){
					Collections.addAll(spinnerItems, parallelCurrencies);
				} else {
					Collections.addAll(spinnerItems, officialCurrencies);
				}
				spinnerAdapter.notifyDataSetChanged();
				//update exchange value
				updateExchangeRate();
				//recalculate the target amount from the source amount
				targetAmount.removeValueListeners(); //disable watcher
				// Detaching the target listener first stops this write from being converted back
				// into the source field. For example, with source 100 and rate 1500 the target
				// shows "150,000" in a locale that groups by comma.
				targetAmount.setText(numberFormat.format(sourceAmount.getNumericValue() * exchangeRate));
				// targetListener is assigned further down in onCreate; this callback reads the
				// field when it runs.
				targetAmount.addValueListener(targetListener); //re-enable watcher
			}
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});
		//.listener for the secondSpinner
		targetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			//called every time an item is selected
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				// The rate is looked up again before the hint and the target amount are refreshed,
				// so both follow the new currency.
				updateExchangeRate();
				//display hint
				amountInputLayout.setHint("Amount in "+targetSpinner.getSelectedItem().toString());
				targetAmount.removeValueListeners(); //disable watcher
				targetAmount.setText(numberFormat.format(sourceAmount.getNumericValue()*exchangeRate));
				targetAmount.addValueListener(targetListener); //re-enable watcher
			}

			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});
		//source amount text change listener
		sourceListener=new NumericEditText.ValueListener() {
			@Override
			public void onValueChanged(double value) {
				// The rate is read again on every change, so a rate saved since the last change is
				// used.
				updateExchangeRate();
				targetAmount.removeValueListeners();
				targetAmount.setText(numberFormat.format(value * exchangeRate));
				targetAmount.addValueListener(targetListener);
			}

			@Override
			public void onCleared() {
				// Clearing one amount clears the other, so the fields never show a stale pair.
				targetAmount.clear();
			}
		};
		//target amount text change listener
		targetListener=new NumericEditText.ValueListener() {
			@Override
			public void onValueChanged(double value) {
				// Works as the reverse of the source listener, e.g. a target of 150000 at rate
				// 1500 gives a source of 100.
				updateExchangeRate();
				sourceAmount.removeValueListeners();
				sourceAmount.setText(numberFormat.format(value / exchangeRate));
				sourceAmount.addValueListener(sourceListener);
			}

			@Override
			public void onCleared() {
				sourceAmount.clear();
			}
		};
		//attach the text change listeners
		sourceAmount.addValueListener(sourceListener);
		targetAmount.addValueListener(targetListener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_calculator, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The up arrow shows the interstitial when present, and returning false leaves the item to
		// default handling.
		if (id == android.R.id.home) {
			// Back button pressed
			// Show ad on back button pressed
			if (MainActivity.interstitialAd != null) {
				MainActivity.interstitialAd.show(this);
            }
			return false;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Called when leaving the activity */
	@Override
	protected void onPause() {
		// The banner is paused while the screen is hidden and resumed in onResume, so it follows
		// the activity lifecycle.
		if (bannerAd != null) {
			bannerAd.pause();
		}
		super.onPause();
	}

	/** Called when returning to the activity */
	@Override
	public void onResume() {
		super.onResume();
		if (bannerAd != null) {
			bannerAd.resume();
		}
	}

	/** Called before the activity is destroyed */
	@Override
	protected void onDestroy() {
		// The banner is destroyed before the activity so the ad view's resources are released with
		// it.
		if (bannerAd != null) {
			bannerAd.destroy();
		}
		super.onDestroy();
	}
}
