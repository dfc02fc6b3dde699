/*
 * Listens for incoming chat messages on the application's ChatManager. For each message it builds
 * a bean, saves it through ChatDBControl, broadcasts it for the UI and may post a status-bar
 * notification. A message whose type property is 2 takes the group path as a QunMessageBean; any
 * other type takes the one-to-one path as a MessageBean. onStart attaches one chat-creation
 * listener per ChatManager instance and moves it when the application hands out a new manager;
 * onDestroy detaches it. Both paths post under notification id 83, and the group path also cancels
 * it, so only one message notification shows at a time.
 */
package com.app.ztc_buyer_android.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.app.ztc_buyer_android.MyApplication;
import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.util.CommonUtil;
import com.welvelix.client.MessageActivity;
import com.welvelix.client.bean.MessageBean;
import com.welvelix.client.bean.QunMessageBean;
import com.welvelix.client.bean.RecentBean;
import com.welvelix.client.util.ChatDBControl;
import com.welvelix.client.util.TimeRender;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcceptMessageService extends Service {
    /**
     * Reassigned for every message that gets a notification; nothing carries over from one message
     * to the next.
     */
    NotificationManager notificationManager;
    Notification notification;
    /**
     * Recreated on each onStart; the listeners read this field through the service, so they always
     * write with the newest instance.
     */
    private ChatDBControl cdb;
    /**
     * Manager the listener is currently attached to. It is compared on each start so that repeated
     * starts do not add a second listener and store every message twice.
     */
    private ChatManager registeredCm;
    /**
     * Kept so the exact listener object can later be removed from registeredCm.
     */
    private ChatManagerListener chatListener;

    /**
     * Returning null means clients cannot bind; the service runs only through start requests.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on every start request, so everything below must tolerate being called many times on
     * the same instance.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // 添加聊天监听事件
        ChatManager cm = MyApplication.getInstance()
                .getChatManager();
        cdb = new ChatDBControl(this);
        // A null manager registers nothing, leaving the service idle until a later start finds
        // one; the same manager as last time is skipped.
        if (cm != null && cm != registeredCm) {
            if (registeredCm != null) {
                // Detaches from the old manager first, so a replaced connection stops feeding new
                // chats to this service.
                registeredCm.removeChatListener(chatListener);
            }
            registeredCm = cm;
            cm.addChatListener(chatListener = new ChatManagerListener() {
                @Override
                public void chatCreated(final Chat chat,
                                        final boolean able) {
                    // Every chat created on this manager gets its own message listener, whichever
                    // side opened it; the able flag is not read.
                    chat.addMessageListener(new MessageListener() {

                        @Override
                        public void processMessage(Chat acchat,
                                                   final Message message) {
                            Log.v("AcceptMessageService", "" + message.getProperty("type"));
                            // The type property is turned into text and parsed, and 2 selects the
                            // group path. A missing property becomes the text null, so parseInt
                            // throws NumberFormatException and the message is neither stored nor
                            // broadcast.
                            if (Integer.parseInt(message.getProperty("type")
                                    + "") != 2) {
                                // 判断非群发消息
                                Log.v("GYH",
                                        "--tags-form--" + message.getFrom());
                                Log.v("GYH",
                                        "--tags-message--"
                                                + message.getBody());
                                Log.v("GYH",
                                        "--tags-realname--"
                                                + message
                                                .getProperty("realname"));
                                Log.v("--messagetype--", message.getProperty("messagetype") + "");
                                Log.v("AcceptMessageService", "--tags--sender="
                                        + message.getProperty("actfrom"));
                                Log.v("AcceptMessageService", "--tags--msgid="
                                        + message.getProperty("msgid"));
                                Log.v("AcceptMessageService", "--tags--userid="
                                        + message.getProperty("userid"));

                                MessageBean mb = new MessageBean();

                                // Receiver and owner are both the current login name; isRead "0"
                                // and mtype 1 are the same for every incoming message.
                                mb.setReceiver(MyApplication.getInstance().getLoginName());// 接收方
                                mb.setContent(message.getBody());
                                mb.setIsRead("0");
                                mb.setMtype(1);
                                // Stored as text, so a missing property is saved as the word null,
                                // and later checks such as equals("5") compare against that text.
                                mb.setMessagetype(message.getProperty("messagetype") + "");

                                // The sender comes from the actfrom property when present.
                                // Otherwise it is the part of the from value before the first @,
                                // upper-cased, so a local part abc becomes ABC. A from value with
                                // no @ makes indexOf return -1, and substring throws.
                                if ((String) message.getProperty("actfrom") != null) {
                                    mb.setSender((String) message.getProperty("actfrom"));
                                } else {
                                    mb.setSender(message.getFrom()
                                            .substring(
                                                    0,
                                                    message.getFrom()
                                                            .indexOf("@"))
                                            .toUpperCase());
                                }
                                // The server's sendtime is kept only when TimeRender.isValidDate
                                // accepts it; otherwise the phone's current TimeRender.getDate is
                                // used, so stored times can come from either clock.
                                if(TimeRender.isValidDate((String) message.getProperty("sendtime"))){
                                    Log.i("AcceptMessageService","个人聊天--服务器发送来的时间有效");
                                    mb.setTime((String) message.getProperty("sendtime"));
                                }else{
                                    Log.i("AcceptMessageService","个人聊天--服务器发送来的时间无效，启用了手机自己的时间====服务器给的时间："+message.getProperty("sendtime"));
                                    mb.setTime(TimeRender.getDate());
                                }

                                mb.setPhone((String) message
                                        .getProperty("phone"));
                                // 设置当前消息的属主
                                mb.setBelongtoU(MyApplication.getInstance()
                                        .getLoginName());

                                /** 设置图片url,语音URL **/
                                if (message.getProperty("url") != null) {
                                    // Reached only when the message carries a url property, so
                                    // other messages keep the bean's own default url.
                                    mb.setUrl(message.getProperty("url") + "");
                                }

                                // 设置推送消息id
                                if (mb.getMessagetype().equals("5")
                                        && message.getProperty("msgid") != null) {
                                    // A msgid is recorded only for messagetype 5, and only when
                                    // the property exists.
                                    mb.setMsgid(message.getProperty("msgid")
                                            + "");
                                }
                                // 判断是否为自己发送的消息
                                if (mb.getSender().equals(MyApplication.getInstance().getUserIDs())) {
                                    // Reached when the sender equals this user's own id. The
                                    // message is then stored as a recent-conversation entry
                                    // through insertMessageDataByMyself, not as a received
                                    // message, and the other party comes from the actto property.
                                    RecentBean recentBean = new RecentBean();
                                    recentBean.setLastContent(mb.getContent());
                                    recentBean.setLastRTime(mb.getTime());
                                    recentBean.setPhone(mb.getPhone());
                                    recentBean.setUser(message.getProperty("actto") + "");
                                    // 设置当前消息的属主
                                    recentBean.setBelongtoU(MyApplication.getInstance().getLoginName());
                                    Log.i("AcceptMessageService", "mb.getSender()=" + mb.getSender()
                                            + "recentBean.getUser()=" + recentBean.getUser());
                                    // When actto is also this user's own id, the entry gets a
                                    // fixed display name. The two insertMessageDataByMyself calls
                                    // differ only in that name and in the last flag: "0" here and
                                    // "1" below.
                                    if (recentBean.getUser().equals(MyApplication.getInstance().getUserIDs())) {
                                        recentBean.setRealName("我的电脑");
                                        // 不管存不存在都直接存一个
                                        cdb.insertMessageDataByMyself(
                                                recentBean,
                                                recentBean
                                                        .getLastContent(),
                                                recentBean
                                                        .getLastRTime(),
                                                mb.getMessagetype(), "1", "0");
                                    } else {
                                        recentBean
                                                .setRealName(message
                                                        .getProperty("realname")
                                                        + "");
                                        cdb.insertMessageDataByMyself(recentBean, recentBean.getLastContent(), recentBean.getLastRTime(), mb.getMessagetype(), "1", "1");
                                    }
                                } else {
                                    // Messages from anyone else are stored with the sender's
                                    // realname, the raw type and the messagetype text.
                                    cdb.insertMessageData(mb, (String) message
                                                    .getProperty("realname"),
                                            (String) message.getProperty("type"),
                                            message.getProperty("messagetype") + "");
                                }

                                // 发送广播去刷新
                                Intent intent = new Intent(
                                        "com.app.ztc_buyer_android.xmpp.FormClient");
                                intent.putExtra("MessageBean", mb);
                                intent.putExtra(
                                        "realname",
                                        (String) message
                                                .getProperty("realname"));
                                intent.putExtra(
                                        "messagetype",
                                        message.getProperty("messagetype")
                                                + "");
                                // Sent for every one-to-one message, own ones included, and only
                                // after the database write above.
                                sendBroadcast(intent);

                                KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                                // Own messages are not notified when the realname property differs
                                // from this user's real name; when it matches, the check falls
                                // through to the next branch and may notify. That branch never
                                // notifies messagetype 6. Otherwise it notifies only when
                                // CommonUtil.isBackground reports the app in the background or the
                                // keyguard restricts input.
                                if (mb.getSender().equals(MyApplication.getInstance().getUserIDs()) && !(message.getProperty("realname") + "").equals(MyApplication.getInstance().getRealName())) {
                                    Log.i("取消了顶部提示", "进入自己发送给别人的消息，则不发送顶部通知栏");
                                } else if (!mb.getMessagetype().equals("6") && (CommonUtil.isBackground(getBaseContext()) || mKeyguardManager.inKeyguardRestrictedInputMode())/* 当前界面是否在前台显示，如果不是发Notification */) {
                                    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                    notification = new Notification();
                                    Context context = getApplicationContext();
                                    notification.icon = R.drawable.ic_launcher;
                                    notification.tickerText = (message
                                            .getProperty("realname"))
                                            + "";
                                    notification.defaults = Notification.DEFAULT_SOUND;
                                    // Tapping opens MessageActivity. FLAG_ACTIVITY_NEW_TASK is
                                    // required because the intent is started from a service
                                    // context, and CLEAR_TOP closes any activities above an
                                    // existing instance.
                                    Intent notificationIntent = new Intent(
                                            context, MessageActivity.class);
                                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    PendingIntent contentIntent = PendingIntent.getActivity(
                                            context, 0, notificationIntent, 0);
                                    // Summary text: messagetypes 1, 2 and 3 become a bracketed
                                    // label, 4 is built from JSON, and anything else shows the raw
                                    // body.
                                    String cont = "";
                                    if ((message.getProperty("messagetype") + "").equals("1")) {
                                        cont = "[图片]";
                                    } else if ((message.getProperty("messagetype") + "").equals("2")) {
                                        cont = "[语音]";
                                    } else if ((message.getProperty("messagetype") + "").equals("3")) {
                                        cont = "[位置]";
                                    } else if ((message.getProperty("messagetype") + "").equals("6")) {
                                        cont = "你给" + message.getProperty("realname") + "发送的必达消息已被读取";
                                    } else if ((message.getProperty("messagetype") + "").equals("4")) {
                                        try {
                                            // json格式进行拼接
                                            JSONArray jarr = new JSONArray(message.getBody());
                                            JSONObject obj;
                                            for (int i = 0; i < jarr.length(); i++) {
                                                obj = jarr.getJSONObject(i);
                                                if (i == 0) {
                                                    cont = obj.getString("name") + "：" + obj.getString("value");
                                                } else {
                                                    cont = cont + obj.getString("name") + "：" + obj.getString("value");
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        cont = message.getBody();
                                    }
                                    notification.setLatestEventInfo(
                                            context,
                                            message.getProperty("realname")
                                                    + "", cont,
                                            contentIntent);
                                    // 振动
                                    notification.vibrate = new long[]{100, 250, 100,
                                            500};
                                    // 指示灯
                                    notification.ledARGB = 0xff00;
                                    // The vibration pattern above alternates wait and vibrate
                                    // times in milliseconds: wait 100, vibrate 250, wait 100,
                                    // vibrate 500. The LED blinks 100 ms on and 100 ms off, and
                                    // FLAG_AUTO_CANCEL removes the notification when it is tapped.
                                    notification.ledOnMS = 100;
                                    notification.ledOffMS = 100;
                                    notification.flags = notification.FLAG_SHOW_LIGHTS
                                            | notification.FLAG_AUTO_CANCEL;
                                    // Id 83 is shared with the group path, so each new
                                    // notification replaces the previous one, and a group type 6
                                    // message clears it.
                                    notificationManager.notify(83,
                                            notification);
                                }
                            } else {
                                // 群发消息
                                Log.v("GYH",
                                        "--tags-form--" + message.getFrom());
                                Log.v("GYH",
                                        "--tags-message--"
                                                + message.getBody());
                                Log.v("GYH",
                                        "--发送者--tags-realname--"
                                                + message
                                                .getProperty("realname"));
                                Log.v("GYH",
                                        "--tags-qunid--"
                                                + message
                                                .getProperty("actfrom"));
                                Log.v("GYH",
                                        "--tags-qunname--"
                                                + message
                                                .getProperty("qunname"));
                                Log.v("AcceptMessageService", "messagetype=" + message.getProperty("messagetype"));

                                QunMessageBean bean = new QunMessageBean();
                                // The group id comes from the qunid property. The sender below is
                                // derived from actfrom or the from value exactly as in the
                                // one-to-one path, with the same failure when from has no @.
                                bean.setReceiver((String) message
                                        .getProperty("qunid")); // 接收方
                                bean.setQunname((String) message
                                        .getProperty("qunname"));
                                bean.setContent(message.getBody());
                                bean.setIsRead("0");
                                bean.setMtype(1);
                                if ((String) message.getProperty("actfrom") != null) {// 发送者jid
                                    bean.setSender((String) message
                                            .getProperty("actfrom"));
                                } else {
                                    bean.setSender(message
                                            .getFrom()
                                            .substring(
                                                    0,
                                                    message.getFrom()
                                                            .indexOf("@"))
                                            .toUpperCase());
                                }

                                bean.setRealname((String) message
                                        .getProperty("realname"));

                                if(TimeRender.isValidDate((String) message.getProperty("sendtime"))){
                                    Log.i("AcceptMessageService","群聊天--服务器发送来的时间有效");
                                    bean.setTime((String) message.getProperty("sendtime"));
                                }else{
                                    Log.i("AcceptMessageService","群聊天--服务器发送来的时间无效，启用了手机自己的时间====服务器给的时间："+message.getProperty("sendtime"));
                                    bean.setTime(TimeRender.getDate());
                                }

                                // 设置当前消息的属主
                                bean.setBelongtoU(MyApplication.getInstance().getLoginName());
                                bean.setMessagetype(message.getProperty("messagetype")
                                        + "");
                                /** 设置图片url,语音URL **/
                                if (message.getProperty("url") != null) {
                                    bean.setUrl(message.getProperty("url") + "");
                                }
                                // 查询发送者在群里的头像名，如果有则设置
                                String iconame = cdb
                                        .queryGroupOnePersonIcoName(bean);
                                // The sender's icon name is looked up for this group member and
                                // set only when the query returns a non-empty string.
                                if (iconame != null && iconame.length() != 0) {
                                    bean.setIconame(iconame);
                                }
                                // 判断是否是自己发送的消息，如果是自己发送的消息，则存一条数据到recentbean里面去。
                                if (bean.getSender().equals(MyApplication
                                        .getInstance().getUserIDs()) && !bean.getMessagetype().equals("6")) {
                                    // Own group messages, except type 6, become a recent entry
                                    // keyed by the group id, with the group name as display name.
                                    RecentBean recentBean = new RecentBean();
                                    recentBean.setUser(bean.getReceiver());
                                    recentBean.setRealName(bean.getQunname());
                                    // 设置当前消息的属主
                                    recentBean.setBelongtoU(bean.getBelongtoU());
                                    cdb.insertQunMessageDataByMyself(recentBean, bean.getContent(), bean.getTime(), bean.getMessagetype(), "1");
                                }
                                // 类型为6的消息不保存
                                else if (!bean.getMessagetype().equals("6")) {
                                    // Messages from others are stored unless they are type 6, so a
                                    // type 6 message is never saved on either branch.
                                    cdb.insertQunMessageData(bean, (String) message
                                            .getProperty("qunname"));
                                }
                                // Broadcast for every group message, type 6 included, so receivers
                                // also learn of read markers.
                                Intent intent = new Intent(
                                        "com.app.ztc_buyer_android.xmpp.FormQunClient");
                                intent.putExtra("QunMessageBean", bean);
                                sendBroadcast(intent);

                                // 类型为6的消息：把该群的消息标记为已读
                                if (bean.getMessagetype().equals("6")) {
                                    // Type 6 marks the group named by actfrom as read and cancels
                                    // notification 83. That also removes a one-to-one notification
                                    // if that was the one showing.
                                    cdb.updateQunInfoRead(message.getProperty("actfrom") + "");
                                    //清除消息通知栏
                                    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                    nm.cancel(83);
                                } else {
                                    KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                                    // Group notifications use the same background or keyguard test
                                    // but skip any message from this user. The ticker shows the
                                    // group name and the title shows the sender's realname.
                                    if ((CommonUtil.isBackground(getBaseContext()) || mKeyguardManager.inKeyguardRestrictedInputMode())/* 当前界面是否在前台显示，如果不是发Notification */ && !bean.getSender().equals(MyApplication.getInstance().getUserIDs())) {
                                        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                        notification = new Notification();
                                        Context context = getApplicationContext();
                                        notification.icon = R.drawable.ic_launcher;
                                        notification.tickerText = (message .getProperty("qunname"))+ "";
                                        notification.defaults = Notification.DEFAULT_SOUND;
                                        Intent notificationIntent = new Intent(
                                                context, MessageActivity.class);
                                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
                                        String cont = "";
                                        // Unlike the one-to-one path, type 4 is not parsed here
                                        // and shows its raw body.
                                        if ((message.getProperty("messagetype") + "").equals("1")) {
                                            cont = "[图片]";
                                        } else if ((message.getProperty("messagetype") + "").equals("2")) {
                                            cont = "[语音]";
                                        } else if ((message.getProperty("messagetype") + "").equals("3")) {
                                            cont = "[位置]";
                                        } else {
                                            cont = message.getBody();
                                        }
                                        notification.setLatestEventInfo(
                                                context,
                                                message.getProperty("realname")
                                                        + "", cont,
                                                contentIntent);
                                        // 振动
                                        notification.vibrate = new long[]{100, 250, 100,
                                                500};
                                        // 指示灯

                                        notification.ledARGB = 0xff00;
                                        notification.ledOnMS = 100;
                                        notification.ledOffMS = 100;
                                        notification.flags = notification.FLAG_SHOW_LIGHTS
                                                | notification.FLAG_AUTO_CANCEL;
                                        notificationManager.notify(83,
                                                notification);
                                    }
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Removes only the chat-creation listener and clears registeredCm, so a later onStart
        // registers again. Message listeners already added to existing chats stay on those chats.
        if (registeredCm != null) {
            registeredCm.removeChatListener(chatListener);
            registeredCm = null;
        }
        super.onDestroy();
    }

}
