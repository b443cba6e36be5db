/*
 * Runs LoginTask and RefereesListTask against a local JDK HttpServer that answers every path with
 * the envelope held in body, and guide.host points the tasks at that server. The test checks that
 * the success code match is case sensitive and that dateCreated serves as the message when message
 * is absent. It also checks that the current user is replaced only when data holds an object, and
 * that an empty data array still counts as success.
 */
package ks.cos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import ks.cos.entity.User;
import ks.cos.protocol.LoginTask;
import ks.cos.protocol.RefereesListTask;
import ks.cos.utils.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BaseTask's envelope rules (getJsonObject, haveData) through real tasks. */
@RunWith(RobolectricTestRunner.class)
public class TaskEnvelopeTest {

	/**
	 * The field is volatile because the server's handler thread reads it while the test thread
	 * changes it between requests.
	 */
	private volatile String body;

	@Test
	public void envelopeSuccessCodeMessageFallbackAndDataPresence() throws Exception {
		// Port 0 makes the system pick a free port, which is read back to build guide.host.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(b);
			}
		});
		http.start();
		System.setProperty("guide.host", "http://127.0.0.1:" + http.getAddress().getPort());
		try {
			// The lowercase code is not treated as success, yet the data object still becomes the
			// current user with id 7.
			LoginTask.CommonResponse r = login("{\"statusCode\":\"e0000001\",\"dateCreated\":\"2024-05-01\",\"data\":{\"id\":7}}");
			assertFalse(r.isSuccess());
			assertEquals("2024-05-01", r.getMsg());
			User held = UserManager.getInstance().getUser();
			assertEquals(7, held.getId());
			// Absent, empty-string and null data each leave the held user in place, checked by
			// identity rather than equality.
			for (String data : new String[] { "", ",\"data\":\"\"", ",\"data\":null" }) {
				LoginTask.CommonResponse kept = login("{\"statusCode\":\"E0000001\",\"message\":\"m\"" + data + "}");
				assertTrue(kept.isSuccess());
				assertEquals("m", kept.getMsg());
				assertSame(held, UserManager.getInstance().getUser());
			}
			body = "{\"statusCode\":\"E0000001\",\"message\":\"m\",\"data\":[]}";
			RefereesListTask.CommonResponse list = new RefereesListTask().request(1);
			assertTrue(list.isSuccess());
			assertTrue(list.refereesEntities.isEmpty());
		} finally {
			http.stop(0);
		}
	}

	/**
	 * Setting body before the request makes each call receive its own envelope.
	 */
	private LoginTask.CommonResponse login(String envelope) throws Exception {
		body = envelope;
		return new LoginTask().request("o", "QQ", null);
	}
}
