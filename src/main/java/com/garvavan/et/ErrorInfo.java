package com.garvavan.et;

/**
 * 错误信息
 */
public class ErrorInfo {

	/**
	 * 错误码
	 */
	private int code;
	
	/**
	 * 错误原因
	 */
	private String reason;
	
	
	/**
	 * 构造函数
	 * @param code
	 */
	public ErrorInfo(int code) {
		// Looks up the reason once at construction time and passes it on.
		this(code, ErrorCode.getErrorReason(code));
	}
	
	/**
	 * 构造函数
	 * @param code
	 * @param reason
	 */
	public ErrorInfo(int code, String reason) {
		this.code = code;
		this.reason = reason;
	}

	/**
	 * 获取错误码
	 * @return
	 */
	public int getCode() {
		return code;
	}

	/**
	 * 获取错误理由
	 * @return
	 */
	public String getReason() {
		if(reason == null) {
			// Fills in the reason lazily when it was passed as null, and caches the result for
			// later calls.
			reason = ErrorCode.getErrorReason(code);
		}
		return reason;
	}

	
}
