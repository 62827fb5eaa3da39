/*
 * Lays a RecyclerView out at an exact 480 by 4000 pixels so that it binds its rows, then returns
 * the text of one TextView from each attached child, in child order.
 */
package testsupport;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Reads what a list shows, after laying it out. */
public final class Ui {
    private Ui() {
    }

    public static List<String> column(RecyclerView list, int textId) {
        // Exact specs force a full layout with no parent. Only rows that fit in the 4000 pixel
        // height are attached, so any later items are left out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every attached row must hold a TextView with textId; otherwise findViewById gives
            // null or a wrong type, and this throws.
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
