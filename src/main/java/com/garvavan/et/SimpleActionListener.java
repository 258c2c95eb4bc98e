/*
 * Implements both callbacks as empty no-ops, so subclasses override only the ones they need.
 */
package com.garvavan.et;

/**
 * 简单动作监听器
 * <p>
 * 此类在实现监听器时，只需要部分实现即可，避免实现不必要的接口，使得程序上更加简约使用
 */
public class SimpleActionListener implements IActionListener {

	@Override
	public void onSuccess() {

	}

	@Override
	public void onFailure(ErrorInfo errorInfo) {

	}

}
