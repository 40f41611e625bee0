/*
 * Holds one HttpUtils client shared by every controller and posts results to a caller's Handler as
 * a Message carrying a what code, an arg1 result code and an optional payload.
 */
package com.renvifen.maomaoyan.http;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;

public class BaseController {
    public static HttpUtils httpUtils;

    public BaseController() {
        // Built lazily by the first constructor call and reused by later instances, so its 10000
        // ms cache expiry applies to all requests.
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
            //当前缓存的时间10秒
            httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
        }
    }

    protected void sendMsg(Handler handler, int handlerCode, int arg1, Object content) {
        if (handler != null) {
            // Drops queued messages with the same what code first, so only the newest result of
            // that kind stays pending.
            if (handler.hasMessages(handlerCode)) {
                handler.removeMessages(handlerCode);
            }
            Message message = new Message();
            message.what = handlerCode;
            message.arg1 = arg1;
            message.obj = content;
            handler.sendMessage(message);
        }
    }

    protected void sendMsg(Handler handler, int handlerCode, int arg1) {
        if (handler != null) {
            handler.hasMessages(handlerCode);
            Message message = new Message();
            message.what = handlerCode;
            message.arg1 = arg1;
            handler.sendMessage(message);
        }
    }
}
