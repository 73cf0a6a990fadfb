/*
 * Downloads images one at a time on a single worker thread that the constructor starts and that
 * then runs for the life of the process. loadImage appends a task to a synchronized list and wakes
 * the worker. The worker drains the list oldest first, fetches bytes from BasicUrl plus the path,
 * decodes them, and posts each task to a Handler. The Handler then runs the task's callback on the
 * thread that built the loader. loadImage itself returns nothing useful; results arrive only
 * through Callback.
 */
package com.weltelix.kangzhidoctor.application.network;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.weltelix.kangzhidoctor.application.util.BusinessUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 异步图片下载的类
 */
public class AsyncImageLoader {
    String BasicUrl;
    /**
     * Shared between callers of loadImage and the worker thread, so it is wrapped with
     * Collections.synchronizedList.
     */
    private List<ImageLoadTask> taskQueue;

    public AsyncImageLoader(String BasicUrl) {
        this.BasicUrl = BasicUrl;
        this.taskQueue = Collections.synchronizedList(new ArrayList<ImageLoadTask>());
        // Field initializers run before the constructor body, so thread and handler are already
        // built here even though they are declared further down.
        this.thread.start();
    }

    public Bitmap loadImage(String path, Callback callback) {
        // A null or empty path is dropped silently, so its callback is never invoked.
        if (path != null && !"".equals(path)) {
            ImageLoadTask task = new ImageLoadTask();
            task.path = path;
            task.callback = callback;
            taskQueue.add(task);
            // Both this notify and the worker's wait lock on the same thread object, which is
            // required for wait and notifyAll to be legal.
            synchronized (thread) {
                thread.notifyAll();
            }
        }
        // Always returns null; the bitmap is delivered later through the callback.
        return null;
    }

    private Thread thread = new Thread() {
        @Override
        public void run() {
            while (true) {
                while (taskQueue.size() > 0) {
                    try {
                        // Removing index 0 gives first-in, first-out order.
                        ImageLoadTask task = taskQueue.remove(0);
                        byte[] imageBytes = HttpTool.getBytes(BasicUrl + task.path, null, null, 1);
                        // Null bytes still produce a delivered task, with a null bitmap.
                        task.bitmap = (imageBytes != null ? BusinessUtil.getBitmap(imageBytes) : null);
                        // Records how many tasks remain after this one; with three queued, the
                        // first delivered reports 2.
                        task.queueSize = taskQueue.size();
                        Message msg = handler.obtainMessage(0, task);
                        handler.sendMessage(msg);
                    }  catch (IOException e) {
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                synchronized (thread) {
                    try {
                        // Sleeps until loadImage calls notifyAll.
                        thread.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread constructing the loader, so that
     * thread must have one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ImageLoadTask task = (ImageLoadTask) msg.obj;
            // Invokes the callback without a null check.
            task.callback.imageLoaded(task.path, task.bitmap, task.queueSize);
        }
    };

    public interface Callback {
        public void imageLoaded(String path, Bitmap bitmap, int queueSize);
    }

    /**
     * Carries the request to the worker and the result back to the handler.
     */
    class ImageLoadTask {
        String path;
        Bitmap bitmap;
        Callback callback;
        int queueSize;
    }
}
