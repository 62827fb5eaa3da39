// Stand-in for the native ad TemplateView (Google's templates, not served here): an empty frame.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The ad is ignored, while Google's template fills its views from it.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
