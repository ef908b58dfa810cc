package cn.jpush.android.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

/** DeviceInfo's scheduled jobs (ids 123 and 124, on network): start the push service; nothing is left running. */
public class PushJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        startService(new Intent(this, PushService.class));
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
