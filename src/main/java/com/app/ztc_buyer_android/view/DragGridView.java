package com.app.ztc_buyer_android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * GridView whose items can be dragged after a long press. The lifted item follows the finger;
 * each cell it passes over takes its place through the adapter's
 * DragGridBaseAdapter.reorderItems, and the cell being dragged stays hidden until release.
 */
public class DragGridView extends GridView {
	private boolean isDrag = false;
	private int mDragPosition = INVALID_POSITION;
	private Bitmap mDragBitmap;
	private int mDragX;
	private int mDragY;
	private int mOffsetX;
	private int mOffsetY;

	public DragGridView(Context context) {
		super(context);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				mDragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
				view.draw(new Canvas(mDragBitmap));
				mOffsetX = mDragX - view.getLeft();
				mOffsetY = mDragY - view.getTop();
				mDragPosition = position;
				isDrag = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				getDragAdapter().setHideItem(position);
				invalidate();
				return true;
			}
		});
	}

	private DragGridBaseAdapter getDragAdapter() {
		return (DragGridBaseAdapter) getAdapter();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mDragX = (int) ev.getX();
		mDragY = (int) ev.getY();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isDrag) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition(mDragX, mDragY);
			if (position != INVALID_POSITION && position != mDragPosition) {
				getDragAdapter().reorderItems(mDragPosition, position);
				getDragAdapter().setHideItem(position);
				mDragPosition = position;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isDrag = false;
			mDragBitmap = null;
			getDragAdapter().setHideItem(INVALID_POSITION);
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isDrag) {
			canvas.drawBitmap(mDragBitmap, mDragX - mOffsetX, mDragY - mOffsetY, null);
		}
	}
}
