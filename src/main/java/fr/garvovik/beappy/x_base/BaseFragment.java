package fr.garvovik.beappy.x_base;

import android.support.v4.app.Fragment;

/**
 * A fragment with a title, used as its page title by the pager adapters.
 */
public abstract class BaseFragment extends Fragment {

    public abstract CharSequence getTitle();
}
