/* Stand-in for the host platform's Java API: background jobs. A job is an object of type Job in the store,
 * connected from its context object by PendingJob; it is created and submitted, and once the submitting
 * transaction commits it waits in the queue (setting standin.jobDelayMs, 2000) and then runs on a thread of
 * its own, in a context and transaction of its own, through the program named: a class registered under
 * that name in the store's programs, whose method (Context, String[]) it calls. */
package com.matrixone.apps.domain;

import java.lang.reflect.InvocationTargetException;

import matrix.db.Context;
import matrix.util.MatrixException;
import standin.Store;

public class Job {
    public static final String STATE_JOB_CREATED = "Created";
    public static final String STATE_JOB_SUBMITTED = "Submitted";
    public static final String STATE_JOB_RUNNING = "Running";
    public static final String STATE_JOB_COMPLETED = "Completed";
    public static final String STATE_JOB_FAILED = "Failed";

    private final String program, method;
    private final String[] args;
    private String contextObject, title = "", description = "";

    public Job(String program, String method, String[] args) {
        this.program = program;
        this.method = method;
        this.args = args;
    }

    public void setContextObject(String id) {
        contextObject = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void createAndSubmit(Context context) throws MatrixException {
        Store store = Store.get();
        Store.Bus job;
        synchronized (store) {
            job = store.create(context, "Job", "job-" + Store.newId(), "", "eService Production", "Job");
            store.setAttribute(context, job, "Title", title);
            store.setAttribute(context, job, "ProgramName", program);
            store.setAttribute(context, job, "MethodName", method);
            job.current = STATE_JOB_CREATED;
            if (contextObject != null && !contextObject.isEmpty()) {
                store.connect(context, "PendingJob", contextObject, job.id);
            }
            store.setBasic(context, job, STATE_JOB_SUBMITTED);
        }
        final Store.Bus submitted = job;
        store.afterCommit(context, () -> new Thread(() -> run(context.getUser(), submitted), "job " + title).start());
    }

    private void run(String user, Store.Bus job) {
        Store store = Store.get();
        try {
            Thread.sleep(Long.getLong("standin.jobDelayMs", 2000));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        store.setBasic(null, job, STATE_JOB_RUNNING);
        try (Context jobContext = new Context(user, null)) {
            jobContext.start(true);
            try {
                String className = store.programs.get(program);
                if (className == null) {
                    throw new MatrixException("Program '" + program + "' does not exist");
                }
                Class<?> type = Class.forName(className);
                type.getMethod(method, Context.class, String[].class).invoke(type.getConstructor().newInstance(), jobContext, args);
                jobContext.commit();
                store.setBasic(null, job, STATE_JOB_COMPLETED);
            } catch (Exception e) {
                jobContext.abort();
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                System.err.println("Job " + job.name + " failed: " + cause);
                store.setBasic(null, job, STATE_JOB_FAILED);
            }
        } catch (MatrixException e) {
            store.setBasic(null, job, STATE_JOB_FAILED);
        }
    }
}
