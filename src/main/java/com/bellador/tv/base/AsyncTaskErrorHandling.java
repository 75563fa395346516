package com.bellador.tv.base;

/**
 * 实现错误的统一处理方式，
 * 并且屏蔽了 <code>onPostExecute</code> 函数的重写，
 * 请使用 <code>onResult</code> 函数
 * @param <Params>
 * @param <Progress>
 * @param <T>
 */
public abstract class AsyncTaskErrorHandling<Params, Progress, T extends BaseResponseModel> 
		extends CustomAsyncTask<Params, Progress, T> {

	/**
	 * Final so subclasses cannot bypass the split. A result carrying an exception goes to
	 * onException, and anything else, null included, goes to onResult. Exceptions from either are
	 * printed, not rethrown.
	 */
	@Override
	protected final void onPostExecute(T result) {
		try {
			if (result != null && result.getException() != null) {
				onException(result);
			} else {
				onResult(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPostExecute(result);
	}

	/**
	 * 取代 <code>onPostExecute</code> 函数
	 * @param result 执行返回的内容
	 */
	protected abstract void onResult(T result);


	/**
	 * 异常处理
	 *
	 * @param result 异常内容
	 */
	protected abstract void onException(T result);

}
