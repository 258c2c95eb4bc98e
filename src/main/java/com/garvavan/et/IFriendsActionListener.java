package com.garvavan.et;

/**
 * 与动作(新增/删除)相关的回调
 */
public interface IFriendsActionListener extends IActionListener {

	/**
	 * 结果返回
	 * @param object，数据，不同接口返回的内容不一样，若为查询类接口，请转为相应的类型
	 */
	void onResultData(Object object);
	
}
