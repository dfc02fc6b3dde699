/*
 * Shows an invite screen with three actions: share a fixed download link through ShareTool, copy
 * that link to the system clipboard, or save the displayed QR code image as a JPEG in the external
 * storage root. For the save, myClick enables the ImageView's drawing cache, copies it into a
 * Bitmap, writes it through saveToSD and then disables the cache again. Back, from the key or the
 * toolbar, finishes without a transition animation.
 */
package com.app.ztc_buyer_android;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ztc_buyer_android.util.ShareTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareToActivity extends BaseActivity {

	private LinearLayout backBtn;
	private TextView title;
	private ImageView img_erweima;
	/**
	 * Set on each save to a 14-digit timestamp of the current second plus ".jpg". Two saves within
	 * the same second reuse the name, and FileOutputStream overwrites the earlier file.
	 */
	String fileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shareto);
		initView();
	}

	private void initView() {
		img_erweima = (ImageView) findViewById(R.id.img_erweima);
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("邀请好友");
	}

	public void myClick(View v) {
		switch (v.getId()) {
		case R.id.share:// 分享
			new ShareTool(ShareToActivity.this, ShareToActivity.this).share(
					"生活直通车，您身边的好帮手，点击立即下载！http://server.example/365ZTC/365buyer.aspx",
					"http://server.example/365ZTC/365buyer.aspx");

			break;
		case R.id.btn_copy:// 复制链接
			try {
				ClipboardManager cm2 = (ClipboardManager) this
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData cd2 = ClipData.newPlainText(null,
						"http://server.example/365ZTC/365buyer.aspx");

				cm2.setPrimaryClip(cd2);
				if (cm2.hasPrimaryClip()) {
					@SuppressWarnings("unused")
					CharSequence temppwdnum = cm2.getPrimaryClip().getItemAt(0)
							.getText();
				}
				// The success toast appears whenever setPrimaryClip returns without throwing.
				Toast.makeText(ShareToActivity.this, "复制分享链接成功", Toast.LENGTH_SHORT)
						.show();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(ShareToActivity.this, "复制分享链接失败", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.btn_copy_pic:
			// The cache must be enabled before getDrawingCache returns a bitmap. Because the catch
			// does not return, the cache is turned off again afterwards in every case.
			img_erweima.setDrawingCacheEnabled(true);

			// 以当前时间命名
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			Date curDate = new Date();
			String str = formatter.format(curDate);
			fileName = str + ".jpg";

			// 将截到的图片保存到一般都认识的路径下 - sd卡根目录
			try {
				// 截图
				Bitmap imgBmp = Bitmap.createBitmap(img_erweima.getDrawingCache());
				// 保存图片
				saveToSD(imgBmp, Environment.getExternalStorageDirectory() + "/",
						fileName);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(ShareToActivity.this, "保存二维码失败",
						Toast.LENGTH_SHORT).show();
			}

			// Disabling the cache frees the bitmap it held; the copy made with createBitmap is
			// separate from it.
			img_erweima.setDrawingCacheEnabled(false);
			break;

		default:
			break;
		}
	}

	/**
	 * Back finishes at once, with no confirmation step.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, 0);
		}

		return false;
	}

	/**
	 * 将图片保存到SD卡的方法
	 * 
	 * @param bmp
	 *            需要保存的图片
	 * @param dirName
	 *            保存图片的目录
	 * @param fileName
	 *            图片名字
	 * @throws IOException
	 */
	private void saveToSD(Bitmap bmp, String dirName, String fileName) throws IOException {

		// 判断sd卡是否存在
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			File dir = new File(dirName);
			// 判断文件夹是否存在,如果不存在则创建文件夹
			if (!dir.exists()) {
				dir.mkdir();
			}

			// The path is joined by plain concatenation, so dirName must end with a separator; the
			// caller passes the storage root plus "/".
			File file = new File(dirName + fileName);// 在指定的文件夹中创建文件
			if (!file.exists()) {
				file.createNewFile();
			}

			FileOutputStream fos = null;

			try {
				fos = new FileOutputStream(file);

				if (null != fos) {

					// 说明：compress(CompressFormat format,int quality,
					// OutputStream stream)
					// 参数format为生成图片的格式
					// 参数quality为0-100,在原图片的基础上进行图片质量的压缩
					// 参数stream为FileOutputStream类型的文件输出流
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);

					// 刷新此缓冲区的输出流
					fos.flush();

					// 关闭此文件输出流并释放与此流有关的所有系统资源
					fos.close();

				}
				// Reached when opening, flushing and closing the stream did not throw.
				Toast.makeText(ShareToActivity.this,
						"二维码已经保存在SD卡根目录下，图片名字为" + fileName,
						Toast.LENGTH_SHORT).show();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			// When external storage is not mounted, nothing is written and only this toast
			// appears.
			Toast.makeText(ShareToActivity.this, "SD卡不存在，无法保存二维码",
					Toast.LENGTH_SHORT).show();
		}
	}

}
