/*
 * Decides where the app goes when it starts. Each time this screen resumes, it reads the saved
 * login from the "login" preferences. If the app already holds user info, or no username was
 * saved, it opens MainBottomActivity at once. Otherwise it starts LoginService and waits for that
 * service's result broadcasts. A receiver registered in onCreate and unregistered in onDestroy
 * turns those results into opening the main screen, showing a network dialog or closing this
 * activity.
 */
package com.app.ztc_buyer_android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.ztc_buyer_android.service.LoginService;
import com.app.ztc_buyer_android.view.MyAlertDialog;

public class StartActivity extends Activity {
    /**
     * Refreshed on every onResume from the "login" preferences; a missing key reads as "", never
     * null.
     */
    private SharedPreferences sp;
    private String username;
    private String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, before the first onResume starts LoginService, means the receiver is
        // already listening when the service broadcasts its outcome.
        registerBoradcastReceiver();
    }

    @Override
    protected void onResume() {
        try {
            sp = getSharedPreferences("login", Context.MODE_PRIVATE);
            username = sp.getString("username", "");
            pwd = sp.getString("pwd", "");
            // User info already held in memory wins over saved credentials, so an active session
            // skips the login service entirely.
            if (MyApplication.getInstance().getUserinfo() != null) {
                Intent mintent = new Intent();
                mintent.setClass(StartActivity.this, MainBottomActivity.class);
                startActivity(mintent);
                // Passing 0, 0 turns off the transition animation, so this screen hands over
                // without a visible switch.
                overridePendingTransition(0, 0);
            } else {
                // A non-empty saved username starts a background login. No screen change happens
                // here; the receiver below decides the next step when a result arrives.
                if (!username.equals("")) {
                    Intent mIntent = new Intent(this, LoginService.class);
                    startService(mIntent);
                } else {
                    Intent mintent = new Intent();
                    mintent.setClass(StartActivity.this, MainBottomActivity.class);
                    startActivity(mintent);
                    overridePendingTransition(0, 0);
                }
            }
        } catch (Exception e) {
            Intent mintent = new Intent();
            mintent.setClass(StartActivity.this, MainBottomActivity.class);
            startActivity(mintent);
            overridePendingTransition(0, 0);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; each created instance registers exactly once and
        // unregisters once.
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Routes on the action string. The ok, none and pwd.change actions open the main screen. The
     * networkerror action shows an exit dialog, and quitall closes this screen. The error action
     * is matched but does nothing.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("com.app.ztc_buyer_android.loginservice.ok")) {
                Intent mintent = new Intent();
                mintent.setClass(StartActivity.this, MainBottomActivity.class);
                startActivity(mintent);
                overridePendingTransition(0, 0);
            } else if (action.equals("com.app.ztc_buyer_android.loginservice.error")) {

            } else if (action.equals("com.app.ztc_buyer_android.loginservice.none")) {
                Intent mintent = new Intent();
                mintent.setClass(StartActivity.this, MainBottomActivity.class);
                startActivity(mintent);
                overridePendingTransition(0, 0);
            } else if (action.equals("com.app.ztc_buyer_android.loginservice.networkerror")) {
                final MyAlertDialog dialog;
                try {
                    dialog = new MyAlertDialog(StartActivity.this);
                    dialog.setTitle("提示");
                    dialog.setMessage("请检查网络是否正常...");
                    dialog.setOnlyOneButton("退出", new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View v) {
                            // The only button closes this activity, so the user leaves instead of
                            // retrying.
                            finish();

                        }
                    });
                    WindowManager m = getWindowManager();
                    WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                    Display d = m.getDefaultDisplay();
                    Window dialogWindow = dialog.getWindow();
                    // The dialog takes 80% of the display width, truncated to an int; for example,
                    // a 1080 px wide display gives 864 px.
                    p.width = (int) (d.getWidth() * 0.8);
                    dialogWindow.setAttributes(p);
                    dialog.show();
                } catch (Exception e) {
                }
            } else if (action.equals("com.app.ztc_buyer_android.quitall")) {
                finish();
            } else if (action.equals("com.app.ztc_buyer_android.loginservice.pwd.change")) {
                Intent mintent = new Intent();
                mintent.setClass(StartActivity.this, MainBottomActivity.class);
                startActivity(mintent);
                overridePendingTransition(0, 0);
            }
        }
    };

    public void registerBoradcastReceiver() { // 广播注册
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.app.ztc_buyer_android.loginservice.ok");
        myIntentFilter.addAction("com.app.ztc_buyer_android.loginservice.error");
        myIntentFilter.addAction("com.app.ztc_buyer_android.loginservice.none");
        myIntentFilter.addAction("com.app.ztc_buyer_android.loginservice.networkerror");
        myIntentFilter.addAction("com.app.ztc_buyer_android.quitall");
        myIntentFilter.addAction("com.app.ztc_buyer_android.loginservice.pwd.change");
        // From API 33, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. Older versions
        // use the two-argument form, which has no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
    }
}
