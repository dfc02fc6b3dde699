/*
 * Gathers the database file name, schema version, table names and column names for one-to-one
 * messages, recent contacts and group messages as compile-time string constants. Each nested
 * interface lists the column names of one table.
 */
package com.welvelix.client.model;

public interface DBConstant {
    /**
     * Column names of the one-to-one message table. The pid name also appears in the other two
     * tables.
     */
    public interface MessageFiledName{
        String pid = "pid";
        String messagetype = "messagetype";
        String content = "content";
        String sender = "sender";
        String receiver = "receiver";
        String time = "time";
        String isSend = "isSend";
        String belongtoU = "belongtoU";
        String isRead = "isRead";
        String url = "url";
    }
    public interface RecentUserFiledName{
        String pid = "pid";
        String type="type";
        String user = "user";
        /**
         * The constant is spelled relaname, but its value is "realname", the same column name the
         * group message table uses.
         */
        String relaname = "realname";
        String isSend = "isSend";
        String lastContent = "lastContent";
        String iconame = "iconame";
        String lastRTime = "lastRTime";//最后消息时间
        String belongtoU = "belongtoU";
        String isOpen = "isOpen";
        String isQun = "isQun";
        String phone="phone";
    }
    public interface QunMessageFiledName{
        String pid = "pid";
        String sender = "sender";
        String messagetype = "messagetype";
        String content = "content";
        String receiver = "receiver";
        String time = "time";
        String qunname="qunname";
        String belongtoU = "belongtoU";
        String isSend = "isSend";
        String isRead = "isRead";
        String url = "url";
        String iconame = "iconame";
        String realname="realname";
    }

    public static final String DBNAME = "chat.db";// 数据库
    public static final String TABLES_MESSAGE_NAME = "message";//消息记录表
    public static final String TABLES_RECENTUSER_NAME = "recentuser";//最近联系人表
    public static final String TABLES_QUN_MESSAGE_NAME = "qunmessage";//群聊消息记录表
    public static final int DBVERSION = 2;// 默认版本
}
