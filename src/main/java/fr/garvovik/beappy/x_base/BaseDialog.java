package fr.garvovik.beappy.x_base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog fragment with the BaseActivity setup order, run from onActivityCreated, and a result
 * delivered to the listener on detach.
 */
public abstract class BaseDialog extends DialogFragment {

    //region FIELDS

    private int resultCode = Activity.RESULT_CANCELED;
    /**
     * With no setResult call, the listener receives RESULT_CANCELED and null data.
     */
    private Intent resultData;

    protected ViewHolder views;
    protected BaseActivity parentActivity;
    private OnResultListener onResultListener;

    //endregion

    //region CONSTRUCTOR

    public BaseDialog(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    /**
     * Fragments recreated by the system go through this constructor, so a listener passed to the
     * other one is lost after recreation.
     */
    public BaseDialog() {
        this(null);
    }

    //endregion

    //region ABSTRACT & MEMBERS

    /**
     * @return The identifier of the fragment's layout.
     */
    protected abstract int getLayoutResId();

    //endregion

    //region FRAGMENT LIFECYCLE

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes dialog title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // return view or {@code null}
        return (getLayoutResId() != -1) ?
                inflater.inflate(getLayoutResId(), container, false) :
                null;
}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cast requires the host to extend BaseActivity; any other host throws ClassCastException.
        parentActivity = (BaseActivity) getActivity();
        linkUI();
        init();
        setData();
        setActions();
    }

    //endregion

    //region OVERRIDABLE METHODS

    /**
     * Overridable.
     * This method is called by <code>onActivityCreated</code> to generate <code>views</code> field.
     */
    protected void linkUI() {
        // getView is null when getLayoutResId returns -1, so views then wraps null.
        views = new ViewHolder(getView());
    }

    /**
     * Overridable.
     * This method is called by <code>onActivityCreated</code> before <code>setData</code>
     * and <code>setActions</code> to perform internal fields initialization.
     */
    protected void init() {}

    /**
     * Overridable.
     * This method is called by <code>onActivityCreated</code> to initialize UI components
     * once field <code>views</code> is properly initialized.
     */
    protected void setData() {}

    /**
     * Overridable.
     * This method is called by <code>onActivityCreated</code> to set all UI components
     * listeners once field <code>views</code> is properly initialized.
     */
    protected void setActions() {}

    //endregion

    //region UTILITY METHODS

    /**
     * Sets the result values of the dialog before closing it.
     * @param resultCode The result status of the dialog
     * @param data The result values of the dialog
     */
    protected void setResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        resultData = data;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Fires on every detach, whether or not setResult was called.
        if (onResultListener != null)
            onResultListener.onResult(resultCode, resultData);
    }

    //endregion
}
