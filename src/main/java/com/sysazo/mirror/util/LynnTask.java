/*
 * Base for work run through ThreadPool. A subclass does its work in taskCore and returns follow-up
 * tasks, info gives a label, and needExecuteImmediate chooses the kind of thread. The id and date
 * fields are held here but never set by this class.
 */
package com.sysazo.mirror.util;

import java.util.Date;

/**
 * A task that ThreadPool queues. run() calls taskCore() and queues the tasks it returns.
 */
public abstract class LynnTask implements Runnable {

	private int taskId;
	private Date submitTime;
	private Date beginExecuteTime;
	private Date finishTime;

	/**
	 * The work of the task; the tasks returned (or null) are queued on the pool after it.
	 */
	public abstract LynnTask[] taskCore() throws Exception;

	public abstract String info();

	/**
	 * True when the task gets a thread of its own rather than a pool worker.
	 */
	protected abstract boolean needExecuteImmediate();

	@Override
	public void run() {
		try {
			// Whatever taskCore returns, null included, goes to batchAddTask, so chains of work
			// are built by returning the next tasks.
			ThreadPool.getInstance(null).batchAddTask(taskCore());
		} catch (Exception e) {
			// If taskCore throws, the error is printed and no follow-up tasks are queued.
			System.out.println(e.toString());
		}
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public Date getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(Date submitTime) {
		this.submitTime = submitTime;
	}

	public Date getBeginExecuteTime() {
		return beginExecuteTime;
	}

	public void setBeginExecuteTime(Date beginExecuteTime) {
		this.beginExecuteTime = beginExecuteTime;
	}

	public Date getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(Date finishTime) {
		this.finishTime = finishTime;
	}
}
