// Stand-in for the store's HTTPS backends (metrics, referrer events, FSA), which can't be had: a
// server on 127.0.0.1:443 that keeps every request and answers each path with the status and body
// it is told (200 and "{}" by default). The code's URLs stay: the run maps their host names to
// 127.0.0.1 (-Djdk.net.hosts.file) and trusts this server's certificate (javax.net.ssl.trustStore);
// its key pair is read from the PKCS12 file named by -Dhttps.backend.keystore (password changeit).
package com.torvovio.host;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class HttpsBackend implements AutoCloseable {
	public static final class Request {
		public final String method;
		public final String path;
		public final Map<String, List<String>> headers;
		public final String body;

		Request(String method, String path, Map<String, List<String>> headers, String body) {
			this.method = method;
			this.path = path;
			this.headers = headers;
			this.body = body;
		}
	}

	public final List<Request> requests = new CopyOnWriteArrayList<>();
	private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
	private final HttpsServer server;

	public HttpsBackend() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("https.backend.keystore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		server = bind();
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			requests.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestHeaders(), body));
			Object[] answer = answers.getOrDefault(path, new Object[] {200, "{}"});
			byte[] out = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders((Integer) answer[0], out.length == 0 ? -1 : out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
	}

	// Other test runs on the machine may hold the port for a while: wait for it.
	private static HttpsServer bind() throws Exception {
		for (int attempt = 0; ; attempt++) {
			try {
				return HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			} catch (BindException e) {
				if (attempt == 600) throw e;
				Thread.sleep(100);
			}
		}
	}

	/** Answers later requests to this path with the given status and body. */
	public void answer(String path, int status, String body) {
		answers.put(path, new Object[] {status, body});
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
