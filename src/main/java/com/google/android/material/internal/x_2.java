package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

/**
 * Measures text with a single paint and caches its width (c) and ascent (d). The flag e marks the
 * cache stale. The callback is held weakly and may be cleared at any time.
 */
public class x_2 {

  private final TextAppearanceFontCallback b = new TextAppearanceFontCallback() {
    public void onFontRetrievalFailed(int reason) {
      x_2.this.e = true;
      x_2.b_2 callback = (x_2.b_2) x_2.this.f.get();
      if(callback != null) {
        callback.a();
      }

    }

    public void onFontRetrieved(Typeface typeface, boolean synchronous) {
      if(!synchronous) {
        x_2.this.e = true;
        x_2.b_2 callback = (x_2.b_2) x_2.this.f.get();
        if(callback != null) {
          callback.a();
        }
      }

    }
  };
  private float d;
  private TextAppearance g;
  private boolean e;
  private float c;
  private WeakReference<x_2.b_2> f;
  private final TextPaint a;

  public x_2(x_2.b_2 callback) {
    this.e = true;
    this.f = new WeakReference(null);
    this.a = new TextPaint(1);
    this.j(callback);
  }

  /**
   * The ascent comes from the paint alone. The text only decides between 0 for null and the font
   * ascent.
   */
  private float c(String text) {
    float result;
    if(text == null) {
      result = 0.0F;
    } else {
      result = Math.abs(this.a.getFontMetrics().ascent);
    }

    return result;
  }

  private float d(CharSequence text) {
    float result;
    if(text == null) {
      result = 0.0F;
    } else {
      result = this.a.measureText(text, 0, text.length());
    }

    return result;
  }

  /**
   * Both values come from this one text, so until e is set again, f and h return them for any text
   * passed later.
   */
  private void i(String text) {
    this.c = this.d(text);
    this.d = this.c(text);
    this.e = false;
  }

  public TextAppearance e() {
    return this.g;
  }

  public float f(String text) {
    float result;
    if(!this.e) {
      result = this.d;
    } else {
      this.i(text);
      result = this.d;
    }

    return result;
  }

  public TextPaint g() {
    return this.a;
  }

  public float h(String text) {
    float result;
    if(!this.e) {
      result = this.c;
    } else {
      this.i(text);
      result = this.c;
    }

    return result;
  }

  public void j(x_2.b_2 callback) {
    this.f = new WeakReference(callback);
  }

  public void k(TextAppearance font, Context context) {
    // Passing the current font again does nothing. Passing null still notifies but leaves the
    // cached values as they were.
    if(this.g != font) {
      this.g = font;
      if(font != null) {
        font.updateMeasureState(context, this.a, this.b);
        x_2.b_2 callback = (x_2.b_2) this.f.get();
        if(callback != null) {
          this.a.drawableState = callback.getState();
        }

        font.updateDrawState(context, this.a, this.b);
        this.e = true;
      }

      x_2.b_2 callback = (x_2.b_2) this.f.get();
      if(callback != null) {
        callback.a();
        callback.onStateChange(callback.getState());
      }
    }

  }

  public void l(boolean dirty) {
    this.e = dirty;
  }

  public void m(boolean dirty) {
    this.e = dirty;
  }

  /**
   * Throws NullPointerException until k has set a font.
   */
  public void n(Context context) {
    this.g.updateDrawState(context, this.a, this.b);
  }

  public interface b_2 {

    void a();

    int[] getState();

    boolean onStateChange(int[] state);
  }
}
