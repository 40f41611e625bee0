/*
 * Holds the app's static configuration and helpers: server endpoint paths and request codes,
 * request signing, saved session data, and a few small UI utilities. A request is signed in two
 * steps. wrapperJson first adds a time stamp and its digest. One of the wrapperJsonFunKey variants
 * then hashes the finished JSON. Both digests mix in CommonData.KS, and the time is shifted by
 * SpServerTimeUtil's offset. User, server and login values are stored in SharedPreferences as
 * Base64 text of Java-serialized objects, and getBaseIp reads the saved server back to choose the
 * host. All state is static and shared by every caller.
 */
package com.renvifen.maomaoyan.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.evnoto.security.MD5Tool;
import com.renvifen.maomaoyan.model.ServerBean;
import com.renvifen.maomaoyan.model.UserInfo;
import com.renvifen.maomaoyan.ui.sp.SpServerTimeUtil;
import com.renvifen.maomaoyan.util.ObjTool;
import com.renvifen.maomaoyan.view.CustomToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfig {

    public final static int PAGE_SIZE = 20;
    public final static String MTA_KEY = "YOUR_MTA_APP_KEY";
    public final static String MTA_KEY_QQ = "YOUR_MTA_QQ_APP_KEY";


    /**
     * app版本及线上参数设置
     */
    public static final String BASE_IP = "https://media.newsroom.example";
    /**
     * These page addresses are absolute, unlike the API paths below, which start with a slash so
     * they can follow the host chosen by getBaseIp.
     */
    public static final String login_server_jieshao = "http://www.tvstation.example/list-1143-1.html";
    public static final String feed_back = "http://www.newsroom.example/index.php?m=formguide&c=index&a=mobileshow&formid=64&siteid=1";
    public static final String use_help = "http://static.tvstation.example/statics/html/xizang/shiyongbangzhu.html";
    public static final String login_help = "http://static.tvstation.example/statics/html/xizang/dengluyudaowenti.html";
    public static final String version_explain = "http://static.tvstation.example/statics/html/xizang/banbenshuoming.html";
    public static final String user_login = "/api/user/login";


    public static final String user_logout = "/api/user/logout";
    public static final String common_cofig = "/api/common/config";
    public static final String ftp_config = "/api/common/ftpaccount";
    /**
     * 版本检查
     */
    public static final String check_version = "/api/common/check_update";

    /**
     * 文章查询接口
     */
    public static final String aticle_list = "/api/article/lists"; //文章查询
    public static final String aticle_counts = "/api/article/user_count"; //文章个数查询
    public static final String aticle_del = "/api/article/delete";//文章删除
    public static final String aticle_detail = "/api/article/get";
    public static final String aticle_detail_trace = "/api/article/snapshot";
    public static final String aticle_edit = "/api/article/edit";
    public static final String aticle_submit = "/api/article/post";
    public static final String aticle_publish = "/api/article/pub";
    public static final String aticle_list_vertify = "/api/article/workflows";
    public static final String aticle_unpass = "/api/article/unpass";
    public static final String aticle_trace = "/api/article/trace";
    public static final String aticle_pass = "/api/article/pass";
    public static final String aticle_lock = "/api/article/lock";
    public static final String aticle_unlock = "/api/article/unlock";

    public static String caibo_rmd_running;

    /**
     * 视频地址接口
     */
    public static final String video_url = "/api/video/url";

    /**
     * 作者查询接口
     */
    public static final String author_list = "/api/user/search";

    public static final String gonggao_list = "/api/notice/lists";


    public static final String LOG_SERVER_IP = "203.0.113.131";
    public static final int LOG_SERVER_PORT = 33333;
    public static String LOG_UPLOAD = "/api/upload/complete";

    /**
     * The FTP settings are not final, so other code may overwrite these defaults at run time.
     */
    public static int FTP_PORT = 9877;
    public static String FTP_IP = "203.0.113.137";
    public static String FTP_NAME = "YOUR_FTP_USER";
    public static String FTP_PWD = "YOUR_FTP_PASSWORD";
    public static int CHANAL_ID = 1000;


    /**
     * The HTTP_* result codes share one number space with the server codes 0, 2, 3 and 501 that
     * getErrorStr translates, so a new code must not reuse any of those values.
     */
    public final static int HTTP_OK = 1;
    public final static int HTTP_ERROR_PASER = -1;
    public final static int HTTP_SOURCE_NULL = -2;
    public final static int HTTP_ERROR_NET = -3;


    public final static int COMMON_CONFIG = 0x09;
    public final static int FTP_CONFIG = 0x0c;

    public final static int USER_LOGIN = 0x0a;
    public final static int USER_LOGOUT = 0x0b;

    public final static int CHECK_VERSION = 0x08;
    public final static int SERVER_CHECK_STATUS = 0x16;
    public final static int GONGGAO_LIST = 0x17;

    public final static int ATICLE_LIST = 0x0f;
    public final static int ATICLE_LIST_VERTIFY = 0x18;
    public final static int ATICLE_COUNTS = 0x15;
    public final static int ATICLE_DEL = 0x14;

    public final static int ATICLE_SUBMIT = 0x0f;//文章新加
    public final static int ATICLE_EDIT = 0x10;//文章编辑
    public final static int ATICLE_DETAIL = 0x11;//文章详情
    public final static int ATICLE_PUBLISH = 0x12;//文章发布
    public final static int ATICLE_UNPASS = 0x19;
    public final static int ATICLE_PASS = 0x18;//文章审核通过
    public final static int ATICLE_TRACE = 0x18;//文章轨迹

    public final static int ATICLE_LOCK = 0x1a;//文章锁定
    public final static int ATICLE_UNLOCK = 0x1b;//文章开锁

    public final static int AUTHOR_LIST = 0x1c;
    public final static int VIDEO_URL = 0x13;

    public final static String COMMON_CONFIG_STR = "common_config";
    public final static String FTP_CONFIG_STR = "ftp_config";

    /**
     * This is read once when the class loads, and the final paths below are built from that value.
     * Reassigning CR_SDCARD later does not change them.
     */
    public static String CR_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
    public final static String IMG_CACHE_PATH = CR_SDCARD + "/duke_cache";
    public final static String VOICE_BASE_PATH = CR_SDCARD + "/duke/Voice";
    public final static String IMG_STORAGE_PATH = CR_SDCARD + "/duke/photo";

    /**
     * Holds the time of the last accepted click for isFastDoubleClick. It is shared by every
     * caller and starts at 0, so the first click is always accepted.
     */
    private static long lastClickTime;

    /**
     * Mutates and returns the same object. t is Unix seconds plus the server time offset, and v is
     * the MD5 of t's decimal text followed by KS. For example, with a clock at 1000 s and an
     * offset of 5, v is the MD5 of "1005" + KS.
     */
    public static JSONObject wrapperJson(JSONObject jo) throws JSONException {
        long t = System.currentTimeMillis() / 1000 + SpServerTimeUtil.gTimeDiff();
        jo.put("t", t);
        jo.put("v", MD5Tool.md5(t + CommonData.KS));
        return jo;
    }

    /**
     * The digest covers jo.toString() exactly as serialized now, so call this after every field is
     * set, including the ones added by wrapperJson. Any later put changes the signed text.
     */
    public static String wrapperJsonFunKey(JSONObject jo) throws JSONException {
        return "__=" + MD5Tool.md5(jo.toString() + CommonData.KS);
    }

    /**
     * Computes the same value as wrapperJsonFunKey, but first writes the JSON text to the error
     * log.
     */
    private static String wrapperJsonFunKeyLog(JSONObject jo) throws JSONException {
        LogUtils.e(jo.toString());
        return "__=" + MD5Tool.md5(jo.toString() + CommonData.KS);
    }

    /**
     * Takes JSON that is already serialized, so the digest matches the exact text the caller sends
     * and does not depend on a new toString().
     */
    public static String wrapperJsonFunKeyNew(String json) throws JSONException {
        return "__=" + MD5Tool.md5(json + CommonData.KS);
    }


    /**
     * The map form of wrapperJson. It adds the same "t" and "v" entries to the caller's map and
     * returns that map.
     */
    public static HashMap<String, Object> wrapperJson(HashMap<String, Object> objParams) {
        long t = System.currentTimeMillis() / 1000 + SpServerTimeUtil.gTimeDiff();
        objParams.put("t", t);
        objParams.put("v", MD5Tool.md5(t + CommonData.KS));
        return objParams;
    }

    public static String getBaseIp() {
        ServerBean bean = ServerConfig.getServerBean();
        String host;
        if (ObjTool.isNotNull(bean) && ObjTool.isNotNull(bean.getHost())) {
            host = bean.getHost();
            if (!host.startsWith("http://") && !host.startsWith("https://")) {
                host = "http://" + host;
            }
        } else {
            host = BASE_IP;
        }
        return host;
    }

    /**
     * Stores the user in the "base64" preferences file under "person" as Base64 of its Java
     * serialization. If UserInfo cannot be serialized, the IOException is caught and nothing is
     * saved. commit writes synchronously.
     */
    public static void saveUserBean(UserInfo userbean) {
        SharedPreferences mSharedPreferences = CustomApplication.getInstance().getSharedPreferences("base64", Context.MODE_PRIVATE);
        try {
            // 第一步：将这个类转换成字节数组。
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(userbean);
            String personBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            // 第一步完成。字节数组就是baos.toByteArray();

            // 第二步：将字节数组转换成字符串，然后需要进行base64编码。
            // 保存
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("person", personBase64);
            editor.commit();
            // 第二步完成。

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reverse of saveUserBean. If nothing was saved, or the stored bytes no longer match the
     * UserInfo class, the exception is caught and null is returned, so callers must check for
     * null.
     */
    public static UserInfo getUserBean() {
        UserInfo userbean = null;
        try {
            SharedPreferences mSharedPreferences = CustomApplication.getInstance().getSharedPreferences("base64", Context.MODE_PRIVATE);
            String personBase64 = mSharedPreferences.getString("person", "");
            // 第三步：然后将字符串转换成字节数组。
            byte[] base64Bytes = Base64.decode(personBase64, Base64.DEFAULT);
            // 第三步完成，字节数组是base64Bytes。

            // 第四步：将字节数组反序列化成类。
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            userbean = (UserInfo) ois.readObject();
            // 第四步完成。
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userbean;
    }

    /**
     * Uses the same file as saveUserBean but a different key, "server". getBaseIp reads this value
     * on every call.
     */
    public static void saveServerBean(ServerBean userbean) {
        SharedPreferences mSharedPreferences = CustomApplication.getInstance().getSharedPreferences("base64", Context.MODE_MULTI_PROCESS);
        try {
            // 第一步：将这个类转换成字节数组。
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(userbean);
            String personBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            // 第一步完成。字节数组就是baos.toByteArray();

            // 第二步：将字节数组转换成字符串，然后需要进行base64编码。
            // 保存
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("server", personBase64);
            editor.commit();
            // 第二步完成。

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored or decoding fails. In that case getBaseIp falls back to
     * BASE_IP.
     */
    public static ServerBean getServerBean() {
        ServerBean userbean = null;
        try {
            SharedPreferences mSharedPreferences = CustomApplication.getInstance().getSharedPreferences("base64", Context.MODE_PRIVATE);
            String personBase64 = mSharedPreferences.getString("server", "");
            // 第三步：然后将字符串转换成字节数组。
            byte[] base64Bytes = Base64.decode(personBase64, Base64.DEFAULT);
            // 第三步完成，字节数组是base64Bytes。

            // 第四步：将字节数组反序列化成类。
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            userbean = (ServerBean) ois.readObject();
            // 第四步完成。
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userbean;
    }

    /**
     * Hides the keyboard for the window that holds editView. Failures, including a null view, are
     * caught and only printed.
     */
    public static void closeSoftInput(EditText editView) {
        try {
            InputMethodManager inputManager = (InputMethodManager) editView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(editView.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 防双击设置，点击间隔小于maxtime毫秒就认为是双击
     *
     * @param maxtime
     * @return
     */
    public static boolean isFastDoubleClick(long maxtime) {
        boolean flag = false;
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < maxtime) {
            Log.i("test", "太快了");
            flag = true;
        } else {
            lastClickTime = time;
        }
        return flag;
    }

    /**
     * 限制edittext输入字数
     *
     * @param msg
     * @param num
     * @return
     */
    public static InputFilter[] lengthFilter(final Context context, final String msg, final int num) {
        InputFilter[] filters = new InputFilter[]{
                new InputFilter.LengthFilter(50) {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        String disateText = dest.toString() + source.toString();
                        // 为了兼容中文的字符个数统计，这里用了GBK的编码，一个中文character时两个byte
                        try {
                            if (disateText.getBytes("GBK").length > num) {
                                if (msg != null) {
                                    CustomToast.makeText(context, msg, Toast.LENGTH_SHORT);
                                }
                                return "";
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        return source;
                    }
                },

        };
        return filters;
    }

    /**
     * True only when external storage reports MEDIA_MOUNTED. The storage paths above are usable
     * only in that state.
     */
    public static boolean ExistSDCard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

    /**
     * Replaces the view's layout params with new wrap-content RelativeLayout params and margins of
     * 64 and 36 pixels. They take effect only when the parent is a RelativeLayout.
     */
    public static void setImageMargin(View view) {
        //左上右下    setMargins (int left, int top, int right, int bottom)
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(64, 36, 64, 36);
        view.setLayoutParams(layoutParams);
    }

    /**
     * 返回错误描述
     *
     * @param code
     * @return
     */
    public static String getErrorStr(int code) {
        String errorStr = "";
        switch (code) {
            case 0:
                errorStr = "服务器异常";
                break;
            case HTTP_OK:
                errorStr = "成功";
                break;
            case 2:
                errorStr = "成功-但无数据";
                break;
            case 3:
                errorStr = "参数异常";
                break;
            case 501:
                errorStr = "无权限访问";
                break;
            case HTTP_ERROR_PASER:
                errorStr = "数据解析出现异常";
                break;
            case HTTP_SOURCE_NULL:
                errorStr = "没有返回的数据";
                break;
            case HTTP_ERROR_NET:
                errorStr = "网络异常，请检查网络";
                break;

            default:
                break;
        }
        return errorStr;
    }


    /**
     * Stored in the separate "info" file under "islogin", in the same Base64 form. A null argument
     * is written as a serialized null.
     */
    public static void setAutoLogin(Boolean islogin) {
        SharedPreferences mSharedPreferences = CustomApplication.getInstance().getSharedPreferences("info", Context.MODE_PRIVATE);
        try {
            // 第一步：将这个类转换成字节数组。
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(islogin);
            String personBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            // 第一步完成。字节数组就是baos.toByteArray();

            // 第二步：将字节数组转换成字符串，然后需要进行base64编码。
            // 保存
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("islogin", personBase64);
            editor.commit();
            // 第二步完成。

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when nothing is stored, when decoding fails, or when a null was saved, because
     * unboxing the null throws and is caught.
     */
    public static boolean getAutoLogin() {
        boolean islogin = false;
        try {
            SharedPreferences mSharedPreferences = CustomApplication.getInstance().getSharedPreferences("info", Context.MODE_PRIVATE);
            String personBase64 = mSharedPreferences.getString("islogin", "");
            // 第三步：然后将字符串转换成字节数组。
            byte[] base64Bytes = Base64.decode(personBase64, Base64.DEFAULT);
            // 第三步完成，字节数组是base64Bytes。

            // 第四步：将字节数组反序列化成类。
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            islogin = (Boolean) ois.readObject();
            // 第四步完成。
        } catch (Exception e) {
            e.printStackTrace();
        }
        return islogin;
    }

    /**
     * Saved next to "islogin" in the "info" file under "pwd", using the same serialize-then-Base64
     * steps.
     */
    public static void setPwd(String pwd) {
        SharedPreferences mSharedPreferences = CustomApplication.getInstance().getSharedPreferences("info", Context.MODE_PRIVATE);
        try {
            // 第一步：将这个类转换成字节数组。
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(pwd);
            String personBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            // 第一步完成。字节数组就是baos.toByteArray();

            // 第二步：将字节数组转换成字符串，然后需要进行base64编码。
            // 保存
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("pwd", personBase64);
            editor.commit();
            // 第二步完成。

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when nothing is stored or decoding fails, so callers see "" rather
     * than null for a missing value. A saved null is the exception and comes back as null.
     */
    public static String getPwd() {
        String pwd = "";
        try {
            SharedPreferences mSharedPreferences = CustomApplication.getInstance().getSharedPreferences("info", Context.MODE_PRIVATE);
            String personBase64 = mSharedPreferences.getString("pwd", "");
            // 第三步：然后将字符串转换成字节数组。
            byte[] base64Bytes = Base64.decode(personBase64, Base64.DEFAULT);
            // 第三步完成，字节数组是base64Bytes。

            // 第四步：将字节数组反序列化成类。
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            pwd = (String) ois.readObject();
            // 第四步完成。
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pwd;
    }

}
