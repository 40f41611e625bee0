package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evnoto.security.MD5Tool;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.TextFormat;
import com.jalrirex.protollib.protobuf.AngmarCommon;
import com.jalrirex.protollib.protobuf.MobileAnalysis;
import com.renvifen.maomaoyan.base.CommonData;
import com.renvifen.maomaoyan.base.ServerConfig;
import com.renvifen.maomaoyan.util.encrypt.SecTool;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the newsroom server the app talks to. On loopback ports it runs:
 * the HTTP API of {@link ServerConfig} (JDK HttpServer; users seeded from users.json, articles,
 * traces, locks and notices kept in memory; multipart uploads at {@link #UPLOAD}), the FTP server whose account
 * /api/common/ftpaccount hands out (Apache FtpServer, files kept in {@link #getFtpRoot()}) and
 * the analytics log server that reads the length-delimited angmar_common messages the app writes.
 * Every reply is {"result":…,"message":"…","data":…}: 1 ok, 3 bad parameters or signature,
 * 4 refused (message says why), 501 not logged in / no right, 1001 wrong user or password,
 * 1002 captcha needed, 1005 a newer login of the same user replaced this session.
 */
public class StubServer {
	public static final String FTP_USER = "newsroom";
	public static final String FTP_PASSWORD = "newsroom-ftp";
	/** Where UploadFileUtil's multipart uploads go (see upload). */
	public static final String UPLOAD = "/api/upload/file";
	private static final int OK = 1, BAD_PARAM = 3, REFUSED = 4, NO_RIGHT = 501, LOGIN_FAILED = 1001,
			NEED_CODE = 1002, REPLACED = 1005;
	private static final int TITLE_MIN = 2, TITLE_MAX = 50, CONTENT_MIN = 2, CONTENT_MAX = 5000, AUTHOR_MAX = 5;

	private final Map<String, JSONObject> users = new LinkedHashMap<>(); // by username
	private final List<JSONObject> notices = new ArrayList<>(); // newest first
	private final Map<String, String> sessions = new HashMap<>(); // user_id -> _password of the latest login
	private final Map<String, JSONObject> tokens = new HashMap<>(); // every _password handed out -> user
	private final Map<String, JSONObject> articles = new LinkedHashMap<>(); // article_id -> AticleBean JSON
	private final Map<String, String> locks = new HashMap<>(); // article_id -> reviewer user_id
	private final Map<String, List<JSONObject>> traces = new HashMap<>(); // article_id -> steps, newest first
	private final Map<String, JSONObject> snapshots = new HashMap<>(); // trace_id -> article at that step
	private final List<AngmarCommon.angmar_common> logMessages = new CopyOnWriteArrayList<>();
	private final List<Socket> logConnections = new CopyOnWriteArrayList<>();
	private final List<String> completedUploads = new CopyOnWriteArrayList<>();
	private final List<String> emptyReplies = new CopyOnWriteArrayList<>();
	private final Object uploadGate = new Object();
	private boolean holdUploads; // guarded by uploadGate
	private int nextArticleId = 1001, nextTraceId = 1, logins;
	private volatile String updateVersion = "1.0";

	private HttpServer http;
	private ExecutorService pool;
	private FtpServer ftp;
	private ServerSocket logSocket;
	private Path ftpRoot;
	private int httpPort, ftpPort, logPort;

	public StubServer() throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("users.json");
		byte[] seed = in != null ? readAll(in) : Files.readAllBytes(Paths.get("stubs/server/stubserver/users.json"));
		JSONObject data = JSON.parseObject(new String(seed, StandardCharsets.UTF_8));
		for (Object u : data.getJSONArray("users")) {
			users.put(((JSONObject) u).getString("username"), (JSONObject) u);
		}
		for (Object n : data.getJSONArray("notices")) {
			notices.add(0, (JSONObject) n);
		}
	}

	/** Starts the three servers on 127.0.0.1; a port of 0 takes any free one. */
	public void start(int httpPort, int ftpPort, int logPort) throws Exception {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		ftpRoot = Files.createTempDirectory("stub-ftp");
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		if (ftpPort == 0) { // a fixed port, so that the listener comes back there after setFtpReachable(false)
			try (ServerSocket free = new ServerSocket(0, 1, loopback)) {
				ftpPort = free.getLocalPort();
			}
		}
		listenerFactory.setPort(ftpPort);
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		data.setPassiveAddress("127.0.0.1");
		data.setPassiveExternalAddress("127.0.0.1");
		listenerFactory.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		Listener listener = listenerFactory.createListener();
		factory.addListener("default", listener);
		BaseUser account = new BaseUser();
		account.setName(FTP_USER);
		account.setPassword(FTP_PASSWORD);
		account.setHomeDirectory(ftpRoot.toString());
		account.setAuthorities(Collections.singletonList(new WritePermission()));
		factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		factory.getUserManager().save(account);
		factory.setFtplets(Collections.singletonMap("hold", new DefaultFtplet() {
			@Override
			public FtpletResult onUploadStart(FtpSession session, FtpRequest request) {
				return waitWhileHeld();
			}

			@Override
			public FtpletResult onAppendStart(FtpSession session, FtpRequest request) {
				return waitWhileHeld();
			}
		}));
		ftp = factory.createServer();
		ftp.start();
		this.ftpPort = listener.getPort();

		logSocket = new ServerSocket(logPort, 50, loopback);
		this.logPort = logSocket.getLocalPort();
		daemon(this::acceptLogs);

		http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		http.createContext("/", this::handle);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-http");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.start();
		this.httpPort = http.getAddress().getPort();
	}

	public void stop() {
		if (http != null) http.stop(0);
		if (pool != null) pool.shutdownNow();
		if (ftp != null) ftp.stop();
		close(logSocket);
		for (Socket s : logConnections) close(s);
		if (ftpRoot != null) {
			try (Stream<Path> files = Files.walk(ftpRoot)) {
				files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public int getHttpPort() { return httpPort; }
	public int getFtpPort() { return ftpPort; }
	public int getLogPort() { return logPort; }
	public String getBaseUrl() { return "http://127.0.0.1:" + httpPort; }
	/** The FTP account's home: an upload to /uploads/file/x.jpg lands in getFtpRoot()/uploads/file/x.jpg. */
	public File getFtpRoot() { return ftpRoot.toFile(); }
	/** The FTP paths reported to /api/upload/complete that were on the FTP server, in arrival order. */
	public List<String> getCompletedUploads() { return completedUploads; }
	/** While true, every upload (STOR/APPE) waits at the FTP server before it starts (at most 10 s). */
	public void holdUploads(boolean hold) {
		synchronized (uploadGate) {
			holdUploads = hold;
			uploadGate.notifyAll();
		}
	}
	/** false: the FTP listener stops (connections refused, open sessions closed); true: it listens again. */
	public void setFtpReachable(boolean reachable) {
		if (reachable) ftp.resume(); else ftp.suspend();
	}

	private FtpletResult waitWhileHeld() {
		long end = System.currentTimeMillis() + 10000;
		synchronized (uploadGate) {
			while (holdUploads && System.currentTimeMillis() < end) {
				try {
					uploadGate.wait(100);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		return FtpletResult.DEFAULT;
	}

	/** From now on these POST paths answer 200 with an empty body and do nothing; no path: all answer again. */
	public void answerEmpty(String... paths) {
		emptyReplies.clear();
		Collections.addAll(emptyReplies, paths);
	}

	/** Every message the log server has read, in arrival order. */
	public List<AngmarCommon.angmar_common> getLogMessages() { return logMessages; }
	/** The version check_update reports (the app's own "1.0" by default). */
	public void setUpdateVersion(String version) { updateVersion = version; }

	/** Adds an article of the user with this username directly, in the given status (3..8); returns its id. */
	public synchronized String createArticle(String username, String title, String content, int status) {
		JSONObject a = new JSONObject().fluentPut("article_title", title).fluentPut("article_content", content)
				.fluentPut("files", new JSONArray()).fluentPut("authors", new JSONArray())
				.fluentPut("article_img_num", 0).fluentPut("article_video_num", 0);
		return add(a, users.get(username), status);
	}

	/** Publishes a notice now; /api/notice/lists lists it first. */
	public synchronized void addNotice(String title, String content) {
		notices.add(0, new JSONObject().fluentPut("notice_id", String.valueOf(notices.size() + 1))
				.fluentPut("notice_title", title).fluentPut("notice_addtime", now()).fluentPut("notice_content", content));
	}

	/** A copy of a stored article as /api/article/get answers it, or null. */
	public synchronized JSONObject getArticle(String id) {
		return articles.containsKey(id) ? copy(articles.get(id)) : null;
	}

	/** Copies of all stored articles, newest first. */
	public synchronized List<JSONObject> getArticles() {
		return select(a -> true);
	}

	/** user_id of the reviewer holding the article's lock, or null. */
	public synchronized String getLockHolder(String articleId) {
		return locks.get(articleId);
	}

	/**
	 * Adds an article of this user in the given status from a body as /api/article/post takes it
	 * (article_title, article_content, files [{filepath, filetype, description, filesize}] already on
	 * the FTP server, authors [{user_id}]); returns its id.
	 */
	public synchronized String createArticle(String username, JSONObject post, int status) {
		JSONObject a = new JSONObject();
		String error = fill(a, post);
		if (error != null) throw new IllegalArgumentException(error);
		return add(a, users.get(username), status);
	}

	/** A login of this user on another device: the app's session is replaced (its next request gets 1005). */
	public synchronized void loginElsewhere(String username) {
		JSONObject u = users.get(username);
		String token = MD5Tool.md5(username + ":" + (++logins) + ":" + System.nanoTime());
		sessions.put(u.getString("user_id"), token);
		tokens.put(token, u);
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String type = "application/json;charset=UTF-8";
		int status = 200;
		byte[] out;
		try {
			if ("GET".equals(ex.getRequestMethod())) {
				// /ftp/<path> is an uploaded file, /play/<path> the same video as /api/video/url hands it out
				Path file = path.startsWith("/ftp/") ? stored(path.substring(4))
						: path.startsWith("/play/") ? stored(path.substring(5)) : null;
				if (file != null) {
					out = Files.readAllBytes(file);
					type = URLConnection.guessContentTypeFromName(file.toString());
					if (type == null) type = "application/octet-stream";
				} else if (path.startsWith("/static/") && path.endsWith(".png")) {
					out = png(64, 64, path.hashCode() & 0xFFFFFF, null);
					type = "image/png";
				} else if (path.startsWith("/download/")) {
					out = ("maomaoyan " + updateVersion).getBytes(StandardCharsets.UTF_8);
					type = "application/vnd.android.package-archive";
				} else {
					status = 404;
					out = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
					type = "text/plain;charset=UTF-8";
				}
			} else if (emptyReplies.contains(path)) {
				out = new byte[0];
			} else if (path.equals(UPLOAD)) {
				out = upload(ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()))
						.toJSONString().getBytes(StandardCharsets.UTF_8);
			} else {
				String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
				JSONObject reply = path.equals("/__serverstatus.php")
						? new JSONObject().fluentPut("host", "http://" + ex.getRequestHeaders().getFirst("Host"))
								.fluentPut("status", "ok")
						: api(path, queryKey(ex.getRequestURI().getRawQuery()), body);
				out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception | Error e) { // answered, so the app does not wait for its timeout
			e.printStackTrace();
			out = reply(0, "服务器异常：" + e, null).toJSONString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private synchronized JSONObject api(String path, String key, String body) throws IOException {
		JSONObject req;
		try {
			req = JSON.parseObject(body);
		} catch (RuntimeException e) {
			req = null;
		}
		// __ = md5(body + KS) and v = md5(t + KS), as ServerConfig.wrapperJson* make them
		if (req == null || !MD5Tool.md5(body + CommonData.KS).equals(key)) {
			return reply(BAD_PARAM, "参数异常：签名校验失败", null);
		}
		if (!MD5Tool.md5(req.getString("t") + CommonData.KS).equals(req.getString("v"))) {
			return reply(BAD_PARAM, "参数异常：时间校验失败", null);
		}
		if (path.equals(ServerConfig.check_version)) {
			return reply(OK, "", new JSONObject().fluentPut("version", updateVersion)
					.fluentPut("url", getBaseUrl() + "/download/maomaoyan-" + updateVersion + ".apk")
					.fluentPut("description", "版本" + updateVersion + "：修复已知问题，提升上传稳定性。"));
		}
		String[] auth = req.getString("auth") == null ? null : SecTool.decode(req.getString("auth"));
		if (auth == null || auth.length < 2) {
			return reply(BAD_PARAM, "参数异常：缺少auth", null);
		}
		if (path.equals(ServerConfig.user_login)) {
			return login(auth[0], auth[1], req.getString("code"));
		}
		// auth = {username, _password}: the _password of the user's latest login is the session
		JSONObject me = tokens.get(auth[1]);
		if (me == null || !me.getString("username").equals(auth[0]) || sessions.get(me.getString("user_id")) == null) {
			return reply(NO_RIGHT, "无权限访问，请先登录", null);
		}
		String uid = me.getString("user_id");
		if (!auth[1].equals(sessions.get(uid))) {
			return reply(REPLACED, "您的账户在其他机子上登录了，请重新登录", null);
		}
		boolean reviewer = me.getBooleanValue("reviewer");
		String id = req.getString("article_id");
		JSONObject art = articles.get(id);
		int status = art == null ? 0 : art.getIntValue("article_status");
		boolean mine = art != null && uid.equals(art.getString("user_id"));
		switch (path) {
			case ServerConfig.user_logout:
				sessions.remove(uid);
				return reply(OK, "退出成功", null);
			case ServerConfig.common_cofig:
				return reply(OK, "", config());
			case ServerConfig.ftp_config:
				return reply(OK, "", new JSONObject().fluentPut("ftp_server", "127.0.0.1")
						.fluentPut("ftp_port", String.valueOf(ftpPort)).fluentPut("ftp_username", FTP_USER)
						.fluentPut("ftp_password", FTP_PASSWORD));
			case "/api/upload/complete":
				if (stored(req.getString("filepath")) == null) {
					return reply(REFUSED, "文件不存在：" + req.getString("filepath"), null);
				}
				completedUploads.add(req.getString("filepath"));
				return reply(OK, "上传完成", null);
			case ServerConfig.gonggao_list:
				return reply(OK, "", page(notices, req));
			case ServerConfig.author_list: {
				String name = req.getString("real_name") == null ? "" : req.getString("real_name");
				List<JSONObject> found = new ArrayList<>();
				for (JSONObject u : users.values()) {
					if (u.getString("real_name").contains(name)) found.add(publicUser(u));
				}
				return reply(OK, "", page(found, req));
			}
			case ServerConfig.video_url: {
				String p = req.getString("filepath");
				if (p != null && p.startsWith(getBaseUrl() + "/ftp/")) p = p.substring(getBaseUrl().length() + 4);
				return stored(p) != null ? reply(OK, "", new JSONObject().fluentPut("playurl", getBaseUrl() + "/play" + p))
						: reply(REFUSED, "视频不存在", null);
			}
			case ServerConfig.aticle_list: {
				int type = req.getIntValue("article_status"); // -1 = every status
				return reply(OK, "", page(select(a -> uid.equals(a.getString("user_id"))
						&& (type == -1 || a.getIntValue("article_status") == type)), req));
			}
			case ServerConfig.aticle_list_vertify:
				if (!reviewer) return reply(NO_RIGHT, "无权限访问", null);
				return reply(OK, "", page(select(a -> a.getIntValue("article_status") == 4
						|| a.getIntValue("article_status") == 5), req));
			case ServerConfig.aticle_counts: {
				int[] n = new int[9];
				int total = 0, workflow = 0;
				for (JSONObject a : articles.values()) {
					int s = a.getIntValue("article_status");
					if (uid.equals(a.getString("user_id"))) {
						n[s]++;
						total++;
					}
					if (s == 4 || s == 5) workflow++;
				}
				return reply(OK, "", new JSONObject().fluentPut("total_num", total).fluentPut("prepub_num", n[3])
						.fluentPut("prepass_num", n[4]).fluentPut("passing_num", n[5]).fluentPut("passed_num", n[6])
						.fluentPut("used_num", n[7]).fluentPut("unpass_num", n[8])
						.fluentPut("workflow_num", reviewer ? workflow : 0));
			}
			case ServerConfig.aticle_submit: {
				JSONObject a = new JSONObject();
				String error = fill(a, req);
				return error != null ? reply(REFUSED, error, null) : reply(OK, "稿件提交成功", add(a, me, 4));
			}
			case ServerConfig.aticle_trace:
			case ServerConfig.aticle_detail:
			case ServerConfig.aticle_del:
			case ServerConfig.aticle_edit:
			case ServerConfig.aticle_publish:
			case ServerConfig.aticle_lock:
			case ServerConfig.aticle_unlock:
			case ServerConfig.aticle_pass:
			case ServerConfig.aticle_unpass:
				if (art == null) return reply(REFUSED, "稿件不存在", null);
				break;
			case ServerConfig.aticle_detail_trace: {
				JSONObject snapshot = snapshots.get(req.getString("trace_id"));
				if (snapshot == null || !snapshot.getString("article_id").equals(id)) {
					return reply(REFUSED, "该记录没有快照", null);
				}
				if (!reviewer && !uid.equals(snapshot.getString("user_id"))) return reply(NO_RIGHT, "无权限访问", null);
				return reply(OK, "", copy(snapshot));
			}
			default:
				return reply(BAD_PARAM, "接口不存在：" + path, null);
		}
		// requests on one existing article
		String holder = locks.get(id);
		switch (path) {
			case ServerConfig.aticle_detail:
				return mine || reviewer ? reply(OK, "", copy(art)) : reply(NO_RIGHT, "无权限访问", null);
			case ServerConfig.aticle_trace:
				return mine || reviewer ? reply(OK, "", page(traces.get(id), req)) : reply(NO_RIGHT, "无权限访问", null);
			case ServerConfig.aticle_del:
				if (!mine || (status != 3 && status != 8)) return reply(REFUSED, "该稿件不能删除", null);
				articles.remove(id);
				traces.remove(id);
				return reply(OK, "删除成功", null);
			case ServerConfig.aticle_publish:
				if (!mine || status != 3) return reply(REFUSED, "该稿件不能发布", null);
				art.fluentPut("article_status", "4").fluentPut("article_updatetime", now());
				trace(art, me, "发布稿件", null, false);
				return reply(OK, "稿件已发布", null);
			case ServerConfig.aticle_edit: {
				// the owner edits a draft (3) or a rejected article (8, resubmitted as 4); a reviewer the one he locked
				boolean ownerEdit = mine && (status == 3 || status == 8);
				if (!ownerEdit && !uid.equals(holder)) return reply(REFUSED, "稿件当前状态不能修改", null);
				if (!art.getString("article_version").equals(req.getString("article_version"))) {
					return reply(REFUSED, "稿件已被他人修改，请刷新后再编辑", null);
				}
				JSONObject a = copy(art);
				String error = fill(a, req);
				if (error != null) return reply(REFUSED, error, null);
				a.fluentPut("article_version", String.valueOf(art.getIntValue("article_version") + 1))
						.fluentPut("article_status", String.valueOf(ownerEdit && status == 8 ? 4 : status))
						.fluentPut("article_updatetime", now());
				articles.put(id, a);
				trace(a, me, "修改稿件", null, true);
				return reply(OK, "稿件修改成功", id);
			}
		}
		// review steps
		if (!reviewer) return reply(NO_RIGHT, "无权限访问", null);
		if (holder != null && !holder.equals(uid)) return reply(REFUSED, "此稿件正在被其他审核人员审核中", null);
		switch (path) {
			case ServerConfig.aticle_lock:
				if (status != 4 && status != 5) return reply(REFUSED, "稿件不在审核流程中", null);
				if (holder == null) {
					locks.put(id, uid);
					art.put("article_status", "5");
					trace(art, me, "开始审核", null, false);
				}
				return reply(OK, "稿件已锁定", null);
			case ServerConfig.aticle_unlock:
				if (holder != null) {
					locks.remove(id);
					art.put("article_status", "4");
					trace(art, me, "取消审核", null, false);
				}
				return reply(OK, "稿件已解锁", null);
			default: { // pass / unpass
				boolean pass = path.equals(ServerConfig.aticle_pass);
				String reason = pass ? null : req.getString("message");
				if (holder == null) return reply(REFUSED, "请先锁定稿件再审核", null);
				if (!pass && (reason == null || reason.isEmpty())) return reply(REFUSED, "请填写退稿理由", null);
				locks.remove(id);
				art.fluentPut("article_status", pass ? "6" : "8").fluentPut("operating_user_id", uid)
						.fluentPut("operating_real_name", me.getString("real_name")).fluentPut("operating_message", reason)
						.fluentPut("article_updatetime", now());
				trace(art, me, pass ? "审核通过" : "退稿", reason, false);
				return reply(OK, pass ? "稿件审核通过" : "退稿成功", null);
			}
		}
	}

	/**
	 * A multipart/form-data upload (UploadFileUtil): file parts are stored under /uploads/http/ (so GET /ftp/…
	 * serves them) and the reply's data holds the text parts and, under "files", each file's part name,
	 * filename, filesize and fileurl.
	 */
	private synchronized JSONObject upload(String contentType, byte[] body) throws IOException {
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0) return reply(BAD_PARAM, "参数异常：不是multipart/form-data", null);
		String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
		JSONObject data = new JSONObject();
		JSONArray files = new JSONArray();
		String all = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote("\r\n--" + boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (part.startsWith("--") || head < 0) continue;
			Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(part.substring(0, head));
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
			String value = part.substring(head + 4);
			if (!name.find()) continue;
			if (file.find()) {
				files.add(storeUpload(name.group(1), utf8(file.group(1)), value));
			} else {
				data.put(name.group(1), utf8(value));
			}
		}
		if (data.getString("auth") == null || files.isEmpty()) return reply(BAD_PARAM, "参数异常：缺少auth或文件", null);
		return reply(OK, "上传成功", data.fluentPut("files", files));
	}

	private JSONObject storeUpload(String part, String filename, String bytes) throws IOException {
		String p = "/uploads/http/" + Paths.get(filename).getFileName();
		Path file = ftpRoot.resolve(p.substring(1));
		Files.createDirectories(file.getParent());
		Files.write(file, bytes.getBytes(StandardCharsets.ISO_8859_1));
		return new JSONObject().fluentPut("name", part).fluentPut("filename", filename)
				.fluentPut("filesize", Files.size(file)).fluentPut("fileurl", getBaseUrl() + "/ftp" + p);
	}

	private static String utf8(String latin1) {
		return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	private JSONObject login(String username, String password, String code) throws IOException {
		JSONObject u = users.get(username);
		String captcha = u == null ? null : u.getString("captcha");
		if (captcha != null && !captcha.equals(code)) {
			return reply(NEED_CODE, "请输入图片中的验证码", new JSONObject().fluentPut("imageCode",
					Base64.getEncoder().encodeToString(png(captcha.length() * 20 + 10, 40, 0xEEEEEE, captcha))));
		}
		if (u == null || !u.getString("password").equals(password)) {
			return reply(LOGIN_FAILED, "用户名或密码错误", null);
		}
		String token = MD5Tool.md5(username + ":" + (++logins) + ":" + System.nanoTime());
		sessions.put(u.getString("user_id"), token);
		tokens.put(token, u);
		return reply(OK, "登录成功", publicUser(u).fluentPut("_password", token).fluentPut("push_alias", u.get("push_alias"))
				.fluentPut("push_tags", u.get("push_tags")));
	}

	private JSONObject config() {
		return new JSONObject().fluentPut("article_title_minlen", TITLE_MIN).fluentPut("article_title_maxlen", TITLE_MAX)
				.fluentPut("article_content_minlen", CONTENT_MIN).fluentPut("article_content_maxlen", CONTENT_MAX)
				.fluentPut("article_img_num", 9).fluentPut("artielc_author_num", AUTHOR_MAX)
				.fluentPut("article_img_filesize", 10240).fluentPut("article_video_num", 1)
				.fluentPut("article_video_filesize", 512000).fluentPut("article_video_time", 120)
				.fluentPut("upload_img_ext", "jpg,jpeg,png").fluentPut("upload_video_ext", "mp4")
				.fluentPut("file_description_minlen", 0).fluentPut("file_description_maxlen", 100)
				.fluentPut("sys_time", System.currentTimeMillis() / 1000).fluentPut("log_server", "127.0.0.1")
				.fluentPut("log_port", logPort).fluentPut("msg_repasswd", "如需修改密码，请联系管理员在后台重置。");
	}

	/** Copies title, content, files and authors of a post/edit body into a; returns why it refuses, or null. */
	private String fill(JSONObject a, JSONObject req) {
		String title = req.getString("article_title"), content = req.getString("article_content");
		if (title == null || title.length() < TITLE_MIN || title.length() > TITLE_MAX) {
			return "稿件标题应为" + TITLE_MIN + "到" + TITLE_MAX + "个字";
		}
		if (content == null || content.length() < CONTENT_MIN || content.length() > CONTENT_MAX) {
			return "稿件内容应为" + CONTENT_MIN + "到" + CONTENT_MAX + "个字";
		}
		JSONArray files = new JSONArray();
		int images = 0, videos = 0;
		String thumb = null;
		for (Object o : req.getJSONArray("files") == null ? new JSONArray() : req.getJSONArray("files")) {
			JSONObject f = (JSONObject) o;
			String p = f.getString("filepath");
			if (stored(p) == null) return "附件未上传：" + p;
			String url = getBaseUrl() + "/ftp" + p;
			JSONObject item = new JSONObject().fluentPut("filepath", p).fluentPut("filetype", f.getIntValue("filetype"))
					.fluentPut("description", f.getString("description")).fluentPut("filesize", f.getLongValue("filesize"))
					.fluentPut("fileurl", url);
			if (f.getIntValue("filetype") == 2) {
				videos++;
			} else {
				images++;
				item.put("imgurl", url);
				if (thumb == null) thumb = url;
			}
			files.add(item);
		}
		JSONArray authors = new JSONArray();
		for (Object o : req.getJSONArray("authors") == null ? new JSONArray() : req.getJSONArray("authors")) {
			String authorId = ((JSONObject) o).getString("user_id");
			JSONObject u = users.values().stream().filter(x -> x.getString("user_id").equals(authorId)).findFirst().orElse(null);
			if (u == null) return "作者不存在：" + authorId;
			authors.add(publicUser(u));
		}
		if (authors.size() > AUTHOR_MAX) return "作者最多" + AUTHOR_MAX + "人";
		a.fluentPut("article_title", title).fluentPut("article_content", content).fluentPut("files", files)
				.fluentPut("authors", authors).fluentPut("article_img_num", images).fluentPut("article_video_num", videos)
				.fluentPut("article_thumb", thumb);
		return null;
	}

	/** Stores a new article of owner in status, with its first trace step; returns the new id. */
	private String add(JSONObject a, JSONObject owner, int status) {
		String id = String.valueOf(nextArticleId++);
		a.fluentPut("article_id", id).fluentPut("user_id", owner.getString("user_id"))
				.fluentPut("real_name", owner.getString("real_name")).fluentPut("article_status", String.valueOf(status))
				.fluentPut("article_version", "1").fluentPut("article_addtime", now()).fluentPut("article_updatetime", now());
		articles.put(id, a);
		trace(a, owner, "提交稿件", null, true);
		return id;
	}

	/** One trace step; with snapshot the article as it stands now is kept for /api/article/snapshot. */
	private void trace(JSONObject a, JSONObject user, String action, String message, boolean snapshot) {
		String traceId = String.valueOf(nextTraceId++);
		traces.computeIfAbsent(a.getString("article_id"), k -> new ArrayList<>()).add(0, new JSONObject()
				.fluentPut("trace_id", traceId).fluentPut("article_id", a.getString("article_id"))
				.fluentPut("article_version", a.getString("article_version"))
				.fluentPut("article_status", a.getString("article_status"))
				.fluentPut("operating_user_id", user.getString("user_id"))
				.fluentPut("operating_real_name", user.getString("real_name")).fluentPut("operating_action", action)
				.fluentPut("operating_message", message).fluentPut("trace_addtime", now())
				.fluentPut("snapshot", snapshot ? "1" : "0"));
		if (snapshot) snapshots.put(traceId, copy(a));
	}

	private JSONObject publicUser(JSONObject u) {
		return new JSONObject().fluentPut("user_id", u.getString("user_id")).fluentPut("username", u.getString("username"))
				.fluentPut("real_name", u.getString("real_name")).fluentPut("avatar", getBaseUrl() + u.getString("avatar"))
				.fluentPut("position_name", u.getString("position_name"))
				.fluentPut("channel_name", u.getString("channel_name"));
	}

	/** Copies of the stored articles that match, newest first. */
	private List<JSONObject> select(Predicate<JSONObject> filter) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject a : articles.values()) {
			if (filter.test(a)) found.add(0, copy(a));
		}
		return found;
	}

	/** {"size": items on this page, "list": [...]} for the request's page (from 1) and pagesize. */
	private static JSONObject page(List<JSONObject> all, JSONObject req) {
		int size = req.getIntValue("pagesize") > 0 ? req.getIntValue("pagesize") : 20;
		int from = Math.min(all.size(), Math.max(0, (req.getIntValue("page") - 1) * size));
		List<JSONObject> list = new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
		return new JSONObject().fluentPut("size", list.size()).fluentPut("list", list);
	}

	/** The uploaded file at this FTP path, or null when it was never uploaded. */
	private Path stored(String ftpPath) {
		if (ftpPath == null || !ftpPath.startsWith("/")) return null;
		Path file = ftpRoot.resolve(ftpPath.substring(1)).normalize();
		return file.startsWith(ftpRoot) && Files.isRegularFile(file) ? file : null;
	}

	private static JSONObject reply(int result, String message, Object data) {
		return new JSONObject().fluentPut("result", result).fluentPut("message", message).fluentPut("data", data);
	}

	private static JSONObject copy(JSONObject o) {
		return JSON.parseObject(o.toJSONString());
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis());
	}

	private static String queryKey(String query) {
		for (String part : query == null ? new String[0] : query.split("&")) {
			if (part.startsWith("__=")) return part.substring(3);
		}
		return null;
	}

	private static final int[] DIGIT_SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
	private static final int[][] SEGMENT_RECTS = {{3, 0, 10, 3}, {12, 2, 3, 12}, {12, 16, 3, 12}, {3, 27, 10, 3},
			{1, 16, 3, 12}, {1, 2, 3, 12}, {3, 13, 10, 3}};

	/** A PNG filled with rgb; digits (0-9 only) are drawn as seven-segment figures. */
	private static byte[] png(int width, int height, int rgb, String digits) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, width, height);
		g.setColor(Color.DARK_GRAY);
		for (int i = 0; digits != null && i < digits.length(); i++) {
			int segments = DIGIT_SEGMENTS[digits.charAt(i) - '0'];
			for (int s = 0; s < 7; s++) {
				int[] r = SEGMENT_RECTS[s];
				if ((segments >> s & 1) != 0) g.fillRect(5 + i * 20 + r[0], 5 + r[1], r[2], r[3]);
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- log server

	private void acceptLogs() {
		try {
			while (true) {
				Socket s = logSocket.accept();
				logConnections.add(s);
				daemon(() -> readLogs(s));
			}
		} catch (IOException closed) {
			// stop() closed the socket
		}
	}

	private void readLogs(Socket s) {
		try (InputStream in = s.getInputStream()) {
			AngmarCommon.angmar_common m;
			while ((m = AngmarCommon.angmar_common.parseDelimitedFrom(in)) != null) {
				logMessages.add(m);
				System.out.println("[log server] " + m.getMsgRequest() + " " + describe(m));
			}
		} catch (IOException e) {
			// connection closed or broken
		}
		logConnections.remove(s);
	}

	private static String describe(AngmarCommon.angmar_common m) throws InvalidProtocolBufferException {
		Message inner;
		switch (m.getMsgRequest()) {
			case "action_log":
				inner = MobileAnalysis.action_log.parseFrom(m.getMsgData());
				break;
			case "error_log":
				inner = MobileAnalysis.error_log.parseFrom(m.getMsgData());
				break;
			case "client_session":
				inner = MobileAnalysis.client_session.parseFrom(m.getMsgData());
				break;
			default:
				return m.getMsgData().toStringUtf8();
		}
		return TextFormat.printer().escapingNonAscii(false).shortDebugString(inner);
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "stub-log");
		t.setDaemon(true);
		t.start();
	}

	private static void close(Closeable c) {
		try {
			if (c != null) c.close();
		} catch (IOException ignored) {
			// already closed
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try (InputStream input = in) {
			return input.readAllBytes();
		}
	}
}
