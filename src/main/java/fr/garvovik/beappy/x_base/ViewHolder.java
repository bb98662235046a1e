package fr.garvovik.beappy.x_base;

import android.util.SparseArray;
import android.view.View;

/**
 * Gives the views under a root view by id, looking each one up once. The root may be null, and
 * then every view is null.
 */
public class ViewHolder {

    //region FIELDS

    private View root;
    private SparseArray<View> views = new SparseArray<>();

    //endregion

    //region CONSTRUCTOR

    public ViewHolder(View root) {
        this.root = root;
    }

    //endregion

    //region UTILITY METHODS

    @SuppressWarnings("unchecked")
    public <T extends View> T get(int id) {
        View view = views.get(id);
        if (view == null && root != null) {
            view = root.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    //endregion
}
