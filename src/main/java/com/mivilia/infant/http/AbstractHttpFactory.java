package com.mivilia.infant.http;

public abstract class AbstractHttpFactory {

	/**
	 * 链接服务器
	 * @param reqVo 参数
	 * @param resultHandler 回调 UI
	 * @param httpM 回收接口
	 */
	protected abstract void connectHttp(HttpRequestVo<?> reqVo,
			HttpConnManager.BaseHandler resultHandler, IRecycle httpM);
}
