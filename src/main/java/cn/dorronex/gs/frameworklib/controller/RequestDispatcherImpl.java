/*
 * Singleton dispatcher that hands each request to a fresh executor and forwards finished results
 * to the application object. sendMultipartRequest sends through TextRequestExecutor and
 * sendRequest through RequestExecutor; a new executor per call keeps each one's stored request and
 * callback apart from other requests.
 */
package cn.dorronex.gs.frameworklib.controller;

import cn.dorronex.gs.frameworklib.controller.http.RequestExecutor;
import cn.dorronex.gs.frameworklib.controller.http.TextRequestExecutor;
import cn.dorronex.gs.frameworklib.controller.listener.RequestDispatcher;
import cn.dorronex.gs.frameworklib.model.dispatch.DispatchResult;
import cn.dorronex.gs.frameworklib.model.request.HttpRequest;
import cn.dorronex.gs.frameworklib.model.result.TransferCallback;
import cn.dorronex.gs.frameworklib.view.base.BaseApplication;

/**
 * ClassName: RequestDispatcherImpl<br>
 * Function: 请求分发器，负责处理具体的请求，并对请求的结果进行分发<br>
 * <p>此类负责请求和结果的中转，具体的网络请求由RequestExecutor来执行，</p>
 * <p>此类的职责更多的时在于请求发送者和请求处理者，请求结果发送者和请求</p>
 * <p>结果接受者之间的调停者</p>
 */
public class RequestDispatcherImpl implements RequestDispatcher {
	private static RequestDispatcher instance = null;

	private RequestDispatcherImpl() {
	}

	public static RequestDispatcher getInstance() {
		// Created on the first call and returned on every later one.
		if (instance == null) {
			instance = new RequestDispatcherImpl();
		}
		return instance;
	}

	@Override
	public void sendMultipartRequest(HttpRequest httpRequest , TransferCallback callback) {
        new TextRequestExecutor(callback).send(httpRequest);
	}

	@Override
	public void sendRequest(HttpRequest httpRequest, TransferCallback callback) {
        new RequestExecutor(callback).execute(httpRequest);
	}

	@Override
	public void dispatchResult(DispatchResult dispatchResult) {
		// Results are not routed here; BaseApplication decides where they go.
		BaseApplication.getInstance().dispatchResult(dispatchResult);
	}

}
