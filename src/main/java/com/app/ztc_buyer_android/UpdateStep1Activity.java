/*
 * First step of the review resubmission, shown inside UpdateActivity. It prefills seven fields
 * from the current user info. When "next" is clicked it checks that none are blank, copies the
 * trimmed values into MyApplication's register bean, and broadcasts update_step2 so the host shows
 * step 2. The living-area button shows the area name as text and keeps the area id in its tag;
 * CitiesActivity updates both. The title-bar back button, the back key and the dialog all end in
 * an update_cannel broadcast. Validation messages go through the handler as toasts.
 */
package com.app.ztc_buyer_android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.view.MyAlertDialog;

import kankan.wheel.widget.activity.CitiesActivity;

public class UpdateStep1Activity extends BaseActivity {

    private EditText account, phone, nickname, realname, sfz_id, life_address;
    /**
     * Text is the readable area name used by check(); the tag holds the area id value that save()
     * stores and that is passed to the picker.
     */
    private Button life_area_path;
    /**
     * Request code for the area picker, matched in onActivityResult.
     */
    private final int QYXZ_LIFE = 1011;
    private LinearLayout backBtn;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_step1);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        account = (EditText) findViewById(R.id.account);
        phone = (EditText) findViewById(R.id.phone);
        nickname = (EditText) findViewById(R.id.nickname);
        realname = (EditText) findViewById(R.id.realname);
        sfz_id = (EditText) findViewById(R.id.sfz_id);
        life_area_path = (Button) findViewById(R.id.life_area_path);
        life_address = (EditText) findViewById(R.id.life_address);

        account.setText(getUserinfo().getAccount());
        phone.setText(getUserinfo().getTel());
        nickname.setText(getUserinfo().getNick());
        realname.setText(getUserinfo().getName());
        sfz_id.setText(getUserinfo().getId_card_code());
        // The tag keeps the raw stored path, while the text shows it converted by
        // getAreaNameWithSpace, so display and stored value stay separate.
        life_area_path.setTag(getUserinfo().getLife_area_path());
        life_area_path.setText(getAreaNameWithSpace(getUserinfo().getLife_area_path()));
        life_address.setText(getUserinfo().getLife_address());

        tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText("重新提交审核");
        backBtn = (LinearLayout) findViewById(R.id.backBtn);
        // This back button broadcasts cancel at once, without the confirmation dialog the back key
        // shows.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("com.app.ztc_buyer_android.update_cannel");
                sendBroadcast(intent);
            }
        });
    }

    /**
     * Checks the fields in a fixed order, and the first empty one posts its message with what 100,
     * so only one toast appears. For example, an account of "   " trims to "" and reports the
     * account message without checking the rest. It returns true only when all seven fields are
     * non-empty after trimming.
     */
    public boolean check() {
        boolean ok = false;
        if (account.getText().toString().trim().equals("")) {
            postMsg(handler, "账号不能为空", 100);
        } else if (phone.getText().toString().trim().equals("")) {
            postMsg(handler, "手机号码不能为空", 100);
        } else if (nickname.getText().toString().trim().equals("")) {
            postMsg(handler, "昵称不能为空", 100);
        } else if (realname.getText().toString().trim().equals("")) {
            postMsg(handler, "真实姓名不能为空", 100);
        } else if (sfz_id.getText().toString().trim().equals("")) {
            postMsg(handler, "身份证号码不能为空", 100);
        } else if (life_area_path.getText().toString().trim().equals("")) {
            postMsg(handler, "现居住地不能为空", 100);
        } else if (life_address.getText().toString().trim().equals("")) {
            postMsg(handler, "现居住地详址不能为空", 100);
        } else {
            ok = true;
        }
        return ok;
    }

    public void goto_next() {
        // save must run before the broadcast so the values are already in the shared bean when
        // step 2 appears.
        save();
        Intent intent = new Intent("com.app.ztc_buyer_android.update_step2");
        sendBroadcast(intent);
    }

    /**
     * Writes into the bean UpdateActivity.onCreate created, so it relies on running inside that
     * host. The password is not on this form; it is copied from the "login" preferences, "" if
     * absent. The area comes from the button tag, not its text.
     */
    public void save() {
        MyApplication.getInstance().getRegisterUserinfo().setAccount(account.getText().toString().trim());
        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
        MyApplication.getInstance().getRegisterUserinfo().setPasswrod(sp.getString("pwd", ""));
        MyApplication.getInstance().getRegisterUserinfo().setTel(phone.getText().toString().trim());
        MyApplication.getInstance().getRegisterUserinfo().setNick(nickname.getText().toString().trim());
        MyApplication.getInstance().getRegisterUserinfo().setLife_area_path((String) life_area_path.getTag());
        MyApplication.getInstance().getRegisterUserinfo().setLife_address(life_address.getText().toString().trim());
        MyApplication.getInstance().getRegisterUserinfo().setName(realname.getText().toString().trim());
        MyApplication.getInstance().getRegisterUserinfo().setId_card_code(sfz_id.getText().toString().trim());
    }

    public void myClick(View v) {
        switch (v.getId()) {
            // Moves on only when check() passes; failures have already posted their toast.
            case R.id.next:
                if (check())
                    goto_next();
                break;
            case R.id.life_area_path:
                Intent intent_card = new Intent(UpdateStep1Activity.this, CitiesActivity.class);
                // Sends the current area id so the picker can start from the existing choice.
                intent_card.putExtra("area_id", (String) life_area_path.getTag());
                startActivityForResult(intent_card, QYXZ_LIFE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave the area unchanged. On success the text gets the
        // "result" name and the tag gets "area_id", the same split initView sets up.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case QYXZ_LIFE:
                    life_area_path.setText(data.getStringExtra("result").trim());
                    life_area_path.setTag(data.getStringExtra("area_id").trim());
                    break;
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("KEYCODE_BACK");
        boolean b = false;
        // Back is consumed by returning true after showing the confirmation dialog. All other keys
        // return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backWithDialog("取消重新提交审核", "确定取消重新提交审核？");
            b = true;
        }
        return b;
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
            // Confirming broadcasts update_cannel, which the host UpdateActivity handles by
            // finishing the whole flow.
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
            // Dialog width is 80% of the display width, cast to int.
            p.width = (int) (d.getWidth() * 0.8);
            dialogWindow.setAttributes(p);
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * What 100 shows msg.obj as a short toast. What 101 expects a '#'-separated string with at
     * least three parts, such as "T#M#OK", which opens an alert with title T, message M and button
     * text OK.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    String msg1 = (String) msg.obj;
                    Toast.makeText(UpdateStep1Activity.this, msg1, Toast.LENGTH_SHORT).show();
                    break;
                case 101:
                    String msg2 = (String) msg.obj;
                    String[] strs = msg2.split("#");
                    String title = strs[0];
                    String message = strs[1];
                    String btn_msg_ok = strs[2];
                    CommonUI.SetAlert(title, message, btn_msg_ok, UpdateStep1Activity.this);
                    break;
            }
        }
    };
}
