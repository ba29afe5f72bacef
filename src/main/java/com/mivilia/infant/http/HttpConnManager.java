/*
 * Entry point for requests: HttpQuery picks a pooled handler by method type, wraps the caller's
 * callbacks in a BaseHandler and passes itself as the recycler, and recycle gives the handler back
 * to ClassPool. BaseHandler turns the worker's messages into callback calls on its own thread.
 */
package com.mivilia.infant.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class HttpConnManager implements IRecycle {
	private static HttpConnManager managerInstance;
	private AbstractHttpFactory httpMethod;

	public static HttpConnManager getManagerInstance() {
		if (managerInstance == null) {
			synchronized (HttpConnManager.class) {
				if (managerInstance == null) {
					return new HttpConnManager();
				}
			}
		}
		return managerInstance;
	}

	public void HttpQuery(int httpType, HttpRequestVo<?> reqVo,
			IHttpReback resultBack) {
		// POST selects PostInstanceImpl; GET and every other value select GetInstatceImpl.
		switch (httpType) {
		case HttpConst.GET:
			httpMethod = ClassPool.getInstance().getObj(GetInstatceImpl.class);
			break;
		case HttpConst.POST:
			httpMethod = ClassPool.getInstance().getObj(
					PostInstanceImpl.class);
			break;
		default:
			httpMethod = ClassPool.getInstance().getObj(GetInstatceImpl.class);
			break;
		}

		// BaseHandler uses the no-argument Handler constructor, so it binds to the calling
		// thread's Looper; HttpQuery must run on a Looper thread such as the main thread, and
		// results are delivered there.
		httpMethod.connectHttp(reqVo, new BaseHandler(null, resultBack), this);
	}

	public interface IHttpReback {

		/**
		 * 任务执行成功返回数据
		 * 
		 * @param result
		 *            结果
		 */
		void httpResult(Object result);

		/**
		 * 有任务需要处理，返回执行成功失败
		 * 
		 * @param flag
		 *            true:任务执行成功,false:任务失败
		 */
		void httpResultFlag(boolean flag);

		/**
		 * 任务执行的进度
		 * 
		 * @param currentBytes
		 *            读取字节数
		 * @param totalBytes
		 *            总读取字节数
		 */
		void httpProcessing(long currentBytes, long totalBytes);
	}

	@Override
	public void recycle() {
		// Returns whichever object httpMethod holds at the time of the call.
		ClassPool.getInstance().recicleObj(httpMethod);
	}

	class BaseHandler extends Handler {

		private Context context;
		private IHttpReback callBack;

		public BaseHandler(Context context, IHttpReback resultBack) {
			this.context = context;
			this.callBack = resultBack;
		}

		@Override
		public void handleMessage(Message msg) {
			// Success with obj calls httpResult; success without obj and each of the three error
			// codes report a boolean; EVENT_CLOSE_SOCKET does nothing.
			if (msg.what == HttpRequestListener.EVENT_GET_DATA_SUCCESS) {
				if (msg.obj == null) {
					callBack.httpResultFlag(true);
				} else {
					callBack.httpResult(msg.obj);
				}
			} else if (msg.what == HttpRequestListener.EVENT_NOT_NETWORD) {
				// 没有网络
				callBack.httpResultFlag(false);
			} else if (msg.what == HttpRequestListener.EVENT_NETWORD_EEEOR) {
				// 网络异常
				callBack.httpResultFlag(false);
			} else if (msg.what == HttpRequestListener.EVENT_GET_DATA_EEEOR) {
				// 服务器端出错
				callBack.httpResultFlag(false);
			} else if (msg.what == HttpRequestListener.EVENT_CLOSE_SOCKET) {
				// 正常关闭
			}
		}
	}
}
