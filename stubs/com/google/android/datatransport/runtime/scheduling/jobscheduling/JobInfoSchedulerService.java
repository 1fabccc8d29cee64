// Stand-in for the data-transport library's upload job service: there is nothing to upload here, so
// each job finishes at once through kind 20.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

import dispatch.ActionDispatcher;

public class JobInfoSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        new ActionDispatcher(this, params, 20).run();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
