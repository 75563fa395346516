/*
 * Checks two background helpers from the test thread. The first is a task subclass that routes a
 * result carrying a BaseException to onException and every other result, null included, to
 * onResult. The second is a pair of static helpers that run callbacks on a worker thread.
 * Callbacks append to one shared list, and the test polls it with waitFor until the expected count
 * arrives. An entry of "main" marks a callback that ran on the test thread.
 */
package com.bellador.tv.base;

import static com.bellador.tv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.bellador.tv.AppTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AsyncTaskErrorHandling's split of results and AsyncSimpleTask's background callbacks. */
@RunWith(RobolectricTestRunner.class)
public class AsyncTasksTest {
	/**
	 * Synchronized because callbacks append from worker threads while the test thread reads the
	 * size.
	 */
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Field initialisers run on the thread that creates the test instance, so this holds the test
	 * thread that callbacks compare against.
	 */
	private final Thread testThread = Thread.currentThread();

	/**
	 * Polled by waitFor until the list holds at least count entries.
	 */
	private Callable<Boolean> callsReach(final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return calls.size() >= count;
			}
		};
	}

	/**
	 * Returns its input unchanged, so each test picks exactly which result reaches the split.
	 */
	private class Task extends AsyncTaskErrorHandling<BaseResponseModel, Void, BaseResponseModel> {
		@Override
		protected BaseResponseModel doInBackground(BaseResponseModel... params) {
			return params[0];
		}

		@Override
		protected void onResult(BaseResponseModel result) {
			calls.add("result " + (result == null ? null : result.getUrl()));
		}

		@Override
		protected void onException(BaseResponseModel result) {
			calls.add("exception " + result.getException().getStatusCode());
		}
	}

	@Test
	public void errorHandlingSendsExceptionsToOnExceptionAndTheRestToOnResult() throws Exception {
		BaseResponseModel failed = new BaseResponseModel();
		failed.setException(new BaseException(BaseException.NET_UNCONNECTED));
		BaseResponseModel ok = new BaseResponseModel();
		ok.setUrl("ok");
		new Task().execute(failed);
		new Task().execute(ok);
		// A null result is not an error and must reach onResult, which prints it as "result null".
		new Task().execute((BaseResponseModel) null);
		waitFor(callsReach(3));
		// Compared in order, so the three executions must deliver their callbacks in the order
		// they were queued.
		assertEquals(Arrays.asList("exception 1103", "result ok", "result null"), calls);
	}

	private AsyncSimpleTask.TaskMethod method(final String name) {
		return new AsyncSimpleTask.TaskMethod() {
			public void excuteBackgroundMethod() {
				// A null name throws, so the test can check that a failing task adds no entry and
				// reaches no uncaught handler.
				if (name == null) {
					throw new IllegalStateException("swallowed");
				}
				calls.add(Thread.currentThread() == testThread ? "main" : name);
			}
		};
	}

	@Test
	public void simpleTasksRunEachCallbackOnceInTheBackground() throws Exception {
		final List<Throwable> uncaught = new ArrayList<Throwable>();
		// The default handler is swapped to collect anything a worker thread fails with, and is
		// restored in the finally block.
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				uncaught.add(e);
			}
		});
		AsyncSimpleTask.TaskMethodByParams byParam = new AsyncSimpleTask.TaskMethodByParams() {
			public void excuteBackgroundMethod(Object param) {
				calls.add(Thread.currentThread() == testThread ? "main" : (String) param);
			}
		};
		try {
			AsyncSimpleTask.executeTask(method(null));
			AsyncSimpleTask.executeSingleTask(method(null));
			AsyncSimpleTask.executeTask(method("task"));
			AsyncSimpleTask.executeSingleTask(method("single"));
			AsyncSimpleTask.executeTask(byParam, "task param");
			AsyncSimpleTask.executeSingleTask(byParam, "single param");
			waitFor(callsReach(4));
			// After the four expected calls, a short settle gives any late duplicate call or
			// thrown error time to show up before the checks.
			AppTestSupport.settle(200);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		// Sorted because the separate tasks may finish in any order.
		Collections.sort(calls);
		assertEquals(Arrays.asList("single", "single param", "task", "task param"), calls);
		assertEquals(0, uncaught.size());
	}
}
