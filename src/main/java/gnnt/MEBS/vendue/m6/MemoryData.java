/*
 * Keeps one process-wide instance that holds the trade module list and the address info fetched at
 * start, and runs communication tasks. addTask shows a task's dialog on the calling thread, then
 * either queues the task on a single worker thread that runs tasks one at a time in the order
 * added, or gives it a thread of its own when it asks for immediate execution. The worker is made
 * on demand, and stopping it still lets queued tasks finish.
 */
package gnnt.MEBS.vendue.m6;

import android.text.TextUtils;

import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.vendue.m6.vo.response.CommunicateUrlInfoRepVO;
import gnnt.MEBS.vendue.m6.vo.response.TradeModuleQueryRepVO;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <b>说明:</b><br>
 * 1.作用：进程内共享数据与通讯任务队列 <br>
 * 2.任务：addTask 在界面线程显示任务要求的进度对话框，再按加入顺序在一个工作线程中逐个执行任务；
 * 任务自己把回复包交给界面（IPostRepVOToUI.postRepVOToUI，由界面切回主线程）<br>
 * 3.数据：交易模块列表、启动时取得的通讯地址信息 <br>
 */
public class MemoryData {
    private static final String TAG = "MemoryData";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built instance.
     */
    private static volatile MemoryData sInstance;

    /**
     * 按加入顺序执行任务的工作线程；未运行时为 null
     */
    private ExecutorService mTaskExecutor;

    /**
     * 交易模块列表（登录后取得）
     */
    private List<TradeModuleQueryRepVO.TradeModule> mTradeModuleList;

    /**
     * 通讯地址信息（启动时取得）
     */
    private CommunicateUrlInfoRepVO.CommunicateUrlInfoResult mCommunicateUrlInfo;

    private MemoryData() {
    }

    public static MemoryData getInstance() {
        if (sInstance == null) {
            synchronized (MemoryData.class) {
                // Checked again under the lock, because two threads that both saw null would
                // otherwise each create an instance.
                if (sInstance == null) {
                    sInstance = new MemoryData();
                }
            }
        }
        return sInstance;
    }

    /**
     * 释放实例：已加入的任务仍会执行完（如退出时的注销请求），之后工作线程结束；
     * 下次 getInstance 得到新的实例
     */
    public static void destroyInstance() {
        synchronized (MemoryData.class) {
            if (sInstance != null) {
                // Goes through shutdown rather than cancelling work, so tasks already queued still
                // run on the old worker after the instance is dropped.
                sInstance.setRunning(false);
                sInstance = null;
            }
        }
    }

    /**
     * 开启或停止任务队列的工作线程；停止时已加入的任务仍会执行完
     *
     * @param running true 开启，false 停止
     */
    public synchronized void setRunning(boolean running) {
        // The executor is made lazily by the first queued task and made anew after a stop, so each
        // start gets a fresh single worker thread.
        if (running && mTaskExecutor == null) {
            mTaskExecutor = Executors.newSingleThreadExecutor();
        } else if (!running && mTaskExecutor != null) {
            mTaskExecutor.shutdown();
            mTaskExecutor = null;
        }
    }

    /**
     * 加入通讯任务，在界面线程调用：先显示任务要求的进度对话框，再在工作线程中执行任务。
     * 需立即执行的任务不排队，另起线程执行。
     *
     * @param task 任务
     */
    public void addTask(final Task task) {
        task.showDialog();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                GnntLog.d(TAG, task.info());
                task.run();
            }
        };
        // Immediate tasks skip the queue, so they can finish before, or run alongside, tasks
        // already waiting on the worker.
        if (task.needExecuteImmediate()) {
            new Thread(runnable).start();
        } else {
            // Both calls hold the same lock as setRunning, so a concurrent stop cannot null or
            // shut down the executor between starting it and handing it the task.
            synchronized (this) {
                setRunning(true);
                mTaskExecutor.execute(runnable);
            }
        }
    }

    public List<TradeModuleQueryRepVO.TradeModule> getTradeModuleList() {
        return mTradeModuleList;
    }

    public void setTradeModuleList(List<TradeModuleQueryRepVO.TradeModule> tradeModuleList) {
        mTradeModuleList = tradeModuleList;
    }

    /**
     * 按模块ID查找交易模块
     *
     * @param moduleID 模块ID
     * @return 交易模块，没有时为 null
     */
    public TradeModuleQueryRepVO.TradeModule getModuleInfoByID(String moduleID) {
        if (mTradeModuleList != null) {
            // Returns the first module whose ID matches; TextUtils.equals treats two nulls as
            // equal, so a null ID finds a module whose ID is null.
            for (TradeModuleQueryRepVO.TradeModule module : mTradeModuleList) {
                if (TextUtils.equals(module.getModuleID(), moduleID)) {
                    return module;
                }
            }
        }
        return null;
    }

    public void setCommunicateUrlInfo(CommunicateUrlInfoRepVO.CommunicateUrlInfoResult communicateUrlInfo) {
        mCommunicateUrlInfo = communicateUrlInfo;
    }

    /**
     * 版本信息地址，未取得时为 null
     */
    public String getVersionInfoUrl() {
        return mCommunicateUrlInfo == null ? null : mCommunicateUrlInfo.getAppVersionUrl();
    }

    /**
     * 营销权限页面地址，未取得时为 ""
     */
    public String getMarketRightUrl() {
        String url = mCommunicateUrlInfo == null ? null : mCommunicateUrlInfo.getMarketRightUrl();
        return url == null ? "" : url;
    }
}
