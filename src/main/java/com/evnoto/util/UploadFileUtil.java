/*
 * Uploads a local file as a multipart/form-data POST and returns the server's reply body as a
 * string. uploadFile writes the multipart body by hand over HttpURLConnection. The other methods
 * build it with the Apache HttpClient MultipartEntity: each adds text fields, then one file part
 * under a fixed field name, and hands the response to read for decoding. Every file path is the
 * directory argument concatenated with the file name, so the directory must end with its
 * separator. The HttpClient methods catch all exceptions and return "" on failure, while
 * uploadFile lets exceptions reach the caller and returns null unless the status is 200.
 */
package com.evnoto.util;

import android.util.Log;

import com.evnoto.app.BaseApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class UploadFileUtil {
	/**
	 * Both timeouts are 15 000 ms and are used only by uploadFile.
	 */
	private final static int CONNECTION_TIMEOUT = 1000 * 15;
	private final static int READ_TIMEOUT = 1000 * 15;
	/**
	 * Chunk size for copying the file and buffering the response in uploadFile; read uses its own
	 * 512-byte buffer.
	 */
	private static final int DEFAULT_BUFF_SIZE = 8192;

	/**
	 * Sends the "auth" and "filename" text parts, then the file as the part "file", over HttpURLConnection;
	 * URL and I/O errors propagate to the caller.
	 */
	public static String uploadFile(
        String userId, String urlStr,String filePath,String recordingName
            ) throws MalformedURLException, //
            ProtocolException, FileNotFoundException, IOException {

		// Stays null unless the status is 200 and the body is read without error.
		String result = null;
        // In the multipart format each part opens with "--" + boundary + CRLF, and the body closes
        // with "--" + boundary + "--".
        String end = "\r\n";
        String twoHyphens = "--";

		// The boundary must not occur inside any part's content, or the server would split the
		// body at that point.
		String boundary = "ahhjifeohiawf";

		// 创建一个URL对
		URL url = new URL(urlStr);
		// 打开URL
		HttpURLConnection httpURLConnection = (HttpURLConnection) url
				.openConnection();
		// 现在httpURLConnection输入，输出流。服务器从输出流读取内容，从输入流写入内容。
		httpURLConnection.setChunkedStreamingMode(128 * 1024);
		httpURLConnection.setDoInput(true);
		// This and every request property below must be set before getOutputStream is called,
		// because that call opens the connection.
		httpURLConnection.setDoOutput(true);
		httpURLConnection.setUseCaches(false);

		// 读取流的超时时间（毫秒）
		httpURLConnection.setReadTimeout(READ_TIMEOUT);
		// 连接到资源的超时时间（毫秒）
		httpURLConnection.setConnectTimeout(CONNECTION_TIMEOUT);

		httpURLConnection.setRequestMethod("POST");

		httpURLConnection.setRequestProperty("Connection", "Keep-alive");
		httpURLConnection.setRequestProperty("Charset", "UTF-8");
		// This boundary must match the one written between the parts, or the server cannot find
		// them.
		httpURLConnection.setRequestProperty("Content-Type",
				"multipart/form-data;boundary=" + boundary);

		// 发送post请求时候的参数
		Map<String, String> parameters = new HashMap<String, String>();
		// HashMap order is not fixed, so the auth and filename parts may go in either order; the
		// file part always comes last because it is appended after the loop.
		parameters.put("auth", userId);
		parameters.put("filename", recordingName);

		StringBuilder sb = new StringBuilder();

		// For auth = "u1" this emits "--" + boundary, the three header lines, an empty line, then
		// "u1" and CRLF.
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			sb.append(twoHyphens);
			sb.append(boundary);
			sb.append(end);
			sb.append("Content-Disposition: form-data; name=\""
					+ entry.getKey() + "\"" + end);
			sb.append("Content-Type: text/plain; charset=utf-8" + end);
			sb.append("Content-Transfer-Encoding: 8bit" + end);
			sb.append(end);
			sb.append(entry.getValue());
			sb.append(end);
		}
		sb.append(twoHyphens + boundary + end);
		// recordingName is both the file name the server sees and the local name read at the path
		// below.
		sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""
				+ recordingName + "\"" + end);
		sb.append("Content-Type: application/octet-stream" + end);
		// The empty line ends the part headers, so the raw file bytes must follow directly.
		sb.append(end);


        /**
         * 创建输出流
         */
        DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
		// getBytes() uses the platform default charset (UTF-8 on Android), which sets how
		// non-ASCII field values are encoded.
		dataOutputStream.write(sb.toString().getBytes());

		// "dir/" + "a.amr" gives "dir/a.amr"; a directory without the trailing separator, such as
		// "dir", would give "dira.amr".
		String source = filePath + recordingName;
		FileInputStream fileInputStream = new FileInputStream(source);
		byte[] buffer = new byte[DEFAULT_BUFF_SIZE];
		int length;

		// 获得文件流写入文件
		try {
			// A 20 000-byte file is written as chunks of 8192, 8192 and 3616 bytes; the finally
			// block closes the file even if a write throws.
			while ((length = fileInputStream.read(buffer)) != -1) {
				dataOutputStream.write(buffer, 0, length);
			}
		} finally {
			fileInputStream.close();
		}
        // CRLF ends the file content, and the delimiter with the trailing "--" marks the end of
        // the multipart body.
        dataOutputStream.writeBytes(end);
        dataOutputStream.writeBytes(twoHyphens + boundary + twoHyphens + end);

        // getResponseCode completes the request and waits for the reply, so all bytes must already
        // be written.
        dataOutputStream.flush();

		// 读取返回数据
		int res = httpURLConnection.getResponseCode();
		// Only 200 is read; any other code, including other 2xx codes, returns null.
		if (res == 200) {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					httpURLConnection.getInputStream()), DEFAULT_BUFF_SIZE);

			StringBuilder strB = new StringBuilder();
			try {
				String line;
				while ((line = br.readLine()) != null) {
                    // readLine strips line endings, so each line gets "\n" back and trim drops the
                    // last one; CRLF in the reply becomes LF.
                    strB.append(line + "\n");
				}
				result = strB.toString().trim();
			} catch (IOException e) {
				// A read error is only printed, so the method still returns null.
				e.printStackTrace();
			}
		}
		if (httpURLConnection != null) {
			httpURLConnection.disconnect();
		}
		return result;
	}

	/**
	 * 用户上传照片接口
	 * @param userId 用户id 
	 */
	public static String httpUpload( String userId,String url,String file,String logoName) {
		// Each call creates its own client and shuts down its connection manager in the finally
		// block, so nothing is reused between calls.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("User-Agent", BaseApplication.USER_AGENT);
		httpPost.addHeader("tvsysid", PhoneUtil.getDeviceId(BaseApplication.mContext));
		String strResult = "";
		MultipartEntity mpEntity = new MultipartEntity(); 
		try {
			ContentBody authPart = new StringBody (userId, Charset.forName ( "UTF-8" ));
			mpEntity.addPart("auth", authPart);
			
			// The file at file + logoName goes in field "avatar", labelled image/jpeg whatever its
			// real type.
			ContentBody imagePart = new FileBody(new File(file + logoName), logoName,"image/jpeg", "UTF-8" );
			mpEntity.addPart("avatar", imagePart);

			httpPost.setEntity(mpEntity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Both branches call read, so an error status still returns the server's body; only
			// the log line differs, and it prints the entity object, not the body.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				Log.e("resp", "resp====" + httpResponse.getEntity());
				strResult = read(httpResponse);
			} else {
				Log.e("resp", "resp==failture==");
				strResult = read(httpResponse);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return strResult;
	}
	
	/**
	 * @param userId 用户id 
	 * @param url 发送的接口
	 * @param file 发送的文件地址
	 * @param logoName 文件的名字
	 */
	public static String httpUpload( String userId,String url,String file,String logoName,String clients) {
		// Same request as the four-argument httpUpload, plus a "client" text part between auth and
		// avatar.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("User-Agent", BaseApplication.USER_AGENT);
		httpPost.addHeader("tvsysid", PhoneUtil.getDeviceId(BaseApplication.mContext));
		String strResult = "";
		MultipartEntity mpEntity = new MultipartEntity(); 
		try {
			ContentBody authPart = new StringBody (userId, Charset.forName ( "UTF-8" ));
			mpEntity.addPart("auth", authPart);
			ContentBody client = new StringBody (clients, Charset.forName ( "UTF-8" ));
			mpEntity.addPart("client", client);
			ContentBody imagePart = new FileBody(new File(file + logoName), logoName,"image/jpeg", "UTF-8" );
			mpEntity.addPart("avatar", imagePart);

			httpPost.setEntity(mpEntity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				Log.e("resp", "resp====" + httpResponse.getEntity());
				strResult = read(httpResponse);
			} else {
				Log.e("resp", "resp==failture==");
				strResult = read(httpResponse);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return strResult;
	}

	public static String httpUploadTvVoice(String url, String voicePath, String voiceName, HashMap<String,String> keysAndValues) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("User-Agent", BaseApplication.USER_AGENT);
		httpPost.addHeader("Accept","video/mp4, video/3gpp, video/3gpp2, audio/mp4, audio/aac,audio/*, */*");
		httpPost.addHeader("tvsysid", PhoneUtil.getDeviceId(BaseApplication.mContext));
		String strResult = "";
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			// Field order follows HashMap iteration and is not fixed; a null map throws inside the
			// try, so the method returns "".
			for (Iterator<Map.Entry<String, String>> iter = keysAndValues.entrySet().iterator(); iter.hasNext(); ) {
				Map.Entry<String, String> entry = iter.next();
				ContentBody keyAndValue = new StringBody (entry.getValue(), Charset.forName("UTF-8"));
				mpEntity.addPart(entry.getKey(), keyAndValue);
			}

			ContentBody voice = new FileBody(new File(voicePath + voiceName), voiceName,"audio/*", "UTF-8" );
			mpEntity.addPart("voice", voice);

			httpPost.setEntity(mpEntity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				Log.e("resp", "resp====" + httpResponse.getEntity());
				strResult = read(httpResponse);
			} else {
				Log.e("resp", "resp==failture==");
				strResult = read(httpResponse);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return strResult;
	}

	/**
	 * Like httpUploadTvVoice, but without the tvsysid header, and it sends the file in field "msg"
	 * as image/jpeg.
	 */
	public static String httpUploadTvPicture(String url, String picPath, String fileName, HashMap<String,String> keysAndValues) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("User-Agent", BaseApplication.USER_AGENT);
		httpPost.addHeader("Accept","video/mp4, video/3gpp, video/3gpp2, audio/mp4, audio/aac,audio/*, */*");
		String strResult = "";
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			for (Iterator<Map.Entry<String, String>> iter = keysAndValues.entrySet().iterator(); iter.hasNext(); ) {
				Map.Entry<String, String> entry = iter.next();
				ContentBody keyAndValue = new StringBody (entry.getValue(), Charset.forName("UTF-8"));
				mpEntity.addPart(entry.getKey(), keyAndValue);
			}

			ContentBody picture = new FileBody(new File(picPath + fileName), fileName,"image/jpeg", "UTF-8" );
			mpEntity.addPart("msg", picture);

			httpPost.setEntity(mpEntity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				Log.e("resp", "resp====" + httpResponse.getEntity());
				strResult = read(httpResponse);
			} else {
				Log.e("resp", "resp==failture==");
				strResult = read(httpResponse);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return strResult;
	}
	
	public static String httpUploadVoice(String url, String voicePath, String fileName, HashMap<String,String> keysAndValues) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("User-Agent", BaseApplication.USER_AGENT);
		httpPost.addHeader("Accept","video/mp4, video/3gpp, video/3gpp2, audio/mp4, audio/aac,audio/*, */*");
		
		String strResult = "";
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			for (Iterator<Map.Entry<String, String>> iter = keysAndValues.entrySet().iterator(); iter.hasNext(); ) {
				Map.Entry<String, String> entry = iter.next();
				ContentBody keyAndValue = new StringBody (entry.getValue(), Charset.forName("UTF-8"));
				mpEntity.addPart(entry.getKey(), keyAndValue);
			}
			ContentBody voice = new FileBody(new File(voicePath + fileName), fileName,"audio/*", "UTF-8" );
			mpEntity.addPart("msg", voice);

			httpPost.setEntity(mpEntity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				Log.e("resp", "resp====" + httpResponse.getEntity());
				strResult = read(httpResponse);
			} else {
				Log.e("resp", "resp==failture==");
				strResult = read(httpResponse);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return strResult;
	}

	private static String read(HttpResponse response) {
		String result = "";
		HttpEntity entity = response.getEntity();
		try {
			// A response without an entity makes this throw inside the try, so read returns "".
			InputStream inputStream = entity.getContent();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			Header header = response.getFirstHeader("Content-Encoding");
			// The header check is case-insensitive, so "GZIP" and "x-gzip" also cause the stream
			// to be unzipped.
			if (header != null
					&& header.getValue().toLowerCase().indexOf("gzip") > -1) {
				inputStream = new GZIPInputStream(inputStream);
			}
			// Read response into a buffered stream
			int readBytes = 0;
			// The whole body is collected in memory in 512-byte reads before it is decoded.
			byte[] sBuffer = new byte[512];
			while ((readBytes = inputStream.read(sBuffer)) != -1) {
				content.write(sBuffer, 0, readBytes);
			}
			// Decodes with the platform default charset and ignores any charset the response
			// declares.
			result = new String(content.toByteArray());
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
