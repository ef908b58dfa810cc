/*
 * Calls the task request directly. run fills a TaskReqBean, runs a TaskRunnable on the test thread
 * and then blocks in SdkCall.await until the listener reports the server's answer. The one test
 * makes three calls in a row for the same signed-in user, so each assertion depends on the exp and
 * task state that the earlier calls left on the server.
 */
package com.bralefen.sdk.hjbase.manager;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.network.SdkCall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    @Before
    public void setUp() {
        SdkCall.setUpSdk("20003");
    }

    @After
    public void tearDown() {
        SdkCall.tearDownSdk();
    }

    /**
     * TaskRunnable is built with getInstance().new, which ties it to the TaskManager singleton.
     * Calling run() directly skips any executor, and await pumps the looper for up to 30 s waiting
     * for the answer.
     */
    private static SdkCall<TaskManager.TaskRespBean> run(int taskId, String ticket) {
        TaskManager.TaskReqBean bean = new TaskManager.TaskReqBean();
        bean.uid = "20003";
        bean.taskid = taskId;
        bean.ticket = ticket;
        SdkCall<TaskManager.TaskRespBean> call = new SdkCall<>();
        TaskManager.getInstance().new TaskRunnable(bean, new ModelRequestListener<TaskManager.TaskRespBean>() {
            @Override
            public void onResponse(TaskManager.TaskRespBean response) {
                call.ok(response);
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg) {
                call.fail(error, errno, errmsg);
            }
        }).run();
        return call.await();
    }

    // The request execTask sends (its TaskRunnable; execTask itself stops at the SDK's privilege switch,
    // fixed off): exp adds up on the server, the level follows it, and a task waits for its next start.
    @Test
    public void tasksGiveExpAndLevelAndWaitForTheirNextStart() {
        // This is in seconds to match starttime: the first start must push the task's next start
        // at least 3600 s past this moment.
        long now = System.currentTimeMillis() / 1000;
        TaskManager.TaskRespBean first = run(TaskManager.TaskId.StartLive, "ticket-1").value;
        assertEquals("20003", first.uid);
        assertEquals(20, first.amount);
        assertEquals(20, first.exp);
        assertEquals(2, first.level);
        assertTrue(first.starttime >= now + 3600);

        SdkCall<TaskManager.TaskRespBean> again = run(TaskManager.TaskId.StartLive, "ticket-2");
        assertTrue(again.failed);
        assertEquals(1802, again.errno);

        // Login adds 10 to the 20 exp already earned (20 + 10 = 30), and the level stays at 2.
        TaskManager.TaskRespBean login = run(TaskManager.TaskId.Login, "ticket-3").value;
        assertEquals(30, login.exp);
        assertEquals(2, login.level);
    }
}
