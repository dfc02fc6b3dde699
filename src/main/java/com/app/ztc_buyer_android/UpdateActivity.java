/*
 * Hosts a multi-step resubmission-for-review flow inside a single screen. Each step is a child
 * activity run by the group's LocalActivityManager. setView swaps that child's window into
 * layoutmain. Steps move forward by broadcasting update_step1, update_step2 or update_step3, and
 * the flow ends with update_ok, which shows a toast and finishes, or update_cannel, which just
 * finishes. onCreate gives MyApplication a fresh UserInfoBean for the steps to fill in and
 * onDestroy sets it back to null. On open, a dialog lists the rejection reasons from the current
 * user info.
 */
package com.app.ztc_buyer_android;

import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.ztc_buyer_android.bean.UserInfoBean;
import com.app.ztc_buyer_android.view.MyAlertDialog;

import java.lang.reflect.Field;
import java.util.Map;

public class UpdateActivity extends BaseActivityGroup {
    /**
     * Static so that the static setView can reach it. It is assigned in onCreate, so setView only
     * works after an UpdateActivity has run onCreate, and it uses the most recently created
     * instance's layout.
     */
    static LinearLayout layoutmain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        // Must come before step 1 is shown, because the step activities write their fields into
        // this shared bean.
        MyApplication.getInstance().setRegisterUserinfo(new UserInfoBean());
        layoutmain = (LinearLayout) findViewById(R.id.layoutmain);
        registerBoradcastReceiver();
        // Step 1 is the first child shown. With needNew false, no existing instance is removed.
        setView(UpdateStep1Activity.class.getName(), UpdateStep1Activity.class.getSimpleName(), this, getLocalActivityManager(), null, false);
        // 弹出未通过原因
        try {
            final MyAlertDialog dialog = new MyAlertDialog(UpdateActivity.this);
            dialog.setTitle("审核未通过原因");
            String message = "";
            // The two reasons are merged, each only if non-empty. For example, "A" and "B" give
            // "A\nB", while "" and "B" give just "B". A null from either getter throws, and the
            // empty catch below then skips the dialog.
            if (!getUserinfo().getNot_pass_reason().equals("")) {
                message = getUserinfo().getNot_pass_reason();
            }
            if (!getUserinfo().getShop_not_pass_reason().equals("")) {
                if (message.equals("")) {
                    message = getUserinfo().getShop_not_pass_reason();
                } else {
                    message = message + "\n" + getUserinfo().getShop_not_pass_reason();
                }
            }
            dialog.setMessage(message);
            dialog.setOnlyOneButton("确定", new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    dialog.dismiss();

                }
            });
            WindowManager m = getWindowManager();
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            Display d = m.getDefaultDisplay();
            Window dialogWindow = dialog.getWindow();
            // Same sizing as the other dialogs: 80% of the display width, so 720 px becomes 576
            // px.
            p.width = (int) (d.getWidth() * 0.8);
            dialogWindow.setAttributes(p);
            dialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        // Clears the shared bean so leftover step data does not outlive this flow.
        MyApplication.getInstance().setRegisterUserinfo(null);
        super.onDestroy();
    }

    /**
     * Empties the container, then builds an intent for the class named by pathName, with any
     * Bundle placed under "bundle". The window of the child started under id name is added,
     * filling the parent. If a child with that id already exists and needNew is true, its entry is
     * removed from the manager's internal map by reflection, so startActivity creates a new
     * instance instead of returning the old one.
     */
    public static void setView(String pathName, String name, Context context, LocalActivityManager local, Bundle b, boolean needNew) {
        layoutmain.removeAllViews();
        Intent i = new Intent();
        i.setClassName(context, pathName);
        i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        if (b != null)
            i.putExtra("bundle", b);
        // Reflection is only tried when the id is already known. If reflection fails, the stack
        // trace is printed and the existing child is used as is.
        if (local.getActivity(name) != null) {
            try {
                // 内部变量mActivities维护着启动的所有activity的一个map
                final Field mActivitiesField = local.getClass().getDeclaredField("mActivities");
                mActivitiesField.setAccessible(true);
                @SuppressWarnings("unchecked")
                final Map<String, Binder> mActivities = (Map<String, Binder>) mActivitiesField.get(local);
                if (needNew) {
                    // 移除该id的activity，以便重新创建
                    mActivities.remove(name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // startActivity returns the child's Window. Its decor view is the whole child UI that gets
        // embedded.
        View view = local.startActivity(name, i).getDecorView();
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        layoutmain.addView(view);
    }

    /**
     * Every step switch passes needNew false, so setView never forces a step to be recreated.
     * update_ok and update_cannel both close the whole flow without animation.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("com.app.ztc_buyer_android.update_step1")) {
                setView(UpdateStep1Activity.class.getName(), UpdateStep1Activity.class.getSimpleName(), UpdateActivity.this, getLocalActivityManager(), null, false);
            } else if (action.equals("com.app.ztc_buyer_android.update_step2")) {
                setView(UpdateStep2Activity.class.getName(), UpdateStep2Activity.class.getSimpleName(), UpdateActivity.this, getLocalActivityManager(), null, false);
            } else if (action.equals("com.app.ztc_buyer_android.update_step3")) {
                setView(UpdateStep3Activity.class.getName(), UpdateStep3Activity.class.getSimpleName(), UpdateActivity.this, getLocalActivityManager(), null, false);
            }else if (action.equals("com.app.ztc_buyer_android.update_ok")) {
                // Success toast ("resubmitted successfully") is shown before finishing, so the
                // user sees it while returning to the previous screen.
                Toast.makeText(UpdateActivity.this, "重新提交成功", Toast.LENGTH_SHORT).show();
                finish();
                overridePendingTransition(0, 0);
            }else if (action.equals("com.app.ztc_buyer_android.update_cannel")) {
                finish();
                overridePendingTransition(0, 0);
            }
        }
    };

    public void registerBoradcastReceiver() { // 广播注册
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.app.ztc_buyer_android.update_step1");
        myIntentFilter.addAction("com.app.ztc_buyer_android.update_step2");
        myIntentFilter.addAction("com.app.ztc_buyer_android.update_step3");
        myIntentFilter.addAction("com.app.ztc_buyer_android.update_ok");
        myIntentFilter.addAction("com.app.ztc_buyer_android.update_cannel");
        // Same API 33 split as elsewhere: only the not-exported registration is used where the
        // platform supports it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("KEYCODE_BACK");
        // Only the back key opens the cancel confirmation. The method returns false for every key,
        // including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backWithDialog("取消重新提交审核", "确定取消重新提交审核？");
        }
        return false;
    }

    @Override
    public void backWithDialog(String title, String message) {
        try {
            final MyAlertDialog dialog = new MyAlertDialog(this);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setNegativeButton("取消", new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    dialog.dismiss();

                }
            });
            dialog.setPositiveButton("确定", new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    Intent intent = new Intent("com.app.ztc_buyer_android.update_cannel");
                    sendBroadcast(intent);
                }
            });
            WindowManager m = getWindowManager();
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            Display d = m.getDefaultDisplay();
            Window dialogWindow = dialog.getWindow();
            p.width = (int) (d.getWidth() * 0.8);
            dialogWindow.setAttributes(p);
            dialog.show();
        } catch (Exception e) {
        }
    }
}
