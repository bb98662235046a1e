/*
 * Tests both ways of building BaseAdapterPagerFragments. One is a fixed array of fragments, paged
 * in the given order. The other is a fragment class plus a list of BaseSerializable items, where
 * each page is a new instance of the class holding its item in its arguments under the item's key.
 * Page titles come from getTitle.
 */
package fr.garvovik.beappy.x_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import fr.garvovik.beappy.activities.ShellActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseAdapterPagerFragmentsTest {

    /**
     * Key "order" is the argument name OrderFragment reads its item back from.
     */
    public static class Order implements BaseSerializable {
        final String name;

        Order(String name) {
            this.name = name;
        }

        @Override
        public String getKey() {
            return "order";
        }
    }

    public static class OrderFragment extends BaseFragment {
        @Override
        public CharSequence getTitle() {
            // A fragment without arguments, as in the first test, is titled "Orders". One built
            // for an item takes that item's name.
            return (getArguments() != null) ? ((Order) getArguments().getSerializable("order")).name : "Orders";
        }
    }

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own shell and
     * FragmentManager.
     */
    private final FragmentManager fragmentManager =
            Robolectric.buildActivity(ShellActivity.class).setup().get().getSupportFragmentManager();

    @Test
    public void givenFragmentsArePagedAsGivenWithTheirTitles() {
        Fragment orders = new OrderFragment();
        Fragment plain = new Fragment();
        BaseAdapterPagerFragments adapter = new BaseAdapterPagerFragments(fragmentManager, new Fragment[]{orders, plain});

        assertEquals(2, adapter.getCount());
        assertSame(orders, adapter.getItem(0));
        assertSame(plain, adapter.getItem(1));
        assertEquals("Orders", adapter.getPageTitle(0));
    }

    @Test
    public void eachDataItemGetsANewFragmentWithTheItemUnderItsKey() {
        ArrayList<Order> orders = new ArrayList<>(Arrays.asList(new Order("First"), new Order("Second")));
        BaseAdapterPagerFragments adapter = new BaseAdapterPagerFragments(fragmentManager, OrderFragment.class, orders);

        assertEquals(2, adapter.getCount());
        Fragment second = adapter.getItem(1);
        assertEquals(OrderFragment.class, second.getClass());
        // assertSame shows that the arguments hold the list's item object itself.
        assertSame(orders.get(1), second.getArguments().getSerializable("order"));
        assertEquals("Second", adapter.getPageTitle(1));
        // An empty item list gives zero pages.
        assertEquals(0, new BaseAdapterPagerFragments(fragmentManager, OrderFragment.class, new ArrayList<Order>()).getCount());
    }
}
