/*
 * Asks the user to update, listing the release notes, then on confirmation opens a progress dialog
 * and downloads the APK on a background thread to a fixed path on external storage. The worker
 * thread reports to the main thread through the Handler: message 1 pushes the shared progress
 * value into the progress views, and message 0 hides the bar and starts installation. Installation
 * goes ahead only if the downloaded archive has the running app's package name and the same
 * signatures; otherwise the file is deleted. showUpdateDialog sets versionInfo for the download,
 * and showProgressDialog creates the views the Handler writes to before it calls startDownload.
 */
package com.renberia.client.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.frame.foreign.Logs;
import com.renberia.client.R;
import com.renberia.client.model.VersionInfoEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

/**
 * 更新管理
 *
 */
public class UpdateManager {

	private String tag = getClass().getSimpleName();
	private Context mContext; //上下文
	private VersionInfoEntity versionInfo = null; //版本信息
	private ProgressBar progressBar; //进度条
	private TextView progressText; //进度文字显示
	private TextView percentText; //百分比显示
    /**
     * Dismissed by the cancel button, and by the download thread when the stream ends or an
     * exception is caught.
     */
    Dialog progressDialog; 
    /**
     * Volatile so the download thread sees the cancel button's write. It is checked only after
     * each buffer is written, so the loop stops within one more read, and the file keeps what was
     * written so far.
     */
    private volatile boolean cancelled = false; //是否取消下载
    /**
     * Percent complete, written by the download thread and read by the Handler when message 1
     * arrives.
     */
    private int progress = 0;
    
    
    //子线程实时回调进度信息
	private Runnable downloadTask = new Runnable() {
		@Override
		public void run() {
			//如果SD卡不存在，弹出对话框提示用户
			if (!CommonUtils.isSdCardMounted()) {
				// 对话框必须在主线程中创建
				handler.post(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("提示");
						builder.setMessage("当前设备无SD卡，数据无法下载");
						builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
					}
				});
			} else {
				try {
					if(versionInfo != null) {
						URL url = new URL(versionInfo.getData().getUrl()); //创建URL对象
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.connect(); //连接资源地址
						int length = conn.getContentLength(); //获取更新长度
						try (InputStream is = conn.getInputStream()) { //创建字节输入流
							File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/updateApkFile/");
							if (!file.exists()) {
								// mkdir creates only the last path level, and its result is not
								// checked.
								file.mkdir();
							}
							String apkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/updateApkFile/" + "Taochedashi.apk";
							File apkFile = new File(apkPath);
							// Opening a FileOutputStream truncates any earlier download at this path.
							// The stream, the file and the connection are closed however the loop ends.
							try (FileOutputStream fos = new FileOutputStream(apkFile)) {
								int count = 0;
								int downloaded=0;
								byte[] byteArr = new byte[1024]; //定义1024个字节的字节数组，每次写1024
								do {
									count = is.read(byteArr); //每次读取数组byteArr.length长度的数组
									if (count > 0) downloaded=downloaded+count; // 读到末尾的-1不计入进度
									// Float division avoids integer truncation: with length 4096
									// and downloaded 1024, 0.25 * 100 gives 25.
									progress = (int) (((float) downloaded / length) * 100);
									// Sent for every read, including the final one, so the views
									// catch up to the last value before completion.
									handler.sendEmptyMessage(1); //发送进度更新消息
									// read returns -1 at end of stream. Returning here leaves
									// through the try-with-resources and the finally, so the file
									// and the stream close and the connection disconnects before
									// installation runs.
									if (count <= 0) {
										if(progressDialog != null){
								    		progressDialog.dismiss();
								    	}
										handler.sendEmptyMessage(0); //发送下载完成消息
										return;
									}
									fos.write(byteArr, 0, count); //向文件写入缓冲区
								} while (!cancelled);
							}
						} finally {
							conn.disconnect();
						}
					}
				} catch (MalformedURLException e) {
					Logs.logD(tag,"MalformedURLException");
					if(progressDialog != null){
						progressDialog.dismiss();
					}
					e.printStackTrace();
				} catch (IOException e) {
					Logs.logD(tag,"IOException");
					if(progressDialog != null){
						progressDialog.dismiss();
					}
					e.printStackTrace();
				} 
			}
		}
	};

	//主线程进度更新显示
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: //下载完...
				progressBar.setVisibility(View.INVISIBLE);
				installApk(); //安装更新 
				break;
			case 1: //更新进度...
				progressBar.setProgress(progress);
				progressText.setText(progress + "%");
				// For progress 25, this shows "25%" and "25/100".
				percentText.setText(progress + "/" + 100);
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	//自定义更新提示对话框
	public void showUpdateDialog(final VersionInfoEntity vi) {
		// Stored for downloadTask, which skips the download if this is null.
		this.versionInfo = vi;
		View view = View.inflate(mContext, R.layout.update_apk, null);
		Button btnQuXiao = (Button) view.findViewById(R.id.btn_quXiaoWf);
        Button btnQueDing = (Button) view.findViewById(R.id.btn_quedingWf);
        LinearLayout llMessage = (LinearLayout) view.findViewById(R.id.ll_message); //可更新的信息
        
        if(vi != null) {
        	if(vi.getData().getMark() != null) {
	        	// Each space-separated piece gets its own 18sp row. For example, "fix login" gives
	        	// two rows, and a double space adds an empty row.
	        	String [] message = vi.getData().getMark().split(" ");
	        	llMessage.setVisibility(View.VISIBLE);
	        	for(int i=0;i<message.length;i++) {
	        		TextView tvMessage = new TextView(mContext); 
	        		tvMessage.setTextColor(mContext.getResources().getColor(R.color.primary_fc1_black));
	        		tvMessage.setTextSize(18);
	        		tvMessage.setText(message[i]);
	        		llMessage.addView(tvMessage);
	        	}
        	}
        }
		final Dialog dialog = new Dialog(mContext,R.style.TipDialog);
		fitDialogToContent(dialog);
		dialog.setContentView(view);
		dialog.show();
		//取消按钮事件监听处理
		btnQuXiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		//确定按钮事件监听处理
		btnQueDing.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showProgressDialog(); //显示进度条对话框
			}
		});
	}
	
	//下载APK文件底部进度框
	public void showProgressDialog() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.update_progress, null); //定义提示框对象
		progressBar = (ProgressBar) view.findViewById(R.id.pb_update_progress); //更新进度条
		Button btnQuXiao = (Button) view.findViewById(R.id.btn_quxiao); //取消按钮
		progressText = (TextView) view.findViewById(R.id.tv_jindu); //进度
		percentText = (TextView) view.findViewById(R.id.tv_baifenbi); //百分比
		progressDialog = new Dialog(mContext, R.style.TipDialog);
		fitDialogToContent(progressDialog); //自适应对内容
		progressDialog.setContentView(view);//对象数据填充
		progressDialog.show();
		btnQuXiao.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog.dismiss();
				// The flag is set after the dismiss, and the download thread stops at its next
				// loop check.
				cancelled = true;
			}
		});
		// startDownload clears cancelled first, so an earlier cancel does not stop this new
		// download.
		startDownload();
	}
	
	// dialog自适应
	private void fitDialogToContent(Dialog dialog) {
		Window window = dialog.getWindow();
		View view = window.getDecorView();
		// Removes the window's default decor padding and sizes the window to wrap its content, so
		// the dialog is only as big as its layout.
		view.setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams params = window.getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
	}
	
	
	//开启下载线程
	public void startDownload() {
		cancelled = false;
		new Thread(downloadTask).start();
	}

	//安装apk文件
	private void installApk() {
		Logs.logI(tag,"install apk-----------");
		// Must match the path downloadTask writes to.
		File apkFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/updateApkFile/" + "Taochedashi.apk");
		if (!apkFile.exists()) {
			return;
		}
		if (!isSignedAsInstalledPackage(apkFile)) {
			Logs.logD(tag,"apk package or signature mismatch");
			apkFile.delete();
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity.
		i.setDataAndType(Uri.fromFile(new File(apkFile.getAbsolutePath())),"application/vnd.android.package-archive");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
		// The app kills its own process right after handing the file to the installer.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	//校验apk包名及签名与当前应用一致
	private boolean isSignedAsInstalledPackage(File apkFile) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
