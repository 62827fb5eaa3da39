/*
 * Shows a title-less confirmation dialog that finishes the given activity when Yes is pressed and
 * just closes itself when No is pressed. It also shows the supplied native ad in a template view,
 * or hides that view when no ad was given.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.zaldeno.abokiforex.R;

public class ExitDialog extends Dialog {
    Activity activity;
    NativeAd nativeAd;

    public ExitDialog(Activity activity, NativeAd nativeAd){
        super(activity);
        this.activity = activity;
        this.nativeAd = nativeAd;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //Remove title bar
        setContentView(R.layout.exit_dialog);
        Button btnYes = findViewById(R.id.btn_yes);
        Button btnNo = findViewById(R.id.btn_no);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the owning activity is finished.
                ExitDialog.this.dismiss();
                ExitDialog.this.activity.finish();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitDialog.this.dismiss();
            }
        });

        TemplateView templateView = findViewById(R.id.ad_template);
        // GONE rather than INVISIBLE, so an absent ad takes no space in the layout.
        if (nativeAd == null) {
            templateView.setVisibility( View.GONE );
        } else {
            templateView.setVisibility( View.VISIBLE );
            // The ad object is shown as passed in; this dialog does not load it.
            templateView.setNativeAd(nativeAd);
        }
    }

}
