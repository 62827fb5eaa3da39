package com.zaldeno.abokiforex;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * An EditText holding a number, grouped as the default locale writes it ("1,500,000.5"). Each text
 * change notifies the listeners: with the value, or as cleared when the text is empty.
 */
public class NumericEditText extends AppCompatEditText {

    public interface ValueListener {
        void onValueChanged(double value);

        void onCleared();
    }

    private final List<ValueListener> listeners = new ArrayList<>();

    public NumericEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (ValueListener listener : new ArrayList<>(listeners)) {
                    if (s.length() == 0) {
                        listener.onCleared();
                    } else {
                        listener.onValueChanged(getNumericValue());
                    }
                }
            }
        });
    }

    /** The number the text holds, 0 when it holds none. */
    public double getNumericValue() {
        try {
            return NumberFormat.getInstance().parse(getText().toString()).doubleValue();
        } catch (ParseException e) {
            return 0;
        }
    }

    public void clear() {
        setText("");
    }

    public void addValueListener(ValueListener listener) {
        listeners.add(listener);
    }

    public void removeValueListeners() {
        listeners.clear();
    }
}
