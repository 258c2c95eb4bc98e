package com.garvavan.et;

/**
 * discover svrs选项
 */
public class DiscoverOptions {

	/**
	 * Null until setContent is called.
	 */
	private byte[] content;

	/**
	 * 获取content
	 * 
	 * @return
	 */
	public byte[] getContent() {
		return content;
	}

	/**
	 * 设置content
	 * 
	 * @param content
	 */
	public void setContent(byte[] content) {
		// The array is kept by reference, not copied.
		this.content = content;
	}

}
