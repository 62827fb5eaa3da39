package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

/**
 * Measures text with a single paint and caches its width and ascent. The textSizeDirty flag marks
 * the cache stale. The delegate is held weakly and may be cleared at any time.
 */
public class TextMeasureHelper {

  private final TextAppearanceFontCallback fontCallback = new TextAppearanceFontCallback() {
    public void onFontRetrievalFailed(int reason) {
      textSizeDirty = true;
      TextDrawableDelegate callback = delegate.get();
      if(callback != null) {
        callback.onTextSizeChange();
      }

    }

    public void onFontRetrieved(Typeface typeface, boolean synchronous) {
      if(!synchronous) {
        textSizeDirty = true;
        TextDrawableDelegate callback = delegate.get();
        if(callback != null) {
          callback.onTextSizeChange();
        }
      }

    }
  };
  private float textHeight;
  private TextAppearance textAppearance;
  private boolean textSizeDirty;
  private float textWidth;
  private WeakReference<TextDrawableDelegate> delegate;
  private final TextPaint textPaint;

  public TextMeasureHelper(TextDrawableDelegate callback) {
    this.textSizeDirty = true;
    this.delegate = new WeakReference<>(null);
    this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    this.setDelegate(callback);
  }

  /**
   * The ascent comes from the paint alone. The text only decides between 0 for null and the font
   * ascent.
   */
  private float calculateTextHeight(String text) {
    if(text == null) {
      return 0.0F;
    }
    return Math.abs(this.textPaint.getFontMetrics().ascent);
  }

  private float calculateTextWidth(CharSequence text) {
    if(text == null) {
      return 0.0F;
    }
    return this.textPaint.measureText(text, 0, text.length());
  }

  /**
   * Both values come from this one text, so until textSizeDirty is set again, getTextHeight and
   * getTextWidth return them for any text passed later.
   */
  private void refreshTextDimens(String text) {
    this.textWidth = this.calculateTextWidth(text);
    this.textHeight = this.calculateTextHeight(text);
    this.textSizeDirty = false;
  }

  public TextAppearance getTextAppearance() {
    return this.textAppearance;
  }

  public float getTextHeight(String text) {
    if(this.textSizeDirty) {
      this.refreshTextDimens(text);
    }
    return this.textHeight;
  }

  public TextPaint getTextPaint() {
    return this.textPaint;
  }

  public float getTextWidth(String text) {
    if(this.textSizeDirty) {
      this.refreshTextDimens(text);
    }
    return this.textWidth;
  }

  public void setDelegate(TextDrawableDelegate callback) {
    this.delegate = new WeakReference<>(callback);
  }

  public void setTextAppearance(TextAppearance font, Context context) {
    // Passing the current font again does nothing. Passing null still notifies but leaves the
    // cached values as they were.
    if(this.textAppearance != font) {
      this.textAppearance = font;
      if(font != null) {
        font.updateMeasureState(context, this.textPaint, this.fontCallback);
        TextDrawableDelegate callback = this.delegate.get();
        if(callback != null) {
          this.textPaint.drawableState = callback.getState();
        }

        font.updateDrawState(context, this.textPaint, this.fontCallback);
        this.textSizeDirty = true;
      }

      TextDrawableDelegate callback = this.delegate.get();
      if(callback != null) {
        callback.onTextSizeChange();
        callback.onStateChange(callback.getState());
      }
    }

  }

  public void setTextWidthDirty(boolean dirty) {
    this.textSizeDirty = dirty;
  }

  public void setTextSizeDirty(boolean dirty) {
    this.textSizeDirty = dirty;
  }

  /**
   * Throws NullPointerException until setTextAppearance has set a font.
   */
  public void updateTextPaintDrawState(Context context) {
    this.textAppearance.updateDrawState(context, this.textPaint, this.fontCallback);
  }

  public interface TextDrawableDelegate {

    void onTextSizeChange();

    int[] getState();

    boolean onStateChange(int[] state);
  }
}
