/*
 * Robolectric tests of synchronous REST helpers against a local stub server. Echo returns the
 * caller's IP address, and flush sends a track request, then saves any settings the server
 * returns. Before each test a server starts on a free port and the global working environment
 * points at it; production is restored afterwards. Results are QTry values unwrapped by casting
 * helpers. A bad body gives a GenericError, and an error status or an unreachable host gives a
 * NetworkError with a code. answering keeps the real round trip but swaps in another reply body.
 */
package com.elnezo.cuebiqsdk.sdk2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.elnezo.cuebiqsdk.api.ApiConfiguration;
import com.elnezo.cuebiqsdk.api.Environment;
import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.model.config.Settings;
import com.elnezo.cuebiqsdk.model.wrapper.ServerResponseV2;
import com.elnezo.cuebiqsdk.model.wrapper.TrackRequest;
import com.elnezo.cuebiqsdk.sdk2.ElnezoPreference;
import com.elnezo.cuebiqsdk.sdk2.JsonParser;
import com.elnezo.cuebiqsdk.sdk2.models.Category;
import com.elnezo.cuebiqsdk.sdk2.models.IpAddress;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SyncApiTest {
    private final JsonParser parser = new JsonParser();
    private StubServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port.
        server = new StubServer(0).start();
        ApiConfiguration.setWorkingEnvironment(new Environment.Local(server.url()));
    }

    @After
    public void stopServer() {
        server.stop();
        // The environment is global, so it is reset here to keep other tests off the stub server.
        ApiConfiguration.setWorkingEnvironment(Environment.PRODUCTION.INSTANCE);
    }

    private static <T> T value(QTry<T, ElnezoError> result) {
        // The cast throws if the result is a Failure, which fails the test at that point.
        return ((QTry.Success<T>) result).getValue();
    }

    private static ElnezoError error(QTry<?, ElnezoError> result) {
        return ((QTry.Failure<ElnezoError>) result).getError();
    }

    /**
     * Builds the echo request, unwraps it, then runs it with the given client.
     */
    private QTry<IpAddress, ElnezoError> echo(OkHttpClient client) {
        SyncApiEchoHelper helper = new SyncApiEchoHelper(new SyncRestClient(client, parser));
        return helper.executeCall(value(helper.createEchoRequest()));
    }

    /** The stub server's real reply, its body replaced by [body]. */
    private static OkHttpClient answering(String body) {
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            // The real body is closed before it is replaced, so the connection is released; the
            // new body has no media type.
            response.close();
            return response.newBuilder().body(ResponseBody.create(body, null)).build();
        }).build();
    }

    @Test
    public void echoGivesTheCallersAddress() {
        assertEquals(new IpAddress("127.0.0.1"), value(echo(new OkHttpClient())));
    }

    @Test
    public void echoFailuresComeBackAsTheirErrors() throws IOException {
        // An empty body gives a GenericError, and a cut-off JSON body gives one carrying Gson's
        // JsonSyntaxException.
        ElnezoError empty = error(echo(answering("")));
        ElnezoError badJson = error(echo(answering("{\"ip\":")));
        assertTrue(empty instanceof ElnezoError.GenericError);
        assertTrue(((ElnezoError.GenericError) badJson).getException() instanceof JsonSyntaxException);

        // The extra path makes the server answer 404 to the echo call.
        ApiConfiguration.setWorkingEnvironment(new Environment.Local(server.url() + "/missing"));
        OkHttpClient client = new OkHttpClient();
        assertEquals(404, ((ElnezoError.NetworkError) error(echo(client))).getException().getCode());
        // The failed reply is closed, which releases the connection that the server ends.
        assertEquals(0, client.connectionPool().connectionCount());

        // Binding port 0 and then closing the socket leaves a port with no listener.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ApiConfiguration.setWorkingEnvironment(new Environment.Local("http://127.0.0.1:" + closedPort));
        // A refused connection is reported as a NetworkError with code 408.
        assertEquals(408, ((ElnezoError.NetworkError) error(echo(new OkHttpClient()))).getException().getCode());
    }

    /**
     * Sends a location and an event with the given settings version, then saves any settings in
     * the response.
     */
    private ServerResponseV2 flush(ElnezoPreference preference, int settingsVersion) {
        SyncApiFlushHelper helper = new SyncApiFlushHelper(new SyncRestClient(new OkHttpClient(), parser), parser, preference);
        Date at = new Date(1_700_000_000_000L);
        TrackRequest track = new TrackRequest(Arrays.asList(
                new Category.Location(45.46, 9.19, at), new Category.Event("level_opened", at)), settingsVersion);
        ServerResponseV2 response = value(helper.executeFlush(value(helper.createFlushRequest(track))));
        helper.updateSettingsIfPresent(response);
        return response;
    }

    @Test
    public void flushGivesTheServerResponseAndSavesOnlyNewSettings() {
        // The test reads the same preferences file that ElnezoPreference writes, to see what was
        // saved.
        SharedPreferences saved = RuntimeEnvironment.getApplication()
                .getSharedPreferences(ElnezoPreference.FILE_NAME, 0);
        ElnezoPreference preference = new ElnezoPreference(RuntimeEnvironment.getApplication());

        // The stub server holds settings version 2: a caller holding it gets none back, saves none
        assertEquals(new ServerResponseV2(2, null), flush(preference, 2));
        assertNull(saved.getString("SETTINGS", null));

        // A caller on version 1 gets the version 2 settings back, saved as JSON under "SETTINGS".
        assertEquals(new ServerResponseV2(2, new Settings(2)), flush(preference, 1));
        assertEquals("{\"version\":2}", saved.getString("SETTINGS", null));
    }
}
