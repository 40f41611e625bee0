/*
 * Sends the user and configuration requests to the server and reports each outcome to a caller's
 * Handler through sendMsg, with a per-request what code, arg1 holding the server result code or
 * HTTP_ERROR_PASER or HTTP_ERROR_NET, and obj holding the parsed result when there is one.
 * Parameters go into a JSONObject that ServerConfig.wrapperJson wraps, and the URL is the base
 * address plus an endpoint plus the query string from ServerConfig.wrapperJsonFunKey. login posts
 * through the shared HttpUtils client and its callback; the other requests run
 * NetConUtil.sendPostRequestByJson inside an AsyncTask. A successful login stores the user,
 * password, database name, login flag and push alias and tags in shared static state, and the
 * configuration requests store their results in CustomApplication fields and in ACache.
 */
package com.renvifen.maomaoyan.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.jalrirex.protollib.util.MATool;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.evnoto.app.BaseApplication;
import com.evnoto.util.NetConUtil;
import com.renvifen.maomaoyan.base.CustomApplication;
import com.renvifen.maomaoyan.base.ServerConfig;
import com.renvifen.maomaoyan.db.DatabaseHelper;
import com.renvifen.maomaoyan.model.CommonConfig;
import com.renvifen.maomaoyan.model.FtpConfig;
import com.renvifen.maomaoyan.model.GonggaoBean;
import com.renvifen.maomaoyan.model.ServerBean;
import com.renvifen.maomaoyan.model.UserInfo;
import com.renvifen.maomaoyan.model.template.MultiResult;
import com.renvifen.maomaoyan.model.template.SingleResult;
import com.renvifen.maomaoyan.util.ACache;
import com.renvifen.maomaoyan.util.ObjTool;
import com.renvifen.maomaoyan.util.UserUtil;
import com.renvifen.maomaoyan.util.encrypt.SecTool;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UserController extends BaseController {
    private static UserController singleton;

    private UserController() {
        super();
    }

    /**
     * Creates the single instance on first use; the private constructor leaves this as the only
     * way to get one.
     */
    public static UserController getInstance() {
        if (singleton == null) {
            singleton = new UserController();
        }
        return singleton;
    }

    /**
     * 登陆接口
     */
    public synchronized void login(final Handler handler, String mobile, final String password,
                                   String code) {
        // Mobile and password are combined by SecTool.encode into the auth value; the plain
        // password stays in the final parameter so the callback can store it after success.
        String[] arr = new String[]{mobile, password};
        String certify = SecTool.encode(arr);
        JSONObject objParams = new JSONObject();
        try {
            objParams.put("auth", certify);
            objParams.put("code", code);
            // Wrapping happens before the URL is built, so wrapperJsonFunKey and the request body
            // both see the wrapped object.
            objParams = ServerConfig.wrapperJson(objParams);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String url = null;
        try {
            url = ServerConfig.getBaseIp() + ServerConfig.user_login + "?" + ServerConfig.wrapperJsonFunKey(objParams);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(objParams.toString()));
            params.addHeader("media_api", "android");
            // These two headers are set only on login; the other requests go through NetConUtil
            // instead of this client.
            params.addHeader("media_os", "2");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // User agent and the 20 s timeout are set on the static client shared by every controller,
        // so they stay in effect for later requests through it.
        httpUtils.configUserAgent(BaseApplication.USER_AGENT);
        httpUtils.configTimeout(20 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonStr = responseInfo.result;
                try {
                    SingleResult<UserInfo> result = JSON.parseObject(jsonStr,
                            new TypeReference<SingleResult<UserInfo>>() {
                            }.getType());
                    // User state changes only when the server answers HTTP_OK with data; any other
                    // parsed result is still forwarded below with its own result code.
                    if (result != null && result.getResult() == ServerConfig.HTTP_OK && result.getData() != null) {
                        UserInfo user = result.getData();
                        // When fastjson left _password unset, it is read straight from
                        // data._password in the raw JSON; if that also fails it stays null and is
                        // passed on as null.
                        if (user.get_password() == null) {
                            try {
                                String pwd = new JSONObject(jsonStr).getJSONObject("data")
                                        .getString("_password");
                                user.set_password(pwd);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // opAuth is built from the username and the server-supplied _password, not
                        // from the password typed in, and is set before saveUserBean so the saved
                        // user carries it.
                        String opAuth = SecTool.encode1(new String[]{user.getUsername(), user.get_password()});
                        user.setOpAuth(opAuth);
                        ServerConfig.saveUserBean(user);
                        ServerConfig.setPwd(password);
                        CustomApplication.getInstance().initMta();
                        // Switches the database name to one per user id, so user id 42 gives
                        // "42_duke.db", and clears DatabaseHelper.instance; DAOs built earlier
                        // keep the helper they captured in their constructors.
                        DatabaseHelper.TABLE_NAME = user.getUser_id() + "_duke.db";
                        DatabaseHelper.instance = null;
                        CustomApplication.setLogin(true);
                        // Push registration comes last, after the login flag is set, and its
                        // outcome does not affect the message sent to the handler.
                        setJpushTags(user);
                    }
                    // Runs for every parsed response: arg1 is the server's result code, or
                    // HTTP_ERROR_PASER when parsing gave null, and obj is the result object.
                    sendMsg(handler, ServerConfig.USER_LOGIN, result == null ? ServerConfig.HTTP_ERROR_PASER : result.getResult(),
                            result);
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                    // On a fastjson parse error the raw response text is sent as obj.
                    sendMsg(handler, ServerConfig.USER_LOGIN, ServerConfig.HTTP_ERROR_PASER, jsonStr);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport failures report HTTP_ERROR_NET with a fixed message string as obj.
                sendMsg(handler, ServerConfig.USER_LOGIN, ServerConfig.HTTP_ERROR_NET, "网络不给力");
            }
        });
    }

    /**
     * Registers the user's push alias with JPush along with its tags, or an empty tag set when the
     * user has none; the callback only logs whether code 0, reported as success, came back.
     */
    protected void setJpushTags(UserInfo user) {
        Set<String> tagList = new HashSet<String>();
        if (user.getPush_tags() != null && user.getPush_tags().size() > 0) {// 不为空
            tagList.addAll(user.getPush_tags());
        }
        JPushInterface.setAliasAndTags(CustomApplication.getInstance(), user.getPush_alias(),
                tagList, new TagAliasCallback() {
                    @Override
                    public void gotResult(int code, String alias, Set<String> tags) {
                        String logs;
                        switch (code) {
                            case 0:
                                logs = "Set tag and alias success, alias = " + alias + "; tags = "
                                        + tags;
                                break;
                            default:
                                logs = "Failed with errorCode = " + code + " alias = " + alias
                                        + "; tags = " + tags;
                        }
                        LogUtils.e("logs===" + logs);
                    }
                });
    }

    public synchronized void loginOut(final Handler handler, final String id) {

        // The request runs in AsyncTask.doInBackground, so sendMsg posts from a background thread;
        // synchronized only covers starting the task, so calls can overlap.
        new AsyncTask<Void, Integer, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String jsongStr;
                try {
                    JSONObject objParams = new JSONObject();
                    objParams.put("id", id);
                    // auth here is UserUtil.getOpAuth(), not the SecTool.encode value that login
                    // sends.
                    objParams.put("auth", UserUtil.getOpAuth());
                    objParams = ServerConfig.wrapperJson(objParams);

                    // The URL is built the same way as in login, with ServerConfig.user_logout as
                    // the endpoint, and is logged before sending.
                    String url = ServerConfig.getBaseIp() + ServerConfig.user_logout + "?" + ServerConfig.wrapperJsonFunKey(objParams);
                    LogUtils.e("jsongStr=" + url);
                    jsongStr = NetConUtil.sendPostRequestByJson(url, objParams);
                    LogUtils.e("jsongStr=" + jsongStr);
                    try {
                        SingleResult<String> result = JSON.parseObject(jsongStr,
                                new TypeReference<SingleResult<String>>() {
                                }.getType());
                        //清楚jpush的标签
                        if (result != null) {
                            // Push alias and tags are cleared whenever the response parses,
                            // whatever result code the server returned.
                            clearTags();
                        }
                        sendMsg(handler, ServerConfig.USER_LOGOUT, result == null ? ServerConfig.HTTP_ERROR_PASER : result.getResult(),
                                result);
                    } catch (com.alibaba.fastjson.JSONException e1) {
                        e1.printStackTrace();
                        // Parse failures here send no obj, unlike login, which passes the raw
                        // text.
                        sendMsg(handler, ServerConfig.USER_LOGOUT, ServerConfig.HTTP_ERROR_PASER);
                    }
                } catch (JSONException e) {
                    // A JSONException while building parameters is reported as a parse error;
                    // protocol and I/O errors from the POST are reported as HTTP_ERROR_NET.
                    sendMsg(handler, ServerConfig.USER_LOGOUT, ServerConfig.HTTP_ERROR_PASER);
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    sendMsg(handler, ServerConfig.USER_LOGOUT, ServerConfig.HTTP_ERROR_NET);
                } catch (IOException e) {
                    e.printStackTrace();
                    sendMsg(handler, ServerConfig.USER_LOGOUT, ServerConfig.HTTP_ERROR_NET);
                }
                return null;
            }
        }.execute();
    }

    /**
     * Replaces the alias and tags that setJpushTags registered with an empty alias and an empty
     * tag set; the callback only logs the outcome.
     */
    private void clearTags() {
        //清楚jpush的标签
        JPushInterface.setAliasAndTags(CustomApplication.getInstance(), "",
                new HashSet<String>(), new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                String logs;
                switch (code) {
                    case 0:
                        logs = "Set tag and alias success, alias = " + alias + "; tags = "
                                + tags;
                        break;
                    default:
                        logs = "Failed with errorCode = " + code + " alias = " + alias
                                + "; tags = " + tags;
                }
                LogUtils.e("logs===" + logs);
            }
        });
    }

    /**
     * 获取通用配置
     */
    public synchronized void requestCommonConfig(final Handler handler, final Context context) {
        // The Context is used only to open the ACache that receives the config; the request itself
        // runs in the background like the other AsyncTask calls.
        new AsyncTask<Void, Integer, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String jsongStr;
                try {
                    JSONObject objParams = new JSONObject();
                    objParams.put("auth", UserUtil.getOpAuth());
                    objParams = ServerConfig.wrapperJson(objParams);

                    String url = ServerConfig.getBaseIp() + ServerConfig.common_cofig + "?" + ServerConfig.wrapperJsonFunKey(objParams);
                    jsongStr = NetConUtil.sendPostRequestByJson(url, objParams);
                    LogUtils.e("jsongStr=" + jsongStr);
                    try {
                        SingleResult<CommonConfig> result = JSON.parseObject(jsongStr,
                                new TypeReference<SingleResult<CommonConfig>>() {
                                }.getType());
                        // Config is applied only on HTTP_OK with data; any other parsed result is
                        // still forwarded with its own code.
                        if (result != null && result.getResult() == ServerConfig.HTTP_OK && result.getData() != null) {
                            CustomApplication.commonConfig = result.getData();
                            if (CustomApplication.commonConfig != null) {
                                // Log server address and port replace MATool's values only when
                                // ObjTool.isNotNull accepts them, so blank fields keep the current
                                // ones; initMta then runs again with whatever values are set.
                                if (ObjTool.isNotNull(CustomApplication.commonConfig.getLog_server())) {
                                    MATool.SERVER_IP = CustomApplication.commonConfig.getLog_server();
                                }
                                if (ObjTool.isNotNull(CustomApplication.commonConfig.getLog_port())) {
                                    MATool.SERVER_PORT = CustomApplication.commonConfig.getLog_port();
                                }
                                CustomApplication.getInstance().initMta();
                            }
                            // Also stored in ACache under COMMON_CONFIG_STR, in addition to the
                            // static field.
                            ACache cache = ACache.get(context);
                            cache.put(ServerConfig.COMMON_CONFIG_STR, result.getData());

                        }
                        sendMsg(handler,
                                ServerConfig.COMMON_CONFIG, result == null ? ServerConfig.HTTP_ERROR_PASER : result.getResult(), result);
                    } catch (com.alibaba.fastjson.JSONException e1) {
                        e1.printStackTrace();
                        sendMsg(handler,
                                ServerConfig.COMMON_CONFIG, ServerConfig.HTTP_ERROR_PASER);
                    }
                } catch (JSONException e) {
                    sendMsg(handler, ServerConfig.COMMON_CONFIG, ServerConfig.HTTP_ERROR_PASER);
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    sendMsg(handler, ServerConfig.COMMON_CONFIG, ServerConfig.HTTP_ERROR_NET);
                } catch (IOException e) {
                    e.printStackTrace();
                    sendMsg(handler, ServerConfig.COMMON_CONFIG, ServerConfig.HTTP_ERROR_NET);
                }
                return null;
            }
        }.execute();
    }

    public synchronized void requestFtpConfig(final Handler handler, final Context context) {
        new AsyncTask<Void, Integer, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String jsongStr;
                try {
                    JSONObject objParams = new JSONObject();
                    objParams.put("auth", UserUtil.getOpAuth());
                    objParams = ServerConfig.wrapperJson(objParams);

                    String url = ServerConfig.getBaseIp() + ServerConfig.ftp_config + "?" + ServerConfig.wrapperJsonFunKey(objParams);
                    jsongStr = NetConUtil.sendPostRequestByJson(url, objParams);
                    LogUtils.e("jsongStr=" + jsongStr);
                    try {
                        SingleResult<FtpConfig> result = JSON.parseObject(jsongStr,
                                new TypeReference<SingleResult<FtpConfig>>() {
                                }.getType());
                        // Same rule as the common config: only an HTTP_OK response with data
                        // updates CustomApplication.ftpConfig and the ACache entry under
                        // FTP_CONFIG_STR.
                        if (result != null && result.getResult() == ServerConfig.HTTP_OK && result.getData() != null) {
                            CustomApplication.ftpConfig = result.getData();
                            ACache cache = ACache.get(context);
                            cache.put(ServerConfig.FTP_CONFIG_STR, result.getData());
                        }
                        sendMsg(handler, ServerConfig.FTP_CONFIG, result == null ? ServerConfig.HTTP_ERROR_PASER : result.getResult(), result);
                    } catch (com.alibaba.fastjson.JSONException e1) {
                        e1.printStackTrace();
                        sendMsg(handler, ServerConfig.FTP_CONFIG, ServerConfig.HTTP_ERROR_PASER);
                    }
                } catch (JSONException e) {
                    sendMsg(handler, ServerConfig.FTP_CONFIG, ServerConfig.HTTP_ERROR_PASER);
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    sendMsg(handler, ServerConfig.FTP_CONFIG, ServerConfig.HTTP_ERROR_NET);
                } catch (IOException e) {
                    e.printStackTrace();
                    sendMsg(handler, ServerConfig.FTP_CONFIG, ServerConfig.HTTP_ERROR_NET);
                }
                return null;
            }
        }.execute();
    }

    /**
     * 检查服务器的健康状态
     */
    public void checkServerStatu(final String serverUrl, final Handler handler) {
        new AsyncTask<Void, Integer, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String jsongStr;
                try {
                    JSONObject objParams = new JSONObject();
                    String url = serverUrl;
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        url = url + "/__serverstatus.php";
                    } else {
                        url = "http://" + url + "/__serverstatus.php";
                    }
                    LogUtils.e("jsongStr=" + url);
                    // This request goes to the given server rather than ServerConfig.getBaseIp(),
                    // and its body is wrapperJson applied to an empty object, with no auth.
                    jsongStr = NetConUtil.sendPostRequestByJson(url, ServerConfig.wrapperJson(objParams));
                    LogUtils.e("jsongStr=" + jsongStr);
                    try {
                        ServerBean result = JSON.parseObject(
                                jsongStr, ServerBean.class);
                        // arg1 is HTTP_OK whenever parsing does not throw, so the handler has to
                        // inspect the ServerBean in obj itself.
                        sendMsg(handler, ServerConfig.SERVER_CHECK_STATUS, ServerConfig.HTTP_OK, result);
                    } catch (com.alibaba.fastjson.JSONException e1) {
                        e1.printStackTrace();
                        sendMsg(handler, ServerConfig.SERVER_CHECK_STATUS, ServerConfig.HTTP_ERROR_PASER);
                    }
                } catch (JSONException e) {
                    sendMsg(handler, ServerConfig.SERVER_CHECK_STATUS, ServerConfig.HTTP_ERROR_PASER);
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    sendMsg(handler, ServerConfig.SERVER_CHECK_STATUS, ServerConfig.HTTP_ERROR_NET);
                } catch (IOException e) {
                    e.printStackTrace();
                    sendMsg(handler, ServerConfig.SERVER_CHECK_STATUS, ServerConfig.HTTP_ERROR_NET);
                }
                return null;
            }
        }.execute();
    }

    /**
     * 公告的接口
     *
     * @param pagenumber 第几页
     */
    public synchronized void requestGongGaoList(final Handler handler, final int pagenumber) {

        // pagenumber is sent unchanged as page, and the page size always comes from
        // ServerConfig.PAGE_SIZE.
        new AsyncTask<Void, Integer, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String jsongStr;
                try {
                    JSONObject objParams = new JSONObject();
                    objParams.put("auth", UserUtil.getOpAuth());
                    objParams = ServerConfig.wrapperJson(objParams);
                    // page and pagesize are added after wrapperJson but before the URL is built,
                    // so they appear in both the wrapperJsonFunKey query string and the posted
                    // body.
                    objParams.put("page", pagenumber);
                    objParams.put("pagesize", ServerConfig.PAGE_SIZE);
                    String url = ServerConfig.getBaseIp() + ServerConfig.gonggao_list + "?" + ServerConfig.wrapperJsonFunKey(objParams);
                    jsongStr = NetConUtil.sendPostRequestByJson(url, objParams);
                    try {
                        // The list response is parsed into MultiResult and forwarded with its
                        // result code whatever that code is; nothing is cached or stored.
                        MultiResult<GonggaoBean> result = JSON.parseObject(jsongStr,
                                new TypeReference<MultiResult<GonggaoBean>>() {
                                }.getType());
                        sendMsg(handler, ServerConfig.GONGGAO_LIST, result == null ? ServerConfig.HTTP_ERROR_PASER : result.getResult(), result);
                    } catch (com.alibaba.fastjson.JSONException e1) {
                        e1.printStackTrace();
                        sendMsg(handler, ServerConfig.GONGGAO_LIST, ServerConfig.HTTP_ERROR_PASER);
                    }
                } catch (JSONException e) {
                    sendMsg(handler, ServerConfig.GONGGAO_LIST, ServerConfig.HTTP_ERROR_PASER);
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    sendMsg(handler, ServerConfig.GONGGAO_LIST, ServerConfig.HTTP_ERROR_NET);
                } catch (IOException e) {
                    e.printStackTrace();
                    sendMsg(handler, ServerConfig.GONGGAO_LIST, ServerConfig.HTTP_ERROR_NET);
                }
                return null;
            }
        }.execute();
    }

}
