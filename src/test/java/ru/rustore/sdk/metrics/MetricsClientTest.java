/*
 * Runs the metrics client end to end against HttpsBackend, a local HTTPS server that the run maps
 * the real host onto. After sending, each test polls two things: the requests the server recorded,
 * and the row count of metrics_event_table in MetricsEvent.db. A row disappearing means it was
 * either delivered or dropped. The tests cover the batch fields, migration of a version-1
 * database, dropping on 400 versus keeping on 503, and hostname checking. Each test gets its own
 * backend, which binds the fixed port 443 and is closed afterwards.
 */
package ru.rustore.sdk.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.torvovio.host.HttpsBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import ru.rustore.sdk.metrics.internal.SecureConnectionFactory;
import ru.rustore.sdk.metrics.internal.TrustingMetricsComponent;

@RunWith(RobolectricTestRunner.class)
public class MetricsClientTest {
	private static final String PATH = "/v1/send_custom_event_batch";
	private Application app;
	private HttpsBackend backend;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		backend = new HttpsBackend();
	}

	@After
	public void tearDown() {
		backend.close();
	}

	@Test
	public void sentEventsReachTheBackendAndLeaveTheTable() throws Exception {
		MetricsClient client = MetricsClient.getInstance(app);
		for (int i = 0; i < 3; i++) {
			client.send(new MetricsEvent("event" + i, Map.of("n", String.valueOf(i))));
		}
		// Needs both conditions: the server got all three events and the client emptied its table
		// after the successful send.
		await(() -> received().size() == 3 && rows() == 0);
		JSONObject first = received().get(0);
		assertEquals("event0", first.getString("name"));
		assertEquals("0", first.getJSONObject("data").getString("n"));
		assertEquals(app.getPackageName(), first.getString("package_name"));
		assertFalse(first.getString("user_id").isEmpty());
		assertTrue(first.getLong("time") > 0);
		// Only the first request is checked, because the three events may arrive in one batch or
		// several.
		assertEquals("POST", backend.requests.get(0).method);
		assertEquals(PATH, backend.requests.get(0).path);
	}

	@Test
	public void versionOneRowsAreMigratedAndSent() throws Exception {
		// Builds the version-1 schema by hand: a uuid and a JSON BLOB with no time column. The
		// version is set to 1 so that opening the database makes the client upgrade it.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("MetricsEvent.db"), null);
		db.execSQL("CREATE TABLE metrics_event_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid VARCHAR(36), metrics_event BLOB)");
		db.execSQL("INSERT INTO metrics_event_table (uuid, metrics_event) VALUES (?, ?)",
				new Object[] {"old-1", "{\"name\":\"old\",\"data\":{\"k\":1}}".getBytes()});
		// This row's blob is not JSON; only two events are expected to arrive (old-1 and new), so
		// migration must discard it rather than send it.
		db.execSQL("INSERT INTO metrics_event_table (uuid, metrics_event) VALUES (?, ?)",
				new Object[] {"old-2", "not json".getBytes()});
		db.setVersion(1);
		db.close();
		// Version-1 rows have no stored time, so migrated events are expected to be stamped no
		// earlier than this moment.
		long before = System.currentTimeMillis();

		client().send(new MetricsEvent("new", Map.of()));
		await(() -> received().size() == 2 && rows() == 0);
		JSONObject old = received().get(0);
		assertEquals("old-1", old.getString("uuid"));
		assertEquals("old", old.getString("name"));
		// The stored number 1 is expected to arrive as the string "1".
		assertEquals("1", old.getJSONObject("data").getString("k"));
		assertTrue(old.getLong("time") >= before);
		assertEquals("new", received().get(1).getString("name"));
	}

	@Test
	public void refusedBatchIsDroppedAndFailedOneKeptForTheNextSend() throws Exception {
		MetricsClient client = client();
		// A 400 answer means the batch is dropped: one request is made and the table ends empty.
		backend.answer(PATH, 400, "");
		client.send(new MetricsEvent("refused", Map.of()));
		await(() -> backend.requests.size() == 1 && rows() == 0);

		// The 503 answer stays in force until it is replaced, and the failed row is kept.
		backend.answer(PATH, 503, "");
		client.send(new MetricsEvent("failed", Map.of()));
		await(() -> backend.requests.size() == 2);
		assertEquals(1, rows());

		backend.answer(PATH, 200, "{}");
		client.send(new MetricsEvent("next", Map.of()));
		await(() -> rows() == 0);
		List<JSONObject> events = received();
		// Four events: refused, failed on the 503 attempt, failed again on the retry, and next.
		// Indexes 2 and 3 show the kept row goes out before the new one.
		assertEquals(4, events.size());
		assertEquals("failed", events.get(2).getString("name"));
		assertEquals("next", events.get(3).getString("name"));
	}

	@Test
	public void certificateThatDoesNotNameTheHostIsRefused() throws Exception {
		URL url = new URL("https://localhost" + PATH);
		HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
		// The backend's certificate does not name localhost, so the verifier built for this URL
		// rejects the handshake. No request is ever recorded.
		connection.setHostnameVerifier(SecureConnectionFactory.createHostnameVerifier(url));
		assertThrows(IOException.class, connection::getResponseCode);
		assertTrue(backend.requests.isEmpty());
	}

	private MetricsClient client() {
		return new TrustingMetricsComponent(app).getMetricsClient();
	}

	/**
	 * Flattens the events array of every recorded request, in the order the requests arrived.
	 */
	private List<JSONObject> received() throws Exception {
		List<JSONObject> events = new ArrayList<>();
		for (HttpsBackend.Request request : backend.requests) {
			JSONArray batch = new JSONObject(request.body).getJSONArray("events");
			for (int i = 0; i < batch.length(); i++) events.add(batch.getJSONObject(i));
		}
		return events;
	}

	private long rows() {
		// Opened read-only on each call so every count sees what the client has committed.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("MetricsEvent.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			return DatabaseUtils.queryNumEntries(db, "metrics_event_table");
		} finally {
			db.close();
		}
	}

	private static void await(Check check) throws Exception {
		// Polls at most 300 times, 50 ms apart (about 15 s). The final assert checks again, so a
		// timeout fails the test.
		for (int i = 0; i < 300 && !check.ok(); i++) Thread.sleep(50);
		assertTrue(check.ok());
	}

	private interface Check {
		boolean ok() throws Exception;
	}
}
