/*
 * Sends one event to a fixed HTTPS endpoint as a POST and returns the response status and body.
 * sendEvent serializes the event with RequestBodySerializer, opens the connection with 30-second
 * timeouts and a host check from createHostnameVerifier, writes the body as UTF-8, then hands the
 * connection to readResponse. Once the body write starts, the connection is disconnected whether
 * the request succeeds or fails. Failures, including checked IOException, leave sendEvent
 * unchanged through sneakyThrow.
 */
package ru.rustore.sdk.install.referrer.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public final class FsaEventSender {

    public FsaEventSender(
            RequestBodySerializer requestBodySerializer
    ) {}

    public final NetworkRequestResult sendEvent(String token, FsaEventDto event) {
        try {
            final URL url = new URL("https://ads.example/fsa/");
            String bodyStr = RequestBodySerializer.serialize(event);

            final HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            // Both limits are in milliseconds: connecting and reading may each take up to 30
            // seconds before an exception ends the request.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // The verifier accepts only the host of this URL, on top of the platform's default
            // check.
            connection.setHostnameVerifier(FsaEventSender.createHostnameVerifier(url));
            connection.setRequestMethod("POST");
            // The token goes into the Authorization header as "Token <token>".
            connection.setRequestProperty("Authorization", "Token " + token);
            // setDoOutput enables the request body stream written below.
            connection.setDoOutput(true);

            try {
                OutputStream out = connection.getOutputStream();
                Throwable outWriteEx = null;
                try {
                    byte[] bytes = bodyStr.getBytes(kotlin.text.Charsets.UTF_8);
                    out.write(bytes);
                    out.flush();
                } catch (Throwable ow) {
                    outWriteEx = ow;
                    throw ow;
                } finally {
                    // closeFinally closes the stream and, if the write already failed, adds any
                    // close failure to that exception as suppressed instead of replacing it.
                    kotlin.io.CloseableKt.closeFinally(out, outWriteEx);
                }
            } catch (Throwable t) {
                // A failed write disconnects before rethrowing, so no response is read for a body
                // that was not fully sent.
                connection.disconnect();
                throw t;
            }

            // Соединение закрывается после чтения ответа, в том числе при ошибке чтения
            final NetworkRequestResult result;
            try {
                result = readResponse(connection);
            } catch (Throwable t) {
                connection.disconnect();
                throw t;
            }
            connection.disconnect();
            return result;
        } catch (Throwable t) {
            // Rethrows the original throwable unchanged, so callers may receive IOException or
            // other checked exceptions this method does not declare.
            throw sneakyThrow(t);
        }
    }

    /**
     * Status 400 and above is read from the error stream, anything lower from the input stream;
     * for example, 404 returns the server's error body and 200 the normal body, each wrapped with
     * the connection URL and the status code.
     */
    public static NetworkRequestResult readResponse(HttpsURLConnection connection) throws IOException {
        final int responseCode = connection.getResponseCode();
        if (responseCode >= 400) {
            InputStream errorStream = connection.getErrorStream();
            Throwable errorEx = null;
            try {
                InputStreamReader isr = new InputStreamReader(errorStream);
                Throwable isrEx = null;
                try {
                    // The whole response body is read into one string before the result is built.
                    String text = kotlin.io.TextStreamsKt.readText(isr);
                    return new NetworkRequestResult(
                            java.util.Objects.requireNonNull(connection.getURL()),
                            connection.getResponseCode(),
                            text
                    );
                } catch (Throwable t) {
                    isrEx = t;
                    throw t;
                } finally {
                    // The reader is closed before the underlying stream, and each close keeps the
                    // first failure, adding later ones as suppressed.
                    kotlin.io.CloseableKt.closeFinally(isr, isrEx);
                }
            } catch (Throwable t) {
                errorEx = t;
                throw t;
            } finally {
                kotlin.io.CloseableKt.closeFinally(errorStream, errorEx);
            }
        } else {
            InputStream inputStream = connection.getInputStream();
            Throwable readEx = null;
            try {
                InputStreamReader isr = new InputStreamReader(inputStream);
                Throwable isrEx = null;
                try {
                    String text = kotlin.io.TextStreamsKt.readText(isr);
                    return new NetworkRequestResult(
                            java.util.Objects.requireNonNull(connection.getURL()),
                            connection.getResponseCode(),
                            text
                    );
                } catch (Throwable t) {
                    isrEx = t;
                    throw t;
                } finally {
                    kotlin.io.CloseableKt.closeFinally(isr, isrEx);
                }
            } catch (Throwable t) {
                readEx = t;
                throw t;
            } finally {
                kotlin.io.CloseableKt.closeFinally(inputStream, readEx);
            }
        }
    }

    public static javax.net.ssl.HostnameVerifier createHostnameVerifier(final java.net.URL url) {
        return (hostname, session) -> verifyHostname(url, hostname, session);
    }

    public static final boolean verifyHostname(final java.net.URL url, final String hostname, javax.net.ssl.SSLSession session) {
        // Both checks must pass: a hostname other than the URL's host is refused before the
        // default verifier runs, so a session for another host returns false even with a valid
        // certificate.
        return hostname.equals(url.getHost())
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    /** Пробрасывает проверяемое исключение без объявления в сигнатуре. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
