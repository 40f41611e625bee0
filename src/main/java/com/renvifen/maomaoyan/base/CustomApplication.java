/*
 * Adds the app's global state to BaseApplication's startup: a static instance, config slots filled
 * after login, and a registry of open activities used to log out everywhere. It also sets up the
 * image loader, the video cache and analytics. The static helpers dereference instance directly,
 * so they need onCreate to have run first.
 */
package com.renvifen.maomaoyan.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.evnoto.app.BaseApplication;
import com.jalrirex.protollib.util.MATool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renvifen.maomaoyan.model.CommonConfig;
import com.renvifen.maomaoyan.model.FtpConfig;
import com.renvifen.maomaoyan.model.UserInfo;
import com.renvifen.maomaoyan.ui.sp.SpServerTimeUtil;
import com.yixia.camera.VCamera;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：全局配置、前台Activity列表、图片加载和统计初始化
 */
public class CustomApplication extends BaseApplication {

	private static CustomApplication instance;
	/** 通用配置和FTP账号，登录后加载，未加载时为null */
	public static CommonConfig commonConfig;
	public static FtpConfig ftpConfig;
	public static ImageLoadingListener afdListener = new SimpleImageLoadingListener();
	private final List<Activity> activityList = new ArrayList<Activity>();

	public static CustomApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		// super.onCreate runs first, so mContext and USER_AGENT are set before anything below uses
		// them.
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// If getExternalCacheDir returns null, new File(null, "video") resolves to the relative
		// path "video".
		VCamera.setVideoCachePath(new File(getExternalCacheDir(), "video").getPath());
		initMta();
	}

	/**
	 * 统计初始化，使用MATool当前的日志服务器地址（通用配置可覆盖它）
	 */
	public void initMta() {
		UserInfo user = ServerConfig.getUserBean();
		// The user id is null before login, and the server address is whatever MATool holds at
		// this moment.
		MATool.initialize(this, SpServerTimeUtil.gTimeDiff(), ServerConfig.MTA_KEY, MATool.SERVER_IP,
				MATool.SERVER_PORT, "", user == null ? null : user.getUser_id(),
				ServerConfig.MTA_KEY_QQ, ServerConfig.CHANAL_ID);
		MATool.getInstance().sendClientSession(this);
	}

	public void addActivity(Activity activity) {
		// The contains check keeps each activity listed once, even if it is added twice.
		if (!activityList.contains(activity))
			activityList.add(activity);
	}

	public void remove(Activity activity) {
		activityList.remove(activity);
	}

	/** 结束登记的Activity（退出登录、在其他设备登录时） */
	public void close() {
		// Iterates a copy, so a remove call made while activities finish cannot cause a
		// ConcurrentModificationException. The list is emptied afterwards in any case.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}

	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	public static void setLogin(boolean login) {
		ServerConfig.setAutoLogin(login);
	}

	/** 是否接收推送消息，默认接收 */
	public static boolean getMsgEnable() {
		return instance.getSharedPreferences("info", Context.MODE_PRIVATE).getBoolean("msg_enable", true);
	}

	public static void setMsgEnable(boolean enable) {
		// commit writes synchronously, so the setting is saved when this method returns.
		instance.getSharedPreferences("info", Context.MODE_PRIVATE).edit().putBoolean("msg_enable", enable).commit();
	}

	public static int getScreenWidth() {
		return instance.getResources().getDisplayMetrics().widthPixels;
	}

	public static String getVerName() {
		try {
			return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 1秒内的重复点击返回true */
	public static boolean isFastDoubleClick() {
		return ServerConfig.isFastDoubleClick(1000);
	}
}
