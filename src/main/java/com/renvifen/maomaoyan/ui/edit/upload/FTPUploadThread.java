/*
 * Uploads one FileItem to an FTP server on its own thread, then reports the finished file to a web
 * endpoint. run connects through the static FTPClient, which every instance shares, and calls
 * upload. upload creates the remote directories, compares the size of any existing remote file,
 * and lets uploadFile send the file from the start or resume it. Progress and state are written
 * into the FileItem, saved through UpLoadManager.fileDao and sent out as broadcasts that carry the
 * integer status codes declared here. Another thread can pause a transfer with stopTask, which
 * clears the volatile isWorking flag that the copy loop checks after each buffer.
 */
package com.renvifen.maomaoyan.ui.edit.upload;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.jalrirex.protollib.util.MATool;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.lidroid.xutils.util.LogUtils;
import com.evnoto.util.NetConUtil;
import com.renvifen.maomaoyan.base.CustomApplication;
import com.renvifen.maomaoyan.base.ServerConfig;
import com.renvifen.maomaoyan.db.AticleDao;
import com.renvifen.maomaoyan.model.AticleBean;
import com.renvifen.maomaoyan.model.ErrorLogInfo;
import com.renvifen.maomaoyan.model.FileItem;
import com.renvifen.maomaoyan.model.template.SingleResult;
import com.renvifen.maomaoyan.ui.edit.EditActivity;
import com.renvifen.maomaoyan.util.TimeUtils;
import com.renvifen.maomaoyan.util.UserUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class FTPUploadThread extends Thread {
    /**
     * The item being uploaded. Its progress, byte position and state are changed in place while
     * the upload runs.
     */
    private FileItem file;

    private String remotePath;
    /**
     * Static, so every upload thread uses this one FTP connection and its current working
     * directory.
     */
    public static FTPClient ftpClient = new FTPClient();
    /**
     * Volatile, because stopTask and startTask run on other threads while uploadFile reads the
     * flag on this one.
     */
    volatile boolean isWorking;
    private String ftpURL;
    private String username;
    private String pwd;
    /**
     * Kept as a string so that both configuration sources fit here. run converts it to an int when
     * it connects.
     */
    private String ftpport;
    private static final Logger logger = LoggerFactory.getLogger();
    public static Context context;
    private AticleDao aticleDao;

    public enum DownloadStatus {
        Remote_File_Noexist, // 远程文件不存在
        Local_Bigger_Remote, // 本地文件大于远程文件
        Download_From_Break_Success,// 断点下载文件成功
        Download_From_Break_Failed, // 断点下载文件失败
        Download_New_Success, // 全新下载文件成功
        Download_New_Failed; // 全新下载文件失败
    }

    /**
     * 构造方法
     *
     * @param file 要上传的文件
     * @param remotePath 远程服务器上的路径
     */
    public FTPUploadThread(FileItem file, String remotePath) {
        this.file = file;
        this.remotePath = remotePath;
        aticleDao = new AticleDao(CustomApplication.getInstance());
        // Settings from CustomApplication.ftpConfig are used when that object exists. Otherwise
        // the ServerConfig defaults apply, and the default port is turned into a string.
        if (CustomApplication.ftpConfig == null) {
            ftpURL = ServerConfig.FTP_IP;
            username = ServerConfig.FTP_NAME;
            pwd = ServerConfig.FTP_PWD;
            ftpport =ServerConfig.FTP_PORT+"";
        } else {
            ftpURL = CustomApplication.ftpConfig.getFtp_server();
            username = CustomApplication.ftpConfig.getFtp_username();
            pwd = CustomApplication.ftpConfig.getFtp_password();
            ftpport = CustomApplication.ftpConfig.getFtp_port();
        }
    }

    /**
     * Status codes that upload and uploadFile return. run stores them with setUpstate, and
     * sendBroadcastMessage sends them as the "flag" extra. Only the directory failure code is
     * negative.
     */
    public static final int Create_Directory_Fail = -11; // 远程服务器相应目录创建失败
    public static final int Create_Directory_Success = 91; // 远程服务器闯将目录成功
    public static final int Upload_New_File_Success = 92; // 上传新文件成功
    public static final int Upload_New_File_Failed = 93; // 上传新文件失败
    public static final int File_Exits = 94; // 文件已经存在
    public static final int Remote_Bigger_Local = 95; // 远程文件大于本地文件
    public static final int Upload_From_Break_Success = 96; // 断点续传成功
    public static final int Upload_From_Break_Failed = 97; // 断点续传失败
    public static final int Delete_Remote_Faild = 98; // 删除远程文件失败
    public static final int Upload_UPING = 99; // 正在上传
    public static final int FTP_CONNECT_ERROR = 100; // ftp链接失败
    public static final int FTP_PROGRESS = 101; // 上传进度通知
    public static final int Upload_Wait = 102; // 等待上传

    /**
     * @param hostname 服务器地址
     * @param port     端口号
     * @param username 用户名
     * @param password 密码
     * @return true=成功；false=失败
     * @throws java.io.IOException
     * @Description: 连接到FTP服务器
     */
    public boolean connect(String hostname, int port, String username,
                           String password) throws IOException {
        if (LogUtils.allowE) {
            logger.debug("connect开始==,hostname=" + hostname + ",username=" + username);
        }
        // The 10-second socket timeout and the GBK control encoding are set right after the
        // connection opens, before the greeting reply is checked.
        ftpClient.connect(hostname, port);
        ftpClient.setSoTimeout(10000);
        ftpClient.setConnectTimeout(10000);
        ftpClient.setControlEncoding("GBK");

        int replycode = ftpClient.getReplyCode();
        if (LogUtils.allowE) {
            logger.debug("getReplyCode==" + replycode);
        }
        // Login is tried only after the server's greeting is a positive completion reply. A bad
        // greeting or a failed login falls through, the connection is closed, and false is
        // returned.
        if (FTPReply.isPositiveCompletion(replycode)) {
            if (ftpClient.login(username, password)) {
                if (LogUtils.allowE) {
                    logger.debug("login成功==");
                }
                return true;
            }
        }
        if (LogUtils.allowE) {
            logger.debug("connect失败==" + "登陆信息==host==" + hostname + "port==" + port + ",username==" + username);
        }
        disconnect();
        return false;
    }

    public int upload(FileItem local, String remote) throws IOException {
        // 设置PassiveMode传输
        ftpClient.enterLocalPassiveMode();
        // 设置以二进制流的方式传输
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        // Passive mode, binary type and GBK encoding are set again for each upload, so they hold
        // even on a connection that was opened some other way.
        ftpClient.setControlEncoding("GBK");
        if (LogUtils.allowE) {
            logger.debug("upload" + "====本地文件:" + local.getFilepath() + ",remote==" + remote);
        }


        String remoteFileName = remote;
        // A path with a slash is split: the part before the last slash becomes directories, and
        // CreateDirecroty leaves the session inside that directory. The upload then uses only the
        // bare file name, relative to that directory.
        if (remote.contains("/")) {

            if (LogUtils.allowE) {
                logger.debug("upload" + "====远程文件是个目录在创建目录");
            }
            remoteFileName = remote.substring(remote.lastIndexOf("/") + 1);
            if (CreateDirecroty(remote, ftpClient) == Create_Directory_Fail) {
                if (LogUtils.allowE) {
                    logger.debug("upload" + "====远程是目录，或者创建远程目录失败");
                }
                return Create_Directory_Fail;
            }
        }

        if (LogUtils.allowE) {
            logger.debug("upload" + "====远程文件不是目录，或者创建远程目录成功，开始检查远程是否存在该文件");
        }

        // The name's GBK bytes are read back as ISO-8859-1 characters, one character per byte.
        // CreateDirecroty and uploadFile convert names the same way.
        FTPFile[] files = ftpClient.listFiles(new String(
                remoteFileName.getBytes("GBK"), "iso-8859-1"));

        // A resume is considered only when the listing has exactly one entry. No match, or
        // several, leads to a full upload from offset 0.
        if (files.length == 1) {
            long remoteSize = files[0].getSize();
            File f = new File(local.getImagePath());
            long localSize = f.length();
            int result;
            // Sizes decide the path. For example, a remote size of 40000 against a local size of
            // 100000 resumes at byte 40000. Equal sizes return File_Exits, and a larger remote
            // file returns Remote_Bigger_Local, with no transfer in either case.
            if (remoteSize == localSize) {
                if (LogUtils.allowE) {
                    logger.debug("upload" + "====远程是存在该文件，且大小与本地一样则不再上传");
                }
                return File_Exits;
            } else if (remoteSize > localSize) {
                if (LogUtils.allowE) {
                    logger.debug("upload" + "====远程是存在该文件，且大小大于本地则不再上传");
                }
                return Remote_Bigger_Local;
            }
            if (LogUtils.allowE) {
                logger.debug("upload" + "====远程是存在该文件，且大小小于本地文件，开始断点续传");
            }
            result = uploadFile(remoteFileName, local, ftpClient,
                    remoteSize);

            if (LogUtils.allowE) {
                logger.debug("upload" + "====断点续传结果==" + result);
            }
            // A failed resume while isWorking is still true is not a pause. In that case the
            // partial remote file is deleted and the whole file is sent again. After a pause,
            // isWorking is false, so the partial file is kept for a later resume.
            if (result == Upload_From_Break_Failed && isWorking) { // 暂停的续传保留远程文件
                if (LogUtils.allowE) {
                    logger.debug("upload" + "====断点续传结果为失败==开始准备删除远程文件继续传");
                }
                if (!ftpClient.deleteFile(remoteFileName)) {
                    if (LogUtils.allowE) {
                        logger.debug("upload" + "====断点续传结果为失败==删除远程文件失败不再传");
                    }
                    return Delete_Remote_Faild;
                }
                if (LogUtils.allowE) {
                    logger.debug("upload" + "====断点续传结果为失败==删除远程文件成功继续再传");
                }
                result = uploadFile(remoteFileName, local, ftpClient,
                        0);
            }
            return result;
        } else {
            int result = uploadFile(remoteFileName, local, ftpClient, 0);
            return result;
        }

    }

    /**
     * @throws java.io.IOException
     * @Description: 断开与远程服务器的连接
     */
    public void disconnect() throws IOException {
        // Does nothing when no connection is open, so the error paths can call it after a failed
        // connect.
        if (ftpClient.isConnected()) {
            ftpClient.disconnect();
        }
    }

    /**
     * @param remote 远程服务器文件绝对路径
     * @return 目录创建是否成功
     * @throws java.io.IOException
     * @Description: 逐级创建远程服务器目录
     */
    public int CreateDirecroty(String remote, FTPClient ftpClient) throws IOException {
        // Walks down the remote path one folder at a time, creating each folder that is missing.
        // For "/a/b/c.jpg": the directory is "/a/b/", start is 1 and end is 2, which gives "a".
        // The next pass gives "b" (start 3, end 4). Then start is 5 and end is -1, so the loop
        // stops. Each changeWorkingDirectory moves deeper, which is why the folder names are
        // relative.
        int status = Create_Directory_Success;
        String directory = remote.substring(0, remote.lastIndexOf("/") + 1);
        // If the whole directory can be entered in one step, or it is the root, nothing is
        // created, and the directory stays as the session's working directory.
        if (!directory.equalsIgnoreCase("/")
                && !ftpClient.changeWorkingDirectory(new String(directory.getBytes("GBK"), "iso-8859-1"))) {
            // 如果远程目录不存在，则逐级创建远程服务器目录
            int start = 0;
            int end = 0;
            if (directory.startsWith("/")) {
                start = 1;
            }
            end = directory.indexOf("/", start);
            while (true) {
                String subDirectory = new String(remote.substring(start, end).getBytes("GBK"), "iso-8859-1");
                if (!ftpClient.changeWorkingDirectory(subDirectory)) {
                    if (ftpClient.makeDirectory(subDirectory)) {
                        ftpClient.changeWorkingDirectory(subDirectory);
                    } else {
                        LogUtils.e("创建目录失败");
                        return Create_Directory_Fail;
                    }
                }

                start = end + 1;
                end = directory.indexOf("/", start);

                // 检查所有目录是否创建完毕
                if (end <= start) {
                    break;
                }
            }
        }
        return status;
    }

    /**
     * @param remoteFile 远程服务器文件名
     * @param imgitem 本地文件实体
     * @param remoteSize 远程文件已有大小
     * @return 上传结果
     * @throws java.io.IOException
     * @Description: 上传文件到服务器,新上传和断点续传
     */
    public int uploadFile(String remoteFile, FileItem imgitem,
                          FTPClient ftpClient, long remoteSize) throws IOException {

        if (LogUtils.allowE) {
            logger.debug("uploadFile"
                    + "===开始上传文件remoteFile=" + remoteFile + ",远程文件已有大小" + remoteSize);
        }

        // The size and the bytes come from getImagePath. getFilepath is only logged and sent with
        // the completion report.
        File localFile = new File(imgitem.getImagePath());
        long total = localFile.length(); // 进度条
        long process = 0;
        long localreadbytes = 0L;
        RandomAccessFile raf = new RandomAccessFile(localFile, "r");
        OutputStream out = null;
        try {
            // The stream always appends to the remote file. A fresh upload passes remoteSize 0, so
            // the whole local file is appended, and a resume appends only the bytes after
            // remoteSize.
            out = ftpClient.appendFileStream(new String(
                    remoteFile.getBytes("GBK"), "iso-8859-1"));
            if (out == null) { // 服务器拒绝上传
                throw new IOException(ftpClient.getReplyString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            raf.close();
            if (LogUtils.allowE) {
                logger.debug("uploadFile" + "===获取上传流异常e==" + e.getMessage());
            }
            file.setUpstate(Upload_From_Break_Failed);
            sendBroadcastMessage(
                    Upload_From_Break_Failed); // 广播通知
            //自定义错误上报
            sendErrorLog("uploadFile" + "===获取上传流异常e==" + e.getMessage());
            return Upload_From_Break_Failed;
        }
        if (LogUtils.allowE) {
            logger.debug("uploadFile" + "===获取上传流正常");
        }


        // 续传
        if (remoteSize > 0) {
            ftpClient.setRestartOffset(remoteSize);
            process = remoteSize * 100 / total;
            raf.seek(remoteSize);
            localreadbytes = remoteSize;
        }
        byte[] bytes = new byte[16384];
        int c;
        // The read happens before isWorking is checked. When stopTask ends the loop early, c
        // therefore still holds the last buffer's count instead of -1.
        while ((c = raf.read(bytes)) != -1 && isWorking) {
            out.write(bytes, 0, c);
            localreadbytes += c;
            // Progress is a whole percentage, and the item is saved and broadcast only when that
            // percentage changes. With 100000 bytes, going from 40000 to 56384 after one
            // 16384-byte buffer moves progress from 40 to 56.
            if (localreadbytes * 100 / total != process) {
                process = localreadbytes * 100 / total;
                LogUtils.e("上传进度:" + process);
                if (LogUtils.allowE) {
                    logger.debug("上传进度:" + process);
                }
                // 更新数据库中上传进度
                imgitem.setNowPostion(localreadbytes);
                imgitem.setProgress(process > 100 ? 100 : process);
                // At 100 percent the item is marked Upload_New_File_Success during the copy,
                // before the server has confirmed the transfer.
                if (process >= 100) {
                    imgitem.setUpstate(Upload_New_File_Success);
                }
                if (UpLoadManager.fileDao != null) {
                    UpLoadManager.fileDao.update(imgitem);
                }
                // 广播通知界面更新
                sendBroadcastMessage(Upload_UPING);

            }
        }
        out.flush();
        raf.close();
        out.close();
        // completePendingCommand reads the server's final reply once the data stream has been
        // closed. The transfer counts as a success only if that reply succeeds and the file was
        // read to the end, so a paused transfer counts as a failure.
        boolean result = ftpClient.completePendingCommand() && c == -1; // 暂停时未读完即失败
        int status;
        // The outcome is reported with the resume codes when the upload started at an offset, and
        // with the new-file codes otherwise.
        if (remoteSize > 0) {
            status = result ? Upload_From_Break_Success
                    : Upload_From_Break_Failed;
        } else {
            status = result ? Upload_New_File_Success : Upload_New_File_Failed;
        }

        if (LogUtils.allowE) {
            logger.debug("上传结果:是否成功" + result);
        }

        return status;
    }

    public void stopTask() {
        isWorking = false;
    }

    /**
     * 上传方法
     */
    @Override
    public void run() {

        try {
            if (LogUtils.allowE) {
                logger.debug("======================================");
                logger.debug("上传线程开始" + TimeUtils.getStringDate());
            }

            // An item already at 100 percent skips FTP completely. Only the completion report is
            // sent, and its result alone sets the final state.
            if (file.getProgress() >= 100) { // 文件已传完，只需上传日志
                file.setProgress(100);
                boolean isSuccess = uploadLog(file);
                if (isSuccess) {
                    file.setUpstate(Upload_New_File_Success);
                } else {
                    file.setUpstate(Upload_New_File_Failed);
                }
                UpLoadManager.getInstance().remove(file);
                sendBroadcastMessage(Upload_UPING);
                return;
            }
            // The port string is parsed here, and the boolean that connect returns is not checked
            // before the upload starts.
            connect(ftpURL, new Integer(ftpport).intValue(),
                    username, pwd);

            uploadeState = Upload_UPING;
            file.setUpstate(uploadeState);
            // Set to true just before the copy, so a stopTask call made before this line is
            // overridden.
            isWorking = true;
            if (LogUtils.allowE) {
                logger.debug("上传开始");
            }
            uploadeState = upload(file, remotePath);

            if (LogUtils.allowE) {
                logger.debug("上传完判断上传状态" + uploadeState);
            }

            // 上传成功后上传日志
            try {
                // After a successful transfer, the item is removed from the manager before the
                // report is sent. If the report fails, the state becomes Upload_New_File_Failed
                // even though the file is on the server.
                if (uploadeState == Upload_From_Break_Success
                        || uploadeState == Upload_New_File_Success) {
                    if (LogUtils.allowE) {
                        logger.debug("上传成功开始上传日志");
                    }
                    UpLoadManager.getInstance().remove(file);
                    boolean isSuccess = uploadLog(file);
                    if (!isSuccess) {
                        uploadeState = Upload_New_File_Failed;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (LogUtils.allowE) {
                    logger.debug("日志上传结束：********************************");
                }
                LogUtils.e("log:上传");
            }

            file.setUpstate(uploadeState);
            UpLoadManager.fileDao.update(file);
            sendBroadcastMessage(Upload_UPING);

            if (uploadeState == Upload_From_Break_Success
                    || uploadeState == Upload_New_File_Success) {
                file.setUpstate(Upload_New_File_Success);
            }

            UpLoadManager.getInstance().remove(file);

            //判断文章是否可以更新
            // A photo tapped in the editor before its article is saved has no article yet.
            AticleBean bean = file.getActicle() == null ? null : aticleDao.get(file.getActicle().getArticle_id());
            // The article is loaded again from the database. EditActivity.checkIsAllOver is called
            // only when that copy has needSubmit equal to 1.
            if (bean != null && bean.getNeedSubmit() == 1) {
                EditActivity.checkIsAllOver(bean, null);
            }

            disconnect();
            if (LogUtils.allowE) {
                logger.debug("关闭连接：");
            }
        } catch (IOException e) {
            String error = "当前进度==" + file.getProgress() + "_" + "连接FTP出错：" + e.getMessage();
            LogUtils.e(error);
            if (LogUtils.allowE) {
                logger.debug("连接FTP出错：" + error);
            }

            file.setUpstate(FTP_CONNECT_ERROR);
            UpLoadManager.fileDao.update(file);
            if (LogUtils.allowE) {
                logger.debug("连接FTP出错" + " 判断上传进度：" + file.getProgress());
            }
            // If the upload was unfinished, the item's article has needSubmit set to 2, both in
            // memory and in the database. A file that was already complete is instead stored as
            // Upload_New_File_Failed at 100 percent.
            if (file.getProgress() < 100) {
                AticleBean bean = file.getActicle();
                if (bean != null) {
                    bean.setNeedSubmit(2);
                    aticleDao.updateState(bean, "needSubmit", 2);
                }
            }
         else {
                file.setProgress(100);
                file.setUpstate(Upload_New_File_Failed);
                UpLoadManager.fileDao.update(file);
                UpLoadManager.getInstance().remove(file);
            }
            sendBroadcastMessage(FTP_CONNECT_ERROR);
            UpLoadManager.getInstance().remove(file);

            //自定义错误上报
            sendErrorLog("当前文件进度" + file.getProgress() + "_" + error);
            // A failed close is only printed, so an error in disconnect cannot escape the error
            // handler.
            try {
                disconnect();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

    }

    /**
     * 上传上传完成日志到门户
     */
    private boolean uploadLog(FileItem file) {
        // Returns true only when the server's reply parses into a SingleResult whose result equals
        // ServerConfig.HTTP_OK. A reply that cannot be parsed, or any network or JSON exception,
        // gives false.
        boolean isSuccess = true;
        String filenameVideo = file.getFilepath();
        LogUtils.e("filenameVideo==log:" + filenameVideo);
        try {
            JSONObject objParams = new JSONObject();
            objParams.put("auth", UserUtil.getOpAuth());
            objParams.put("filepath", filenameVideo);
            objParams = ServerConfig
                    .wrapperJson(objParams);
            String url = ServerConfig.getBaseIp()
                    + ServerConfig.LOG_UPLOAD + "?"
                    + ServerConfig.wrapperJsonFunKey(objParams);
            // Posts the wrapped JSON with the arguments 3 and a 15-second value, to a URL that
            // joins the base address, the LOG_UPLOAD path and a key built from the same
            // parameters.
            String jsonStr = NetConUtil.sendPostRequestByJson(
                    url, objParams, 3, 15 * 1000);
            SingleResult<String> result = JSON.parseObject(
                    jsonStr,
                    new TypeReference<SingleResult<String>>() {
                    }.getType());
            LogUtils.e("log_upload_result==" + result);
            if (result != null && result.getResult() == ServerConfig.HTTP_OK) {
                LogUtils.e("log_upload==" + result.toString());
                if (LogUtils.allowE) {
                    logger.debug("日志上传成功：" + filenameVideo);
                }
                LogUtils.e("filenameVideo==log:" + filenameVideo + "===");
            } else {
                isSuccess = false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            isSuccess = false;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            isSuccess = false;
        } catch (IOException e) {
            e.printStackTrace();
            isSuccess = false;
        } catch (com.alibaba.fastjson.JSONException e) { // 返回内容无法解析
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    private void sendErrorLog(String error) {
        // Every exception is caught and printed, so a failure while building or sending the report
        // never affects the upload's outcome.
        try {
            ErrorLogInfo errorInfo = new ErrorLogInfo();
            errorInfo.setInfo(error);
            errorInfo.setUserId(UserUtil.getUserId() + "");
            errorInfo.setPhoneNum(UserUtil.readUser().getUsername());
            errorInfo.setUserName(UserUtil.readUser().getReal_name());

            MATool.getInstance().sendErrorLog(FTPUploadThread.class.getCanonicalName(), JSONArray.toJSONString(errorInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FileItem getFileItem() {
        return file;
    }

    public void setFileItem(FileItem fileItem) {
        this.file = fileItem;
    }

    public void setFilePath(String filepath) {
        this.remotePath = filepath;
    }

    /**
     * Only sets the flag again. run sets it to true itself before each transfer anyway.
     */
    public void startTask() {
        isWorking = true;
    }

    /**
     * 发广播
     *
     * @param flag 上传状态
     */
    public void sendBroadcastMessage(int flag) {
        // Sends the status code as the "flag" extra on the UpLoadManager.ACTION_UP_STATE action
        // through the application context. The item itself is not attached, so receivers have to
        // find the current state elsewhere.
        Intent intent = new Intent(UpLoadManager.ACTION_UP_STATE);
        intent.putExtra("flag", flag);
        CustomApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Holds the latest status during run. It starts as Upload_UPING and then takes upload's
     * result, which can be replaced by a failure code if the report fails.
     */
    private int uploadeState;


}
