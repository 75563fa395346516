package com.bellador.tv.base;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步任务基类
 * 在 AsyncTask 之上增加 <code>executeSingle</code>：以此方式启动的任务共用一个线程，依次执行
 *
 * @param <Params>
 * @param <Progress>
 * @param <Result>
 */
public abstract class CustomAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	/**
	 * 单线程执行器，同一时间只运行一个任务
	 */
	private static final Executor SINGLE_EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "CustomAsyncTask #single");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * 在单线程执行器上执行，前一个任务结束后才开始下一个
	 *
	 * @param params 任务参数
	 * @return 任务本身
	 */
	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> executeSingle(Params... params) {
		return executeOnExecutor(SINGLE_EXECUTOR, params);
	}
}
