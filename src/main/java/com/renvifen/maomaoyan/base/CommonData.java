/*
 * Holds app-wide static values: image and menu sizes, page lengths, field lists sent to content
 * interfaces, channel and category ids, storage paths, a broadcast action and timing values. Most
 * are final constants, but the hot-keyword list, several boolean flags, the string arrays and two
 * strings are mutable statics shared across the process.
 */
package com.renvifen.maomaoyan.base;

import android.os.Environment;

import java.util.ArrayList;

public class CommonData {

	public static final int BMFW_IMG_WIDTH = 640;
	public static final int BMFW_IMG_HEIGHT = 270;
	/**
	 * 默认分页获取长度
	 */
	public static final int DEFAULT_PAGE_SIZE = 20;

	/**
	 * Public, static and mutable: every caller shares this one list, with no locking.
	 */
	public static ArrayList<String> hotKeyWordsList = new ArrayList<String>();

	public static final int JPLM = 15;
	/**
	 * 焦点事件首页静态页List长度限制
	 */
	public static final int HOMEMAIN_GALLERY_SIZE = 5;
	/**
	 * 默认内容搜索分页获取长度
	 */
	public static final int DEFAULT_SEARCH_PAGE_SIZE = 10;
	/**
	 * 默认内容目录搜索分页获取长度
	 */

	public static final int DEFAULT_INNER_PAGE_SIZE = 5;
	/**
	 * 接口异常错误时，返回json数据
	 */
	public static final String JSON_ERREOR = "700";

	/**
	 * 简约接口 获取栏目信息 字段
	 */
	public static final String BASE_CAT_COLS = "catid,catname,child,description,image,itv_setting,itv_other,full_path";

	/**
	 * 简约接口获取内容列表字段
	 */
	public static final String BASE_CON_COLS = "isTopic,id,catid,title,switch_type,"
			+ "keywords,switch_value_android,thumb,updatetime,description,seriestotal,contenttype,pictureurls,full_path,is_weekaward,copyfrom";

	/**
	 * 详细内容接口 字段
	 */
	public static final String BASE_DET_CON_COLS = "zheng_per,fan_per,isTopic,"
			+ "id,switch_type,switch_value,title,"
			+ "description,updatetime,inputtime,"
			+ "content,thumb,keywords_str,"
			+ "android_url,url,full_path,is_weekaward,copyfrom";
	/**
	 * 简约 获取栏目信息 简单字段
	 */
	public static final String BASE_SIMPLE_CAT_COLS = "catid,catname,child,description,image,itv_setting,itv_other,full_path";
	/**
	 * 简约内容列表得到内容简介时要截取的字数
	 */

	public static final int CONLIST_SUMMARY_FONT_NUM = 35;
	/**
	 * 频道栏目菜单高
	 */
	public static final int COLUMN_ITEM_HIGHT = 35;
	/**
	 * 启动图片在屏幕上出现的时间
	 */
	public static final int WELCOME_IMG_APPEAR_PERIOD = 3500;

	public static final String ZB_CHANNEL = "191";

	/**
	 * 用来判断获取人品，猜，欢迎登陆成功
	 */
	public static final int H_FLAG_SUCCESS = 1;
	/**
	 * Distinct from H_FLAG_SUCCESS (1), so a receiver can tell the two outcomes apart.
	 */
	public static final int H_FLAG_ERROR = 2;
	public static final String PREF_FILE = "Pref_File";
	/**
	 * Paths built from Environment.getExternalStorageDirectory() are computed once, when the class
	 * is loaded.
	 */
	public static final String LIST_CONTENT_PATH = Environment
			.getExternalStorageDirectory()
			+ "/cdtv_mobile/dk/listContent/";
	/**
	 * JRCD_CHANNEL is a compile-time constant, so its use before its declaration is inlined and
	 * this path ends in "/cdtv_mobile/dk/mainColumn/98".
	 */
	public static final String MAIN_COLUMN_PATH = Environment
			.getExternalStorageDirectory()
			+ "/cdtv_mobile/dk/mainColumn/"
			+ CommonData.JRCD_CHANNEL;
	public static final String COLUMN_PATH = Environment
			.getExternalStorageDirectory() + "/cdtv_mobile/dk/mainColumn";
	// 每日推荐的频道id（爱情频道）
	public static final String JRCD_CHANNEL = "98";
	/**
	 * A fixed path string, not built from Environment like the other paths.
	 */
	public static final String LOCAL_FILE_PATH_APK = "/sdcard/cdtvTemp/App";
	public static final String TMP_PATH_APK = Environment
			.getExternalStorageDirectory() + "/duke/App/";
	public static final String PAY_APK_NAME = "bank_pay_2014321.apk";
	/** 临时头像文件名 */
	public static final String PHOTO_TEMP_NAME = "temp_head.jpg";
	/** 临时头像裁剪文件名 */
	public static final String PHOTO_TEMP_CROP_NAME = "temp_head_crop.jpg";
	/** 头像保存路径 */
	public static final String PHOTO_PATH = Environment
			.getExternalStorageDirectory() + "/cdtv_mobile/img/";

	public static final int GALLERY_IMG_WIDTH = 640;
	public static final int GALLERY_IMG_HEIGHT = 310;

	/**
	 * 内容目录页上的热点 id
	 */
	public static final String HOT_KEYWORDS_CATID = "88";
	public static final String HOT_KEYWORDS_CONID = "164";
	public static final String HPG_GALLERY_ID = "38";
	public static final String JRCD_GALLERY_ID = "38";
	public static final String YSDT_GALLERY_ID = "64";
	public static final String SHZX_GALLERY_ID = "381";

	public static final String JRCD_HOST = "606";
	public static final String SHZX_CHANNEL = "344";
	public static final String YSDT_CHANNEL = "200";
	public static final String UH_CHANNEL = "1086";
	public static final String CDWD_CHANNEL = "202";
	public static final String JPLM_CHANNEL = "15";
	public static final String CLH_CHANNEL = "685";
	public static String KS = "YOUR_KS_KEY";
	public static final String ZDJ_CAT_ID = "758";
	public static final String GGINFO_CAT_ID = "793";
	public static final String BMFW_CAT_ID = "788";
	public static final String ZDJHJ_CAT_ID = "757";
	public static final String CZG_TOP_ID = "741";
	// 长度限制
	public static final int GALLERY_CZG_IMG_WIDTH = 600;
	public static final int GALLERY_CZG_IMG_HEIGHT = 260;

	// 猜电视节目广播
	public static final String YUE_CHANGE_RECEIVER_FLAG = "android.intent.action.YUE_CHANGE_RECEIVER";
	/**
	 * 3 * 60 * 1000 = 180000, which is three minutes if read as milliseconds.
	 */
	public static final int YUE_REMIND_BEFORE_TIME = 3 * 60 * 1000;

	public static String ASTR = "YOUR_ASTR_KEY_BYTES";

	/**
	 * 
	 操作栏菜单选项宽高
	 */
	public static final int ACTION_MENU_COLUMN_WIDHT = 140;
	public static final int ACTION_MENU_COLUMN_HEIGHT = 40;
	public static final int CHANNEL_MENU_COLUMN_WIDHT = 140;
	public static final int CHANNEL_MENU_COLUMN_HEIGHT = 40;

	public static final int BAR_SHOW_TIME = 3000;

	public static final String CHANGE = "change";
	public static final String CHECK = "check";
	public static final String REG = "reg";
	/**
	 * 1000 * 60 * 30 = 1800000, thirty minutes in milliseconds. The product is computed in int,
	 * where it fits, before widening to long.
	 */
	public static final long REFRESH_TIME = 1000 * 60 * 30;

	public static final int SWITCH_GALLERY_INTEVAL = 3000;

	/**
	 * 是否显示文件标签的类型
	 */
	public static boolean IS_UPDATE = false;
	/**
	 * These flags, like IS_UPDATE, are static but not final, so any code can change them at run
	 * time and the change is seen app-wide.
	 */
	public static boolean IS_SHOW_PANDA = false;
	public static boolean IS_SHOW_CY = false;

	/**
	 * These arrays are public and non-final, so both the references and their elements can be
	 * changed by any caller.
	 */
	public static String[] SEARCHTYPE = { "n", "v", "c" };
	public static String[] SEARCHACT_TYPE = { "id", "views", "comment" };
	public static String[] SHARE_PLATFORM = { "qq", "sina" };

}
