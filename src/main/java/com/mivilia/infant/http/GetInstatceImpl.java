/*
 * Runs one request on a pool thread: connectHttp stores the request, result handler and recycler
 * in fields and then queues this object, and run posts the map's JSON to the request URL. The
 * response callback parses the header; result code 0 yields a success message, carrying the
 * content parsed into the request's class when one is set, while anything else yields an error
 * message. Afterwards the fields are cleared and the recycler returns this object to the pool for
 * the next request.
 */
package com.mivilia.infant.http;

import android.os.Message;

import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.L;

public class GetInstatceImpl extends AbstractHttpFactory implements
		IHttpFactory, Runnable {
	private HttpRequestVo<?> myReqVo;
	private HttpConnManager.BaseHandler myResultHandler;
	private IRecycle myHttpM;

	public GetInstatceImpl() {
	}

	@Override
	protected void connectHttp(HttpRequestVo<?> reqVo,
			HttpConnManager.BaseHandler resultHandler, IRecycle httpM) {
		// The fields must be set before queuing, because run and its callback read them on another
		// thread.
		myReqVo = reqVo;
		myResultHandler = resultHandler;
		myHttpM = httpM;
		ThreadPoolManager.getInstance().addTask(this);
	}

	@Override
	public void pirnt(int httpType, String result) {
		switch (httpType) {
		case HttpConst.QUERY:
			L.i("客户端发送的数据为：\n" + result);
			break;
		case HttpConst.RESULT:
			L.i("服务器端返回的数据为：\n" + result);
			break;
		}
	}

	@Override
	public void run() {
		pirnt(HttpConst.QUERY, "客户端发送地址为：" + myReqVo.getServerUrl()
				+ "\n参数:" + myReqVo.getJsonStr() + "\n");
		HttpRequest.postRequestOfParamCommon(myReqVo.getServerUrl(),
				myReqVo.getJsonStr(), new IHttpStringReback() {

					@Override
					public void httpResultString(String result) {
						IRecycle httpM = myHttpM;// 用完再回收，回收后本对象可能马上被新请求取走
						ResultHeader header = null;
						try {
							header = GsonKit.parseHeader(result,
									ResultHeader.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (header != null && header.getResultCode() == 0) {
							if (myReqVo.getCls() != null) {
								try {
									Message msg = myResultHandler
											.obtainMessage();
									msg.what = HttpRequestListener.EVENT_GET_DATA_SUCCESS;
									msg.obj = GsonKit.parseContent(result,
											myReqVo.getCls());
									myResultHandler.sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace();
									myResultHandler.sendEmptyMessage(HttpRequestListener.EVENT_GET_DATA_EEEOR);
								}
							} else {
								// A success message without obj makes BaseHandler report
								// httpResultFlag(true) instead of calling httpResult.
								Message msg = myResultHandler.obtainMessage();
								msg.what = HttpRequestListener.EVENT_GET_DATA_SUCCESS;
								myResultHandler.sendMessage(msg);
							}
						} else {
							pirnt(HttpConst.RESULT, result);
							myResultHandler.sendEmptyMessage(HttpRequestListener.EVENT_GET_DATA_EEEOR);
						}
						// clear nulls myHttpM, which is why the recycler was copied into a local
						// variable above.
						clear();
						httpM.recycle();
					}

					@Override
					public void httpProcessing(long currentBytes,
							long totalBytes) {
					}
				});
	}

	@Override
	public void clear() {
		myReqVo = null;
		myResultHandler = null;
		myHttpM = null;
	}

	public interface IHttpStringReback {
		void httpResultString(String result);

		void httpProcessing(long currentBytes, long totalBytes);
	}

}
