/*
 * Wraps each article-related server call in its own AsyncTask that posts a JSON body and reports
 * back through a Handler; the calls cover submit, edit, list, review, publish, lock, delete,
 * detail, trace, counts, authors, FTP settings and video address. Every call follows the same
 * path. It builds an org.json body, appends ServerConfig.wrapperJsonFunKey of that body to the
 * endpoint URL as the query string, and POSTs it with NetConUtil. It then parses the reply with
 * fastjson into SingleResult or MultiResult and passes a what code, a result code and the parsed
 * object to the inherited sendMsg. Submit and edit build their bodies by hand and also touch the
 * local tables: a successful upload removes the local copy, and any other outcome saves it with
 * needSubmit set to 2. The other calls run their parameters through ServerConfig.wrapperJson, and
 * callers reach every method through the lazily created singleton.
 */
package com.renvifen.maomaoyan.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.evnoto.security.MD5Tool;
import com.evnoto.util.NetConUtil;
import com.renvifen.maomaoyan.base.CommonData;
import com.renvifen.maomaoyan.base.CustomApplication;
import com.renvifen.maomaoyan.base.ServerConfig;
import com.renvifen.maomaoyan.db.AticleDao;
import com.renvifen.maomaoyan.db.FileItemDao;
import com.renvifen.maomaoyan.model.ArticleEntity;
import com.renvifen.maomaoyan.model.ArticleTraceBean;
import com.renvifen.maomaoyan.model.AticleBean;
import com.renvifen.maomaoyan.model.AticleCount;
import com.renvifen.maomaoyan.model.FileItem;
import com.renvifen.maomaoyan.model.FtpConfig;
import com.renvifen.maomaoyan.model.PlayUrlBean;
import com.renvifen.maomaoyan.model.UserInfo;
import com.renvifen.maomaoyan.model.template.MultiResult;
import com.renvifen.maomaoyan.model.template.SingleResult;
import com.renvifen.maomaoyan.ui.sp.SpServerTimeUtil;
import com.renvifen.maomaoyan.util.ACache;
import com.renvifen.maomaoyan.util.ObjTool;
import com.renvifen.maomaoyan.util.UserUtil;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

/**
 * 文章接口请求类
 */
public class AticleController extends BaseController{
	/**
	 * The one shared instance and the class's only field, so every method works from its arguments
	 * and static configuration alone.
	 */
	private static AticleController singleton;
	/**
	 * Private so that instances come only from getInstance.
	 */
	private AticleController() {
	}
	/**
	 * Creates the instance on the first call and returns that same object afterwards; the null
	 * check and the assignment run without a lock.
	 */
	public static AticleController getInstance() {
		if (singleton == null) {
			singleton = new AticleController();
		}
		return singleton;
	}
	
	/**
	 * 提交文章
	 * @param handler
	 * @param aticle
	 */
	public synchronized void submitarticle(final Handler handler, final AticleBean aticle) {
		// When the bean holds an author string but no parsed author list, as ObjTool.isNotNull
		// judges them, the string is turned into UserInfo objects first. makeAticleToJson reads
		// only getAuthors when it builds the authors array. This conversion runs on the caller's
		// thread, before the task is started.
		if(ObjTool.isNotNull(aticle.getAuthorStr()) && !ObjTool.isNotNull(aticle.getAuthors()) ){
			makeAuthorStrToList(aticle);
		}
		// The synchronized lock covers only creating and starting this task. The network call and
		// the database work run later on the AsyncTask background thread, so two submissions can
		// be in flight together.
		new AsyncTask<Void, Integer, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				try {
				    // Builds the signed body; see makeAticleToJson for the fields and for how the
				    // time stamp t and its hash v are computed.
				    JSONObject obj = makeAticleToJson(aticle);
					 // The same body object is handed to wrapperJsonFunKey to produce the query
					 // string, so the body must be built before the URL.
					 String url = ServerConfig.getBaseIp()+ ServerConfig.aticle_submit + "?" + ServerConfig.wrapperJsonFunKey(obj);
					// Blocks this background thread until the server answers; a
					// ClientProtocolException or IOException raised here goes to the outer catches
					// further down.
					String jsonStr = NetConUtil.sendPostRequestByJson(url, obj);
					// 解析json
					SingleResult<String> result = null;
					try {
						// fastjson throws its own JSONException on malformed reply text; it is
						// caught by the inner catch, separately from the org.json exception
						// handled outside.
						result = JSON.parseObject(jsonStr,new TypeReference<SingleResult<String>>() {});
						// Only a result code equal to ServerConfig.HTTP_OK counts as uploaded; a
						// null parse result and every other code fall to the else branch.
						if(result != null && result.getResult()==ServerConfig.HTTP_OK){
						    	//上传成功
						    	FileItemDao dao = new FileItemDao(CustomApplication.getInstance());
						    	// The file rows stored under this article id are removed first,
						    	// then the article row itself, so the local draft disappears once
						    	// the server has accepted it.
						    	dao.deleteAllById(aticle.getArticle_id());
						    	AticleDao<AticleBean> mDao = new AticleDao<AticleBean>(CustomApplication.getInstance());
                                 mDao.delete(aticle);
						}else{
						    // Sets needSubmit to 2 and writes the bean back with createOrUpdate,
						    // so a rejected upload stays in the local table rather than being
						    // dropped. The same marking is repeated in each failure catch below.
						    aticle.setNeedSubmit(2);
						    AticleDao<AticleBean> mDao= new AticleDao<AticleBean>(
						            CustomApplication.getInstance());
						    mDao.createOrUpdate(aticle);
						}
						// Sent after the database work, so a handler that reloads local drafts
						// sees the deleted or saved state. Example: a reply whose result equals
						// HTTP_OK passes that code with the parsed result; a null parse result
						// passes HTTP_ERROR_PASER with a null object.
						sendMsg(handler, ServerConfig.ATICLE_SUBMIT, result == null ? ServerConfig.HTTP_ERROR_PASER : result.getResult(),result);
					} catch (JSONException e) {
						e.printStackTrace();
						// Here the message is sent before the bean is saved, the opposite order to
						// the branch above.
						sendMsg(handler, ServerConfig.ATICLE_SUBMIT,ServerConfig.HTTP_ERROR_PASER);
						if(aticle != null){
						    aticle.setNeedSubmit(2);
						    AticleDao<AticleBean> mDao= new AticleDao<AticleBean>(
	                                CustomApplication.getInstance());
                             mDao.createOrUpdate(aticle);
						}
					}

				} catch (org.json.JSONException e) {
					//创建json返回数据失败
					sendMsg(handler, ServerConfig.ATICLE_SUBMIT,ServerConfig.HTTP_ERROR_PASER);
					// An org.json failure in the outer block is reported as a parse error, not a
					// network one, and the bean is still saved with needSubmit 2.
					e.printStackTrace();
					if(aticle != null){
                        aticle.setNeedSubmit(2);
                        AticleDao<AticleBean> mDao= new AticleDao<AticleBean>(
                                CustomApplication.getInstance());
                        mDao.createOrUpdate(aticle);
                    }
				
				} catch (ClientProtocolException e) {
					// ClientProtocolException extends IOException, so its catch has to precede the
					// IOException one or the code would not compile. Both report HTTP_ERROR_NET
					// and save the bean.
					e.printStackTrace();
					sendMsg(handler, ServerConfig.ATICLE_SUBMIT,ServerConfig.HTTP_ERROR_NET);
					if(aticle != null){
                        aticle.setNeedSubmit(2);
                        AticleDao<AticleBean> mDao= new AticleDao<AticleBean>(
                                CustomApplication.getInstance());
                        mDao.createOrUpdate(aticle);
                    }
				} catch (IOException e) {
					// Any other I/O failure during the post is handled exactly like a protocol
					// error.
					e.printStackTrace();
					sendMsg(handler, ServerConfig.ATICLE_SUBMIT,ServerConfig.HTTP_ERROR_NET);
					if(aticle != null){
                        aticle.setNeedSubmit(2);
                        AticleDao<AticleBean> mDao= new AticleDao<AticleBean>(
                                CustomApplication.getInstance());
                        mDao.createOrUpdate(aticle);
                    }
				}
				// The task's return value is never read; every outcome reaches the caller only
				// through the Handler.
				return null;
			}

		}.execute();
	}
	
	/**
	 * Parses authorStr as a JSON array of UserInfo with Gson and stores the list on the bean. For
	 * example, [{"user_id":"7"}] becomes a one-element list whose user id is 7. Malformed text
	 * makes Gson throw JsonSyntaxException, which is not caught here and so reaches the caller of
	 * submitarticle or editArticle.
	 */
	private void makeAuthorStrToList(AticleBean bean){
        if(ObjTool.isNotNull(bean.getAuthorStr())){
            Gson gson = new Gson();
            List<UserInfo>  info = gson.fromJson(bean.getAuthorStr(),
                    new TypeToken<List<UserInfo>>() {}.getType());
            // Logs the parsed list at error level through xUtils LogUtils.
            LogUtils.e("info=="+info);
            bean.setAuthors(info);
        }
        
    }
	
	/**
	 * Builds the body for /api/article/post. makeEditAticleToJson is the same except that it adds
	 * article_id and article_version for editing.
	 */
	protected JSONObject makeAticleToJson(AticleBean aticle) {
		// Each kept file is written with filepath, filetype, description and filesize. Entries
		// whose filepath ObjTool.isNotNull rejects are left out, so a list of three files where
		// one has no path yields a two-element array.
		JsonArray filesJson = new JsonArray();
		// A null or empty file list leaves the array empty, and it is then written into the body
		// as [].
		if(aticle.getFiles() != null && aticle.getFiles().size()>0){
			try {
				for (FileItem item : aticle.getFiles()) {
				   if(ObjTool.isNotNull(item.getFilepath())) {
					   JsonObject jo = new JsonObject();
					   jo.addProperty("filepath", item.getFilepath());
					   jo.addProperty("filetype", item.getFiletype());
					   jo.addProperty("description", item.getDescription());
					   jo.addProperty("filesize", item.getFilesize());
					   filesJson.add(jo);
					}
				}
				
			} catch (JSONException e) {
				e.toString();
			}
		} 
		// Time stamp in whole seconds, shifted by SpServerTimeUtil.gTimeDiff. Integer division
		// drops the milliseconds: with currentTimeMillis at 12,345,678 and a difference of -3, t
		// is 12,345 - 3 = 12,342. This one t feeds both the t field and the MD5 input for v, so
		// the two always agree.
		long t =System.currentTimeMillis() / 1000+SpServerTimeUtil.gTimeDiff();
		// Authors are sent as objects holding only user_id; any author whose id ObjTool.isNotNull
		// rejects is skipped.
		JsonArray authorsJson = new JsonArray();
        if(aticle.getAuthors() != null && aticle.getAuthors().size()>0){
            try {
            	 for (UserInfo item : aticle.getAuthors()) {
     			    if(ObjTool.isNotNull(item.getUser_id())){
     			    	JsonObject jo = new JsonObject();
 				        jo.addProperty("user_id", item.getUser_id());
 				        authorsJson.add(jo);
     			    }
                 }
            } catch (JSONException e) {
				e.toString();
			}
        }
        // 正文和标题经转义后再拼入json
        String str = "{" +
				"\"auth\":" + "\"" +UserUtil.getOpAuth() + "\"" +
				","+"\"t\":"+t +
				","+"\"v\":\""+MD5Tool.md5(String.valueOf(t)+CommonData.KS)+ 
				"\","+"\"article_content\":" + JSONObject.quote(String.valueOf(aticle.getArticle_content())) +
				","+"\"article_title\":" + JSONObject.quote(String.valueOf(aticle.getArticle_title())) +
				","+"\"authors\":" + authorsJson +
				","+"\"files\":" + filesJson +
				"}";
		JSONObject body = null;
		try {
			// Parses the assembled text into an org.json object. On a syntax error the stack trace
			// is printed and null is returned, so callers get null rather than an exception.
			body = new JSONObject(str);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return body;
	}
	
	   protected JSONObject makeEditAticleToJson(AticleBean aticle) {
	        // Builds the same files array, with the same filepath filter, as makeAticleToJson.
	        JsonArray filesJson = new JsonArray();
	        if(aticle.getFiles() != null && aticle.getFiles().size()>0){
	            try {
	                for (FileItem item : aticle.getFiles()) {
	                   if(ObjTool.isNotNull(item.getFilepath())) {
	                       JsonObject jo = new JsonObject();
	                       jo.addProperty("filepath", item.getFilepath());
	                       jo.addProperty("filetype", item.getFiletype());
	                       jo.addProperty("description", item.getDescription());
	                       jo.addProperty("filesize", item.getFilesize());
	                       filesJson.add(jo);
	                    }
	                }
	                // Logs the finished files array text at error level.
	                LogUtils.e("jsonText==="+filesJson);
	            } catch (JSONException e) {
	                e.toString();
	            }
	        } 
	        // Same seconds-plus-offset time stamp as makeAticleToJson; it feeds both t and v.
	        long t =System.currentTimeMillis() / 1000+SpServerTimeUtil.gTimeDiff();
	        JsonArray authorsJson = new JsonArray();
        // Same authors filter: only entries with an accepted user_id are sent.
        if (aticle.getAuthors() != null && aticle.getAuthors().size() > 0) {
            try {
                for (UserInfo item : aticle.getAuthors()) {
                    if (ObjTool.isNotNull(item.getUser_id())) {
                        JsonObject jo = new JsonObject();
                         jo.addProperty("user_id", item.getUser_id());
                        authorsJson.add(jo);
                    }
                }
            } catch (JSONException e) {
                e.toString();
            }
        }
	        // 正文和标题经转义后再拼入json
	        String str = "{" +
	                "\"auth\":" + "\"" +UserUtil.getOpAuth() + "\"" +
	                ","+"\"t\":"+t +
	                ","+"\"v\":\""+MD5Tool.md5(String.valueOf(t)+CommonData.KS)+ 
	                "\","+"\"article_content\":" + JSONObject.quote(String.valueOf(aticle.getArticle_content())) +
	                ","+"\"article_id\":" + "\"" +aticle.getArticle_id() + "\"" +
	                ","+"\"article_version\":" + "\"" +aticle.getArticle_version() + "\"" +
	                ","+"\"article_title\":" + JSONObject.quote(String.valueOf(aticle.getArticle_title())) +
	                ","+"\"authors\":" + authorsJson +
	                ","+"\"files\":" + filesJson +
	                "}";
	        JSONObject body = null;
	        try {
	            // Returns null on a parse failure, as makeAticleToJson does.
	            body = new JSONObject(str);
	        } catch (org.json.JSONException e) {
	            e.printStackTrace();
	        }
	        return body;
	    }
	
	/**
	 * 修改文章
	 * @param handler
	 * @param aticle
	 */
	public synchronized void editArticle(final Handler handler, final AticleBean aticle) {
	    // Same author-string conversion as in submitarticle, done before the task starts so
	    // makeEditAticleToJson sees a filled author list.
	    if(ObjTool.isNotNull(aticle.getAuthorStr()) && !ObjTool.isNotNull(aticle.getAuthors()) ){
            makeAuthorStrToList(aticle);
        }
		// The synchronized lock ends once execute returns; the request itself runs on the
		// AsyncTask background thread.
		new AsyncTask<Void, Integer, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				try {
					// Uses makeEditAticleToJson so the server receives the id and version of the
					// article being edited.
					JSONObject obj = makeEditAticleToJson(aticle);
                     // Apart from the body builder, only the endpoint differs from submitarticle:
                     // ServerConfig.aticle_edit instead of aticle_submit.
                     String url = ServerConfig.getBaseIp()+ ServerConfig.aticle_edit + "?" + ServerConfig.wrapperJsonFunKey(obj);
					String jsonStr = NetConUtil.sendPostRequestByJson(url, obj);
					// 解析json
					SingleResult<String> result = null;
					try {
						result = JSON.parseObject(jsonStr,new TypeReference<SingleResult<String>>() {});
						// Success is judged only by HTTP_OK. On success the local copy and its
						// file rows are deleted exactly as for a new submission.
						if(result != null && result.getResult()==ServerConfig.HTTP_OK){
                            //上传成功
                            FileItemDao dao = new FileItemDao(CustomApplication.getInstance());
                            dao.deleteAllById(aticle.getArticle_id());
                            AticleDao<AticleBean> mDao = new AticleDao<AticleBean>(CustomApplication.getInstance());
                            mDao.delete(aticle);
                        }else {
                            // A failed edit is kept locally with needSubmit 2, the same marker
                            // submitarticle uses.
                            aticle.setNeedSubmit(2);
                            AticleDao<AticleBean> mDao= new AticleDao<AticleBean>(
                                    CustomApplication.getInstance());
                            mDao.createOrUpdate(aticle);
                        }
						// Reported under ATICLE_SUBMIT, the same what code submitarticle uses, so
						// a handler receives edit and submit outcomes through one case.
						sendMsg(handler, ServerConfig.ATICLE_SUBMIT, result == null ? ServerConfig.HTTP_ERROR_PASER : result.getResult(),result);
					} catch (JSONException e) {
						e.printStackTrace();
						sendMsg(handler, ServerConfig.ATICLE_SUBMIT,ServerConfig.HTTP_ERROR_PASER);
						if(aticle != null) {
                            aticle.setNeedSubmit(2);
                            AticleDao<AticleBean> mDao= new AticleDao<AticleBean>(
                                    CustomApplication.getInstance());
                            mDao.createOrUpdate(aticle);
                        }
					}

				} catch (org.json.JSONException e) {
					//创建json返回数据失败
					sendMsg(handler, ServerConfig.ATICLE_SUBMIT,ServerConfig.HTTP_ERROR_PASER);
					e.printStackTrace();
					// Each failure path in this task reports first and then saves the bean with
					// needSubmit 2.
					if(aticle != null) {
                        aticle.setNeedSubmit(2);
                        AticleDao<AticleBean> mDao= new AticleDao<AticleBean>(
                                CustomApplication.getInstance());
                        mDao.createOrUpdate(aticle);
                    }
				
				} catch (ClientProtocolException e) {
					// The protocol error is caught ahead of the broader IOException, as Java
					// requires for a subclass.
					e.printStackTrace();
					sendMsg(handler, ServerConfig.ATICLE_SUBMIT,ServerConfig.HTTP_ERROR_NET);
					if(aticle != null) {
                        aticle.setNeedSubmit(2);
                        AticleDao<AticleBean> mDao= new AticleDao<AticleBean>(
                                CustomApplication.getInstance());
                        mDao.createOrUpdate(aticle);
                    }
				} catch (IOException e) {
					e.printStackTrace();
					sendMsg(handler, ServerConfig.ATICLE_SUBMIT,ServerConfig.HTTP_ERROR_NET);
					if(aticle != null) {
                        aticle.setNeedSubmit(2);
                        AticleDao<AticleBean> mDao= new AticleDao<AticleBean>(
                                CustomApplication.getInstance());
                        mDao.createOrUpdate(aticle);
                    }
				}
				return null;
			}

		}.execute();
	}
	
	/**
	 * 获取文章列表信息
	 * 
	 * @param handler
	 * @param type
	 * @param page
	 */
	public synchronized void requestArticleList(final Handler handler,
			final int type, final int page) {
		
		// Fetches one page of the article list for a single status on a background task.
		new AsyncTask<Void, Integer, String>() {
			@Override
			protected void onPostExecute(String result) {

			}

			@Override
			protected void onProgressUpdate(Integer... values) {
			}

			@Override
			protected String doInBackground(Void... arg0) {
				try {
					// 接口参数打包成json
					JSONObject objParams = new JSONObject();
					// type is sent as article_status and page as the page number. The page size is
					// always ServerConfig.PAGE_SIZE, so the caller chooses only the status and the
					// page.
					objParams.put("auth", UserUtil.getOpAuth());
					objParams.put("article_status", type);
					objParams.put("page",page);
					objParams.put("pagesize", ServerConfig.PAGE_SIZE);
					// The return value of wrapperJson replaces objParams. That returned object,
					// not the plain parameters, feeds both the query string and the posted body.
					objParams = ServerConfig.wrapperJson(objParams);
					String url =  ServerConfig.getBaseIp()+ ServerConfig.aticle_list + "?" + ServerConfig.wrapperJsonFunKey(objParams);
					String jsonStr = NetConUtil.sendPostRequestByJson(url, objParams);
					// 解析json
					SingleResult<ArticleEntity> result = null;
					try {
						// The data part is read as one ArticleEntity; malformed reply text throws
						// fastjson's JSONException and is reported as HTTP_ERROR_PASER.
						result = JSON.parseObject(jsonStr,
								new TypeReference<SingleResult<ArticleEntity>>() {});
						// A null parse result is reported as HTTP_ERROR_PASER. Otherwise the
						// server's own result code is passed on with the parsed object, so the
						// handler has to check that code before it uses the data.
						sendMsg(handler, ServerConfig.ATICLE_LIST, result == null ? ServerConfig.HTTP_ERROR_PASER : result.getResult(),
								result);
					} catch (JSONException e) {
						e.printStackTrace();
						sendMsg(handler, ServerConfig.ATICLE_LIST, ServerConfig.HTTP_ERROR_PASER);
					}

				} catch (org.json.JSONException e) {
					//创建json返回数据失败
					sendMsg(handler, ServerConfig.ATICLE_LIST, ServerConfig.HTTP_ERROR_PASER);
					e.printStackTrace();
				
				} catch (ClientProtocolException e) {
					// List calls change no local state on failure; only the error code reaches the
					// handler.
					e.printStackTrace();
					sendMsg(handler, ServerConfig.ATICLE_LIST, ServerConfig.HTTP_ERROR_NET);
				} catch (IOException e) {
					e.printStackTrace();
					sendMsg(handler, ServerConfig.ATICLE_LIST, ServerConfig.HTTP_ERROR_NET);

				}
				return null;
			}

		}.execute();
	}
	
	/**
	 * 获取待审核文章列表信息
	 * 
	 * @param type
	 */
	public synchronized void requestArticleVertifyList(final Handler handler,
			final int type, final int page) {
		
		// Same flow as requestArticleList, sent to aticle_list_vertify; the parameters hold only
		// auth, page and pagesize.
		new AsyncTask<Void, Integer, String>() {
			@Override
			protected void onPostExecute(String result) {

			}

			@Override
			protected String doInBackground(Void... arg0) {
				try {
					// 接口参数打包成json
					JSONObject objParams = new JSONObject();
					objParams.put("auth", UserUtil.getOpAuth());
					objParams.put("page",page);
					objParams.put("pagesize", ServerConfig.PAGE_SIZE);
					objParams = ServerConfig.wrapperJson(objParams);
					String url =  ServerConfig.getBaseIp()+ ServerConfig.aticle_list_vertify + "?" + ServerConfig.wrapperJsonFunKey(objParams);
					String jsonStr = NetConUtil.sendPostRequestByJson(url, objParams);
					// 解析json
					SingleResult<ArticleEntity> result = null;
					try {
						result = JSON.parseObject(jsonStr,
								new TypeReference<SingleResult<ArticleEntity>>() {});
						// Reported under ATICLE_LIST_VERTIFY so the handler can tell this list
						// from the ordinary one.
						sendMsg(handler, ServerConfig.ATICLE_LIST_VERTIFY, result == null ? ServerConfig.HTTP_ERROR_PASER : result.getResult(),
								result);
					} catch (JSONException e) {
						e.printStackTrace();
						sendMsg(handler, ServerConfig.ATICLE_LIST_VERTIFY, ServerConfig.HTTP_ERROR_PASER);
					}

				} catch (org.json.JSONException e) {
					//创建json返回数据失败
					sendMsg(handler, ServerConfig.ATICLE_LIST_VERTIFY, ServerConfig.HTTP_ERROR_PASER);
					e.printStackTrace();
				
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					sendMsg(handler, ServerConfig.ATICLE_LIST_VERTIFY, ServerConfig.HTTP_ERROR_NET);
				} catch (IOException e) {
					e.printStackTrace();
					sendMsg(handler, ServerConfig.ATICLE_LIST_VERTIFY, ServerConfig.HTTP_ERROR_NET);

				}
				return null;
			}

		}.execute();
	}
	
	
	/**
	 * 获取文章审核轨迹信息
	 * 
	 * @param article_id
	 * @param page
	 */
	public synchronized void requestArticleTrace(final Handler handler,
			final String  article_id, final int page) {
		
		// Fetches one page of the review trace for a single article id.
		new AsyncTask<Void, Integer, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				try {
					// 接口参数打包成json
					JSONObject objParams = new JSONObject();
					objParams.put("auth", UserUtil.getOpAuth());
					objParams.put("article_id", article_id);
					objParams.put("page",page);
					objParams.put("pagesize", ServerConfig.PAGE_SIZE);
					objParams = ServerConfig.wrapperJson(objParams);
					String url =  ServerConfig.getBaseIp()+ ServerConfig.aticle_trace + "?" + ServerConfig.wrapperJsonFunKey(objParams);
					String jsonStr = NetConUtil.sendPostRequestByJson(url, objParams);
					// 解析json
					MultiResult<ArticleTraceBean> result = null;
					try {
						// The trace comes back as a MultiResult of ArticleTraceBean, while the
						// list calls parse a SingleResult.
						result = JSON.parseObject(jsonStr,
								new TypeReference<MultiResult<ArticleTraceBean>>() {});
						sendMsg(handler, ServerConfig.ATICLE_TRACE, result == null ? ServerConfig.HTTP_ERROR_PASER : result.getResult(),
								result);
					} catch (JSONException e) {
						e.printStackTrace();
						sendMsg(handler, ServerConfig.ATICLE_TRACE, ServerConfig.HTTP_ERROR_PASER);
					}

				} catch (org.json.JSONException e) {
					//创建json返回数据失败
					sendMsg(handler, ServerConfig.ATICLE_TRACE, ServerConfig.HTTP_ERROR_PASER);
					e.printStackTrace();
				
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					sendMsg(handler, ServerConfig.ATICLE_TRACE, ServerConfig.HTTP_ERROR_NET);
				} catch (IOException e) {
					e.printStackTrace();
					sendMsg(handler, ServerConfig.ATICLE_TRACE, ServerConfig.HTTP_ERROR_NET);

				}
				return null;
			}

		}.execute();
	}
	
	/**
	 * 文章发布
	 *        
	 * @param handler
	 * @param aticle
	 */
	public synchronized void publishArticle(final Handler handler, final AticleBean aticle) {
		// Sends only auth and the article id. Unlike submit and edit, it neither converts authors
		// nor touches the local tables.
		new AsyncTask<Void, Integer, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				try {
					JSONObject objParams = new JSONObject();
					objParams.put("auth", UserUtil.getOpAuth());
					objParams.put("article_id", aticle.getArticle_id());
					objParams = ServerConfig.wrapperJson(objParams);
					String url =  ServerConfig.getBaseIp()+ ServerConfig.aticle_publish + "?" +ServerConfig.wrapperJsonFunKey(objParams);
					String jsonStr = NetConUtil.sendPostRequestByJson(url, objParams);
					// 解析json
					SingleResult<String> result = null;
					try {
						result = JSON.parseObject(jsonStr,new TypeReference<SingleResult<String>>() {});
						// The handler gets the server's code under ATICLE_PUBLISH, and the data
						// part is parsed as a plain string.
						sendMsg(handler, ServerConfig.ATICLE_PUBLISH, result == null ? ServerConfig.HTTP_ERROR_PASER : result.getResult(),result);
					} catch (JSONException e) {
						e.printStackTrace();
						sendMsg(handler, ServerConfig.ATICLE_PUBLISH,ServerConfig.HTTP_ERROR_PASER);
					}

				} catch (org.json.JSONException e) {
					//创建json返回数据失败
					sendMsg(handler, ServerConfig.ATICLE_PUBLISH,ServerConfig.HTTP_ERROR_PASER);
					e.printStackTrace();
				
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					sendMsg(handler, ServerConfig.ATICLE_PUBLISH,ServerConfig.HTTP_ERROR_NET);
				} catch (IOException e) {
					e.printStackTrace();
					sendMsg(handler, ServerConfig.ATICLE_PUBLISH,ServerConfig.HTTP_ERROR_NET);
				}
				return null;
			}

		}.execute();
	}
	
	
	/**
	 * 获取文章详细信息
	 * @param handler
	 * @param aticleId
	 */
	public synchronized void getArticleDetail(final Handler handler, final String aticleId) {
		new AsyncTask<Void, Integer, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				try {
					// 接口参数打包成json
					JSONObject objParams = new JSONObject();
					// auth is read on the background thread and sent alongside the article id.
					String auth = UserUtil.getOpAuth();
					objParams.put("auth", auth);
					objParams.put("article_id", aticleId);
					objParams = ServerConfig.wrapperJson(objParams);
					String url = ServerConfig.getBaseIp()+ ServerConfig.aticle_detail + "?" + ServerConfig.wrapperJsonFunKey(objParams);
					String jsonStr = NetConUtil.sendPostRequestByJson(url, objParams);
					// 解析json
					SingleResult<AticleBean> result = null;
					try {
						// The detail arrives as a full AticleBean inside a SingleResult.
						result = JSON.parseObject(jsonStr,
								new TypeReference<SingleResult<AticleBean>>() {});
						// ATICLE_DETAIL is also the what code of getArticleTraceDetail.
						sendMsg(handler, ServerConfig.ATICLE_DETAIL, result == null ? ServerConfig.HTTP_ERROR_PASER : result.getResult(),
								result);
					} catch (JSONException e) {
						e.printStackTrace();
						sendMsg(handler, ServerConfig.ATICLE_DETAIL, ServerConfig.HTTP_ERROR_PASER);
					}

				} catch (org.json.JSONException e) {
					//创建json返回数据失败
					sendMsg(handler, ServerConfig.ATICLE_DETAIL, ServerConfig.HTTP_ERROR_PASER);
					e.printStackTrace();
				
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					sendMsg(handler, ServerConfig.ATICLE_DETAIL, ServerConfig.HTTP_ERROR_NET);
				} catch (IOException e) {
					e.printStackTrace();
					sendMsg(handler, ServerConfig.ATICLE_DETAIL, ServerConfig.HTTP_ERROR_NET);
				}
				return null;
			}

		}.execute();
	}
	
	
	/**
	 * 获取ftp 配置信息
	 * 
	 * @param handler
	 */
	public synchronized void requestFtpConfig(final Handler handler, final Context context) {
		
		// Fetches the FTP settings. The request body starts empty and is filled only by
		// wrapperJson, with no auth field added here.
		new AsyncTask<Void, Integer, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				try {
					// 接口参数打包成json
					JSONObject objParams = new JSONObject();
					objParams = ServerConfig.wrapperJson(objParams);
					String url = ServerConfig.getBaseIp()+ ServerConfig.ftp_config + "?" + ServerConfig.wrapperJsonFunKey(objParams);
					String jsonStr = NetConUtil.sendPostRequestByJson(url, objParams);
					// 解析json
					SingleResult<FtpConfig> result = null;
					try {
						result = JSON.parseObject(jsonStr,
								new TypeReference<SingleResult<FtpConfig>>() {});
						// Settings are stored only when the code is HTTP_OK and data is present.
						// Any other outcome leaves the earlier CustomApplication.ftpConfig and
						// cached copy in place.
						if (result != null && result.getResult() == ServerConfig.HTTP_OK) {
							if (result.getData() != null) {
								// Written both to the static field in memory and to ACache under
								// FTP_CONFIG_STR; the context argument is used only to open this
								// cache.
								CustomApplication.ftpConfig = result.getData();
								ACache mCache = ACache.get(context);
								mCache.put(ServerConfig.FTP_CONFIG_STR, result.getData());
							}
						}
						// The settings are stored before sendMsg runs.
						sendMsg(handler, ServerConfig.FTP_CONFIG, result
								.getResult(), result);
					} catch (JSONException e) {
						e.printStackTrace();
						sendMsg(handler, ServerConfig.FTP_CONFIG, ServerConfig.HTTP_ERROR_PASER);
					}

				} catch (org.json.JSONException e) {
					//创建json返回数据失败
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
	 * 获取视频播放地址
	 * filepath	string	是	文件路径
	 * 
	 */
	public   void requestVideoUrl(final FileItem file,final Handler handler) {
		// Unlike the earlier calls this method is not synchronized; each call starts its own task.
		new AsyncTask<Void, Integer, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				try {
					// 接口参数打包成json
					JSONObject objParams = new JSONObject();
					// The file's current fileurl is sent under the key filepath.
					objParams.put("filepath", file.getFileurl());
					objParams.put("auth", UserUtil.getOpAuth());
					objParams = ServerConfig.wrapperJson(objParams);
					String url = ServerConfig.getBaseIp()+ ServerConfig.video_url+ "?" +ServerConfig.wrapperJsonFunKey(objParams);
					String jsonStr = NetConUtil.sendPostRequestByJson(url, objParams);
					// 解析json
					SingleResult<PlayUrlBean> result = null;
					try {
						result = JSON.parseObject(jsonStr,
								new TypeReference<SingleResult<PlayUrlBean>>() {
								});
						// On success the FileItem passed in is changed in place: its fileurl is
						// replaced by the returned playurl before the handler is told. The caller
						// can then read the playable address from its own object.
						if (result != null && result.getResult() == ServerConfig.HTTP_OK) {
							if (result.getData() != null) {
								PlayUrlBean bean = result.getData();
								file.setFileurl(bean.getPlayurl());
							}
						}
						sendMsg(handler, ServerConfig.VIDEO_URL, result == null ? ServerConfig.HTTP_ERROR_PASER : result.getResult(),
								result);
					} catch (JSONException e) {
						e.printStackTrace();
						sendMsg(handler, ServerConfig.VIDEO_URL, ServerConfig.HTTP_ERROR_PASER);
					}

				} catch (org.json.JSONException e) {
					// 创建json返回数据失败
					sendMsg(handler, ServerConfig.VIDEO_URL, ServerConfig.HTTP_ERROR_PASER);
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					sendMsg(handler, ServerConfig.VIDEO_URL, ServerConfig.HTTP_ERROR_NET);
				} catch (IOException e) {
					e.printStackTrace();
					sendMsg(handler, ServerConfig.VIDEO_URL, ServerConfig.HTTP_ERROR_NET);

				}
				return null;
			}

		}.execute();
	}
	
	/**
	 * 删除文章
	 * @param id
	 */                       
	public   void delAticle(final String id,final Handler handler) {
		
		// Asks the server to delete one article by id. No local table is changed here, unlike the
		// upload paths.
		new AsyncTask<Void, Integer, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				try {
					// 接口参数打包成json
					JSONObject objParams = new JSONObject();
					objParams.put("article_id", id);
					objParams.put("auth", UserUtil.getOpAuth());
					objParams = ServerConfig.wrapperJson(objParams);
					String url =  ServerConfig.getBaseIp()+ ServerConfig.aticle_del	+ "?" + ServerConfig.wrapperJsonFunKey(objParams);
					String jsonStr = NetConUtil.sendPostRequestByJson(url, objParams);
					// 解析json
					SingleResult<String> result = null;
					try {
						result = JSON.parseObject(jsonStr,
								new TypeReference<SingleResult<String>>() {
								});
						// ATICLE_DEL carries the server's code, and the string data part is passed
						// along unread.
						sendMsg(handler, ServerConfig.ATICLE_DEL, result == null ? ServerConfig.HTTP_ERROR_PASER : result.getResult(),
								result);
					} catch (JSONException e) {
						e.printStackTrace();
						sendMsg(handler, ServerConfig.ATICLE_DEL, ServerConfig.HTTP_ERROR_PASER);
					}

				} catch (org.json.JSONException e) {
					// 创建json返回数据失败
					sendMsg(handler, ServerConfig.ATICLE_DEL, ServerConfig.HTTP_ERROR_PASER);
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					sendMsg(handler, ServerConfig.ATICLE_DEL, ServerConfig.HTTP_ERROR_NET);
				} catch (IOException e) {
					e.printStackTrace();
					sendMsg(handler, ServerConfig.ATICLE_DEL, ServerConfig.HTTP_ERROR_NET);

				}
				return null;
			}

		}.execute();
	}
	
	/**
	 * 获取各个状态的文章数量
	 *                        
	 */                       
	public   void getAtileCounts(final Handler handler) {
		
		// Requests per-status article counts, with only auth as a parameter.
		new AsyncTask<Void, Integer, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				try {
					// 接口参数打包成json
					JSONObject objParams = new JSONObject();
					objParams.put("auth", UserUtil.getOpAuth());
					objParams = ServerConfig.wrapperJson(objParams);
					String url =  ServerConfig.getBaseIp()+ ServerConfig.aticle_counts + "?" + ServerConfig
							.wrapperJsonFunKey(objParams);
					String jsonStr = NetConUtil.sendPostRequestByJson(url, objParams);
					// The raw reply is logged before parsing, so it appears in the log even when
					// parsing fails.
					LogUtils.e("jsongStr="+jsonStr);
					// 解析json
					SingleResult<AticleCount> result = null;
					try {
						// Parsed into a SingleResult of AticleCount and reported under
						// ATICLE_COUNTS.
						result = JSON.parseObject(jsonStr, new TypeReference<SingleResult<AticleCount>>() {});
						sendMsg(handler, ServerConfig.ATICLE_COUNTS, result == null ? ServerConfig.HTTP_ERROR_PASER : result.getResult(),result);
					} catch (JSONException e) {
						e.printStackTrace();
						sendMsg(handler, ServerConfig.ATICLE_COUNTS, ServerConfig.HTTP_ERROR_PASER);
					}
				} catch (org.json.JSONException e) {
					sendMsg(handler, ServerConfig.ATICLE_COUNTS, ServerConfig.HTTP_ERROR_PASER);
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					sendMsg(handler, ServerConfig.ATICLE_COUNTS, ServerConfig.HTTP_ERROR_NET);
				} catch (IOException e) {
					e.printStackTrace();
					sendMsg(handler, ServerConfig.ATICLE_COUNTS, ServerConfig.HTTP_ERROR_NET);
				}
				return null;
			}
		}.execute();
	}
	
	/**
	 * 文章审核通过
	 * @param handler
	 * @param aticleId
	 */
	
	public   void articlePass(final Handler handler,final String aticleId) {
		
		// Marks one article as passed review; the parameters are the article id and auth.
		new AsyncTask<Void, Integer, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				try {
					// 接口参数打包成json
					JSONObject objParams = new JSONObject();
					objParams.put("article_id",aticleId );
					objParams.put("auth", UserUtil.getOpAuth());
					objParams = ServerConfig.wrapperJson(objParams);
					String url =  ServerConfig.getBaseIp()+ ServerConfig.aticle_pass	+ "?" + ServerConfig.wrapperJsonFunKey(objParams);
					String jsonStr = NetConUtil.sendPostRequestByJson(url, objParams);
					// 解析json
					SingleResult<String> result = null;
					try {
						result = JSON.parseObject(jsonStr,
								new TypeReference<SingleResult<String>>() {
								});
						// ATICLE_PASS carries the server's code, or HTTP_ERROR_PASER when parsing
						// yields null.
						sendMsg(handler, ServerConfig.ATICLE_PASS, result == null ? ServerConfig.HTTP_ERROR_PASER : result.getResult(),
								result);
					} catch (JSONException e) {
						e.printStackTrace();
						sendMsg(handler, ServerConfig.ATICLE_PASS, ServerConfig.HTTP_ERROR_PASER);
					}

				} catch (org.json.JSONException e) {
					// 创建json返回数据失败
					sendMsg(handler, ServerConfig.ATICLE_PASS, ServerConfig.HTTP_ERROR_PASER);
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					sendMsg(handler, ServerConfig.ATICLE_PASS, ServerConfig.HTTP_ERROR_NET);
				} catch (IOException e) {
					e.printStackTrace();
					sendMsg(handler, ServerConfig.ATICLE_PASS, ServerConfig.HTTP_ERROR_NET);

				}
				return null;
			}

		}.execute();
	}
	
	
	/**
	 * 文章审核不通过
	 * @param handler
	 * @param aticleId
	 * @param liyou
	 */            
	public   void articleUnPass(final Handler handler,final String aticleId,final String liyou) {
		
		// Marks one article as not passed; the reason text goes in the message field.
		new AsyncTask<Void, Integer, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				try {
					// 接口参数打包成json
					JSONObject objParams = new JSONObject();
					objParams.put("article_id",aticleId );
					objParams.put("auth", UserUtil.getOpAuth());
					// liyou is put as given. org.json removes a key whose value is null, so a null
					// reason sends no message field at all.
					objParams.put("message", liyou);
					objParams = ServerConfig.wrapperJson(objParams);
					String url =  ServerConfig.getBaseIp()+ ServerConfig.aticle_unpass	+ "?" + ServerConfig.wrapperJsonFunKey(objParams);
					String jsonStr = NetConUtil.sendPostRequestByJson(url, objParams);
					// Raw reply is logged before parsing, as in getAtileCounts.
					LogUtils.e("jsongStr="+jsonStr);
					// 解析json
					SingleResult<String> result = null;
					try {
						result = JSON.parseObject(jsonStr,
								new TypeReference<SingleResult<String>>() {
								});
						sendMsg(handler, ServerConfig.ATICLE_UNPASS, result == null ? ServerConfig.HTTP_ERROR_PASER : result.getResult(),
								result);
					} catch (JSONException e) {
						e.printStackTrace();
						sendMsg(handler, ServerConfig.ATICLE_UNPASS, ServerConfig.HTTP_ERROR_PASER);
					}

				} catch (org.json.JSONException e) {
					// 创建json返回数据失败
					sendMsg(handler, ServerConfig.ATICLE_UNPASS, ServerConfig.HTTP_ERROR_PASER);
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					sendMsg(handler, ServerConfig.ATICLE_UNPASS, ServerConfig.HTTP_ERROR_NET);
				} catch (IOException e) {
					e.printStackTrace();
					sendMsg(handler, ServerConfig.ATICLE_UNPASS, ServerConfig.HTTP_ERROR_NET);

				}
				return null;
			}

		}.execute();
	}
	
	
	/**
	 * 文章锁定
	 *                   
	 * @param handler
	 * @param aticleId
	 */     
	   
	public   void articleLock(final Handler handler,final String aticleId) {
		
		// Same request shape as articlePass, sent to aticle_lock and reported under ATICLE_LOCK.
		new AsyncTask<Void, Integer, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				try {
					// 接口参数打包成json
					JSONObject objParams = new JSONObject();
					objParams.put("article_id",aticleId );
					objParams.put("auth", UserUtil.getOpAuth());
					objParams = ServerConfig.wrapperJson(objParams);
					String url =  ServerConfig.getBaseIp()+ ServerConfig.aticle_lock	+ "?" + ServerConfig.wrapperJsonFunKey(objParams);
					String jsonStr = NetConUtil.sendPostRequestByJson(url, objParams);
					LogUtils.e("jsongStr="+jsonStr);
					// 解析json
					SingleResult<String> result = null;
					try {
						result = JSON.parseObject(jsonStr,
								new TypeReference<SingleResult<String>>() {
								});
						sendMsg(handler, ServerConfig.ATICLE_LOCK, result == null ? ServerConfig.HTTP_ERROR_PASER : result.getResult(),
								result);
					} catch (JSONException e) {
						e.printStackTrace();
						sendMsg(handler, ServerConfig.ATICLE_LOCK, ServerConfig.HTTP_ERROR_PASER);
					}

				} catch (org.json.JSONException e) {
					// 创建json返回数据失败
					sendMsg(handler, ServerConfig.ATICLE_LOCK, ServerConfig.HTTP_ERROR_PASER);
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					sendMsg(handler, ServerConfig.ATICLE_LOCK, ServerConfig.HTTP_ERROR_NET);
				} catch (IOException e) {
					e.printStackTrace();
					sendMsg(handler, ServerConfig.ATICLE_LOCK, ServerConfig.HTTP_ERROR_NET);

				}
				return null;
			}

		}.execute();
	}
	
	
	/**
	 * 文章解锁
	 * @param handler
	 * @param aticleId
	 */                   
	                       
	public   void articleUnLock(final Handler handler,final String aticleId) {
		
		// Same request shape as articleLock, sent to aticle_unlock and reported under
		// ATICLE_UNLOCK.
		new AsyncTask<Void, Integer, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				try {
					// 接口参数打包成json
					JSONObject objParams = new JSONObject();
					objParams.put("article_id",aticleId );
					objParams.put("auth", UserUtil.getOpAuth());
					objParams = ServerConfig.wrapperJson(objParams);
					String url =  ServerConfig.getBaseIp()+ ServerConfig.aticle_unlock	+ "?" + ServerConfig.wrapperJsonFunKey(objParams);
					String jsonStr = NetConUtil.sendPostRequestByJson(url, objParams);
					LogUtils.e("jsongStr="+jsonStr);
					// 解析json
					SingleResult<String> result = null;
					try {
						result = JSON.parseObject(jsonStr,
								new TypeReference<SingleResult<String>>() {
								});
						sendMsg(handler, ServerConfig.ATICLE_UNLOCK, result == null ? ServerConfig.HTTP_ERROR_PASER : result.getResult(),
								result);
					} catch (JSONException e) {
						e.printStackTrace();
						sendMsg(handler, ServerConfig.ATICLE_UNLOCK, ServerConfig.HTTP_ERROR_PASER);
					}

				} catch (org.json.JSONException e) {
					// 创建json返回数据失败
					sendMsg(handler, ServerConfig.ATICLE_UNLOCK, ServerConfig.HTTP_ERROR_PASER);
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					sendMsg(handler, ServerConfig.ATICLE_UNLOCK, ServerConfig.HTTP_ERROR_NET);
				} catch (IOException e) {
					e.printStackTrace();
					sendMsg(handler, ServerConfig.ATICLE_UNLOCK, ServerConfig.HTTP_ERROR_NET);

				}
				return null;
			}

		}.execute();
	}
	
	
	/**
	 * 获取文章审核轨迹详情
	 * 
	 * @param aticleId
	 * @param traceId
	 */
	public void getArticleTraceDetail(final Handler handler,
			final String  aticleId, final String traceId) {
		
		// Fetches an article detail using both the article id and a trace id.
		new AsyncTask<Void, Integer, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				try {
					// 接口参数打包成json
					JSONObject objParams = new JSONObject();
					String auth = UserUtil.getOpAuth();
					objParams.put("auth", auth);
					objParams.put("article_id", aticleId);
					objParams.put("trace_id", traceId);
					objParams = ServerConfig.wrapperJson(objParams);
					String url = ServerConfig.getBaseIp()+ServerConfig.aticle_detail_trace + "?" + ServerConfig.wrapperJsonFunKey(objParams);
					String jsonStr = NetConUtil.sendPostRequestByJson(url, objParams);
					LogUtils.e("jsongStr="+jsonStr);
					// 解析json
					SingleResult<AticleBean> result = null;
					try {
						result = JSON.parseObject(jsonStr,
								new TypeReference<SingleResult<AticleBean>>() {});
						// Reported under ATICLE_DETAIL, the what code getArticleDetail uses, and
						// parsed into the same SingleResult of AticleBean. One handler case
						// therefore receives either reply.
						sendMsg(handler, ServerConfig.ATICLE_DETAIL, result == null ? ServerConfig.HTTP_ERROR_PASER : result.getResult(),
								result);
					} catch (JSONException e) {
						e.printStackTrace();
						sendMsg(handler, ServerConfig.ATICLE_DETAIL, ServerConfig.HTTP_ERROR_PASER);
					}

				} catch (org.json.JSONException e) {
					// A failure while building the parameters is reported as a parse error.
					sendMsg(handler, ServerConfig.ATICLE_DETAIL, ServerConfig.HTTP_ERROR_PASER);
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					sendMsg(handler, ServerConfig.ATICLE_DETAIL, ServerConfig.HTTP_ERROR_NET);
				} catch (IOException e) {
					e.printStackTrace();
					sendMsg(handler, ServerConfig.ATICLE_DETAIL, ServerConfig.HTTP_ERROR_NET);
				}
				return null;
			}

		}.execute();
	}
	
	/**
	 * 请求作者列表信息
	 * @param handler
	 * @param real_name
	 */
	public void requestAuthorList(final Handler handler, final String real_name) {

        // Searches authors by real_name. The reply is parsed as a MultiResult of UserInfo, the
        // same element type that makeAuthorStrToList produces for an article's authors.
        new AsyncTask<Void, Integer, String>() {
            @Override
            protected String doInBackground(Void... arg0) {
                try {
                    // 接口参数打包成json
                    JSONObject objParams = new JSONObject();
                    String auth = UserUtil.getOpAuth();
                    objParams.put("auth", auth);
                    // real_name is sent as given; under org.json's put, a null value removes the
                    // key.
                    objParams.put("real_name", real_name);
                    objParams = ServerConfig.wrapperJson(objParams);
                    String url = ServerConfig.getBaseIp()+ ServerConfig.author_list + "?" + ServerConfig.wrapperJsonFunKey(objParams);
                    String jsonStr = NetConUtil.sendPostRequestByJson(url, objParams);
                    // 解析json
                    MultiResult<UserInfo> result = null;
                    try {
                        result = JSON.parseObject(jsonStr,
                                new TypeReference<MultiResult<UserInfo>>() {
                        });
                        // AUTHOR_LIST carries the server's code together with the parsed list.
                        sendMsg(handler, ServerConfig.AUTHOR_LIST, result == null ? ServerConfig.HTTP_ERROR_PASER : result.getResult(),
                                result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendMsg(handler, ServerConfig.AUTHOR_LIST, ServerConfig.HTTP_ERROR_PASER);
                    }

                } catch (org.json.JSONException e) {
                    // 创建json返回数据失败
                    sendMsg(handler, ServerConfig.AUTHOR_LIST, ServerConfig.HTTP_ERROR_PASER);
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    sendMsg(handler, ServerConfig.AUTHOR_LIST, ServerConfig.HTTP_ERROR_NET);
                } catch (IOException e) {
                    e.printStackTrace();
                    sendMsg(handler, ServerConfig.AUTHOR_LIST, ServerConfig.HTTP_ERROR_NET);

                }
                return null;
            }

        }.execute();
    }
    
}
