/*
 * Supplies pager fragments in one of two modes, chosen by the constructor. One mode uses a fixed
 * list of ready fragments; the other creates an instance of one fragment class for each page and
 * puts that page's data item in its arguments. getItem and getCount both branch on whether
 * givenFragments is null, and getPageTitle takes the title from whatever getItem returns. With a
 * three-item data set, getCount is 3 and page 1 gets a new fragment holding item 1 under dataKey.
 */
package fr.garvovik.beappy.x_base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseAdapterPagerFragments extends FragmentStatePagerAdapter {

    //region FIELDS

    private ArrayList<Fragment> givenFragments;
    private Class<? extends Fragment> fragmentType;

    private String dataKey;
    private ArrayList<? extends Serializable> fragmentsDataSet;

    //endregion

    //region CONSTRUCTOR

    public BaseAdapterPagerFragments(FragmentManager fm, Fragment[] fragments) {
        super(fm);

        // A non-null list is what selects fixed mode in getItem and getCount; the data-mode
        // constructors leave it null.
        givenFragments = new ArrayList<Fragment>();
        for (Fragment fragment : fragments)
            givenFragments.add(fragment);
    }

    public BaseAdapterPagerFragments(FragmentManager fm, Class<? extends Fragment> fragmentType,
                                     ArrayList<? extends BaseSerializable> dataSet) {
        // The key is read from the first item, and every item is stored under that one key.
        this(fm, fragmentType, dataSet, dataSet.isEmpty() ? null : dataSet.get(0).getKey());
    }

    public BaseAdapterPagerFragments(FragmentManager fm, Class<? extends Fragment> fragmentType,
                                     ArrayList<? extends Serializable> dataSet, String dataKey) {
        super(fm);

        this.fragmentType = fragmentType;
        this.dataKey = dataKey;
        // The list is kept as passed, not copied, so getCount follows later changes to it.
        fragmentsDataSet = dataSet;
    }

    //endregion

    //region OVERRIDDEN METHODS

    @Override
    public Fragment getItem(int pos) {
        Fragment fragment;

        if (givenFragments != null) {
            fragment = givenFragments.get(pos);
        }
        else {
            try {
                // Needs a public no-arg constructor. Any failure here, including an out-of-range
                // pos, is thrown on with its cause.
                fragment = fragmentType.newInstance();
                Bundle args = new Bundle();
                args.putSerializable(dataKey, fragmentsDataSet.get(pos));
                fragment.setArguments(args);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        // getItem runs once for the type check and again for the cast, so in data mode one title
        // can create two new fragments.
        return (getItem(pos) instanceof BaseFragment) ?
                ((BaseFragment)getItem(pos)).getTitle() :
                super.getPageTitle(pos);
    }

    @Override
    public int getCount() {
        return (givenFragments != null) ? givenFragments.size() : fragmentsDataSet.size();
    }

    //endregion
}
