/*
 * Runs caller-supplied work on a fixed pool of two worker threads. ThreadPost work also gets a
 * follow-up step posted back through a Handler. Each call stores its argument in a field, and the
 * start method copies that field into the task it submits. Tasks beyond the two running ones wait
 * in an unbounded queue in submission order.
 */
package com.taldevia.mile.app.wediget.thread;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadService{
	private ThreadPost _threadSubmit;
	private ThreadNoPost _threadNoPost;
	private ExecutorService executorService;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this service, so
	 * every postRun callback runs on that thread; constructing on a thread without a Looper
	 * throws.
	 */
	private Handler handler = new Handler();
	
	public ThreadService(){
		// Core and maximum size are both 2 and the queue has no bound, so at most two tasks run at
		// once and extra ones wait instead of being rejected.
		executorService = new ThreadPoolExecutor(2, 2, 0L, TimeUnit.MILLISECONDS, 
				new LinkedBlockingQueue<Runnable>());

	}
	public void threadPost(ThreadPost thread){
		_threadSubmit = thread;
		startThreadPost();
	}
	public void threadNoPost(ThreadNoPost thread){
		_threadNoPost = thread;
		startThread();
	}
	
	/**
	 * The task captures the field when it is submitted, so a later threadPost call cannot swap the
	 * target of a still-queued task.
	 */
	private void startThreadPost(){
		final ThreadPost threadSubmit = _threadSubmit;
		executorService.submit(new Runnable(){
			@Override
			public void run() {
				threadSubmit.submitRun();
				// postRun is posted only after submitRun returns normally; if submitRun throws,
				// the exception stays in the Future returned by submit and postRun never runs.
				handler.post(new Runnable() {
					@Override
					public void run() {
						threadSubmit.postRun();
					}
				});
			}
		});
	}
	private void startThread(){
		final ThreadNoPost threadNoPost = _threadNoPost;
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				threadNoPost.submitRun();
			}
		});
	}
	
	public interface ThreadPost {
		void submitRun();
		void postRun();
	}
	public interface ThreadNoPost {
		void submitRun();
	}
	
}
