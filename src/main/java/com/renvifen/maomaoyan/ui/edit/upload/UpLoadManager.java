/*
 * Keeps one app-wide upload queue. startUpload wraps a FileItem in an FTPUploadThread keyed by its
 * file path, records it in the static taskList and submits it to a single-thread executor, so
 * uploads run one at a time in submission order. initList queues again the items the DAO reports
 * as not yet uploaded. stop, stopAllUploadTask and getFileItems reach tasks through taskList, and
 * remove drops an entry so that the same path can be queued again.
 */
package com.renvifen.maomaoyan.ui.edit.upload;

import android.content.Intent;

import com.evnoto.util.ObjTool;
import com.renvifen.maomaoyan.base.CustomApplication;
import com.renvifen.maomaoyan.db.FileItemDao;
import com.renvifen.maomaoyan.model.FileItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.net.ftp.FTPClient;

public class UpLoadManager {

    private static UpLoadManager instance;
    public static final String ACTION_UP_STATE = "com.renvifen.maomaoyan.upstate";
    /**
     * One thread, so a queued task starts only after the one before it ends.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(1);
    public static FTPClient ftpClient = new FTPClient();



    /**
     * Keyed by file path: while a path is here, startUpload will not submit it again until remove
     * or stopAllUploadTask takes it out.
     */
    public static HashMap<String, FTPUploadThread> taskList = new HashMap<String, FTPUploadThread>();// 存放任务的集合

    public static FileItemDao fileDao;

    private UpLoadManager() {
        fileDao = new FileItemDao(CustomApplication.getInstance());
    }

    /**
     * Items whose path fails ObjTool.isNotNull are skipped; the rest go through startUpload, so
     * paths already in taskList are not queued twice.
     */
    public void initList() {
        List<FileItem> lsit = fileDao.qureyUnLoadover();
        for (FileItem item : lsit) {
            if (ObjTool.isNotNull(item.getFilepath())) {
                startUpload(item);
            }

        }
    }

    private static final Object syncObj = new Object();


    public static UpLoadManager getInstance() {
        if (instance == null) {
            synchronized (syncObj) {
                instance = new UpLoadManager();
            }

        }
        return instance;
    }


    /**
     * The UPING broadcast goes out on every call, even when the path is already queued and nothing
     * new is submitted.
     */
    public synchronized void startUpload(FileItem file) {
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(1);// 初始化任务池
            fileDao = new FileItemDao(CustomApplication.getInstance());
        }
        sendBroadcastMessage(FTPUploadThread.Upload_UPING);
        FTPUploadThread task;
        if (!taskList.containsKey(file.getFilepath())) {
            task = new FTPUploadThread(file, file.getFilepath());
            taskList.put(file.getFilepath(), task);
            file.setUpstate(FTPUploadThread.Upload_Wait);
            executorService.submit(task);
        }
    }

    public synchronized void stopAllUploadTask() {
        for (FTPUploadThread task : new ArrayList<FTPUploadThread>(taskList.values())) {
            task.stopTask();
        }
        taskList.clear();
        // shutdownNow interrupts the running upload and discards the queued ones; a new pool takes
        // the next uploads.
        executorService.shutdownNow();
        executorService = Executors.newFixedThreadPool(1);
    }


    /**
     * Only asks the task to stop; its entry stays in taskList, so startUpload for the same path
     * does nothing until remove is called.
     */
    public synchronized void stop(FileItem item) {
        if (taskList != null && taskList.size() > 0) {
            FTPUploadThread task = taskList.get(item.getFilepath());
            if (task != null)
                task.stopTask();
        }
    }

    /**
     * Returns null, not an empty list, when no task is recorded; the items come in HashMap order,
     * not submission order.
     */
    public List<FileItem> getFileItems() {
        List<FileItem> items = null;
        if (taskList != null && taskList.size() == 0) {
            return null;
        }
        items = new ArrayList<FileItem>();
        Collection<FTPUploadThread> list = taskList.values();
        for (FTPUploadThread thread : list) {
            items.add(thread.getFileItem());
        }
        return items;
    }

    public synchronized void remove(FileItem file) {
        try {
            if (file != null) {
                taskList.remove(file.getFilepath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receivers register for ACTION_UP_STATE and read the int extra "flag".
     */
    public void sendBroadcastMessage(int flag) {
        Intent intent = new Intent(ACTION_UP_STATE);
        intent.putExtra("flag", flag);
        CustomApplication.getInstance().sendBroadcast(intent);
    }


}
