/*
 * Collects app usage analytics and reports it two ways: as protobuf records sent through
 * CdtvSocketService, and as Tencent MTA events. initialize stores the server, key, channel,
 * location and user settings in static fields that every later send reads, so it must run before
 * any send. Action, timed-page, error and session records are each wrapped in an angmar_common
 * envelope with message type "mobile_analysis". A lazily created singleton holds a per-second
 * background timer and a random session id shared by every record. The pause and stop hooks start
 * that timer.
 */
package com.jalrirex.protollib.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.jalrirex.protollib.model.DeviceInfo;
import com.jalrirex.protollib.protobuf.AngmarCommon;
import com.jalrirex.protollib.protobuf.MobileAnalysis;
import com.jalrirex.protollib.service.CdtvSocketService;
import com.google.gson.Gson;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 数据分析，收集分析等的工具类
 */
public class MATool {
	/**
	 * 一个页面的统计时长(秒)	
	 */
    public final static int ONE_SESSION_TIME = 30;  
    /**
     * 后台计时(秒)
     */
    private int backstageTime = 0;
    /**
     * Holds the running Timer; startTime replaces it and stopTime cancels it, so at most one
     * counting task is scheduled through these methods.
     */
    private Timer timer = null;
    /**
     * 同一次app使用的id
     */
    private static String sessionid = null;
    /**
     * 数据分析开关  
     */
    static boolean flag = true;
    
    /**
     * Synchronized on the instance, the same monitor the timer task locks, so reads never race the
     * per-second increment.
     */
    public synchronized int getBackstageTime() {
        return this.backstageTime;
    }
    public synchronized void setBackstageTime(int backstageTime) {
        this.backstageTime = backstageTime;
    }
    /**
     * Cancels any earlier timer and zeroes the count first, then counts up by one each second
     * starting immediately; calling it twice restarts from 0 rather than doubling the rate.
     */
    public void startTime() {
        stopTime();
        timer = new Timer();
        timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// Locks MATool.this to match the synchronized getter and setter, because the
				// increment runs on the Timer's own thread.
				synchronized (MATool.this) {
					backstageTime++;
				}
			}
		}, 0, 1000);
    }
    /**
     * Does nothing before the first startTime; otherwise stops counting and resets the elapsed
     * seconds to 0.
     */
    public void stopTime() {
    	if( ObjTool.isNotNull(timer)){
    		timer.cancel();
    		setBackstageTime(0);
    	}
    }
    /**
     * Created once by getInstance; its session id is stored statically, so every caller sees the
     * same id.
     */
    private static MATool instance = null;
    public String getSessionid() {
        return sessionid;
    }
    public void setSessionid(String sessionid) {
        MATool.sessionid = sessionid;
    }
    /**
     * Synchronized lazy creation; the UUID session id is generated only together with the first
     * instance, so later calls keep the same id for the life of the process.
     */
    public static synchronized MATool getInstance() {
        if(!ObjTool.isNotNull(instance)) {
            instance = new MATool();
            sessionid = UUID.randomUUID().toString();
        }
        return instance;
    }

    /**
	 * 记录Activity时长
     * @param mContext
     */
    public static void onResumeCdtv(Context mContext){
        // 腾讯MTA
        StatService.onResume(mContext);
    }
    /**
     * 检测是否是处于后台 
     * @param mContext
     */
    public static void onStopCdtv(Context mContext) {
        // Starts background counting only when AppUtil reports the app is no longer in the
        // foreground; in the foreground this does nothing.
        if( !AppUtil.isAppOnForeground() ){
            // 后台的处理方法
        	MATool.getInstance().startTime();
            LogUtils.e("后台onStop");
        }
    }
    
    /**
	 * 记录Activity时长
     * @param mContext
     */
    public static void onPauseCdtv(Context mContext, String pageName, String startTime , String userId){
        // A null or missing user id is recorded as "0", which keeps the later stringToInt call
        // numeric.
        if( ObjTool.isNotNull(userId)){
        	mUserId = userId;
        }else{
        	mUserId = "0";
        }
        // Pausing also restarts the background counter from 0, as onStopCdtv does.
        MATool.getInstance().startTime();
        LogUtils.e("锁屏onPause");
        // Sends a "pageview" record whose start is the caller's startTime and whose end is the
        // current server-adjusted time.
        MATool.getInstance().sendActionAddTimeLog(mContext, pageName, "pageview", "", startTime, mUserId);
        // 腾讯MTA
        StatService.onPause(mContext);
    }
    /**
     * Offset in seconds added to the device clock by getSystemTime; set from initialize's systime
     * argument.
     */
    public static long mTimeDifference = 0L ;  // second , 服务器与当前手机时间差
    public static Application mApplication = null;
    private static String APP_KEY = "YOUR_APP_KEY";
    public static String SERVER_IP = "203.0.113.10";
    public static int SERVER_PORT = 3333;
    public static String location = "";  // 经纬度
    public static String mUserId = "0"; 
    public static int CHANNEl_ID = 1000;
    public static String MTA_KEY = "";
    
    /**
     * 初始化参数
     * @param app
     * @param systime
     * @param appkey
     * @param msg_server_ip
     * @param msg_server_port
     * @param loca  // 经纬度
     * @param uId   用户id  
     * @param mta_key 腾讯数据分析key
     * @param channel_id 渠道编号
     */
    public static void initialize(Application app, long systime, String appkey, String msg_server_ip, int msg_server_port, String loca,String uId,String mta_key,int channel_id){
    	// mApplication must be assigned before initMTAConfig below, which passes it to StatConfig.
    	mApplication = app;
        mTimeDifference = systime;
      
        APP_KEY = appkey;
        SERVER_IP = msg_server_ip;
        SERVER_PORT = msg_server_port;
        location = loca;
        MTA_KEY = mta_key;
        CHANNEl_ID = channel_id;
        // Same rule as onPauseCdtv: a missing user id becomes "0".
        if( ObjTool.isNotNull(uId))
        	MATool.mUserId = uId;
        else
        	MATool.mUserId = "0";
        // 腾讯MTA 初始化配置: debug配置只用于可调试(debug)构建
        initMTAConfig((app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
    
    /**
     * 腾讯数据分析 初始化
     * @param isDebug
     */
    private static void initMTAConfig(boolean isDebug){
    	
    	// A debuggable build sets the MTA key and channel here, turns on debug logging and sends
    	// each event at once; any other build turns debug logging off, captures uncaught
    	// exceptions and uses the APP_LAUNCH send strategy.
    	if( isDebug ){
    		// 初始化AppKey和渠道id
    		StatConfig.setAppKey(mApplication, MTA_KEY);
    		StatConfig.setInstallChannel(mApplication, CHANNEl_ID+"");
    		// 开启debug log
    		StatConfig.setDebugEnable(true);
    		StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);// 实时发送
    	}else{
    		StatConfig.setDebugEnable(false);
    		//异常捕获
    		StatConfig.setAutoExceptionCaught(true);
    		StatConfig.setStatSendStrategy(StatReportStrategy.APP_LAUNCH);
    	}
    }

    public static long getSystemTime(){
        // Device time in milliseconds shifted by the server offset; for example, an offset of 5
        // adds 5000 ms.
        return  System.currentTimeMillis() + mTimeDifference * 1000;
    }
    
    
    /**
     * 记录Activty跳转
     * @param mContext
     * @param pagename
     * @param action
     * @param extendinfo
     */
    public void sendActionLog(Context mContext, String pagename, String action, String extendinfo) {
    	
    	// With flag false, no record of any kind is built or sent.
    	if( !flag ) return ;
    	
    	String _pagename = "";
    	String _action = "";
    	String _extendinfo = "";
    	if( ObjTool.isNotNull(pagename))
    		_pagename = pagename;
    	if( ObjTool.isNotNull(action))
    		_action = action;
    	if( ObjTool.isNotNull(extendinfo))
    		_extendinfo = extendinfo;
    	
    	// A 13-digit millisecond value keeps its first 10 digits, i.e. whole seconds; for example
    	// 1700000000123 becomes "1700000000".
    	String datetime = String.valueOf(getSystemTime()).substring(0, 10);  //时间戳 10位
        MobileAnalysis.action_log actionLog = MobileAnalysis.action_log.newBuilder()
        		.setAppkey(APP_KEY)
        		.setDatetime(datetime)
                .setUuid(PhoneTool.getDeviceId(mApplication))
                .setSessionid(getSessionid())
                .setUserId(stringToInt(mUserId))
                .setPagename(_pagename)
                .setExtendinfo(_extendinfo)
                .setAction(_action)
                .setCtx(mContext.getClass().getName())
                .build();
        
        // The serialized record travels as msg_data inside the common envelope, and msg_request
        // names which record type it holds.
        AngmarCommon.angmar_common common = AngmarCommon.angmar_common.newBuilder()
                .setMsgData(actionLog.toByteString())
                .setMsgRequest("action_log")
                .setMsgResponse(0)
                .setMsgType("mobile_analysis")
                .build();
        // 腾讯日志分析 -  自定义事件属性
        Properties prop = new Properties();  
        prop.put("ctx", mContext.getClass().getName());   // 页面类名
        prop.put("datetime", datetime);  // 时间戳
        // Appending "" turns a null argument into the text "null", since Properties, a Hashtable,
        // does not accept null values.
        prop.put("extendinfo", extendinfo + "");  // 扩展字段  
        prop.put("pagename", pagename + "");  // 页面名称
        prop.put("sessionid", getSessionid());   // 一次使用app的id 
        prop.put("userId", stringToInt(mUserId));   // 用户id 
        prop.put("uuid",PhoneTool.getDeviceId(mApplication));  //设备唯一码
        // The MTA event is tracked before the socket send, so a socket failure does not stop it.
        StatService.trackCustomKVEvent(mContext, action, prop);
        // Send failures are only printed, so callers never see an exception from the socket
        // service.
        try {
			CdtvSocketService.getService().sendMessage(common);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 记录数据上传
     * @param mContext
     * @param pagename
     * @param action
     * @param extendinfo
     * @param startTime
     * @param userId
     */
    private void sendActionAddTimeLog(Context mContext, String pagename, String action, String extendinfo, String startTime,String userId) {
    	
    	if( !flag ) return ;
    	
    	String _pagename = "";
    	String _action = "";
    	String _extendinfo = "";
    	if( ObjTool.isNotNull(pagename))
    		_pagename = pagename;
    	if( ObjTool.isNotNull(action))
    		_action = action;
    	if( ObjTool.isNotNull(extendinfo))
    		_extendinfo = extendinfo;
    	
    	String datetime = String.valueOf(getSystemTime()).substring(0, 10);  //时间戳 10位
        // Unlike sendActionLog, the record carries the caller's start time as datetime and the
        // current adjusted time as end_datetime.
        MobileAnalysis.action_log actionLog = MobileAnalysis.action_log.newBuilder()
        		.setAppkey(APP_KEY)
        		.setDatetime(startTime)   // 开始时间
        		.setEndDatetime(datetime) // 结束时间
                .setUuid(PhoneTool.getDeviceId(mApplication))
                .setSessionid(getSessionid())
                .setUserId(stringToInt(userId))
                .setPagename(_pagename)
                .setExtendinfo(_extendinfo)
                .setAction(_action)
                .setCtx(mContext.getClass().getName())
                .build();
        
        AngmarCommon.angmar_common common = AngmarCommon.angmar_common.newBuilder()
                .setMsgData(actionLog.toByteString())
                .setMsgRequest("action_log")
                .setMsgResponse(0)
                .setMsgType("mobile_analysis")
                .build();
        // 腾讯日志分析 -  自定义事件属性
        Properties prop = new Properties();  
        prop.put("ctx", mContext.getClass().getName());   // 页面类名
        prop.put("datetime", startTime);  // 开始时间
        prop.put("end_datetime", datetime);  // 结束时间
        prop.put("extendinfo", extendinfo);  // 扩展字段  
        prop.put("pagename", pagename + "");  // 页面名称
        prop.put("sessionid", getSessionid());   // 一次使用app的id 
        prop.put("userId", stringToInt(mUserId));   // 用户id 
        prop.put("uuid",PhoneTool.getDeviceId(mApplication));  //设备唯一码
        StatService.trackCustomKVEvent(mContext, action, prop);
        try {
			CdtvSocketService.getService().sendMessage(common);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 错误信息
     * @param classsName
     * @param errorInfo
     */
    public void sendErrorLog(String classsName, String errorInfo){
    	
    	if( !flag ) return ;
    	
    	String _errmsg = "";
    	String _ctx = "";
    	if( ObjTool.isNotNull(errorInfo))
    		_errmsg = errorInfo;
    	if( ObjTool.isNotNull(classsName))
    		_ctx = classsName;
    	
    	// Uses the raw device clock in seconds, without the mTimeDifference offset that the other
    	// records apply.
    	String datetime = (System.currentTimeMillis() / 1000)+"";
        MobileAnalysis.error_log errorLog = MobileAnalysis.error_log.newBuilder()
        		.setAppkey(APP_KEY)
        		.setDatetime(datetime)
                .setUuid(PhoneTool.getDeviceId(mApplication))
                .setSessionid(getSessionid())
                .setUserId(stringToInt(mUserId))
                .setErrmsg(_errmsg)
                .setCtx(_ctx)
                .build();
        
        AngmarCommon.angmar_common common = AngmarCommon.angmar_common.newBuilder()
                .setMsgData(errorLog.toByteString())
                .setMsgRequest("error_log")
                .setMsgResponse(0)
                .setMsgType("mobile_analysis")
                .build();
        
        try {
			CdtvSocketService.getService().sendMessage(common);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
     * 开启一次session
     * @param mContext
     */
    public void sendClientSession(Context mContext){
    	
    	if( !flag ) return ;
    	
    	// The session record is sent only through the socket service; no MTA event is tracked for
    	// it.
    	String datetime = String.valueOf(getSystemTime()).substring(0, 10);  //时间戳 10位
        MobileAnalysis.client_session cSession = MobileAnalysis.client_session.newBuilder()
        		.setAppkey(APP_KEY)   //  String
        		.setAppVersion(PhoneTool.getApplicationVersion(mContext))  // String
        		.setChannel(CHANNEl_ID)  // int
        		.setDatetime(datetime)  // String
        		.setDeviceInfo(getPhoneInfo(mContext)) //String
        		.setUuid(PhoneTool.getDeviceId(mContext))  // String
           		.setSessionid(getSessionid())   //  String
        		.setUserId(stringToInt(mUserId)) // int32
        		.build();
        AngmarCommon.angmar_common common = AngmarCommon.angmar_common.newBuilder()
                .setMsgData(cSession.toByteString())
                .setMsgRequest("client_session")
                .setMsgResponse(0)
                .setMsgType("mobile_analysis")
                .build();
        try {
			CdtvSocketService.getService().sendMessage(common);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Collects device, network and location details into a DeviceInfo and serializes it with Gson
     * as JSON text for the session record.
     */
    private String getPhoneInfo(Context mContext){
    	DeviceInfo deviceInfo = new DeviceInfo();
    	deviceInfo.setDevice_number(PhoneTool.getDeviceId(mContext));
    	deviceInfo.setMobile_model(PhoneTool.getPhoneModel());
    	// Resolution is written as width_height, for example "1080_1920".
    	deviceInfo.setMobile_resolution(PhoneTool.getDMWidth(mContext)+"_"+PhoneTool.getDMHeight(mContext));
    	deviceInfo.setNetwork_operator(NetWorkUtil.getProviderId(mContext));
    	deviceInfo.setNetwork_operator_name(NetWorkUtil.getProvider(mContext));
    	deviceInfo.setNetwork_type(NetWorkUtil.getCurrentNetworkType(mContext));
    	deviceInfo.setOperate_system("Android");
    	deviceInfo.setSystem_version(PhoneTool.getPhoneVersion());
    	deviceInfo.setUser_gps(location);
    	deviceInfo.setIp(NetWorkUtil.getlocalip(mContext));
    	return new Gson().toJson(deviceInfo);
    }
    
    /**
     * Parses a decimal user id; Integer.valueOf throws NumberFormatException for null or
     * non-numeric text, which is why callers replace missing ids with "0".
     */
    public static int stringToInt(String intstr) {  
    	Integer integer;  
    	integer = Integer.valueOf(intstr);  
    	return integer.intValue();  
    	}  
}
