/*
 * Checks two list-view rules under Robolectric with the plain Application class, so the app's own
 * application setup never runs. DragAdapter must move an entry inside the very list it was given,
 * and XListView must put one header row ahead of the adapter's rows. Each test builds its view
 * straight from the shared context, and no activity is started.
 */
package com.app.ztc_buyer_android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.app.ztc_buyer_android.a.seller.adapter.DragAdapter;
import com.synerio.view.xlistview.XListView;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void dragReordersTheListDragActivityHolds() {
		ArrayList<HashMap<String, String>> pictures = new ArrayList<HashMap<String, String>>();
		for (String path : Arrays.asList("a.jpg", "b.jpg", "c.jpg")) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("path", path);
			pictures.add(item);
		}
		DragAdapter adapter = new DragAdapter(context, pictures);
		// Moving index 0 to 2 turns [a, b, c] into [b, c, a]. The asserts below expect a move, not
		// a swap, since a swap would give [c, b, a] with c.jpg at index 0.
		adapter.reorderItems(0, 2);
		// The adapter must keep the caller's list itself, not a copy, so the caller sees the new
		// order.
		assertSame(pictures, adapter.getList());
		assertEquals("b.jpg", pictures.get(0).get("path"));
		assertEquals("a.jpg", pictures.get(2).get("path"));
	}

	@Test
	public void xListViewRowsSitOneBelowTheirAdapterPosition() {
		XListView list = new XListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, Arrays.asList("x", "y")));
		// An ArrayAdapter adds no header, so this one comes from XListView itself.
		assertEquals(1, list.getHeaderViewsCount());
		// Position 0 is that header, so the adapter's first item "x" sits at position 1.
		assertEquals("x", list.getItemAtPosition(1));
	}
}
