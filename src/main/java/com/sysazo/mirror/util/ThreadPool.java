/*
 * Runs submitted LynnTask objects on a fixed set of worker threads owned by a lazily built
 * singleton. Each worker starts as soon as the pool is constructed and polls one static,
 * synchronized task queue. addTask and batchAddTask stamp an id and submit time under the queue
 * lock, append the tasks and wake the workers. A worker takes the head task and either runs it
 * inline or, if needExecuteImmediate is true, hands it to a new thread. When debug is on, start
 * and finish times are logged. destroy stops the workers, empties the queue and clears the
 * singleton, so the next getInstance builds a fresh pool.
 */
package com.sysazo.mirror.util;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public final class ThreadPool {
    static final String tag = "ThreadPool";

    // 线程池容量
    private int capacity = 3;

    /**
     * Entry i is the worker built with index i; destroy sets every entry to null.
     */
    public PoolWorker[] workers;

    private static ThreadPool instance = null;

    private static boolean debug = false;

    /**
     * Static and only incremented while holding the taskQueue lock, so task ids stay unique and
     * increasing, including across pools created after destroy.
     */
    private static int taskCounter = 0;

    /**
     * Static, so every pool instance shares it. Its monitor is also the lock and wait/notify
     * object for submitters and workers.
     */
    private static List<LynnTask> taskQueue = Collections
            .synchronizedList(new LinkedList<>());

    private ThreadPool() {
        workers = new PoolWorker[capacity];

        for (int i = 0; i < workers.length; i++)
            workers[i] = new PoolWorker(i);
    }

    /**
     * capacity sizes the worker array, and each PoolWorker starts its thread from its own
     * constructor.
     */
    private ThreadPool(Integer capacity) {
        this.capacity = capacity;
        workers = new PoolWorker[capacity];

        for (int i = 0; i < workers.length; i++)
            workers[i] = new PoolWorker(i);
    }

    /**
     * The id argument is used as the capacity only when no instance exists yet; later calls ignore
     * it and return the existing pool. A null id gives the default of 3 workers.
     */
    public static synchronized ThreadPool getInstance(Integer id) {
        if (instance == null)
            if (id != null)
                instance = new ThreadPool(id);
            else
                instance = new ThreadPool();
        return instance;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        ThreadPool.debug = debug;
    }

    public void addTask(LynnTask task) {
        synchronized (taskQueue) {

            // Incrementing inside the lock keeps two concurrent submitters from getting the same
            // id.
            task.setTaskId(++taskCounter);
            task.setSubmitTime(new Date());
            taskQueue.add(task);
            // Wakes waiting workers at once; without it they would still notice the task when
            // their 20 ms wait times out.
            taskQueue.notifyAll();
        }
    }

    public void batchAddTask(LynnTask[] tasks) {
        // A null or empty array returns without taking the lock. Null entries are skipped and use
        // up no id.
        if (tasks == null || tasks.length == 0) {
            return;
        }
        synchronized (taskQueue) {
            for (int i = 0; i < tasks.length; i++) {
                if (tasks[i] == null) {
                    continue;
                }
                tasks[i].setTaskId(++taskCounter);
                tasks[i].setSubmitTime(new Date());
                taskQueue.add(tasks[i]);
            }
            // A single wake-up after the whole batch, since no worker can take from the queue
            // until the lock is released anyway.
            taskQueue.notifyAll();
        }

    }

    /**
     * Point-in-time snapshot: the queue size and each worker's flags are read without stopping the
     * workers.
     */
    public String getInfo() {
        StringBuffer info = new StringBuffer();
        info.append("\nTask Queue Size:" + taskQueue.size());

        for (int i = 0; i < workers.length; i++)
            info.append("\nWorker " + i + " is "
                    + (workers[i].isWaiting() ? "Waiting." : "Running."));

        return info.toString();
    }

    /**
     * stopWorker only clears a flag. A worker running a task finishes it first, and a waiting
     * worker exits after its current 20 ms wait.
     */
    public synchronized void destroy() {
        for (int i = 0; i < capacity; i++) {
            workers[i].stopWorker();
            workers[i] = null;
        }
        // Tasks still queued and not yet taken by a worker are dropped.
        taskQueue.clear();
        // The next getInstance builds a new pool with workers of its own.
        synchronized (ThreadPool.class) {
            if (instance == this)
                instance = null;
        }
    }

    private class PoolWorker extends Thread {
        private int index = -1;
        private volatile boolean isRunning = true;
        /**
         * true while the worker is idle or polling, false while it is running a task.
         */
        private boolean isWaiting = true;

        public PoolWorker(int index) {
            this.index = index;
            start();
        }

        public void stopWorker() {
            isRunning = false;
        }

        public boolean isWaiting() {
            return this.isWaiting;
        }

        @Override
        public void run() {
            LynnTask task = null;
            while (isRunning) {
                synchronized (taskQueue) {
                    // The timed wait lets the loop recheck isRunning every 20 ms, even if no
                    // notify arrives.
                    while (isRunning && taskQueue.isEmpty()) {
                        try {
                            taskQueue.wait(20);
                        } catch (InterruptedException e) {
                            // Interruption is printed and the loop goes on; a worker stops only
                            // through isRunning.
                            System.out.println(e.toString());
                        }
                    }
                    // Removal stays under the same lock as the emptiness check, so two workers
                    // never take the same task.
                    // A stopped worker takes no task and leaves the loop.
                    task = isRunning ? taskQueue.remove(0) : null;
                }
                if (task != null) {
                    isWaiting = false;
                    // An exception from the task is printed and the worker keeps running.
                    try {
                        setBeginTime(task);
                        // Such a task runs on a separate thread and the worker moves on right
                        // away, so setEndTime records the moment the thread was started.
                        if (task.needExecuteImmediate()) {
                            (new Thread(task)).start();
                        } else {
                            task.run();
                        }
                        setEndTime(task);
                    } catch (Exception e) {
                        System.out.println(e.toString());
                    }
                    isWaiting = true;
                }
            }
        }

        /**
         * Only in debug mode: stamps the begin time and logs a message when the time from
         * submission to start is over 1000 ms.
         */
        private void setBeginTime(LynnTask task) {
            if (isDebug()) {
                task.setBeginExecuteTime(new Date());
                System.out.println("Worker<" + index + "> start execute Task<"
                        + task.getTaskId() + ">");

                if (task.getBeginExecuteTime().getTime()
                        - task.getSubmitTime().getTime() > 1000)
                    System.out.println("longer waiting time. " + task.info()
                            + ",<" + index + ">," + "time:"
                            + (task.getBeginExecuteTime().getTime() - task
                            .getSubmitTime().getTime()));
            }

        }

        /**
         * Only in debug mode. The duration uses the begin time set by setBeginTime, so debug must
         * be on for both calls on the same task.
         */
        private void setEndTime(LynnTask task) {
            if (isDebug()) {
                task.setFinishTime(new Date());
                System.out.println("Worker<" + index + "> finish task<"
                        + task.getTaskId() + ">");
                if (task.getFinishTime().getTime()
                        - task.getBeginExecuteTime().getTime() > 1000)
                    System.out.println("longer execution time. " + task.info()
                            + ",<" + index + ">," + "time:"
                            + (task.getFinishTime().getTime() - task
                            .getBeginExecuteTime().getTime()));
            }
        }
    }
}
