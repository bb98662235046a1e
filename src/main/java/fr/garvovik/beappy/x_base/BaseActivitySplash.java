package fr.garvovik.beappy.x_base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;

/**
 * Splash screen that runs its operations and opens the next activity once every operation called
 * operationDone, or when the timeout runs out, whichever comes first.
 */
public abstract class BaseActivitySplash extends BaseActivity {

    //region FIELDS

    private int pendingOperations;
    private boolean nextActivityStarted;
    private Handler handler = new Handler();
    private Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            startNextActivity();
        }
    };

    //endregion

    //region LIFECYCLE

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Runnable> operations = getOperations();
        pendingOperations = operations.size();
        handler.postDelayed(timeOut, getTimeOut());
        for (Runnable operation : operations)
            operation.run();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(timeOut);
        super.onDestroy();
    }

    //endregion

    //region ABSTRACT METHODS & MEMBERS

    protected abstract ArrayList<Runnable> getOperations();

    /**
     * @return The longest time, in milliseconds, the splash screen waits for its operations
     */
    protected abstract int getTimeOut();

    protected abstract Class<? extends Activity> getNextActivity();

    //endregion

    //region UTILITY METHODS

    /**
     * Must be called on the main thread by each operation when it is done.
     */
    protected void operationDone() {
        if (--pendingOperations <= 0)
            startNextActivity();
    }

    private void startNextActivity() {
        if (nextActivityStarted)
            return;
        nextActivityStarted = true;
        handler.removeCallbacks(timeOut);
        startActivity(new Intent(this, getNextActivity()));
        finish();
    }

    //endregion
}
