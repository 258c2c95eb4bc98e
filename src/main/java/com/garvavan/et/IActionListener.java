package com.garvavan.et;

/**
 * Each action reports its result through exactly one of onSuccess or onFailure.
 */
public interface IActionListener {

	/**
	 * 执行成功时触发此回调接口
	 */
	void onSuccess();
	
	/**
	 * 执行失败时触发此回调接口
	 * @param errorInfo，错误信息，可以获取错误码或错误提示
	 */
	void onFailure(ErrorInfo errorInfo);
	
}
