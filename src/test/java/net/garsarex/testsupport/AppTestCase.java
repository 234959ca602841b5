package net.garsarex.testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.loopj.android.http.AsyncHttpClient;

import net.garsarex.android.core.services.TTAsyncHttpClient;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Base of the app's tests: one stub server for the run, the two settings pointing at it, and a
 * bounded wait that idles the main looper while the app's requests are answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static final StubServer server;
	private static final AtomicInteger counter = new AtomicInteger();

	static {
		try {
			server = StubServer.start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("garsarex.service.url", server.serviceUrl());
		System.setProperty("google.api.url", server.googleUrl());
		// The library hands one HttpContext to every request of a client, and with httpclient 4.5
		// two requests at once can read each other's connection from it ("Connection has been
		// shut down"), so the app's shared client sends its requests one at a time here.
		appClient().setThreadPool(new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>()));
	}

	/** Idles the main looper until the condition holds; fails after ten seconds. */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!Boolean.TRUE.equals(condition.call())) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the activity starts another screen and returns its intent. */
	protected static Intent next(Activity activity) {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * The threads of the app's requests: a request counts as completed once its answer is handed to
	 * the main looper, so a wait on the count shows when a request that changes nothing is done.
	 */
	protected static ThreadPoolExecutor requests() {
		return (ThreadPoolExecutor) appClient().getThreadPool();
	}

	private static AsyncHttpClient appClient() {
		try {
			Field client = TTAsyncHttpClient.class.getDeclaredField("sClient");
			client.setAccessible(true);
			return (AsyncHttpClient) client.get(null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A number unique in this run, for e-mails and phones that the server has not seen. */
	protected static int unique() {
		return counter.incrementAndGet() + (int) (System.nanoTime() % 100000) * 100;
	}

	/** Posts a form to the back-end as another client would and returns the parsed envelope. */
	protected static JSONObject post(String url, String... namesAndValues) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < namesAndValues.length; i += 2) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(namesAndValues[i]).append('=')
						.append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				in.transferTo(bytes);
			}
			return new JSONObject(bytes.toString("UTF-8"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Registers a customer through the server's own steps and returns the new ticket. */
	protected static String signUp(String email, String phone, String password) {
		try {
			post(server.serviceUrl() + "SendVerificationCode", "Phone", phone);
			post(server.serviceUrl() + "CheckVerificationCode", "Phone", phone, "Code",
					server.lastVerificationCode(phone));
			return post(server.serviceUrl() + "SignUp", "eMail", email, "FirstName", "Ann",
					"LastName", "Lee", "MobilePhone", phone, "Password", password, "Country", "GE")
					.getString("Result");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
