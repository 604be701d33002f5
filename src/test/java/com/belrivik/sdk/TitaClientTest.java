/*
 * Runs the SDK's Tita client over real HTTP against an in-process ApiServer. Before each test the
 * server starts on a free port and Configuration's scheme property points at it; after each test
 * both are undone. One test logs in and then makes a request signed with the login's token, and
 * the other checks how a wrong password is reported.
 */
package com.belrivik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrivik.sdk.tita.Tita;
import com.belrivik.sdk.tita.model.ResponseData;
import com.belrivik.sdk.tita.model.UserMsgAfterLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.api.ApiServer;
import standin.api.Store;

/**
 * The API client against the stand-in server: login as Login_Task does it, then a signed read.
 */
public class TitaClientTest {

	private ApiServer server;

	@Before
	public void start() throws Exception {
		server = new ApiServer();
		// Port 0 lets the server choose any free port, and the returned port is the one actually
		// bound, so the scheme URL is built from it.
		int port = server.start(0);
		System.setProperty(Configuration.SCHEME_PROPERTY, "http://127.0.0.1:" + port + "/");
	}

	@After
	public void stop() {
		server.stop();
		// Clearing the property keeps later tests in the same JVM from reaching a stopped server.
		System.clearProperty(Configuration.SCHEME_PROPERTY);
	}

	@Test
	public void loginThenSignedLoginInitData() throws Exception {
		Tita tita = new Tita();
		ResponseData login = tita.login("100013", Store.DEMO_EMAIL, Store.DEMO_PASSWORD, (short) 3);
		assertEquals(1, login.getResult());
		assertEquals(Store.DEMO_USER_ID, login.getMsg().getUserId());

		// Answered only when the request is signed with the token the login gave.
		UserMsgAfterLogin msg = tita.getUserMsgAfterLogin(
				String.valueOf(login.getMsg().getTenantId()), String.valueOf(login.getMsg().getUserId()));
		assertEquals(2, msg.getDepartmentID());
		assertTrue(msg.getHasSigin());
	}

	@Test
	public void wrongPasswordIsStatusMinusOne() throws Exception {
		// A refused login still returns a ResponseData rather than throwing, with result 0 and
		// status -1.
		ResponseData login = new Tita().login("100013", Store.DEMO_EMAIL, "wrong", (short) 3);
		assertEquals(0, login.getResult());
		assertEquals(-1, login.getStatus());
	}
}
