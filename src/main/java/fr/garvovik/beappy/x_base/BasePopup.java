package fr.garvovik.beappy.x_base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**
 * Popup anchored to a view. Offsets are computed once in the constructor from the anchor's current
 * size, which is 0 before layout, and the setup steps run on each show.
 */
public abstract class BasePopup {

    //region ENUMS

    /**
     * General rules of horizontal alignment
     */
    protected enum HorizontalAlignment {
        AlignLeft, AlignRight, Center, ToLeftOf, ToRightOf
    }

    /**
     * General rules of vertical alignment
     */
    protected enum VerticalAlignment {
        AlignTop, AlignBottom, Center, Above, Below
    }

    //endregion

    //region FIELDS

    private int resultCode = Activity.RESULT_CANCELED;
    private Intent resultData;

    private View anchor;

    protected ViewHolder views;
    protected PopupWindow popupWindow;
    private int popupXOff, popupYOff;

    private Intent arguments;
    private OnResultListener onResultListener;

    //endregion

    //region CONSTRUCTOR

    /**
     * Creates a new popup with specific alignment points
     * @param anchor        The view anchor
     * @param arguments     The arguments needed for this popup to function
     */
    public BasePopup(View anchor, HorizontalAlignment horizontalAlignment,
                     VerticalAlignment verticalAlignment, Intent arguments, OnResultListener onResultListener) {
        this.anchor = anchor;
        this.arguments = arguments;
        this.onResultListener = onResultListener;
        // Content is measured unconstrained up front so its size is known before offsets are
        // computed; the anchor's parent only supplies layout params and the view is not attached
        // to it.
        View content = LayoutInflater.from(anchor.getContext()).inflate(
                getLayoutResId(), (ViewGroup) anchor.getParent(), false);
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // Offsets are relative to the anchor's bottom-left corner, where showAsDropDown places the
        // popup at (0, 0). With anchor width 200 and content width 120, AlignRight gives 80 and
        // Center gives 40.
        switch (horizontalAlignment) {
            case AlignLeft:
                popupXOff = 0;
                break;
            case AlignRight:
                popupXOff = anchor.getWidth() - content.getMeasuredWidth();
                break;
            case Center:
                popupXOff = (anchor.getWidth() - content.getMeasuredWidth()) / 2;
                break;
            case ToLeftOf:
                popupXOff = -content.getMeasuredWidth();
                break;
            case ToRightOf:
                popupXOff = anchor.getWidth();
                break;
        }

        // With anchor height 50 and content height 30, AlignTop gives -50, AlignBottom -30, Center
        // -40 and Above -80.
        switch (verticalAlignment) {
            case AlignTop:
                popupYOff = -anchor.getHeight();
                break;
            case AlignBottom:
                popupYOff = -content.getMeasuredHeight();
                break;
            case Center:
                popupYOff = -(anchor.getHeight() + content.getMeasuredHeight()) / 2;
                break;
            case Above:
                popupYOff = -(anchor.getHeight() + content.getMeasuredHeight());
                break;
            case Below:
                popupYOff = 0;
                break;
        }

        popupWindow = new PopupWindow(content, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets outside touches and the back key dismiss the popup on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 0 disables the show and dismiss animations.
        popupWindow.setAnimationStyle(0);

        // Runs on any dismissal, outside touches included, so the listener gets RESULT_CANCELED
        // unless setResult ran first.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (BasePopup.this.onResultListener != null)
                    BasePopup.this.onResultListener.onResult(resultCode, resultData);
            }
        });
    }

    public BasePopup(View anchor, HorizontalAlignment horizontalAlignment,
                     VerticalAlignment verticalAlignment) {
        this(anchor, horizontalAlignment, verticalAlignment, null, null);
    }

    public BasePopup(View anchor, HorizontalAlignment horizontalAlignment,
                     VerticalAlignment verticalAlignment, Intent arguments) {
        this(anchor, horizontalAlignment, verticalAlignment, arguments, null);
    }

    //endregion

    //region AUTOMATIC METHODS

    /**
     * This method must be explicitly called to show the popup
     */
    public void show() {
        // The popup is shown before linkUI, so views bind to the content already in the window;
        // each further show reruns the whole setup.
        popupWindow.showAsDropDown(anchor, popupXOff, popupYOff);

        linkUI();
        init();
        setData();
        setActions();
    }

    //endregion

    //region ABSTRACT & MEMBERS

    /**
     * @return The identifier of the popup's layout.
     */
    protected abstract int getLayoutResId();

    //endregion

    //region OVERRIDABLE METHODS

    /**
     * Overridable.
     * This method is called by <code>show</code> to generate <code>views</code> field.
     */
    protected void linkUI() {
        views = new ViewHolder(popupWindow.getContentView());
    }

    /**
     * Overridable.
     * This method is called by <code>show</code> before <code>setData</code>
     * and <code>setActions</code> to perform internal fields initialization.
     */
    protected void init() {}

    /**
     * Overridable.
     * This method is called by <code>show</code> to initialize UI components
     * once field <code>views</code> is properly initialized.
     */
    protected void setData() {}

    /**
     * Overridable.
     * This method is called by <code>show</code> to set all UI components
     * listeners once field <code>views</code> is properly initialized.
     */
    protected void setActions() {}

    //endregion

    //region UTILITY METHODS

    protected Context getContext() {
        // This is the anchor's context, since the content was inflated from it.
        return popupWindow.getContentView().getContext();
    }

    /**
     * Gets the arguments needed for this popup to function
     * @return The arguments needed for this popup to function (<code>null</code> if no arguments)
     */
    protected Intent getArguments() {
        return arguments;
    }

    /**
     * Sets the result values of the popup before closing it.
     * @param resultCode The result status of the popup
     * @param data The result values of the popup
     */
    protected void setResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        resultData = data;
    }

    /**
     * Close the popup
     */
    protected void dismiss() {
        // Triggers the dismiss listener, which delivers the current result.
        popupWindow.dismiss();
    }

    //endregion
}
