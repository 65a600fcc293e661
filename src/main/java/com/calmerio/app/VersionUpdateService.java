/*
 * Single shared instance that reads the installed version, compares it with the cached update
 * record and, once the user agrees, downloads the new APK to external storage and opens the
 * package installer. getInstance swaps in the caller's context on every call, and that context is
 * cast to Activity for dialogs, toasts and runOnUiThread. The download runs on a worker thread
 * that reports start, progress, completion or failure to a Handler driving the progress dialog. It
 * then compares the file size with the reported length before launching the install intent.
 */
package com.calmerio.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 自动在线更新服务. 注意需要在AndroidManifest.xml中配置权限.
 * <uses-permission android:name="android.permission.INTERNET"></uses-permission>
 * <uses-permission
 * android:name="android.permission.WRITE_EXTERNAL_STORAGE"></uses-permission>
 * 
 */
public class VersionUpdateService {
	/**
	 * 下载的起始信号.
	 */
	private static final int DOWNLOAD_START = 0;

	/**
	 * 下载过程中的信号.
	 */
	private static final int DOWNLOAD_LOADING = 1;

	/**
	 * 下载完成的信号.
	 */
	private static final int DOWNLOAD_COMPLETE = 2;

	/**
	 * 下载失败的信号.
	 */
	private static final int DOWNLOAD_ERROR = 3;

	/**
	 * 下载的内容上下文.
	 */
	private Context context;

	/**
	 * 手机内部提供的应用版本号.
	 */
	public static int versionCode = -1;

	/**
	 * 手机内部提供的应用版本名称.
	 */
	private String versionCodeName = "1.0";

	/**
	 * 缓存文件的目录.
	 */
	private File fileDir;

	/**
	 * 单例对象.
	 */
	private static VersionUpdateService instance;

	/**
	 * 下载进度提示框.
	 */
	private ProgressDialog downloadBar;

	public static Boolean hasChecked = false;

	public static Boolean isChecked() {
		return hasChecked;
	}

	public static void setIsChecked(Boolean hasChecked) {
		VersionUpdateService.hasChecked = hasChecked;
	}

	/**
	 * 升级信息配置内存.
	 */
	private AppConfig updateInfo;

	/**
	 * 私有化构造函数，采取单例的方式来操作.
	 */
	private VersionUpdateService(Context context) {
		// fileDir stays null when no storage is mounted, and then the package lookup below is
		// skipped as well, so versionCode keeps -1.
		this.context = context;
		// 检测是否有sd卡
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			// Example: for package a.b the directory is the storage root followed by /a.b/upload/.
			path = path + "/" + context.getPackageName() + "/upload/";
			fileDir = new File(path);
		}
		// 文件目录存在，则获取版本号.
		if (fileDir != null) {
			// 建立相对的路径.
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			String name = context.getPackageName();
			PackageInfo info;
			try {
				// Flags 0 ask only for basic package info; versionCode is the integer compared
				// with the server's version.
				info = context.getPackageManager().getPackageInfo(name, 0);
				versionCode = info.versionCode;
				versionCodeName = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 得到一个可用实例对象.
	 */
	public static VersionUpdateService getInstance(Context context) {
		// The first caller's context builds the instance and fixes fileDir and versionCode; later
		// calls only replace the stored context.
		if (instance == null) {
			instance = new VersionUpdateService(context);
		}
		instance.setContext(context);
		return instance;
	}

	/**
	 * 设置上下文，因为采取的是单例的方式.
	 */
	private void setContext(Context context) {
		this.context = context;
	}

	// 下载安装app
	class DownloadItem {
		/**
		 * Carries one download's inputs and its reported length from the dialog click to the
		 * worker thread.
		 */
		public AppConfig updateInfo;
		public int fileSize;
		public String localFilePath;
	}

	/**
	 * 在新的线程中下载APK文件.
	 */
	private void downloadApk(DownloadItem item) {
		final DownloadItem item2 = item;
		// 启动进度条
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWNLOAD_LOADING:
					downloadBar.setProgress(msg.getData().getInt("length"));
					break;
				case DOWNLOAD_START:
					downloadBar.setMax(msg.getData().getInt("max"));
					downloadBar.show();
					break;
				case DOWNLOAD_COMPLETE:
					downloadBar.dismiss();
					break;
				case DOWNLOAD_ERROR:
					downloadBar.dismiss();
					break;
				}
			}
		};
		new Thread(new Runnable() {

			@Override
			public void run() {
				Boolean success = false;
				try {
					URL url = new URL(item2.updateInfo.getUpdateUrl());
					// 建立链接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// 设置超时断开
					conn.setReadTimeout(10000);
					conn.setConnectTimeout(10000);
					// getContentLength returns -1 when the server sends no length; it is kept for
					// the size check after the download.
					int max = conn.getContentLength();
					item2.fileSize = max;
					Message msg = new Message();
					msg.what = DOWNLOAD_START;
					Bundle bd = new Bundle();
					bd.putInt("max", max);
					msg.setData(bd);
					handler.sendMessage(msg);
					FileOutputStream fos = new FileOutputStream(
							item2.localFilePath);
					byte[] buf2 = new byte[1024];
					int startLen = 0;
					int totalLen = 0;
					// Reads chunks of at most 1024 bytes until end of stream and posts the running
					// total after each chunk; full chunks of a 2500-byte file give 1024, 2048,
					// 2500.
					while ((startLen = (conn.getInputStream().read(buf2))) != -1) {
						fos.write(buf2, 0, startLen);
						totalLen = totalLen + startLen;
						Message msg2 = new Message();
						msg2.what = DOWNLOAD_LOADING;
						Bundle bd2 = new Bundle();
						bd2.putInt("length", totalLen);
						msg2.setData(bd2);
						handler.sendMessage(msg2);
					}
					fos.flush();
					fos.close();
					conn.getInputStream().close();
					Message msg3 = new Message();
					msg3.what = DOWNLOAD_COMPLETE;
					handler.sendMessage(msg3);
					success = true;
				} catch (MalformedURLException e) {
					Message msg = new Message();
					msg.what = DOWNLOAD_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				} catch (IOException e) {
					Message msg = new Message();
					msg.what = DOWNLOAD_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
				// 文件下载完毕，开始进行安装
				if (!success) {
					// A failed or partial file is removed, and the toast is posted to the UI
					// thread because this code runs on the worker thread.
					File file = new File(item2.localFilePath);
					file.delete();
					tip("下载失败，请重试！");
				} else {
					File file = new File(item2.localFilePath);
					// Bytes actually written, checked below against the length the server
					// reported.
					long fileSize = file.length();
					// -1: the server sent no length, so there is none to check against.
					if (item2.fileSize > -1 && fileSize != item2.fileSize) {
						file.delete();
						tip("下载失败，请重试!");
					} else {
						((Activity) context).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// 打开APK程序代码
								Intent intent = new Intent(
										Intent.ACTION_VIEW);
								// The file URI plus the APK MIME type lets the system package
								// installer open the download.
								intent.setDataAndType(Uri
										.fromFile(new File(item2.localFilePath)),
										"application/vnd.android.package-archive");
								context.startActivity(intent);
							}
						});
					}
				}
			}
		}).start();
	}

	/**
	 * Posts the toast to the UI thread so the worker thread can call this; context must be an
	 * Activity.
	 */
	private void tip(final String msg) {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

			}
		});
	}

	/**
	 * 初始化下载提示框.
	 */
	private void initDownloadDialog() {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Built once and reused by later downloads.
				if (downloadBar == null) {
					downloadBar = new ProgressDialog(context);
					downloadBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					downloadBar.setMessage("正在下载中，请稍候......");
					downloadBar.setCancelable(false);
					downloadBar.setIndeterminate(false);
				}
			}
		});
	}

	public void checkUpdate() {
		// Without a storage directory there is nowhere to save the APK.
		if (fileDir == null) {
			Toast.makeText(context, "未检测到sd卡，不能进行版本更新操作.",
					Toast.LENGTH_SHORT).show();
		} else {
			// 有新版本时显示更新对话框.
			AppConfig config = this.getUpdateInfo();
			// Example: installed 5 with record 6 opens the dialog; record 5, or an unknown
			// installed version (-1), shows nothing.
			if (config != null && versionCode != -1
					&& config.getVersion() > versionCode) {
				showDialog();
			}
		}
	}

	/**
	 * 显示更新版本对话框.
	 */
	private void showDialog() {
		// Same condition as checkUpdate, applied to the field the dialog reads.
		if (updateInfo == null || versionCode == -1
				|| updateInfo.getVersion() <= versionCode) {
			return;
		}
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog dialog = new AlertDialog.Builder(context)
						.setTitle("发现新版本")
						.setMessage(updateInfo.getUpdateContent())
						.setPositiveButton("下载",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										// Named after the server version, so version 6 becomes
										// 6.apk; an existing copy is deleted so the download
										// writes a fresh file.
										File file = new File(fileDir.getAbsolutePath()
												+ "/" + updateInfo.getVersion() +".apk");
										dialog.dismiss();
										if (file.exists()) {
											file.delete();
										}
										// Called on the UI thread, so runOnUiThread runs the
										// creation at once and downloadBar exists before the
										// Handler's first message.
										initDownloadDialog();
										DownloadItem di = new DownloadItem();
										di.updateInfo = updateInfo;
										di.localFilePath = file
												.getAbsolutePath();
										// Returns at once; the worker thread reports back through
										// the Handler and tip.
										downloadApk(di);
									}
								})
						.setNegativeButton("以后再说",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
				dialog.show();
			}
		});
	}

	/**
	 * 设置升级信息.
	 */
	public void setUpdateInfo(AppConfig info) {
		// Replaces the cached record; while it is non-null, VerUpdate.checkUpdate skips the
		// network request.
		this.updateInfo = info;
	}

	/**
	 * 获取升级信息.
	 */
	public AppConfig getUpdateInfo() {
		return this.updateInfo;
	}

	/**
	 * 获取当前版本.
	 */
	public int getCurrentVersion() {
		// Returns the static value, which is -1 until the constructor reads the package info.
		return this.versionCode;
	}

	/**
	 * 获取当前版本名称.
	 */
	public String getVersionCodeName() {
		return this.versionCodeName;
	}
}
