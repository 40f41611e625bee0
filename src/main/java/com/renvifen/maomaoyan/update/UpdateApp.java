/*
 * Checks the server for a newer app version and, if the user agrees, downloads and installs it.
 * checkUpdate posts the user's auth on a background thread and keeps the reply's "data" only when
 * "result" is 1. Back on the UI thread, compareVersion decides between the update dialog and an
 * optional toast. Choosing to update starts download, which streams the package into the external
 * cache behind a progress dialog and hands the finished file to the system installer. Every
 * dialog, toast and start call uses the Activity given to the constructor.
 */
package com.renvifen.maomaoyan.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evnoto.util.LogUtils;
import com.evnoto.util.NetConUtil;
import com.renvifen.maomaoyan.base.CustomApplication;
import com.renvifen.maomaoyan.base.ServerConfig;
import com.renvifen.maomaoyan.util.UserUtil;
import com.renvifen.maomaoyan.view.CustomToast;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检查新版本：请求ServerConfig.check_version，回复
 * {"result":1,"data":{"version":"x.y","url":"...","description":"..."}}；
 * 版本高于当前versionName时提示下载并安装。
 */
public class UpdateApp {
	/**
	 * This Activity owns every dialog and toast, and is checked with isFinishing before a check
	 * result is shown.
	 */
	private final Activity activity;

	public UpdateApp(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param showNoUpdateTip 没有新版本（或检查失败）时是否提示
	 */
	public void checkUpdate(final boolean showNoUpdateTip) {
		new AsyncTask<Void, Void, com.alibaba.fastjson.JSONObject>() {
			@Override
			protected com.alibaba.fastjson.JSONObject doInBackground(Void... params) {
				try {
					JSONObject objParams = new JSONObject();
					objParams.put("auth", UserUtil.getOpAuth());
					// The wrapped object is sent as the request body and is also passed to
					// wrapperJsonFunKey to build the URL's query string.
					objParams = ServerConfig.wrapperJson(objParams);
					String url = ServerConfig.getBaseIp() + ServerConfig.check_version + "?"
							+ ServerConfig.wrapperJsonFunKey(objParams);
					String json = NetConUtil.sendPostRequestByJson(url, objParams);
					LogUtils.e("check_update=" + json);
					com.alibaba.fastjson.JSONObject result = JSON.parseObject(json);
					// Any other reply, a reply that cannot be parsed, or an exception ends as
					// null, which onPostExecute treats as a failed check.
					if (result != null && result.getIntValue("result") == 1) {
						return result.getJSONObject("data");
					}
				} catch (Exception e) {
					LogUtils.e("check_update failed: " + e.getMessage());
				}
				return null;
			}

			@Override
			protected void onPostExecute(com.alibaba.fastjson.JSONObject data) {
				// The screen may have closed during the request, so nothing is shown on a
				// finishing Activity.
				if (activity.isFinishing()) {
					return;
				}
				if (data != null && compareVersion(data.getString("version"), CustomApplication.getVerName()) > 0) {
					showUpdateDialog(data.getString("version"), data.getString("url"), data.getString("description"));
				} else if (showNoUpdateTip) {
					// Null data means the check failed; data that is not null here means the
					// server's version is not higher than the installed one.
					CustomToast.makeText(activity, data == null ? "检查更新失败" : "已是最新版本", Toast.LENGTH_SHORT);
				}
			}
		}.execute();
	}

	/** 比较点分版本号，如"1.10" > "1.9"；a大于b时返回正数 */
	static int compareVersion(String a, String b) {
		// Null becomes "", which splits into one empty part that number reads as 0.
		String[] x = (a == null ? "" : a).split("\\.");
		String[] y = (b == null ? "" : b).split("\\.");
		// Missing and non-numeric parts count as 0. So "1.10" against "1.9" gives 10-9=1, "2.0"
		// against "2" gives 0, and "1.2.1" against "1.2" gives 1.
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = number(x, i) - number(y, i);
			if (d != 0) {
				// This is the difference of the first unequal part, so only its sign carries
				// meaning.
				return d;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		if (i >= parts.length) {
			return 0;
		}
		try {
			return Integer.parseInt(parts[i].trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void showUpdateDialog(String version, final String url, String description) {
		new AlertDialog.Builder(activity)
				.setTitle("发现新版本 v" + version)
				.setMessage(description)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(url);
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	/** 下载安装包到外部缓存目录，完成后交给系统安装 */
	private void download(final String url) {
		final ProgressDialog progress = new ProgressDialog(activity);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setMessage("正在下载");
		// The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
		progress.setCancelable(false);
		progress.show();
		new AsyncTask<Void, Integer, File>() {
			@Override
			protected File doInBackground(Void... params) {
				// The name never changes, so each download overwrites the previous package.
				File file = new File(activity.getExternalCacheDir(), "update.apk");
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					// This is -1 when the server sends no length; progress is then never published
					// and the bar stays at 0.
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int n;
					long done = 0;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						done += n;
						if (total > 0) {
							// done is a long, so done*100 stays exact for large files. For
							// example, 5 MB of 20 MB gives 25.
							publishProgress((int) (done * 100 / total));
						}
					}
					out.close();
					in.close();
					return file;
				} catch (Exception e) {
					LogUtils.e("download failed: " + e.getMessage());
					// Null tells onPostExecute to show the failure toast instead of installing.
					return null;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				progress.setProgress(values[0]);
			}

			@Override
			protected void onPostExecute(File file) {
				progress.dismiss();
				if (file == null) {
					CustomToast.makeText(activity, "下载失败", Toast.LENGTH_SHORT);
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The Android package MIME type makes the system open its installer for this file.
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}
		}.execute();
	}
}
