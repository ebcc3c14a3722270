package com.taldevia.mile.app.wediget.thread;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs work on a fixed pool of two threads; tasks beyond two wait in an unbounded queue. The
 * Handler is bound to the thread that constructs this object, so postRun runs there.
 */
public class ThreadService{
	private ThreadPost _threadSubmit;
	private ThreadNoPost _threadNoPost;
	private ExecutorService executorService;
	private Handler handler = new Handler();
	
	public ThreadService(){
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
	 * The task reads the field when it runs, so a later threadPost call can swap the target of a
	 * still-queued task.
	 */
	private void startThreadPost(){
		executorService.submit(new Runnable(){
			@Override
			public void run() {
				_threadSubmit.submitRun();
				handler.post(new Runnable() {
					@Override
					public void run() {
						_threadSubmit.postRun();
					}
				});
			}
		});
	}
	private void startThread(){
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				_threadNoPost.submitRun();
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
