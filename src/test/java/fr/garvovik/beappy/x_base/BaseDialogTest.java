/*
 * Tests BaseDialog through NameDialog shown on a ShellActivity. Setup runs linkUI, init, setData
 * and setActions in that order, with parentActivity already set to the host. On closing, the
 * listener gets RESULT_OK and the intent that was set, or RESULT_CANCELED and null when no result
 * was set.
 */
package fr.garvovik.beappy.x_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import fr.garvovik.beappy.activities.ShellActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

    public static class NameDialog extends BaseDialog {
        final List<String> steps = new ArrayList<>();

        public NameDialog(OnResultListener listener) {
            super(listener);
        }

        @Override
        protected int getLayoutResId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void linkUI() {
            // super runs first so the base linking still happens. setData then finds text1 through
            // views.
            super.linkUI();
            steps.add("linkUI");
        }

        @Override
        protected void init() {
            // Recording the class name of parentActivity shows it is the host by the time init
            // runs.
            steps.add("init " + parentActivity.getClass().getSimpleName());
        }

        @Override
        protected void setData() {
            ((TextView) views.get(android.R.id.text1)).setText("Name");
            steps.add("setData");
        }

        @Override
        protected void setActions() {
            steps.add("setActions");
        }

        /**
         * Sets RESULT_OK only when a result is given. Otherwise it dismisses without setting one.
         */
        void close(Intent result) {
            if (result != null)
                setResult(Activity.RESULT_OK, result);
            dismiss();
        }
    }

    @Test
    public void aDialogRunsItsSetupInOrderAndHandsItsResultOnDetach() {
        ShellActivity host = Robolectric.buildActivity(ShellActivity.class).setup().get();
        List<Object> results = new ArrayList<>();
        OnResultListener listener = (resultCode, data) -> results.addAll(Arrays.asList(resultCode, data));
        Intent name = new Intent().putExtra("name", "Ann");

        NameDialog dialog = show(host, listener);
        assertEquals(Arrays.asList("linkUI", "init ShellActivity", "setData", "setActions"), dialog.steps);
        assertEquals("Name", ((TextView) dialog.getView().findViewById(android.R.id.text1)).getText().toString());
        dialog.close(name);
        // Idling lets the dismissal and detach run, and that hands the result to the listener.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(Activity.RESULT_OK, name), results);

        results.clear();
        // A dialog closed with no result reports RESULT_CANCELED and null data, so cancelled is
        // the default.
        show(host, listener).close(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_CANCELED, results.get(0));
        assertNull(results.get(1));
    }

    private static NameDialog show(ShellActivity host, OnResultListener listener) {
        NameDialog dialog = new NameDialog(listener);
        dialog.show(host.getSupportFragmentManager(), "name");
        // Runs the show transaction now, so the dialog's setup and view exist when the test checks
        // them.
        host.getSupportFragmentManager().executePendingTransactions();
        return dialog;
    }
}
