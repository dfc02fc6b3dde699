/*
 * Builds the screen titled in initView: a list backed by JwmAdapter1 inside a PullToRefreshView,
 * three filter tabs, a separate button, and an ExpandTabView holding one sort menu. onCreate wires
 * all of it in order. The footer-refresh callback sends Update_More to the handler, and the
 * handler's only action is to end the footer refresh. Picking an entry in the ViewLeft sort menu
 * goes through onRefresh, which shows the chosen text as a toast. Both the back view and the
 * hardware back key finish the screen with no transition animation.
 */
package com.app.ztc_buyer_android.a.jwm;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.BaseActivity;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.adapter.JwmAdapter1;
import com.app.ztc_buyer_android.view.ExpandTabView;
import com.app.ztc_buyer_android.view.PullToRefreshView;
import com.app.ztc_buyer_android.view.ViewLeft;

import java.util.ArrayList;

public class JwmActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener
{
	/**
	 * 顶部导航
	 */
	private TextView title;
	private LinearLayout backBtn;
	
	private TextView select;
	private Button btn_xlyx;
	
	private ListView view3;
	
	private PullToRefreshView refreshView;
	
	 /**
	  * Message code sent by onFooterRefresh and matched by the handler to end the footer refresh.
	  */
	 public static final int Update_More = 0x01;
	/* *
	 * 所有菜系
	 * */
    private TextView allDesh;
    private TextView totalSort;
    private ExpandTabView expandtab_view;
    private ViewLeft viewLeft1;
    /**
     * Panels paired with the labels in expandtab_view; initExpand adds viewLeft1 as its single
     * entry.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();
    /**
     * One listener instance is shared by the three filter tabs, which it tells apart by view id.
     */
    private tabClickEvent event = new tabClickEvent();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jwm);
		// initView must run after setContentView because it looks its views up in the inflated
		// layout.
		initView();
		
		view3 = (ListView) findViewById(R.id.data3show);
		view3.setAdapter(new JwmAdapter1(this));
		
		refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
	    refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnRefresh(false);
		//点击“所有菜系”“综合排序”“选”按钮
        allDesh = (TextView) findViewById(R.id.allDesh);
        totalSort = (TextView) findViewById(R.id.totalSort);
	    select = (TextView) findViewById(R.id.select);
	    allDesh.setOnClickListener(event);
	    totalSort.setOnClickListener(event);
	    select.setOnClickListener(event);
	    
       btn_xlyx = (Button) findViewById(R.id.btn_xlyx);
       // The button starts in its unselected look, with a white background and gray text; the
       // click handler below switches it to a main_color background with white text.
       btn_xlyx.setBackgroundColor(getResources().getColor(R.color.white));
       btn_xlyx.setTextColor(getResources().getColor(R.color.main_gray));
       btn_xlyx.setPadding(0, 20, 0, 20);
     
       btn_xlyx.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View paramView)
           {
               // expandtab_view is only assigned further down in onCreate, but this code runs on a
               // click, after onCreate has returned, so the field is set by then.
               expandtab_view.onPressBack();//隐藏下拉条
               btn_xlyx.setBackgroundColor(getResources().getColor(R.color.main_color));
               btn_xlyx.setTextColor(getResources().getColor(R.color.white));
               btn_xlyx.setPadding(0,20, 0, 20);
               expandtab_view.cleanToggleButtonStatus();
           }
       });
       
       /**
        * 扩展条件选择
        */
       expandtab_view = (ExpandTabView) findViewById(R.id.expandtab_view);
       // initExpand uses expandtab_view, so this call must stay after the lookup above.
       initExpand();
	}
	
	/**
	 * Overriding dispatchMessage instead of handleMessage sends every message straight into this
	 * switch, bypassing the usual Runnable-callback and handleMessage routing.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{		
		@Override
		public void dispatchMessage(Message msg) 
		{
			switch(msg.what)
			{
			case Update_More:
                refreshView.onFooterRefreshComplete();
                break;
			default:break;
			}
		}
	};
	
	/**
	 * Separates clicks on allDesh, totalSort and select by view id; each branch writes a marker
	 * line to standard output.
	 */
	class tabClickEvent implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			int i=v.getId();
			switch(i)
			{
			case R.id.allDesh:
				System.out.println("------所有菜系");
				
				break;
			case R.id.totalSort:
				System.out.println("------综合排序");
				
				break;
			case R.id.select:
				System.out.println("------选");
				
				break;
	
			default:break;
			}
		}
		
	}

	
	/**
     * 初始化条件菜单
     */
    public void initExpand() 
    {
        // The same three labels become the ViewLeft menu items and the text passed to
        // expandtab_view together with mViewArray.
        ArrayList<String> mTextArray = new ArrayList<String>();
       
        viewLeft1 = new ViewLeft(this);
        
        //添加左边标题
        mTextArray.add("综合排序");
        mTextArray.add("价格从低到高");
        mTextArray.add("价格从高到低");
        viewLeft1.setItems(mTextArray);
        
        mViewArray.add(viewLeft1);
        
        expandtab_view.setValue(mTextArray, mViewArray);
        // The selection's first argument is ignored; only showText is passed on to onRefresh.
        viewLeft1.setOnSelectListener(new ViewLeft.OnSelectListener(){

			@Override
			public void getValue(String distance, String showText)
			{
				onRefresh(viewLeft1, showText);
			}
        	
        });
        // Index 0 matches viewLeft1's position as the first and only panel in mViewArray.
        expandtab_view.setToggleButtonStatus(0);
    }
    
    public void onRefresh(View view, String showText) 
    {
    	Toast.makeText(this, showText, Toast.LENGTH_LONG).show();
    }
	
	private void initView()
	{
		backBtn = (LinearLayout)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
				// Passing 0 for both animations closes the screen with no exit transition;
				// onKeyDown repeats this for the hardware back key.
				overridePendingTransition(0, 0);
			}
		});
		
		title = (TextView)findViewById(R.id.title);
		title.setText("叫外卖");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("KEYCODE_BACK");
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			finish();
			overridePendingTransition(0, 0);
		}
		// Returns false for every key, including back after finishing, so the event is reported as
		// not handled.
		return false;
	
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) 
	{
		postMsg(handler, "", Update_More);
	}
}
