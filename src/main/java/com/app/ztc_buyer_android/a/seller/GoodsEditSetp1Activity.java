/*
 * Runs the first page of a goods editing flow: a swipeable strip of product images with indicator
 * dots, plus text fields and pickers whose values are exchanged with static fields on
 * GoodsEditMainActivity. onCreate registers a broadcast receiver and shows a wait dialog. The
 * dialog is dismissed and the form filled only when the init broadcast arrives, which loads the
 * stored values and server images. Images from the camera, the gallery or a reorder broadcast go
 * through addImageView, which appends to index-aligned lists and rebuilds the adapter and dots
 * each time. save() writes the form back to the statics on pause, on the save broadcast, and
 * before the buttons that open another screen or broadcast to the main activity.
 */
package com.app.ztc_buyer_android.a.seller;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.BaseActivity;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.ImageLoaderTools;
import com.app.ztc_buyer_android.util.StringUtil;
import com.app.ztc_buyer_android.util.UILUtils;
import com.app.ztc_buyer_android.view.CameraAty;
import com.app.ztc_buyer_android.view.SelectPicPopupWindow;
import com.app.ztc_buyer_android.view.ViewPagerGoodsOption;
import com.zhy.imageloader.LocalListImageActivity;

import java.util.ArrayList;

import kankan.wheel.widget.activity.CitiesActivity;

@SuppressLint("HandlerLeak")
public class GoodsEditSetp1Activity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPagerGoodsOption viewPager;
    private LinearLayout mainTopDot;
    private Button select_pic;
    private Button original_select_pic;

    private EditText et_bt;
    private Button btn_lm;
    private EditText et_jg;
    private EditText et_kc;
    private EditText et_jf;
    private EditText et_yf;
    private Button btn_fhd;
    private EditText et_tgyj;

    private TextView title;
    private LinearLayout backBtn;

    /**
     * Request code for the CitiesActivity area picker. Its result sets btn_fhd's label and its
     * tag, and the tag is the area id that save() stores as _area_path.
     */
    private final int QYXZ_LIFE = 1011;// 区域选择
    /**
     * Request code for GoodsTypeActivity. Its result is written straight into
     * GoodsEditMainActivity._Full_path_name and _Id rather than through save().
     */
    private final int GOODS_TYPE = 1012;// 商品类型

    /**
     * Pager pages and their image paths stay index-aligned: every add appends to both lists, and
     * the reorder broadcast clears both together.
     */
    private ArrayList<ImageView> imageViewsTop = new ArrayList<ImageView>();
    private ArrayList<String> paths = new ArrayList<String>();
    /**
     * One dot per page, rebuilt from scratch on every image add. onPageSelected gives the dot at
     * the selected index cbtn2 and every other dot cbtn1.
     */
    private ArrayList<ImageView> bitmapDotsTop = new ArrayList<ImageView>();
    /**
     * Every message first dismisses the wait dialog, so posting any code here also ends a pending
     * loading state.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissWaitDialog();
            switch (msg.what) {
            case 100:
                String text = (String) msg.obj;
                Toast.makeText(GoodsEditSetp1Activity.this, text, Toast.LENGTH_SHORT).show();
                break;
            case 101:
                // The payload must hold at least three '#'-separated parts. For example
                // "Title#Body#OK" gives the title, message and button text; with fewer parts the
                // indexing below throws ArrayIndexOutOfBoundsException.
                String[] result = ((String) msg.obj).split("#");
                String title1 = result[0];
                String msg1 = result[1];
                String btn1 = result[2];
                CommonUI.SetAlert(title1, msg1, btn1, GoodsEditSetp1Activity.this);
                break;
            case 108:
                // 判断显示默认图片还是其他图片
                if (imageViewsTop.size() > 0) {
                    original_select_pic.setVisibility(View.GONE);
                    select_pic.setVisibility(View.VISIBLE);
                } else {
                    original_select_pic.setVisibility(View.VISIBLE);
                    select_pic.setVisibility(View.GONE);
                }
                try {
                    // Each add installs a fresh adapter, which puts the pager back on page 0, so
                    // this jumps to the newest image. With 3 images it selects index 2. Any
                    // exception here is ignored.
                    viewPager.setCurrentItem(bitmapDotsTop.size() - 1);
                } catch (Exception e) {
                }
                break;
            case 110:// 加载服务器图片后的handler
                // Unlike 108, this leaves the pager on page 0, where the fresh adapter put it, so
                // the first server image stays in view.
                if (imageViewsTop.size() > 0) {
                    original_select_pic.setVisibility(View.GONE);
                    select_pic.setVisibility(View.VISIBLE);
                } else {
                    original_select_pic.setVisibility(View.VISIBLE);
                    select_pic.setVisibility(View.GONE);
                }
                break;
            }
        }
    };

    /**
     * Recreated each time the picture chooser opens; itemsOnClick dismisses whichever instance is
     * current.
     */
    private SelectPicPopupWindow menuWindow; // 自定义的弹出框类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsrelease_step1);
        // The receiver must be registered for the init broadcast to reach initDate. Until that
        // broadcast arrives, the wait dialog stays up and the form stays empty.
        registerBoradcastReceiver();
        initView();

        showWaitDialog(this, null, "载入中...");
    }

    @Override
    protected void onPause() {
        // Saving on every pause keeps the shared static fields current when another screen takes
        // over.
        save();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration done in onCreate.
        unregisterReceiver(mBroadcastReceiver);// 广播
        super.onDestroy();
    }

    /**
     * 保存数据到静态变量
     */
    public void save() {
        // The trimmed text of each field overwrites its matching static. btn_fhd contributes its
        // tag, which holds the area id, not its visible label.
        GoodsEditMainActivity._bt = et_bt.getText().toString().trim();
        GoodsEditMainActivity._jg = et_jg.getText().toString().trim();
        GoodsEditMainActivity._kc = et_kc.getText().toString().trim();
        GoodsEditMainActivity._jf = et_jf.getText().toString().trim();
        GoodsEditMainActivity._yf = et_yf.getText().toString().trim();
        GoodsEditMainActivity._area_path = (String) btn_fhd.getTag();
        GoodsEditMainActivity._tgyj = et_tgyj.getText().toString().trim();
        // A shallow copy, so later adds, or the reorder broadcast clearing paths, do not alter the
        // saved list.
        GoodsEditMainActivity._paths = (ArrayList<String>) paths.clone();
    }

    /**
     * 初始化数据
     */
    private void initDate() {
        et_bt.setText(GoodsEditMainActivity._bt);
        btn_lm.setText(GoodsEditMainActivity._Full_path_name);
        // Price-like values are passed through StringUtil.toPrice before display.
        et_jg.setText(StringUtil.toPrice(GoodsEditMainActivity._jg));
        et_kc.setText(GoodsEditMainActivity._kc);
        et_jf.setText(GoodsEditMainActivity._jf);
        et_yf.setText(StringUtil.toPrice(GoodsEditMainActivity._yf));
        System.out.println("发货地" + GoodsEditMainActivity._area_path);
        // A missing, empty or "##" stored area falls back to the logged-in user's area path. That
        // path then becomes the tag that save() writes back.
        if (GoodsEditMainActivity._area_path == null || GoodsEditMainActivity._area_path.equals("") || GoodsEditMainActivity._area_path.equals("##")) {
            btn_fhd.setTag(getUserinfo().getArea_path());
            btn_fhd.setText(getAreaNameWithSpace(getUserinfo().getArea_path()));
        } else {
            btn_fhd.setText(getAreaNameWithSpace(GoodsEditMainActivity._area_path));
            btn_fhd.setTag(GoodsEditMainActivity._area_path);
        }
        et_tgyj.setText(StringUtil.toPrice(GoodsEditMainActivity._tgyj));
        // Stored paths are server-relative; addInitImageView prefixes the upload base URL to each
        // one.
        for (int i = 0; i < GoodsEditMainActivity._paths.size(); i++) {
            addInitImageView(GoodsEditMainActivity._paths.get(i));
        }
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // 初始化布局
        viewPager = (ViewPagerGoodsOption) findViewById(R.id.viewPager);
        viewPager.setOnPageChangeListener(this);
        mainTopDot = (LinearLayout) findViewById(R.id.mainTopDot);
        select_pic = (Button) findViewById(R.id.select_pic);
        original_select_pic = (Button) findViewById(R.id.original_select_pic);

        et_bt = (EditText) findViewById(R.id.et_bt);
        btn_lm = (Button) findViewById(R.id.btn_lm);
        et_jg = (EditText) findViewById(R.id.et_jg);
        et_kc = (EditText) findViewById(R.id.et_kc);
        et_jf = (EditText) findViewById(R.id.et_jf);
        et_yf = (EditText) findViewById(R.id.et_yf);
        btn_fhd = (Button) findViewById(R.id.btn_fhd);
        et_tgyj = (EditText) findViewById(R.id.et_tgyj);
        backBtn = (LinearLayout) findViewById(R.id.backBtn);
        // The back arrow does not finish this activity. It broadcasts the cancel action, just as
        // the hardware back key does in onKeyDown.
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.app.ztc_buyer_android.goodseditmainactivity_cannel");
                sendBroadcast(intent);
            }
        });
        title = (TextView) findViewById(R.id.title);
        title.setText("宝贝描述");
    }

    /**
     * 添加图片
     */
    public void addImageView(String path) {
        // Shows a local file as a new page and stores the path unchanged. It then replaces the
        // pager adapter so that the page count matches imageViewsTop.
        try {
            ImageView imageView = new ImageView(GoodsEditSetp1Activity.this);

            UILUtils.displayLocalImage(GoodsEditSetp1Activity.this, path, imageView);
            imageView.setScaleType(ScaleType.CENTER_INSIDE);

            imageViewsTop.add(imageView);
            paths.add(path);
            viewPager.setObjects(paths);
            // A new adapter is built on every add. It reads imageViewsTop directly, so getCount
            // reflects the list at the moment it is asked.
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public int getCount() {
                    return imageViewsTop.size();
                }

                @Override
                public Object instantiateItem(View container, int position) {
                    try {
                        // Views outlive each adapter, so a view may still be attached from an
                        // earlier one. Calling addView on a view that already has a parent throws,
                        // hence the check.
                        if (imageViewsTop.get(position).getParent() == null) {
                            ((ViewPagerGoodsOption) container).addView(imageViewsTop.get(position));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The view itself is the page key, which matches the identity test in
                    // isViewFromObject.
                    return imageViewsTop.get(position);
                }

                @Override
                public void destroyItem(View container, int position, Object object) {
                    try {
                        ((ViewPagerGoodsOption) container).removeView(imageViewsTop.get(position));
                    } catch (Exception e) {
                    }
                }
            });
            // 加载小圆点
            bitmapDotsTop.clear();
            // Dots are rebuilt to match the new count, with the first one highlighted. Message 108
            // then moves the pager to the last page, and the resulting page selection moves the
            // highlight.
            mainTopDot.removeAllViews();
            for (int i = 0; i < imageViewsTop.size(); i++) {
                ImageView img = new ImageView(GoodsEditSetp1Activity.this);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                img.setLayoutParams(params);
                img.setPadding(5, 5, 5, 5);
                if (i == 0) {
                    img.setImageResource(R.drawable.cbtn2);
                } else {
                    img.setImageResource(R.drawable.cbtn1);
                }
                bitmapDotsTop.add(img);
                mainTopDot.addView(img);
            }
            // Code 108 toggles the chooser buttons, moves to the newest page and dismisses any
            // wait dialog.
            handler.sendEmptyMessage(108);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加初始化的商品图片
     */
    public void addInitImageView(String path) {
        try {
            ImageView imageView = new ImageView(GoodsEditSetp1Activity.this);
            // The stored path is relative, so the upload base URL is prefixed to form the download
            // address.
            UILUtils.displayImage(GoodsEditSetp1Activity.this, "http://files.example/webserver/uploadfiles/" + path, imageView);
            imageView.setScaleType(ScaleType.CENTER_INSIDE);
            imageViewsTop.add(imageView);
            // paths receives the image loader's disc cache file for that URL, not the URL itself.
            // This keeps paths holding local file paths, as addImageView does.
            paths.add(ImageLoaderTools.getDiscCachePathByUrl(GoodsEditSetp1Activity.this,"http://files.example/webserver/uploadfiles/" + path));
            viewPager.setObjects(paths);
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public int getCount() {
                    return imageViewsTop.size();
                }

                @Override
                public Object instantiateItem(View container, int position) {
                    try {
                        if (imageViewsTop.get(position).getParent() == null) {
                            ((ViewPagerGoodsOption) container).addView(imageViewsTop.get(position));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return imageViewsTop.get(position);
                }

                @Override
                public void destroyItem(View container, int position, Object object) {
                    try {
                        ((ViewPagerGoodsOption) container).removeView(imageViewsTop.get(position));
                    } catch (Exception e) {
                    }
                }
            });
            // 加载小圆点
            bitmapDotsTop.clear();
            mainTopDot.removeAllViews();
            for (int i = 0; i < imageViewsTop.size(); i++) {
                ImageView img = new ImageView(GoodsEditSetp1Activity.this);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                img.setLayoutParams(params);
                img.setPadding(5, 5, 5, 5);
                if (i == 0) {
                    img.setImageResource(R.drawable.cbtn2);
                } else {
                    img.setImageResource(R.drawable.cbtn1);
                }
                bitmapDotsTop.add(img);
                mainTopDot.addView(img);
            }
            // Code 110 updates the chooser buttons without moving the pager.
            handler.sendEmptyMessage(110);
        } catch (Exception e) {
            e.printStackTrace();
            // Code 100 is the handler's toast case.
            postMsg(handler, "添加图片失败", 100);
        }
    }

    /**
     * 滑动状态改变时调动的方法
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * 滑动过程中调动的方法
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * 页面选中的时候触发的方法，改变上面的圆点
     */
    @Override
    public void onPageSelected(int arg0) {
        // 上面
        for (int i = 0; i < bitmapDotsTop.size(); i++) {
            // arg0 is the newly selected page index; only its dot gets the highlighted drawable.
            if (i == arg0) {
                bitmapDotsTop.get(i).setImageResource(R.drawable.cbtn2);
            } else {
                bitmapDotsTop.get(i).setImageResource(R.drawable.cbtn1);
            }
        }
    }

    /**
     * 页面上各按钮的点击事件
     * 
     * @param view
     */
    public void myClick(View view) {
        switch (view.getId()) {
        // Both chooser buttons open the same popup, anchored at the bottom of the main layout.
        // Which of the two is visible depends on whether any image exists.
        case R.id.original_select_pic:
            // 实例化SelectPicPopupWindow
            menuWindow = new SelectPicPopupWindow(GoodsEditSetp1Activity.this, itemsOnClick);
            // 显示窗口
            menuWindow.showAtLocation((View) GoodsEditSetp1Activity.this.findViewById(R.id.main), Gravity.BOTTOM
                    | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
            break;
        case R.id.select_pic:
            // 实例化SelectPicPopupWindow
            menuWindow = new SelectPicPopupWindow(GoodsEditSetp1Activity.this, itemsOnClick);
            // 显示窗口
            menuWindow.showAtLocation((View) GoodsEditSetp1Activity.this.findViewById(R.id.main), Gravity.BOTTOM
                    | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
            break;
        case R.id.btn_lm:
            // Saved first so the current form persists in the statics while the category screen is
            // in front.
            save();
            Intent intent_lm = new Intent(this, GoodsTypeActivity.class);
            startActivityForResult(intent_lm, GOODS_TYPE);
            break;
        case R.id.btn_fhd:
            Intent intent = new Intent(this, CitiesActivity.class);
            // Passes the current area id tag as the area_id extra.
            intent.putExtra("area_id", (String) btn_fhd.getTag());
            startActivityForResult(intent, QYXZ_LIFE);
            break;
        case R.id.btn_cpms:// 产品描述
            // Each of these three buttons saves before broadcasting, so whoever handles the
            // broadcast finds the statics up to date.
            save();
            Intent intent1 = new Intent("com.app.ztc_buyer_android.goodseditmainactivity_step2");
            sendBroadcast(intent1);

            break;
        case R.id.btn_to_canku:
            save();
            Intent intent_to_canku = new Intent("com.app.ztc_buyer_android.goodseditmainactivity_commit_to_kucun");
            sendBroadcast(intent_to_canku);
            break;
        case R.id.btn_fabu:
            save();
            Intent intent_fabu = new Intent("com.app.ztc_buyer_android.goodseditmainactivity_commit_to_fabu");

            sendBroadcast(intent_fabu);

            break;
        }
    }

    /*
     * 弹出框上的点击事件
     */
    private OnClickListener itemsOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Null if the popup was never shown.
            if (menuWindow != null) {
                menuWindow.dismiss();
            }
            switch (v.getId()) {
            case R.id.btn_pick_photo:
                Intent intent = new Intent(GoodsEditSetp1Activity.this, LocalListImageActivity.class);
                // 22 is the gallery request code; onActivityResult adds each returned path.
                startActivityForResult(intent, 22);
                break;
            case R.id.btn_take_photo:
                Intent i = new Intent(GoodsEditSetp1Activity.this, CameraAty.class);
                // 20 is the camera request code.
                startActivityForResult(i, 20);
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Nothing is processed when external storage is not mounted, and that includes area
            // and category results.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(GoodsEditSetp1Activity.this, "SD卡不存在", 1000).show();
            } else {
                if (resultCode == RESULT_OK) {
                    // For camera results, the image added to the pager comes from the oldPhoto
                    // extra.
                    if (requestCode == 20 || requestCode == 21) {
                        System.out.println("压缩前的照片路径" + data.getStringExtra("oldPhoto"));
                        System.out.println("压缩后的照片路径" + data.getStringExtra("newPhoto"));
                        BitmapFactory.decodeFile(data.getStringExtra("newPhoto"));
                        // 删除文件
                        deleteFile(data.getStringExtra("newPhoto"));
                        addImageView(data.getStringExtra("oldPhoto"));
                    } else if (requestCode == 22) {
                        ArrayList<String> list = data.getStringArrayListExtra("selectedImages");
                        // Each selected image goes through addImageView, so the adapter and dots
                        // are rebuilt once per image and the pager ends on the last one.
                        for (int i = 0; i < list.size(); i++) {
                            addImageView(list.get(i));
                        }
                    } else if (requestCode == QYXZ_LIFE) {
                        // Both extras are trimmed. A missing extra throws here, the exception is
                        // caught below, and the button stays unchanged.
                        btn_fhd.setText(data.getStringExtra("result").trim());
                        btn_fhd.setTag(data.getStringExtra("area_id").trim());

                    } else if (requestCode == GOODS_TYPE) {
                        // Written directly to the statics because save() does not copy the
                        // category.
                        GoodsEditMainActivity._Full_path_name = data.getStringExtra("Full_path_name");
                        GoodsEditMainActivity._Id = data.getStringExtra("Id");
                        btn_lm.setText(data.getStringExtra("Full_path_name"));

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed after the cancel broadcast is sent. Every other key returns false
        // without reaching the superclass handler.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent("com.app.ztc_buyer_android.goodseditmainactivity_cannel");
            sendBroadcast(intent);
            flag = true;
        }
        return flag;
    }

    /**
     * 广播注册
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.app.ztc_buyer_android.dragactivity");
        myIntentFilter.addAction("com.app.ztc_buyer_android.goodseditmainactivity.save");// 存储值
        myIntentFilter.addAction("com.app.ztc_buyer_android.goodseditmainactivity.init");// 隐藏等待弹窗并刷新界面
        // 注册广播
        CommonUI.registerReceiverNotExported(this, mBroadcastReceiver, myIntentFilter);
    }

    /**
     * 广播来源:保存、拖动界面、刷新界面
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Lets the main activity have the current form written to the statics on demand.
            if (action.equals("com.app.ztc_buyer_android.goodseditmainactivity.save")) {// 保存数据
                save();
            } else if (action.equals("com.app.ztc_buyer_android.dragactivity")) {// 拖动页面
                // The reorder broadcast replaces the whole image set: lists and dots are cleared,
                // then rebuilt in the new order.
                ArrayList<String> mPath_list = intent.getStringArrayListExtra("paths");
                imageViewsTop.clear();
                paths.clear();
                bitmapDotsTop.clear();
                mainTopDot.removeAllViews();
                // With no images, an empty adapter is installed so the old pages disappear. No
                // handler message is sent on this branch, so the button toggle is done inline.
                if (mPath_list.size() == 0) {
                    original_select_pic.setVisibility(View.VISIBLE);
                    select_pic.setVisibility(View.GONE);
                    viewPager.setAdapter(new PagerAdapter() {
                        @Override
                        public boolean isViewFromObject(View arg0, Object arg1) {
                            return false;
                        }

                        @Override
                        public int getCount() {
                            return 0;
                        }
                    });
                } else {
                    // Entries are shown as local files, which matches paths holding local and disc
                    // cache paths.
                    for (int i = 0; i < mPath_list.size(); i++) {
                        addImageView(mPath_list.get(i));
                    }
                }
            } else if (action.equals("com.app.ztc_buyer_android.goodseditmainactivity.init")) {
                System.out.println("收到刷新界面的广播");
                // Ends the wait shown in onCreate before filling the form from the statics.
                GoodsEditSetp1Activity.this.dismissWaitDialog();
                initDate();

            }
        }
    };

}
