/*
 * Tests BaseAdapterPagerViews. Each instantiated page is inflated from the layout, added to the
 * container, and bound through setData and then setActions with its item and position. A destroyed
 * page's view is reused for the next page instead of a new one being inflated.
 */
package fr.garvovik.beappy.x_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseAdapterPagerViewsTest {

    @Test
    public void pagesBindTheirItemAndADestroyedPagesViewIsReusedForTheNextPage() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> calls = new ArrayList<>();
        // The anonymous subclass records every call, so their order can be checked at the end.
        BaseAdapterPagerViews<String> adapter = new BaseAdapterPagerViews<String>(context,
                android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList("Mon", "Tue", "Wed"))) {
            @Override
            protected void setData(ViewHolder viewHolder, String item, int pos) {
                ((TextView) viewHolder.get(android.R.id.text1)).setText(item);
                calls.add("setData " + item + " " + pos);
            }

            @Override
            protected void setActions(ViewHolder viewHolder, String item, int pos) {
                calls.add("setActions " + item + " " + pos);
            }
        };
        // A plain FrameLayout is enough as the container, since instantiateItem only needs a
        // ViewGroup.
        FrameLayout pager = new FrameLayout(context);

        View first = (View) adapter.instantiateItem(pager, 0);
        View second = (View) adapter.instantiateItem(pager, 1);
        assertEquals(2, pager.getChildCount());
        assertEquals("Tue", ((TextView) second.findViewById(android.R.id.text1)).getText().toString());

        // Destroying page 0 frees its view, and page 2 receives that same view. Rebinding replaces
        // Mon with Wed.
        adapter.destroyItem(pager, 0, first);
        View third = (View) adapter.instantiateItem(pager, 2);
        assertSame(first, third);
        assertEquals("Wed", ((TextView) third.findViewById(android.R.id.text1)).getText().toString());
        // Every page, reused or not, gets setData and then setActions exactly once.
        assertEquals(Arrays.asList("setData Mon 0", "setActions Mon 0", "setData Tue 1", "setActions Tue 1",
                "setData Wed 2", "setActions Wed 2"), calls);
    }
}
