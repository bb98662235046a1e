package fr.garvovik.beappy.x_base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter that inflates one layout per page and reuses views of pages that were removed.
 */
public class BaseAdapterPagerViews<T> extends PagerAdapter {

    //region FIELDS

    private LayoutInflater layoutInflater;

    /**
     * Pool filled by destroyItem and drained first-in-first-out by instantiateItem, so at most the
     * pages ever removed get reused.
     */
    private ArrayList<View> convertableViews;

    private int layoutResId;

    protected Context context;

    private ArrayList<T> pageViewsDataSet;

    //endregion

    //region CONSTRUCTOR

    public BaseAdapterPagerViews(Context context, int layoutResId, ArrayList<T> dataSet) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertableViews = new ArrayList<>();
        this.layoutResId = layoutResId;
        pageViewsDataSet = dataSet;
    }

    //endregion

    //region OVERRIDDEN METHODS

    @Override
    public Object instantiateItem(ViewGroup container, int pos) {
        View pageView;

        if (convertableViews.isEmpty()) {
            // Inflated without a parent, so the root's layout params are not applied. The
            // ViewHolder is kept as the tag and read back below for recycled views too.
            pageView = layoutInflater.inflate(layoutResId, null);
            pageView.setTag(new ViewHolder(pageView));
        }
        else {
            pageView = convertableViews.remove(0);
        }

        ViewHolder viewHolder = (ViewHolder)pageView.getTag();

        // Both hooks run on every instantiation, because a recycled view still holds the previous
        // page's content and listeners.
        setData(viewHolder, pageViewsDataSet.get(pos), pos);
        setActions(viewHolder, pageViewsDataSet.get(pos), pos);

        container.addView(pageView);

        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int pos, Object object) {
        container.removeView((View) object);

        // The removed view is pooled for reuse instead of discarded.
        convertableViews.add((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return pageViewsDataSet.size();
    }

    //endregion

    //region UNDERRIDABLE METHODS

    /**
     * Sets data to each layout
     * @param viewHolder The holder that contains views of the layout
     * @param item The object that is representative for the view
     * @param pos The position of the concerned view in the list
     */
    protected void setData(ViewHolder viewHolder, T item, int pos) {}

    /**
     * Sets all interaction actions of the layout
     * @param viewHolder The holder that contains views of the layout
     * @param item The object that is representative for the view
     * @param pos The position in the list where the concerned view is
     */
    protected void setActions(ViewHolder viewHolder, T item, int pos) {}

    //endregion
}
