/*
 * Runs the app end to end against a local backend server and records what the launcher screen
 * shows. The order matters: first the server and its URL, then the lifecycle provider, then the
 * activity. Only after waiting for the saved news and rates is the screen drawn and its texts
 * listed.
 */
package com.zaldeno.abokiforex;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import backend.BackendServer;

import com.zaldeno.abokiforex.activities.MainActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

import testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user does, with Robolectric as the host: the backend stand-in on its sample
 * data, then MyApplication and the launcher screen. Draws the screen to target/main-screen.png and
 * prints the texts on it. Run by the README's start command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port; the port actually bound is read back to build
        // the URL.
        int port = BackendServer.start(0, Paths.get("stubs/backend/data")).getAddress().getPort();
        System.setProperty("abokiforex.backend", "http://127.0.0.1:" + port + "/_ah/api/");
        // A device creates the manifest's providers at process start; Robolectric only when asked.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.zaldeno.abokiforex.lifecycle-process");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until both the news list and the saved-rates flag are in preferences, so the
        // screen is drawn with fetched data rather than empty views.
        Backend.await(() -> PreferenceManager.getDefaultSharedPreferences(main).contains("MyList1")
                && PreferenceManager.getDefaultSharedPreferences(main).getBoolean("savedrates", false));
        // Runs the main-thread tasks queued by those updates before drawing.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = main.getWindow().getDecorView();
        // Measuring exactly at the window's current size and then laying out settles the views
        // before they are drawn.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target directory must already exist, or the stream cannot be opened; PNG ignores the
        // quality value of 100.
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen drawn to target/main-screen.png. Its texts:");
        printTexts(screen);
    }

    private static void printTexts(View view) {
        // A hidden or off-screen view is skipped together with its whole subtree, so only texts a
        // user could see are printed.
        if (!view.isShown() || view.getGlobalVisibleRect(new android.graphics.Rect()) == false) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
