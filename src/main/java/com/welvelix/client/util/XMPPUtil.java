/*
 * Collects integer codes in DailogMsg that name dialog, progress-bar, refresh and download
 * actions. Codes 1 to 13 are general states. Codes 31 to 36 are Success variants that differ in
 * what follows when the dialog closes.
 */
package com.welvelix.client.util;

/*******************************************************************************
 * 用于模拟后台回调通调信息
 */
public class XMPPUtil {
	//弹框用的工具类
	public static interface DailogMsg{
		// 一般更新信息用
		public static final int ShowDialog = 1;//显示弹框
		public static final int CloseDialog = 2;//关闭弹框
		public static final int Success = 3;//显示弹框,关闭后刷新数据
		public static final int Faile = 4;//非正常现象
		public static final int Error = 5;//服务器发生了错误
		public static final int NoData = 6;//数据为空
		public static final int SetPoint = 7;// 加载积分的对话框
		public static final int OpenPBar = 8;// 打开进度条
		public static final int ClosePBar = 9;// 关闭进度条		
		public static final int NoData2 = 10;// 没有数据，但是不刷新数据
		public static final int DeleteDir = 11;//删除自定义目录
		public static final int Refresh=12;
		public static final int DownLoad= 13;//下载文件
		/**
		 * These variants use 31 to 36, apart from 1 to 13. Every constant here is a plain int, so
		 * each must keep a value none of the others use.
		 */
		public static final int Success2 = 31;//显示弹框,关闭后不刷新数据
		public static final int Success3 = 32;//显示弹框,关闭后页面跳转
		public static final int Success4 = 33;//显示弹框,关闭后的处理还在重写
		public static final int Success5 = 34;//显示弹框,关闭后不刷新数据,但提交成功
		public static final int Success6 = 35;//显示弹框,调取接口修改界面
		public static final int Success7 = 36;//显示弹框,发表心情成功后，立刻刷新好友状态栏
		
	}
}
