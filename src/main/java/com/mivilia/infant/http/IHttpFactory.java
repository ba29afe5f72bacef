package com.mivilia.infant.http;

public interface IHttpFactory {

	/**
	 * 打印信息
	 * 
	 * @param httpType
	 *            需要输出信息的类别
	 * @param result
	 *            数据
	 */
	void pirnt(int httpType, String result);

	/**
	 * 清理资源
	 * 
	 */
	void clear();

}
