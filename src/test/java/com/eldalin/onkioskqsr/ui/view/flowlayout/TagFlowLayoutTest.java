/*
 * Drives two TagFlowLayouts under Robolectric with real touch events and reads back their
 * selections. One is tag_do from the inflated dish detail row, which the test expects to keep a
 * single choice. The other is built in code with no attributes, which the test expects to toggle
 * each tag. Both get the same three-tag adapter and are laid out before the taps, and each tap is
 * a down and an up at a tag's centre.
 */
package com.eldalin.onkioskqsr.ui.view.flowlayout;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The dish detail's pickers: a cooking method is one choice per group, extras are several. */
@RunWith(RobolectricTestRunner.class)
public class TagFlowLayoutTest {
    @Test
    public void singleChoiceKeepsTheLastTagAndMultiChoiceTogglesEach() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // Inflated against root without attaching, so the row gets root's layout params and is
        // then added by hand; tag_do keeps whatever attributes the layout file gives it.
        View doRow = LayoutInflater.from(activity).inflate(R.layout.layout_dish_detail_do, root, false);
        root.addView(doRow);
        TagFlowLayout single = (TagFlowLayout) doRow.findViewById(R.id.tag_do);
        TagFlowLayout multi = new TagFlowLayout(activity, null);
        root.addView(multi);
        activity.setContentView(root);
        single.setAdapter(tags(activity));
        multi.setAdapter(tags(activity));
        // Runs the pending work on the main looper so each tag has a size and position before tap
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();

        tap(single, 0);
        tap(single, 1);
        assertEquals(Collections.singleton(1), single.getSelectedList());

        tap(multi, 0);
        tap(multi, 1);
        assertEquals(new HashSet<>(Arrays.asList(0, 1)), multi.getSelectedList());
        // A second tap on tag 0 removes it again, so the selection {0, 1} becomes {1}.
        tap(multi, 0);
        assertEquals(Collections.singleton(1), multi.getSelectedList());
    }

    private static TagAdapter<String> tags(final Activity activity) {
        return new TagAdapter<String>(Arrays.asList("微辣", "特辣", "不辣")) {
            @Override
            public View getView(FlowLayout parent, int position, String text) {
                TextView view = new TextView(activity);
                view.setText(text);
                return view;
            }
        };
    }

    /** A finger tap: the layout works out the tag from the touch position. */
    private static void tap(TagFlowLayout layout, int position) {
        View tag = layout.getChildAt(position);
        Rect r = new Rect(0, 0, tag.getWidth(), tag.getHeight());
        // The rect starts in the tag's own coordinates, and converting it to the layout's puts the
        // centre where dispatchTouchEvent expects it; for example, a tag at left 120 and 80 wide
        // is tapped at x 160.
        layout.offsetDescendantRectToMyCoords(tag, r);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        // Down and up land on the same point 50 ms apart, so the gesture reads as a tap rather
        // than a move or a long press.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
