package com.mivilia.infant.http;

public interface HttpRequestListener {
	int EVENT_BASE = 0x0100;
	/** 没有网络事件编号 */
	int EVENT_NOT_NETWORD = EVENT_BASE + 0x0001;
	/** 网络异常事件编号 */
	int EVENT_NETWORD_EEEOR = EVENT_BASE + 0x0002;
	/** 远程处理 异常事件编号 */
	int EVENT_GET_DATA_EEEOR = EVENT_BASE + 0x0003;
	/** 远程成功时间编号 */
	int EVENT_GET_DATA_SUCCESS = EVENT_BASE + 0x0004;
	/** 关闭连接 **/
	int EVENT_CLOSE_SOCKET = EVENT_BASE + 0x0005;
	/**
	 * 事件处理方法
	 * 
	 * @param eventType
	 *            事件类型
	 * @param data
	 *            处理的数据, data的类型是由事件类型决定的
	 */
	void action(int eventType, Object data);
}
