/*
 * Tests, under Robolectric, a small BasePopup subclass anchored to a 200×50 view in a
 * ShellActivity. The first test checks the x and y offset computed for each horizontal and
 * vertical alignment from the anchor's size and the content's measured size. The second checks
 * that show() opens the window, runs init, setData and setActions in that order, and binds the
 * text. It also checks that dismiss() passes the result code and intent given to setResult to the
 * listener.
 */
package fr.garvovik.beappy.x_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.garvovik.beappy.activities.ShellActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BasePopupTest {

    /**
     * Inflates the platform's one-line list item and records each setup hook's name in steps, so
     * the test can check their order. It reads the private popupXOff and popupYOff fields by
     * reflection.
     */
    static class HintPopup extends BasePopup {
        final List<String> steps = new ArrayList<>();

        HintPopup(View anchor, HorizontalAlignment horizontal, VerticalAlignment vertical, OnResultListener listener) {
            super(anchor, horizontal, vertical, null, listener);
        }

        @Override
        protected int getLayoutResId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void init() {
            steps.add("init");
        }

        @Override
        protected void setData() {
            ((TextView) views.get(android.R.id.text1)).setText("Hint");
            steps.add("setData");
        }

        @Override
        protected void setActions() {
            steps.add("setActions");
        }

        int[] offsets() {
            return new int[]{ReflectionHelpers.getField(this, "popupXOff"), ReflectionHelpers.getField(this, "popupYOff")};
        }
    }

    @Test
    public void eachAlignmentGivesItsOffsetFromTheAnchorsAndContentsSizes() {
        View anchor = anchor();
        HintPopup popup = new HintPopup(anchor, BasePopup.HorizontalAlignment.AlignLeft, BasePopup.VerticalAlignment.AlignTop, null);
        int width = popup.popupWindow.getContentView().getMeasuredWidth();
        int height = popup.popupWindow.getContentView().getMeasuredHeight();
        // The content must differ in size from the 200×50 anchor; otherwise the expected values
        // could match by coincidence (with width 200, AlignLeft and AlignRight would both give x =
        // 0).
        assertTrue(width > 0 && width != 200 && height > 0 && height != 50);

        // The expected y values are measured from the anchor's bottom edge: Below gives 0, while
        // AlignTop moves up by the anchor's height of 50.
        assertOffsets(0, -50, popup);
        assertOffsets(200 - width, -height, new HintPopup(anchor, BasePopup.HorizontalAlignment.AlignRight, BasePopup.VerticalAlignment.AlignBottom, null));
        // Centring averages the edges; for example, a content height of 40 gives y = -(50 + 40) /
        // 2 = -45.
        assertOffsets((200 - width) / 2, -(50 + height) / 2, new HintPopup(anchor, BasePopup.HorizontalAlignment.Center, BasePopup.VerticalAlignment.Center, null));
        assertOffsets(-width, -(50 + height), new HintPopup(anchor, BasePopup.HorizontalAlignment.ToLeftOf, BasePopup.VerticalAlignment.Above, null));
        // ToRightOf starts just past the anchor's 200-pixel width.
        assertOffsets(200, 0, new HintPopup(anchor, BasePopup.HorizontalAlignment.ToRightOf, BasePopup.VerticalAlignment.Below, null));
    }

    @Test
    public void showBindsTheContentAndRunsTheSetupAndDismissHandsTheResult() {
        List<Object> results = new ArrayList<>();
        HintPopup popup = new HintPopup(anchor(), BasePopup.HorizontalAlignment.Center, BasePopup.VerticalAlignment.Below,
                (resultCode, data) -> results.addAll(Arrays.asList(resultCode, data)));
        Intent choice = new Intent().putExtra("choice", 2);

        popup.show();
        assertTrue(popup.popupWindow.isShowing());
        assertEquals(Arrays.asList("init", "setData", "setActions"), popup.steps);
        assertEquals("Hint", ((TextView) popup.popupWindow.getContentView().findViewById(android.R.id.text1)).getText().toString());
        // The result is set before dismiss and is checked only afterwards, so it reaches the
        // listener through dismiss.
        popup.setResult(Activity.RESULT_OK, choice);
        popup.dismiss();
        assertEquals(Arrays.asList(Activity.RESULT_OK, choice), results);
    }

    private static View anchor() {
        ShellActivity host = Robolectric.buildActivity(ShellActivity.class).setup().get();
        View anchor = new View(host);
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(anchor, 200, 50);
        // layout() fixes the anchor at 200×50 at once, so the popups see that size without waiting
        // for a layout pass.
        anchor.layout(0, 0, 200, 50);
        return anchor;
    }

    private static void assertOffsets(int x, int y, HintPopup popup) {
        // Compares x and y together as lists, so a failure shows both pairs.
        assertEquals(Arrays.asList(x, y), Arrays.asList(popup.offsets()[0], popup.offsets()[1]));
    }
}
