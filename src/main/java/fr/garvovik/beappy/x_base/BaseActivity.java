package fr.garvovik.beappy.x_base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * Runs a fixed setup order in onCreate: link views, init, setData, setActions. Subclasses rely on
 * views being bound before setData and setActions.
 */
public abstract class BaseActivity extends FragmentActivity {

    //region FIELDS

    protected FragmentManager fragmentManager;
    protected ViewHolder views;

    //endregion

    //region LIFECYCLE

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        // A layout id of -1 skips setContentView so a subclass can supply its own view; linkUI
        // then wraps whatever content exists.
        if (getLayoutResId() != -1)
            setContentView(getLayoutResId());
        linkUI();
        init();
        setData();
        setActions();
    }

    //endregion

    //region ABSTRACT METHODS & MEMBERS

    protected abstract int getLayoutResId();

    //endregion

    //region OVERRIDABLE METHODS

    /**
     * Overridable.
     * This method is called by <code>onCreate</code> to generate <code>views</code> field.
     */
    protected void linkUI() {
        views = new ViewHolder(findViewById(android.R.id.content));
    }

    /**
     * Overridable.
     * This method is called by <code>onCreate</code> before <code>setData</code>
     * and <code>setActions</code> to perform internal fields initialization.
     */
    protected void init() {}

    /**
     * Overridable.
     * This method is called by <code>onCreate</code> to initialize UI components
     * once field <code>views</code> is properly initialized.
     */
    protected void setData() {}

    /**
     * Overridable.
     * This method is called by <code>onCreate</code> to set all UI components
     * listeners once field <code>views</code> is properly initialized.
     */
    protected void setActions() {}

    //endregion

    //region OVERRIDDEN METHODS

    @Override
    public void setContentView(View view) {
        // Only the View overload rebinds views, so a later content swap stays linked. The
        // resource-id path in onCreate uses the int overload and relies on the explicit linkUI
        // call.
        super.setContentView(view);
        linkUI();
    }

    //endregion
}
