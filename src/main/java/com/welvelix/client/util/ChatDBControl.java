package com.welvelix.client.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.app.ztc_buyer_android.MyApplication;
import com.welvelix.client.bean.IcoBean;
import com.welvelix.client.bean.MessageBean;
import com.welvelix.client.bean.QunMessageBean;
import com.welvelix.client.bean.RecentBean;

import java.util.ArrayList;

/**
 * 聊天相关数据处理
 */
public class ChatDBControl extends SQLiteOpenHelper {

    String TAG = "ChatDBControl";

    Context context;

    public ChatDBControl(Context context) {
        super(context, "chat.db", null, 2);
        this.context = context;
        onCreate(getWritableDatabase());
    }

    public ChatDBControl(Context context, String _dbname, int _version) {
        super(context, _dbname, null, _version);
        this.context = context;
    }

    /**
     * 转义单引号，使值可安全地放入SQL单引号字符串中
     *
     * @param value 原始值
     * @return String 转义后的值（null 转为 "null"）
     */
    private static String escape(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 添加全局的表
     *
     * @param db
     * @return void
     */
    private void createTables(SQLiteDatabase db) {
        // 最近联系人表
        if (!DBUtil.tabbleIsExist(db, "recentuser")) {
            db.execSQL("DROP TABLE IF EXISTS recentuser");
            createRecentUserTable(db);
        } else {
            addColumnToColumnTABLES_RECENTUSER_NAME(db);
        }

        // 消息表
        if (!DBUtil.tabbleIsExist(db, "message")) {
            db.execSQL("DROP TABLE IF EXISTS message");
            createMessageTable(db);
        }

        if (!DBUtil.tabbleIsExist(db, "qunmessage")) {
            db.execSQL("DROP TABLE IF EXISTS qunmessage");
            createQunMessageTable(db);
        }
    }

    /**
     * 转换聊天记录中时间格式
     *
     * @return void
     */
    public void updateTimeFormat() {

        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // 替换message表中time字段的格式
            db.execSQL("UPDATE message SET time =(SELECT REPLACE(time,'  ',' ')) ");

            // 替换qunmessage表中time字段的格式
            db.execSQL("UPDATE qunmessage SET time =(SELECT REPLACE(time,'  ',' ')) ");

            // 替换recentuser表中lastRTime字段的格式
            db.execSQL("UPDATE recentuser SET lastRTime =(SELECT REPLACE(lastRTime,'  ',' ')) ");


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (db.isOpen())
                    db.close();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    /**
     * 添加字段
     *
     * @param db
     * @return void
     */
    private void addColumnToColumnTABLES_RECENTUSER_NAME(SQLiteDatabase db) {

        // 消息类型
        // 给qunmessage表添加messagetype字段
        if (!DBUtil.queryField(db, "qunmessage", "messagetype"))
            db.execSQL("alter table qunmessage add messagetype TEXT default '' ");

        // 给message表添加messagetype字段
        if (!DBUtil.queryField(db, "message", "messagetype"))
            db.execSQL("alter table message add messagetype TEXT default '' ");

        // 是否为群组
        // 给recentuser表添加isQun字段
        if (!DBUtil.queryField(db, "recentuser", "isQun"))
            db.execSQL("alter table recentuser add isQun TEXT default '0' ");

        // 给recentuser表添加type字段
        if (!DBUtil.queryField(db, "recentuser", "type"))
            db.execSQL("alter table recentuser add type TEXT default '' ");

        if (!DBUtil.queryField(db, "recentuser", "phone"))
            db.execSQL("alter table recentuser add phone TEXT default '0' ");

        if (!DBUtil.queryField(db, "recentuser", "iconame"))
            db.execSQL("alter table recentuser add iconame TEXT default '' ");

        // 给qunmessage表添加iconame字段--头像路径
        if (!DBUtil.queryField(db, "qunmessage", "iconame"))
            db.execSQL("alter table qunmessage add iconame TEXT default '' ");

        // 给message表添加url字段
        if (!DBUtil.queryField(db, "message", "url"))
            db.execSQL("alter table message add url TEXT default '' ");

        // 给qunmessage表添加url字段
        if (!DBUtil.queryField(db, "qunmessage", "url"))
            db.execSQL("alter table qunmessage add url TEXT default '' ");

        // 给message表添加isSend字段
        if (!DBUtil.queryField(db, "message", "isSend"))
            db.execSQL("alter table message add isSend TEXT default '' ");

        // 给qunmessage表添加isSend字段
        if (!DBUtil.queryField(db, "qunmessage", "isSend"))
            db.execSQL("alter table qunmessage add isSend TEXT default '' ");

        // 给message表添加mustreach、mustmsgid字段（必达消息）
        if (!DBUtil.queryField(db, "message", "mustreach"))
            db.execSQL("alter table message add mustreach TEXT default '0' ");
        if (!DBUtil.queryField(db, "message", "mustmsgid"))
            db.execSQL("alter table message add mustmsgid TEXT default '' ");

        // 给recentuser表添加isOpen字段
        if (!DBUtil.queryField(db, "recentuser", "isOpen"))
            db.execSQL("alter table recentuser add isOpen TEXT default '1' ");
    }

    /**
     * 创建最近联系人表
     *
     * @param db 数据库
     * @return void
     */
    private void createRecentUserTable(SQLiteDatabase db) {

        String recentUserTableSql = "CREATE TABLE recentuser" + " (pid INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user TEXT," + "realname TEXT," + "lastRTime TEXT," + "lastContent TEXT," + "isQun TEXT,"
                + "phone TEXT,"
                + "isOpen TEXT,"
                + "type TEXT,"
                + "belongtoU TEXT);";

        db.execSQL(recentUserTableSql);

    }

    /**
     * 创建消息表
     *
     * @param db 数据库
     * @return void
     */
    private void createMessageTable(SQLiteDatabase db) {

        String messageTableSql = "CREATE TABLE message" + " (pid INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "sender TEXT," + "receiver TEXT," + "content TEXT," + "time TEXT," + "messagetype TEXT,"
                + "isRead TEXT," + "belongtoU TEXT);";

        db.execSQL(messageTableSql);
    }

    /**
     * 创建群消息表
     *
     * @param db 数据库
     * @return void
     */
    private void createQunMessageTable(SQLiteDatabase db) {
        // sender发言群用户，realname发言群用户真实姓名，receiver接收群id
        // ，qunname群名称，content内容，time时间，isRead是否已读，belongtoU当前用户(多个人登录同一台设备时或可区分)

        String qunmessageTableSql = "CREATE TABLE qunmessage" + " (pid INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "sender TEXT," + "realname TEXT," + "receiver TEXT," + "qunname TEXT," + "content TEXT,"
                + "time TEXT," + "isRead TEXT," + "belongtoU TEXT);";

        db.execSQL(qunmessageTableSql);
    }

    /**
     * 收到一对一消息，并存储到消息表中和更新最近联系人表
     *
     * @param bean
     * @param realName
     * @return boolean
     */
    public boolean insertMessageData(MessageBean bean, String realName, String type, String messagetype) {
        boolean flag = true;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            String sqlstr = String
                    .format("INSERT INTO %s (sender,receiver,content,time,messagetype,isRead,belongtoU,url,issend,mustreach,mustmsgid)"
                                    + " VALUES ('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s')",
                            "message", escape(bean.getSender()), escape(bean.getReceiver()), escape(bean.getContent()),
                            escape(bean.getTime()), escape(messagetype), escape(bean.getIsRead()),
                            escape(bean.getBelongtoU()), escape(bean.getUrl()), "1", "0", escape(bean.getMsgid()));

            db.execSQL(sqlstr);
            sqlstr = String.format("SELECT * FROM %s where belongtoU ='%s' and isQun = '%s' and user = '%s' limit 1",
                    "recentuser", escape(bean.getBelongtoU()), "0", escape(bean.getSender()));

            Cursor cursor = db.rawQuery(sqlstr, null);

            int count = cursor.getCount();

            String value;
            try {
                if (messagetype.equals("1")) {
                    // 图片类型
                    value = "[图片]";
                } else if (messagetype.equals("2")) {
                    // 语音类型
                    value = "[语音]";
                } else if (messagetype.equals("3")) {
                    // 位置类型
                    value = "[位置]";
                } else {
                    // 默认表情
                    value = bean.getContent();
                }
            } catch (Exception e) {
                // 防错处理
                Log.i("赋值最近联系人的消息判断出错", "已将最近联系人的消息内容改为文字类型显示");
                value = bean.getContent();
            }

            // 如果用户已经存在，就更新时间和内容
            if (count > 0) {
                sqlstr = String
                        .format("update %s set lastRTime='%s',lastContent='%s',type='%s' where belongtoU ='%s' and user = '%s' and isQun = '%s' ",
                                "recentuser", escape(bean.getTime()), escape(value), escape(type),
                                escape(bean.getBelongtoU()), escape(bean.getSender()), "0");
                db.execSQL(sqlstr);
            } else {
                sqlstr = String
                        .format("INSERT INTO %s (user,lastRTime,lastContent,belongtoU,realname,isQun,type,phone)"
                                        + " VALUES ('%s','%s','%s','%s','%s','%s','%s','%s')",
                                "recentuser", escape(bean.getSender()), escape(bean.getTime()), escape(value),
                                escape(bean.getBelongtoU()), escape(realName), "0", escape(type), escape(bean.getPhone()));
                db.execSQL(sqlstr);
            }

            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception ee) {
                ee.printStackTrace();
            }

        } catch (SQLException ex) {
            flag = false;
            Log.d(TAG, "insertToContact Exception=>" + ex.getMessage());
        } finally {
            try {
                if (db.isOpen())
                    db.close();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

        return flag;
    }

    /**
     * 得到最近联系人
     *
     * @return ArrayList<RecentBean> 用户信息列表
     */
    public ArrayList<RecentBean> queryRecentUserData() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<RecentBean> infoList = new ArrayList<RecentBean>();
        try {
            db = this.getWritableDatabase();
            String loginname = MyApplication.getInstance().getLoginName();
            String sqlstr = String.format(
                    "SELECT * FROM %s where belongtoU = '%s' order by lastRTime desc",
                    "recentuser", escape(loginname));

            cursor = db.rawQuery(sqlstr, null);
            int count = cursor.getCount();

            RecentBean infoBean;
            if (count > 0) {
                while (cursor.moveToNext()) {
                    infoBean = new RecentBean();
                    infoBean.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                    infoBean.setUser(cursor.getString(cursor.getColumnIndex("user")));
                    infoBean.setLastRTime(cursor.getString(cursor.getColumnIndex("lastRTime")).replace("  ", " "));
                    infoBean.setLastContent(cursor.getString(cursor.getColumnIndex("lastContent")));
                    infoBean.setBelongtoU(cursor.getString(cursor.getColumnIndex("belongtoU")));
                    infoBean.setRealName(cursor.getString(cursor.getColumnIndex("realname")));
                    infoBean.setIsQun(cursor.getString(cursor.getColumnIndex("isQun")));
                    infoBean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                    infoBean.setType(cursor.getString(cursor.getColumnIndex("type")));
                    infoBean.setIcoName(cursor.getString(cursor.getColumnIndex("iconame")));


                    String sqlstr1;

                    if (cursor.getString(cursor.getColumnIndex("isQun")).equals("0")) {
                        // 一对一单聊
                        sqlstr1 = String.format(
                                "SELECT count(*) as 'count' FROM %s where belongtoU = '%s' and sender = '%s' and isRead='0'",
                                "message", escape(loginname), escape(infoBean.getUser()));
                    } else {
                        // 群聊
                        sqlstr1 = String
                                .format("SELECT count(*) as 'count' FROM %s where belongtoU = '%s' and receiver = '%s' and isRead='0'",
                                        "qunmessage", escape(loginname), escape(infoBean.getUser()));
                    }

                    Cursor cursorCount = db.rawQuery(sqlstr1, null);
                    int countn1 = cursorCount.getCount();

                    if (countn1 > 0) {
                        while (cursorCount.moveToNext()) {
                            infoBean.setNoReadNum(cursorCount.getString(cursorCount.getColumnIndex("count")));
                        }
                    } else {
                        infoBean.setNoReadNum("0");
                    }

                    infoList.add(infoBean);

                    try {
                        if (cursorCount != null)
                            cursorCount.close();
                    } catch (Exception ee) {
                        Log.i(TAG, "close cursorCount err" + ee.getMessage());
                    }
                }
            }
            count = infoList.size();
            if (count > 0) {
                return infoList;
            } else {
                return null;
            }

        } catch (Exception ex) {
            Log.d(TAG, "queryRecentUserData Exception=>" + ex.getMessage());
        } finally {
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            try {
                if (db.isOpen())
                    db.close();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 修改所有消息设为已读
     *
     * @param bean 用户信息
     */
    public void setUserInfoRead(RecentBean bean) {
        // 默认看到就设置所有消息都已读
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            String loginname = MyApplication.getInstance().getLoginName();

            String sqlstr = String
                    .format("update %s set isRead='1',mustreach='1' where belongtoU ='%s' and sender = '%s' ",
                            "message", escape(loginname), escape(bean.getUser()));

            db.execSQL(sqlstr);

        } catch (Exception ex) {
            Log.d(TAG, "setUserInfoRead Exception=>" + ex.getMessage());
        } finally {
            try {
                if (db.isOpen())
                    db.close();

            } catch (Exception ee) {
                ee.printStackTrace();
            }

        }
    }

    /**
     * 删除最近联系人以及与之相关的聊天记录
     *
     * @param bean 用户信息
     * @return boolean 操作是否成功
     */
    public boolean deleteRecentUser(RecentBean bean) {
        boolean result = true;

        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            String loginname = MyApplication.getInstance().getLoginName();
            String sqlstr = String.format("DELETE FROM %s where belongtoU ='%s' and user = '%s'",
                    "recentuser", escape(loginname), escape(bean.getUser()));

            db.execSQL(sqlstr);

            // 0是一对一聊天，并删除相关信息
            if (bean.getIsQun().equals("0")) {
                sqlstr = String.format("DELETE FROM %s where belongtoU ='%s' and sender = '%s'",
                        "message", escape(loginname), escape(bean.getUser()));
                db.execSQL(sqlstr);

                // 自己发送给该好友的
                sqlstr = String.format("DELETE FROM %s where belongtoU ='%s' and sender = '%s' and receiver = '%s'",
                        "message", escape(loginname), escape(MyApplication.getInstance().getUserIDs()),
                        escape(bean.getUser()));
                db.execSQL(sqlstr);
            } else {
                // 1则是群
                sqlstr = String.format("DELETE FROM %s where belongtoU ='%s' and receiver = '%s'",
                        "qunmessage", escape(loginname), escape(bean.getUser()));
                db.execSQL(sqlstr);
            }

        } catch (Exception ex) {
            result = false;
            Log.d(TAG, "deleteRecentUser Exception=>" + ex.getMessage());
        } finally {
            try {
                if (db.isOpen())
                    db.close();

            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 得到所有聊天记录
     *
     * @param bean     用户信息
     * @param pagesize 数据条目
     * @param countNum 偏移量
     * @return ArrayList<MessageBean> 信息列表
     */
    public ArrayList<MessageBean> queryRecentUserData(RecentBean bean, int pagesize, int countNum) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<MessageBean> infoList = new ArrayList<MessageBean>();
        try {
            db = this.getWritableDatabase();
            String loginname = MyApplication.getInstance().getLoginName();

            /**
             * sender = '%s' (好友--自己) or (sender = '%s'（自己） and receiver
             * = '%s'（好友）)
             */

            String sqlstr = String
                    .format("SELECT * FROM %s where (sender = '%s' or (sender = '%s' and receiver = '%s')) and belongtoU ='%s' order by time desc limit %d offset %d",
                            "message", escape(bean.getUser()), escape(MyApplication.getInstance().getUserIDs()),
                            escape(bean.getUser()), escape(loginname), pagesize, countNum);

            cursor = db.rawQuery(sqlstr, null);
            int count = cursor.getCount();

            MessageBean infoBean;
            if (count > 0) {
                while (cursor.moveToNext()) {
                    infoBean = new MessageBean();
                    infoBean.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                    infoBean.setSender(cursor.getString(cursor.getColumnIndex("sender")));
                    infoBean.setReceiver(cursor.getString(cursor.getColumnIndex("receiver")));
                    infoBean.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    infoBean.setTime(cursor.getString(cursor.getColumnIndex("time")).replace("  ", " "));
                    infoBean.setIsRead(cursor.getString(cursor.getColumnIndex("isRead")));
                    infoBean.setBelongtoU(cursor.getString(cursor.getColumnIndex("belongtoU")));
                    if (infoBean.getSender().equals(MyApplication.getInstance().getUserIDs())) {
                        // 自己
                        infoBean.setMtype(0);
                    } else {
                        infoBean.setMtype(1);
                    }
                    infoBean.setMessagetype(cursor.getString(cursor.getColumnIndex("messagetype")));
                    infoBean.setIssend(cursor.getString(cursor.getColumnIndex("isSend")));
                    infoBean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    infoList.add(infoBean);
                }
            }

            count = infoList.size();
            if (count > 0) {
                return infoList;
            } else {
                return null;
            }

        } catch (Exception ex) {
            Log.d(TAG, "queryRecentUserData Exception=>" + ex.getMessage());
        } finally {
            try {
                if (cursor != null)
                    cursor.close();

            } catch (Exception ee) {
                ee.printStackTrace();
            }
            try {
                if (db.isOpen())
                    db.close();

            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 发送消息--存储到消息表中和更新最近联系人表
     *
     * @param bean     用户信息
     * @param _content 消息内容
     * @param _time    发送时间
     * @return String
     */
    public String insertMessageDataByMyself(RecentBean bean, String _content, String _time, String messagetype,
                                            String issend, String isRead) {
        String pid = "-1";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getWritableDatabase();
            String loginname = MyApplication.getInstance().getLoginName();

            String sqlstr;
            if (bean.getUser().equals(MyApplication.getInstance().getUserIDs())) {
                sqlstr = String
                        .format("INSERT INTO %s (sender,receiver,content,time,messagetype,isRead,belongtoU,isSend,mustreach) VALUES ('%s','%s','%s','%s','%s','%s','%s','%s','%s' )",
                                "message", escape(MyApplication.getInstance().getUserIDs()), escape(bean.getUser()),
                                escape(_content), escape(_time), escape(messagetype), escape(isRead),
                                escape(loginname), escape(issend), "0");
            } else {
                sqlstr = String
                        .format("INSERT INTO %s (sender,receiver,content,time,messagetype,isRead,belongtoU,isSend,mustreach) VALUES ('%s','%s','%s','%s','%s','%s','%s','%s','%s' )",
                                "message", escape(MyApplication.getInstance().getUserIDs()), escape(bean.getUser()),
                                escape(_content), escape(_time), escape(messagetype), escape(isRead),
                                escape(loginname), escape(issend), "0");
            }

            db.execSQL(sqlstr);

            sqlstr = String.format("SELECT * FROM %s where belongtoU ='%s' and user = '%s' and isQun = '%s' limit 1",
                    "recentuser", escape(bean.getBelongtoU()), escape(bean.getUser()), "0");

            if (messagetype.equals("1")) {
                // 图片类型
                _content = "[图片]";
            } else if (messagetype.equals("2")) {
                // 语音类型
                _content = "[语音]";
            } else if (messagetype.equals("3")) {
                // 位置类型
                _content = "[位置]";
            }

            cursor = db.rawQuery(sqlstr, null);

            int count = cursor.getCount();

            Log.i("insertMessageDataByMyself",
                    "bean.getBelongtoU()=" + bean.getBelongtoU() + "bean.getRealName()=" + bean.getRealName()
                            + "bean.getUser()=" + bean.getUser());
            Log.i("insertMessageDataByMyself",
                    "MyApplication.getInstance().getUserIDs()=" + MyApplication.getInstance().getUserIDs()
                            + "MyApplication.getInstance().getLoginName()=" + MyApplication.getInstance().getLoginName()
                            + "MyApplication.getInstance().getRealName()=" + MyApplication.getInstance().getRealName());

            // 如果用户已经存在，就更新时间和内容
            if (bean.getUser().equals(MyApplication.getInstance().getUserIDs())) {
                Log.i("insertMessageDataByMyself", "判断是自己聊天，设为--我的电脑");

                if (count > 0) {
                    sqlstr = String.format(
                            "update %s set lastRTime='%s',lastContent='%s',realname='%s' where belongtoU ='%s' and user = '%s' and isQun = '%s' ",
                            "recentuser", escape(_time), escape(_content), "我的电脑", escape(bean.getBelongtoU()),
                            escape(bean.getUser()), "0");
                    db.execSQL(sqlstr);
                } else {
                    sqlstr = String
                            .format("INSERT INTO %s (user,lastRTime,lastContent,belongtoU,phone,realname,isQun,isOpen,iconame)"
                                            + " VALUES ('%s','%s','%s','%s','%s','%s','%s','%s','%s')",
                                    "recentuser", escape(bean.getUser()), escape(_time), escape(_content),
                                    escape(bean.getBelongtoU()), escape(bean.getPhone()), "我的电脑", "0",
                                    escape(bean.getIsopen()), escape(MyApplication.getInstance().getIcoName()));
                    db.execSQL(sqlstr);
                }

            } else {

                Log.i("insertMessageDataByMyself", "判断不是自己聊天，设为--bean.getRealName()" + bean.getRealName());

                if (count > 0) {
                    sqlstr = String
                            .format("update %s set lastRTime='%s',lastContent='%s',realname='%s'" +
                                            "where belongtoU ='%s' and user = '%s' and isQun = '%s' ",
                                    "recentuser", escape(_time), escape(_content), escape(bean.getRealName()),
                                    escape(bean.getBelongtoU()), escape(bean.getUser()), "0");

                    db.execSQL(sqlstr);
                } else {
                    sqlstr = String
                            .format("INSERT INTO %s (user,lastRTime,lastContent,belongtoU,phone,realname,isQun,isOpen)"
                                            + " VALUES ('%s','%s','%s','%s','%s','%s','%s','%s')",
                                    "recentuser", escape(bean.getUser()), escape(_time), escape(_content),
                                    escape(bean.getBelongtoU()), escape(bean.getPhone()), escape(bean.getRealName()),
                                    "0", escape(bean.getIsopen()));
                    db.execSQL(sqlstr);
                }
            }

            // 查询最大值
            sqlstr = "select max(pid) from  message";
            cursor = db.rawQuery(sqlstr, null);

            cursor.moveToFirst();
            pid = cursor.getString(0);

        } catch (Exception ex) {
            Log.d(TAG, "insertMessageDataByMyself Exception=>" + ex.getMessage());
        } finally {

            try {
                if (cursor != null)
                    cursor.close();

            } catch (Exception ee) {
                ee.printStackTrace();
            }

            try {
                if (db.isOpen())
                    db.close();

            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

        return pid;
    }

    /**
     * 设置发送消息发送状态--已发送
     *
     * @param pid 消息索引
     * @return void
     */
    public void updateMessageByMyself(String pid) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getWritableDatabase();

            Log.i("按pid将自己的一条数据改为已发送", pid);

            String sqlstr = String.format("update '%s' set isSend='1' where pid ='%s'", "message", escape(pid));
            db.execSQL(sqlstr);

        } catch (Exception ex) {
            Log.d(TAG, "updateMessageByMyself Exception=>" + ex.getMessage());
        } finally {

            try {
                if (cursor != null)
                    cursor.close();

            } catch (Exception ee) {
                ee.printStackTrace();
            }

            try {
                if (db.isOpen())
                    db.close();

            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

        return;
    }

    /**
     * 得到所有未读消息,包括群组的消息
     *
     * @return String 未读消息数量
     */
    public String queryAllNoReadNum() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int countn = 0;
        try {
            db = this.getWritableDatabase();
            String loginname = MyApplication.getInstance().getLoginName();

            String sqlstr = String.format(
                    "SELECT count(*) as 'count' FROM %s where belongtoU = '%s' and isRead='0'",
                    "message", escape(loginname));

            cursor = db.rawQuery(sqlstr, null);
            int count = cursor.getCount();

            if (count > 0) {
                // 有数据
                while (cursor.moveToNext()) {
                    countn = cursor.getInt(cursor.getColumnIndex("count"));

                    if (countn > 99) {
                        countn = 99;
                    }
                }
            }

            // 查询群消息条数
            sqlstr = String.format(
                    "SELECT count(*) as 'count' FROM %s where belongtoU = '%s' and isRead='0'",
                    "qunmessage", escape(loginname));

            cursor = db.rawQuery(sqlstr, null);
            count = cursor.getCount();
            if (count > 0) {
                // 有数据
                while (cursor.moveToNext()) {
                    countn += cursor.getInt(cursor.getColumnIndex("count"));

                    if (countn > 99) {
                        countn = 99;
                    }
                }
            }

            return String.valueOf(countn);

        } catch (Exception ex) {
            Log.d(TAG, "queryAllNoReadNum Exception=>" + ex.getMessage());
        } finally {

            try {
                if (cursor != null)
                    cursor.close();

            } catch (Exception ee) {
                ee.printStackTrace();
            }

            try {
                if (db.isOpen())
                    db.close();

            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

        return "0";
    }

    /**
     * 收到群消息，并存储到消息表中和更新最近联系人表
     *
     * @param bean    群消息
     * @param qunName 群名称
     * @return boolean
     */
    public boolean insertQunMessageData(QunMessageBean bean, String qunName) {
        boolean flag = true;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // sender发言群用户，realname发言群用户真实姓名，receiver接收群id
            // ，qunname群名称，content内容，time时间，isRead是否已读，belongtoU当前用户(多个人登录同一台设备时或可区分)


            String sqlstr = String
                    .format("INSERT INTO %s (sender,realname,receiver,qunname,content,time,isRead,belongtoU,messagetype,url,iconame)"
                                    + " VALUES ('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s')",
                            "qunmessage", escape(bean.getSender()), escape(bean.getRealname()),
                            escape(bean.getReceiver()), escape(bean.getQunname()), escape(bean.getContent()),
                            escape(bean.getTime()), escape(bean.getIsRead()), escape(bean.getBelongtoU()),
                            escape(bean.getMessagetype()), escape(bean.getUrl()), escape(bean.getIconame()));

            db.execSQL(sqlstr);
            String value;
            try {
                if (bean.getMessagetype().equals("1")) {
                    // 图片类型
                    value = "[图片]";
                } else if (bean.getMessagetype().equals("2")) {
                    // 语音类型
                    value = "[语音]";
                } else if (bean.getMessagetype().equals("3")) {
                    // 位置类型
                    value = "[位置]";
                } else {
                    // 默认表情
                    value = bean.getContent();
                }
            } catch (Exception e) {
                // 防错处理
                Log.i("赋值最近联系人的消息判断出错", "已将最近联系人的消息内容改为文字类型显示");
                value = bean.getContent();
            }

            sqlstr = String.format("SELECT * FROM %s where belongtoU ='%s' and user = '%s' and isQun = '%s' limit 1",
                    "recentuser", escape(bean.getBelongtoU()), escape(bean.getReceiver()), "1");
            Cursor cursor = db.rawQuery(sqlstr, null);
            int count = cursor.getCount();

            // 如果用户已经存在，就更新时间和内容

            if (count > 0) {
                sqlstr = String
                        .format("update %s set lastRTime='%s',lastContent='%s',realname='%s' where belongtoU ='%s' and user = '%s' and isQun = '%s' ",
                                "recentuser", escape(bean.getTime()), escape(value), escape(qunName),
                                escape(bean.getBelongtoU()), escape(bean.getReceiver()), "1");
                db.execSQL(sqlstr);
            } else {
                sqlstr = String
                        .format("INSERT INTO %s (user,lastRTime,lastContent,belongtoU,realname,isQun)"
                                        + " VALUES ('%s','%s','%s','%s','%s','%s')",
                                "recentuser", escape(bean.getReceiver()), escape(bean.getTime()), escape(value),
                                escape(bean.getBelongtoU()), escape(qunName), "1");
                db.execSQL(sqlstr);
            }

            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception ee) {
                ee.printStackTrace();
            }

        } catch (SQLException ex) {
            flag = false;
            Log.d(TAG, "insertToContact Exception=>" + ex.getMessage());
        } finally {
            try {
                if (db.isOpen())
                    db.close();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

        return flag;
    }

    /**
     * 发送消息--存储到消息表中和更新最近联系人表
     *
     * @param bean     用户信息
     * @param _content 消息内容
     * @param _time    发送时间
     * @return String
     */
    public String insertQunMessageDataByMyself(RecentBean bean, String _content, String _time, String messagetype, String issend) {
        String pid = "-1";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getWritableDatabase();
            String loginname = MyApplication.getInstance().getLoginName();

            String sqlstr = String
                    .format("INSERT INTO %s (sender,realname,receiver,qunname,content,time,isRead,belongtoU,messagetype,iconame,isSend)"
                                    + " VALUES ('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s')",
                            "qunmessage", escape(MyApplication.getInstance().getUserIDs()),
                            escape(MyApplication.getInstance().getRealName()), escape(bean.getUser()),
                            escape(bean.getRealName()), escape(_content), escape(_time), "1", escape(loginname),
                            escape(messagetype), escape(MyApplication.getInstance().getIcoName()), escape(issend));

            db.execSQL(sqlstr);

            if (messagetype.equals("1")) {
                // 图片类型
                _content = "[图片]";
            } else if (messagetype.equals("2")) {
                // 语音类型
                _content = "[语音]";
            } else if (messagetype.equals("3")) {
                // 位置类型
                _content = "[位置]";
            }

            sqlstr = String.format("SELECT * FROM %s where belongtoU ='%s' and user = '%s' and isQun = '%s' limit 1",
                    "recentuser", escape(bean.getBelongtoU()), escape(bean.getUser()), "1");
            cursor = db.rawQuery(sqlstr, null);
            int count = cursor.getCount();

            // 如果用户已经存在，就更新时间和内容
            if (count > 0) {
                sqlstr = String
                        .format("update %s set lastRTime='%s',lastContent='%s' where belongtoU ='%s' and user = '%s' and isQun = '%s' ",
                                "recentuser", escape(_time), escape(_content), escape(bean.getBelongtoU()),
                                escape(bean.getUser()), "1");
                db.execSQL(sqlstr);
            } else {
                sqlstr = String
                        .format("INSERT INTO %s (user,lastRTime,lastContent,belongtoU,realname,isQun)"
                                        + " VALUES ('%s','%s','%s','%s','%s','%s')",
                                "recentuser", escape(bean.getUser()), escape(_time), escape(_content),
                                escape(bean.getBelongtoU()), escape(bean.getRealName()), "1");
                db.execSQL(sqlstr);
            }

            // 查询最大值
            sqlstr = "select max(pid) from  qunmessage";
            cursor = db.rawQuery(sqlstr, null);

            cursor.moveToFirst();

            pid = cursor.getString(0);

        } catch (Exception ex) {
            Log.d(TAG, "insertMessageDataByMyself Exception=>" + ex.getMessage());
        } finally {

            try {
                if (cursor != null)
                    cursor.close();

            } catch (Exception ee) {
                ee.printStackTrace();
            }

            try {
                if (db.isOpen())
                    db.close();

            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

        return pid;
    }

    /**
     * 设置发送消息发送状态--已发送
     *
     * @param pid 消息索引
     * @return void
     */
    public void updateQunMessageByMyself(String pid) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getWritableDatabase();

            String sqlstr = String.format("update '%s' set isSend='1',isRead='1' where pid ='%s'", "qunmessage", escape(pid));

            db.execSQL(sqlstr);

        } catch (Exception ex) {
            Log.d(TAG, "updateMessageByMyself Exception=>" + ex.getMessage());
        } finally {

            try {
                if (cursor != null)
                    cursor.close();

            } catch (Exception ee) {
                ee.printStackTrace();
            }

            try {
                if (db.isOpen())
                    db.close();

            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

        return;
    }

    /**
     * 修改所有群消息设为已读
     *
     * @param bean 用户信息
     */
    public void setQunInfoRead(RecentBean bean) {
        // 默认看到就设置所有消息都已读
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            String loginname = MyApplication.getInstance().getLoginName();

            // receiver（接收群id），belongtoU当前用户，可能同时多个用户聊天

            String sqlstr = String
                    .format("update %s set isRead='1' where belongtoU ='%s' and receiver = '%s' ",
                            "qunmessage", escape(loginname), escape(bean.getUser()));

            db.execSQL(sqlstr);

        } catch (Exception ex) {
            Log.d(TAG, "setUserInfoRead Exception=>" + ex.getMessage());
        } finally {
            try {
                if (db.isOpen())
                    db.close();

            } catch (Exception ee) {
                ee.printStackTrace();
            }

        }

    }

    /**
     * 修改群名称
     *
     * @param bean 群信息
     */
    public void changeQunName(RecentBean bean) {
        // receiver（接收群id），belongtoU当前用户，可能同时多个用户聊天
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            String loginname = MyApplication.getInstance().getLoginName();

            String sqlstr = String
                    .format("update %s set realname='%s' where belongtoU ='%s' and user = '%s' and isQun = '%s' ",
                            "recentuser", escape(bean.getRealName()), escape(loginname), escape(bean.getUser()), "1");

            db.execSQL(sqlstr);

        } catch (Exception ex) {
            Log.d(TAG, "changeQunName Exception=>" + ex.getMessage());
        } finally {
            try {
                if (db.isOpen())
                    db.close();

            } catch (Exception ee) {
                ee.printStackTrace();
            }

        }
    }

    /**
     * 得到所有群聊天记录
     *
     * @param bean      用户信息
     * @param pagesize  数据条目
     * @param pagecount 偏移量
     * @return ArrayList<QunMessageBean> 信息列表
     */
    public ArrayList<QunMessageBean> queryRecentQunData(RecentBean bean, int pagesize, int pagecount) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<QunMessageBean> infoList = new ArrayList<QunMessageBean>();
        try {
            db = this.getWritableDatabase();
            String loginname = MyApplication.getInstance().getLoginName();
            // receiver（接收群id），belongtoU当前用户，可能存在同时多个用户聊天
            String sqlstr = String
                    .format("SELECT * FROM %s where belongtoU = '%s' and receiver = '%s' order by time desc limit %d offset %d",
                            "qunmessage", escape(loginname), escape(bean.getUser()), pagesize, pagecount);

            cursor = db.rawQuery(sqlstr, null);
            int count = cursor.getCount();

            QunMessageBean infoBean;
            if (count > 0) {
                while (cursor.moveToNext()) {
                    infoBean = new QunMessageBean();
                    infoBean.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                    infoBean.setSender(cursor.getString(cursor.getColumnIndex("sender")));
                    infoBean.setRealname(cursor.getString(cursor.getColumnIndex("realname")));
                    infoBean.setReceiver(cursor.getString(cursor.getColumnIndex("receiver")));
                    infoBean.setQunname(cursor.getString(cursor.getColumnIndex("qunname")));
                    infoBean.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    infoBean.setTime(cursor.getString(cursor.getColumnIndex("time")).replace("  ", " "));
                    infoBean.setIsRead(cursor.getString(cursor.getColumnIndex("isRead")));
                    infoBean.setBelongtoU(cursor.getString(cursor.getColumnIndex("belongtoU")));
                    infoBean.setMtype(1);
                    infoBean.setMessagetype(cursor.getString(cursor.getColumnIndex("messagetype")));
                    infoBean.setIconame(cursor.getString(cursor.getColumnIndex("iconame")));
                    infoBean.setIssend(cursor.getString(cursor.getColumnIndex("isSend")));
                    infoList.add(infoBean);
                }
            }

            count = infoList.size();
            if (count > 0) {
                return infoList;
            } else {
                return null;
            }

        } catch (Exception ex) {
            Log.d(TAG, "queryRecentUserData Exception=>" + ex.getMessage());
        } finally {
            try {
                if (cursor != null)
                    cursor.close();

            } catch (Exception ee) {
                ee.printStackTrace();
            }
            try {
                if (db.isOpen())
                    db.close();

            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建全局的表
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 得到用户id头像名
     *
     * @return ArrayList<IcoBean>
     */
    public ArrayList<IcoBean> queryAllUserID() {
        ArrayList<IcoBean> list = new ArrayList<>();

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getWritableDatabase();
            String loginname = MyApplication.getInstance().getLoginName();

            //自己的头像
            IcoBean icoBean = new IcoBean();
            icoBean.setFrom("0");
            icoBean.setUserId(MyApplication.getInstance().getUserIDs());

            if (MyApplication.getInstance().getIcoName() != null) {
                icoBean.setIconame(MyApplication.getInstance().getIcoName());
            }

            list.add(icoBean);

            //好友表
            String sqlstr = String.format(
                    "SELECT * FROM %s where belongtoU = '%s' and isQun = 0 ",
                    "recentuser", escape(loginname));

            cursor = db.rawQuery(sqlstr, null);
            int count = cursor.getCount();

            String countn;

            if (count > 0) {
                // 有数据
                while (cursor.moveToNext()) {
                    countn = cursor.getString(cursor.getColumnIndex("user"));
                    String iconame = cursor.getString(cursor.getColumnIndex("iconame"));
                    icoBean = new IcoBean();
                    icoBean.setUserId(countn);
                    icoBean.setFrom("1");
                    icoBean.setIconame(iconame);
                    list.add(icoBean);
                }
            }

            //群聊表
            sqlstr = String.format("select * from %s where pid in(Select min(pid) FROM %s where belongtoU ='%s' group by sender )",
                    "qunmessage", "qunmessage", escape(loginname));

            //	sender发言群用户，realname发言群用户真实姓名，receiver接收群id

            cursor = db.rawQuery(sqlstr, null);
            count = cursor.getCount();

            if (count > 0) {
                // 有数据
                while (cursor.moveToNext()) {
                    countn = cursor.getString(cursor.getColumnIndex("sender"));
                    String iconame = cursor.getString(cursor.getColumnIndex("iconame"));
                    icoBean = new IcoBean();
                    icoBean.setUserId(countn);
                    icoBean.setFrom("2");
                    icoBean.setIconame(iconame);
                    list.add(icoBean);
                }
            }

            return list;

        } catch (Exception ex) {
            Log.d(TAG, "queryRecentUserData Exception=>" + ex.getMessage());
        } finally {
            try {
                if (cursor != null)
                    cursor.close();

            } catch (Exception ee) {
                ee.printStackTrace();
            }

            try {
                if (db.isOpen())
                    db.close();

            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 修改存入新头像
     *
     * @param icoBean
     */
    public void updateIcoName(IcoBean icoBean) {
        if (icoBean.getFrom().equals("0")) {
            //自己
            MyApplication.getInstance().setIcoName(icoBean.getIconame());

        } else if (icoBean.getFrom().equals("1")) {
            //好友
            SQLiteDatabase db = null;
            String loginname = MyApplication.getInstance().getLoginName();

            try {
                db = this.getWritableDatabase();
                String sqlstr = String.format("UPDATE recentuser SET iconame = '%s' where belongtoU = '%s' and user = '%s'",
                        escape(icoBean.getIconame()), escape(loginname), escape(icoBean.getUserId()));
                db.execSQL(sqlstr);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (db.isOpen())
                        db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } else if (icoBean.getFrom().equals("2")) {
            //群
            SQLiteDatabase db = null;
            String loginname = MyApplication.getInstance().getLoginName();

            try {
                db = this.getWritableDatabase();
                String sqlstr = String.format("UPDATE qunmessage SET iconame = '%s' where belongtoU = '%s' and sender = '%s'",
                        escape(icoBean.getIconame()), escape(loginname), escape(icoBean.getUserId()));

                db.execSQL(sqlstr);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (db.isOpen())
                        db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 得到单个群聊头像
     *
     * @param bean
     * @return
     */
    public String queryGroupOnePersonIcoName(QunMessageBean bean) {
        String image = null;
        SQLiteDatabase db = null;
        String loginname = MyApplication.getInstance().getLoginName();
        try {
            db = this.getWritableDatabase();
            String sqlstr = String.format("select * from '%s' where pid in(Select min(pid) FROM '%s' where belongtoU ='%s' and sender = '%s' group by '%s' )",
                    "qunmessage", "qunmessage", escape(loginname), escape(bean.getSender()), "sender");
            Cursor cursor = db.rawQuery(sqlstr, null);

            // 只取第一条记录的头像
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                image = cursor.getString(cursor.getColumnIndex("iconame"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (db.isOpen())
                    db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return image;
    }

    public String queryUserByMsgId(String msgid) {

        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            String sqlstr = String.format("select * from '%s' where pid = '%s'",
                    "message", escape(msgid));
            Cursor cursor = db.rawQuery(sqlstr, null);

            String countn = null;
            int count = cursor.getCount();
            if (count > 0) {
                while (cursor.moveToNext()) {
                    countn = cursor.getString(cursor.getColumnIndex("receiver"));
                }

            }

            sqlstr = String.format("select * from '%s' where user = '%s'",
                    "recentuser", escape(countn));
            cursor = db.rawQuery(sqlstr, null);
            count = cursor.getCount();
            if (count > 0) {
                while (cursor.moveToNext()) {
                    countn = cursor.getString(cursor.getColumnIndex("realname"));
                }

            }

            return countn;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (db.isOpen())
                    db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 删除自己与自己的聊天
     */
    public void deleteMeToMe() {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            //消息表中，为了防止被二次导入，将其删除
            String sqlstr = String.format("DELETE FROM %s where belongtoU ='%s' and receiver = '%s'",
                    "message", escape(MyApplication.getInstance().getLoginName()),
                    escape(MyApplication.getInstance().getUserIDs()));

            db.execSQL(sqlstr);

            //清空最近联系人表中的自己
            sqlstr = String.format("DELETE FROM %s where belongtoU ='%s' and user = '%s'",
                    "recentuser", escape(MyApplication.getInstance().getLoginName()),
                    escape(MyApplication.getInstance().getUserIDs()));

            db.execSQL(sqlstr);

            //重新创建该最近联系人
            RecentBean recentBean = new RecentBean();
            recentBean.setLastContent("");
            recentBean.setLastRTime("");
            recentBean.setPhone(MyApplication.getInstance().getPhone());
            recentBean.setUser(MyApplication.getInstance().getUserIDs());
            recentBean.setBelongtoU(MyApplication.getInstance().getLoginName());
            recentBean.setIcoName(MyApplication.getInstance().getIcoName());
            recentBean.setRealName("我的电脑");

            insertMessageDataByMyself(recentBean, recentBean.getLastContent(), recentBean.getLastRTime(), "", "1", "1");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (db.isOpen())
                    db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载我的电脑模块消息
     *
     * @param pagesize
     * @param countNum
     * @return
     */
    public ArrayList<MessageBean> querMeToMe(int pagesize, int countNum) {

        ArrayList<MessageBean> infoList = new ArrayList<MessageBean>();

        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase();
            MyApplication.getInstance().getLoginName();

            String sqlstr = String.format("SELECT * FROM %s where receiver = '%s' and sender = '%s' order by time desc limit %d offset %d",
                    "message", escape(MyApplication.getInstance().getUserIDs()),
                    escape(MyApplication.getInstance().getUserIDs()), pagesize, countNum);

            Cursor cursor = db.rawQuery(sqlstr, null);
            int count = cursor.getCount();


            if (count > 0) {
                while (cursor.moveToNext()) {
                    MessageBean infoBean = new MessageBean();
                    infoBean.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                    infoBean.setSender(cursor.getString(cursor.getColumnIndex("sender")));
                    infoBean.setReceiver(cursor.getString(cursor.getColumnIndex("receiver")));
                    infoBean.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    infoBean.setTime(cursor.getString(cursor.getColumnIndex("time")).replace("  ", " "));
                    infoBean.setIsRead(cursor.getString(cursor.getColumnIndex("isRead")));
                    infoBean.setBelongtoU(cursor.getString(cursor.getColumnIndex("belongtoU")));
                    infoBean.setMtype(1);
                    infoBean.setMessagetype(cursor.getString(cursor.getColumnIndex("messagetype")));
                    infoBean.setIssend(cursor.getString(cursor.getColumnIndex("isSend")));
                    infoBean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    infoList.add(infoBean);
                }
            }

            return infoList;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (db.isOpen())
                    db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 修改自己的消息设为已读
     */
    public void updateMyselfMessage() {
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase();
            String loginname = MyApplication.getInstance().getLoginName();
            String sqlstr = String
                    .format("update %s set isRead='1' where belongtoU ='%s' and sender = '%s' ",
                            "message", escape(loginname), escape(MyApplication.getInstance().getUserIDs()));

            db.execSQL(sqlstr);

        } catch (Exception ex) {
            Log.d(TAG, "setUserInfoRead Exception=>" + ex.getMessage());
        } finally {
            try {
                if (db.isOpen())
                    db.close();

            } catch (Exception ee) {
                ee.printStackTrace();
            }

        }
    }

    /**
     * 修改群未读消息设为已读
     *
     * @param qunName
     */
    public void updateQunInfoRead(String qunName) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            String sqlstr = String.format("UPDATE qunmessage SET isRead = '1' where receiver = '%s'  and belongtoU = '%s'",
                    escape(qunName), escape(MyApplication.getInstance().getLoginName()));
            Log.i("updateMustState", "sqlstr=" + sqlstr);
            db.execSQL(sqlstr);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (db.isOpen())
                    db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
