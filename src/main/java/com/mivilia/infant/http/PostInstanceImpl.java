/*
 * Pooled handler that HttpConnManager selects for HttpConst.POST; its connectHttp, pirnt and clear
 * bodies are empty.
 */
package com.mivilia.infant.http;

public class PostInstanceImpl extends AbstractHttpFactory implements IHttpFactory{

	@Override
	protected void connectHttp(HttpRequestVo reqVo, HttpConnManager.BaseHandler resultHandler,
			IRecycle recycle) {
	}

	@Override
	public void pirnt(int httpType, String result) {
	}

	@Override
	public void clear() {
	}

}
