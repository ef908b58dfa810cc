/*
 * Reports finished user tasks to the server from a background thread pool. execTask checks the
 * privilege switch and the ticket and time carried by a BaseBean, saves the ticket under the task
 * id, and asks PreferenceManager whether the task may run now. If it may, execTask builds a
 * TaskReqBean and submits a TaskRunnable, which turns it into a POST request for HttpClient. The
 * reply saves the next start time for that task id, along with the user's level and experience;
 * failures are ignored. getInstance returns the one shared manager.
 */
package com.bralefen.sdk.hjbase.manager;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;
import android.text.TextUtils;

import com.bralefen.sdk.base.thread.PriorityThreadFactory;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.hjbase.utils.UserUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TaskManager {

    public static final String TAG = "TaskManager";

    /**
     * These ids are sent as the taskid parameter, but execTask accepts any int, not just these.
     */
    public static class TaskId {
        public static int StartLive = 8;
        public static int WatchLive = 7;
        public static int SendDanMu = 9;
        public static int Share = 11;
        public static int Login = 10;
    }

    private final ThreadFactory threadFactory = new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND);
    /**
     * The pool size is twice the CPU count, so 4 cores give 8 threads; any further tasks wait in
     * the pool's queue.
     */
    private final Executor executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2, threadFactory);

    /**
     * volatile makes sure that the double-checked locking in getInstance sees a fully built
     * instance.
     */
    private volatile static TaskManager instance;

    private TaskManager() {

    }

    /**
     * The check runs once without the lock and again inside it, so two threads racing here still
     * create only one instance.
     */
    public static TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }

    private void submitTask(TaskReqBean taskReqBean, ModelRequestListener<TaskRespBean> listener) {
        TaskRunnable taskRunnable = new TaskRunnable(taskReqBean, listener);
        executor.execute(taskRunnable);
    }

    /**
     * This runs on a pool thread. It only builds the request and hands it off, and the listener
     * passed in receives the reply.
     */
    final class TaskRunnable implements Runnable {

        TaskReqBean bean;

        ModelRequestListener<TaskRespBean> listener;

        TaskRunnable(TaskReqBean bean, ModelRequestListener<TaskRespBean> listener) {
            this.bean = bean;
            this.listener = listener;
        }

        @Override
        public void run() {
            // A null bean makes the task do nothing, so no request is sent.
            if (null == bean) {
                return;
            }

            ModelRequest req = new ModelRequest<TaskRespBean>(1, HttpConstant.TASK.exeTask, listener);
            req.addPostParameter("uid", bean.uid);
            req.addPostParameter("taskid", String.valueOf(bean.taskid));
            req.addPostParameter("ticket", bean.ticket);

            // ext is optional and is left out of the POST body when it is null or empty.
            if (!TextUtils.isEmpty(bean.ext)) {
                req.addPostParameter("ext", bean.ext);
            }

            HttpClient.addRequest(req);
        }
    }

    /**
     * Shorthand for the three-argument execTask with no ext.
     */
    public void execTask(int taskid, BaseBean bean) {
        execTask(taskid, bean, null);
    }

    public void execTask(final int taskid, BaseBean bean, String ext) {
        // While the privilege switch is off, no task is reported.
        if (!PreferenceManager.getPrivilegeSwitch()) {
            return;
        }
        if (null != bean) {

            // Only the first ticket in the list is used. A null or empty list, an empty ticket or
            // a time of 0 ends the call silently.
            if (null != bean.taskticket && !bean.taskticket.isEmpty()) {

                String ticket = bean.taskticket.get(0).ticket;

                long time = bean.time;

                if (TextUtils.isEmpty(ticket) || time == 0) {
                    return;
                }

                // The ticket is saved before the time check, so it is kept even when the task
                // can't run now; the request later reads it back from the preferences.
                PreferenceManager.setTaskTicketByTaskId(taskid, ticket);


                // PreferenceManager decides, from the task id and the bean's time, whether this
                // task may be reported now.
                if (PreferenceManager.isCanExecTaskByTaskId(taskid, time)) {

                    TaskReqBean taskReqBean = new TaskReqBean();
                    taskReqBean.uid = UserUtils.getUserId();
                    taskReqBean.taskid = taskid;
                    taskReqBean.ticket = PreferenceManager.getTaskTicketByTaskId(taskid);
                    if (!TextUtils.isEmpty(ext)) {
                        taskReqBean.ext = ext;
                    }

                    // taskid is final so that this anonymous listener can capture it and save the
                    // next start time under the right id.
                    submitTask(taskReqBean, new ModelRequestListener<TaskRespBean>() {
                        @Override
                        public void onResponse(TaskRespBean taskRespBean) {
                            // A null reply changes nothing.
                            if (null != taskRespBean) {
                                PreferenceManager.setNextStartTimeByTaskId(taskid, taskRespBean.starttime);
                                UserUtils.setUserLevel(taskRespBean.level);
                                UserUtils.setUserExp(taskRespBean.exp);
                            }
                        }

                        @Override
                        public void onFailure(HttpError error, int errno, String msg) {
                        }
                    });
                }

            }

        }

    }


    /**
     * Request fields for one task report; writeToParcel and the Parcel constructor must use the
     * same order: uid, taskid, ticket, ext.
     */
    public static class TaskReqBean implements Parcelable {
        public String uid;
        public int taskid;
        public String ticket;
        public String ext;

        public TaskReqBean() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.uid);
            dest.writeInt(this.taskid);
            dest.writeString(this.ticket);
            dest.writeString(this.ext);
        }

        protected TaskReqBean(Parcel in) {
            this.uid = in.readString();
            this.taskid = in.readInt();
            this.ticket = in.readString();
            this.ext = in.readString();
        }

        public static final Creator<TaskReqBean> CREATOR = new Creator<TaskReqBean>() {
            public TaskReqBean createFromParcel(Parcel source) {
                return new TaskReqBean(source);
            }

            public TaskReqBean[] newArray(int size) {
                return new TaskReqBean[size];
            }
        };
    }


    /**
     * Server reply to a task report. Of its fields, execTask uses only starttime, level and exp,
     * and after the BaseBean part the parcel order is uid, amount, level, exp, starttime.
     */
    public static class TaskRespBean extends BaseBean {

        public String uid;

        public int amount;

        public int level;

        public int exp;

        public long starttime;

        public static final Parcelable.Creator<TaskRespBean> CREATOR = new Parcelable.Creator<TaskRespBean>() {
            @Override
            public TaskRespBean createFromParcel(Parcel source) {
                return new TaskRespBean(source);
            }

            @Override
            public TaskRespBean[] newArray(int size) {
                return new TaskRespBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.uid);
            dest.writeInt(this.amount);
            dest.writeInt(this.level);
            dest.writeInt(this.exp);
            dest.writeLong(this.starttime);
        }

        public TaskRespBean() {
        }

        protected TaskRespBean(Parcel in) {
            super(in);
            this.uid = in.readString();
            this.amount = in.readInt();
            this.level = in.readInt();
            this.exp = in.readInt();
            this.starttime = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

}
