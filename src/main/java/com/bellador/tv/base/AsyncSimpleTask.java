/*
 * Runs a caller's callback on a background task and discards the result, so nothing is handed back
 * to the main thread. Each call creates a new CustomAsyncTask subclass: TaskMethod callbacks go to
 * SimpleTask, while TaskMethodByParams callbacks are packed with their argument into a two-element
 * array for SimpleTaskByParam. The execute and executeSingle variants differ only in which
 * CustomAsyncTask start method they call.
 */
package com.bellador.tv.base;

/**
 * 用于在后台执行不需要返回主线程的操作
 *
 */
public class AsyncSimpleTask {

	public static void executeTask(TaskMethod myMethod) {
		SimpleTask myTask = new SimpleTask();
		myTask.execute(new TaskMethod[] { myMethod });
	}

	public static void executeSingleTask(TaskMethod myMethod) {
		SimpleTask myTask = new SimpleTask();
		myTask.executeSingle(new TaskMethod[] { myMethod });
	}

	public static void executeTask(TaskMethodByParams myMethod, Object params) {
		// The callback must sit at index 0 and its argument at index 1, matching the unpacking in
		// SimpleTaskByParam.
		Object[] obj = {myMethod, params};
		SimpleTaskByParam myTask = new SimpleTaskByParam();
		myTask.execute(obj);
	}

	public static void executeSingleTask(TaskMethodByParams myMethod, Object params) {
		Object[] obj = {myMethod, params};
		SimpleTaskByParam myTask = new SimpleTaskByParam();
		myTask.executeSingle(obj);

	}

	/**
	 * 在后台执行不需要返回到主界面的操作
	 *
	 */
	public interface TaskMethod {
		void excuteBackgroundMethod();
	}

	/**
	 * 在后台执行不需要返回到主界面的操作
	 *
	 */
	public interface TaskMethodByParams {
		void excuteBackgroundMethod(Object param);
	}

	private static class SimpleTask extends CustomAsyncTask<TaskMethod, Void, Void> {
		@Override
		protected Void doInBackground(TaskMethod... params) {
			// Exceptions from the callback are printed and swallowed, so they never reach the
			// caller.
			try {
				if (params.length > 0 && params[0] != null) {
					params[0].excuteBackgroundMethod();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	private static class SimpleTaskByParam extends CustomAsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... params) {
			try {
				if (params.length == 2 && params[0] != null) {
					((TaskMethodByParams) params[0]).excuteBackgroundMethod(params[1]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

}
