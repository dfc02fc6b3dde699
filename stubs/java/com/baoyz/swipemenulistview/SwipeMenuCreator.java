// Stands in for SwipeMenuCreator of the baoyz SwipeMenuListView library: fills the menu of a row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
