/*
 * Checks, without screens, the response rules the account code relies on: which exception class
 * validateResponse throws for each code, how ResponseHelper reads a RetrofitError, how the coded
 * deserializers read their envelopes, and when the app counts as logged in. Most cases build JSON
 * bodies directly. The session test instead calls the server through the real API and waits for
 * its callback with ServerTest.waitFor. Server settings changed here, such as sessionMillis, last
 * only for the current test, since ServerTest starts a new server for each.
 */
package de.lantevo.account;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.Arrays;

import de.lantevo.Api.JsonDataException;
import de.lantevo.Api.JsonResponseException;
import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.deserializer.CodedAcknowledgementDeserializer;
import de.lantevo.Api.deserializer.CodedCollectionDeserializer;
import de.lantevo.Api.deserializer.CodedEntityDeserializer;
import de.lantevo.Api.deserializer.CodedPayloadDeserializer;
import de.lantevo.Api.deserializer.ResponseHelper;
import de.lantevo.Api.model.response.FollowingResponse;
import de.lantevo.Api.model.response.LoginResponse;
import de.lantevo.Api.model.response.RegisterResponse;
import de.lantevo.ServerTest;
import de.lantevo.util.AppPreferences;
import de.lantevo.util.LoginHelper;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.ConversionException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The rules under the account jobs: how response codes become exceptions, how a session error is
 * found in a RetrofitError, how the coded envelopes are read, and when the app counts as logged in.
 */
public class ResponseRulesTest extends ServerTest {

    /**
     * Single quotes let the bodies be written without escapes. Every ' becomes ", so a test body
     * cannot contain a literal apostrophe.
     */
    private static JsonElement json(String text) {
        return new JsonParser().parse(text.replace('\'', '"'));
    }

    /**
     * Wraps the code in a body with one input error on EMAIL. It returns what validateResponse
     * throws, or null when the body passes, so each case can check both class and message.
     */
    private static Exception validate(String code) {
        try {
            ResponseHelper.validateResponse(json("{'responseCode':'" + code + "','response':{'errors':[{'EMAIL':'falsch'}]}}"));
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Test
    public void responseCodesBecomeTheirExceptions() {
        // Success codes, including the deletion acknowledgements, pass without an exception.
        for (String ok : Arrays.asList("OK", "REVIEW_DELETED", "IMAGE_DELETED", "TIPP_DELETED")) {
            assertNull(ok, validate(ok));
        }
        // Session codes throw JsonDataException with the code itself as the message. assertSame on
        // the class rules out any subclass.
        for (String session : Arrays.asList("NO_SESSION", "USER_NOT_FOUND", "SESSION_EXPIRED")) {
            assertSame(session, JsonDataException.class, validate(session).getClass());
            assertEquals(session, validate(session).getMessage());
        }
        assertSame(JsonResponseException.class, validate("INPUT").getClass());
        // For INPUT, the message is the response object serialized back to JSON, so callers can
        // read the field errors from it.
        assertEquals("{\"errors\":[{\"EMAIL\":\"falsch\"}]}", validate("INPUT").getMessage());
        assertSame(JsonResponseException.class, validate("FAILURE").getClass());
        // ALREADY_REPORTED throws the plain JsonParseException, not one of its subclasses, with
        // the code as the message.
        assertSame(JsonParseException.class, validate("ALREADY_REPORTED").getClass());
        assertEquals("ALREADY_REPORTED", validate("ALREADY_REPORTED").getMessage());
        // Bodies without a code, and bare arrays, pass.
        ResponseHelper.validateResponse(json("{'response':{}}"));
        ResponseHelper.validateResponse(json("[]"));

        // Wrapped the way a converter failure is. The helpers look through both RetrofitError and
        // its ConversionException: they find an input error, not a session error, and read EMAIL
        // from the error list.
        RetrofitError input = RetrofitError.conversionError("http://x/", null, null, null,
                new ConversionException(validate("INPUT")));
        assertTrue(ResponseHelper.isInputException(input));
        assertFalse(ResponseHelper.isSessionException(input));
        assertEquals(Arrays.asList("EMAIL"), ResponseHelper.getErrorFields(input));
    }

    /**
     * Calls the follow API and returns its failure. A success fails the test, since every call
     * here expects an error code.
     */
    private RetrofitError follow(String userId) throws Exception {
        final RetrofitError[] error = new RetrofitError[1];
        LantevoApiProvider.getApi(app).toggleFollowUser(userId, new Callback<FollowingResponse>() {
            @Override
            public void success(FollowingResponse response, Response raw) {
                fail("expected an error code");
            }

            @Override
            public void failure(RetrofitError e) {
                error[0] = e;
            }
        });
        waitFor(() -> error[0] != null);
        return error[0];
    }

    @Test
    public void sessionErrorsFromTheServerAreFoundTwoCausesDeepAndExpiryEndsTheLogin() throws Exception {
        // With no session key, the server answers NO_SESSION, and the helper recognizes it as a
        // session error.
        AppPreferences.clearAuthData(app);
        LantevoApiProvider.getInterceptor(app).setSessionKey(null);
        RetrofitError noSession = follow("2");
        assertTrue(ResponseHelper.isSessionException(noSession));
        assertEquals("NO_SESSION", ResponseHelper.getCauseMessage(noSession));

        signIn("Anna", "geheim123");
        assertTrue(LoginHelper.isLoggedIn(app));
        // User 1 gives NONE_FOUND, an error that has nothing to do with the session.
        RetrofitError other = follow("1");
        assertFalse(ResponseHelper.isSessionException(other));
        assertEquals("NONE_FOUND", ResponseHelper.getCauseMessage(other));
        // AppPreferences.logout ends the logged-in state but keeps the user name.
        AppPreferences.logout(app);
        assertFalse(LoginHelper.isLoggedIn(app));
        assertEquals("Anna", AppPreferences.getUserName(app));

        // A negative session length makes the next session expired from the start. The preferences
        // still report logged in, LoginHelper does not, and the server answers SESSION_EXPIRED.
        server.sessionMillis = -1000;
        signIn("Anna", "geheim123");
        assertTrue(AppPreferences.isLoggedIn(app));
        assertFalse(LoginHelper.isLoggedIn(app));
        RetrofitError expired = follow("2");
        assertTrue(ResponseHelper.isSessionException(expired));
        assertEquals("SESSION_EXPIRED", ResponseHelper.getCauseMessage(expired));
    }

    @Test
    public void codedEnvelopesCarryTheTopLevelCode() {
        // The outer responseCode overrides the inner one, while other fields such as userId come
        // from the inner response.
        LoginResponse login = new CodedPayloadDeserializer().parse(
                json("{'responseCode':'USER_NOT_VALIDATED','response':{'responseCode':'OK','userId':'7'}}"), LoginResponse.class, null);
        assertEquals("USER_NOT_VALIDATED", login.getResponseCode());
        assertEquals("7", login.getUserId());
        // Deserializers that do not validate hand even a session code to the caller.
        assertEquals("NO_SESSION", new CodedPayloadDeserializer().parse(json("{'responseCode':'NO_SESSION','response':{}}"), LoginResponse.class, null).getResponseCode());

        // The collection form takes the errors list from the response object.
        RegisterResponse register = new CodedCollectionDeserializer().parse(
                json("{'responseCode':'REGISTER_FAILED','response':{'errors':['NAME_TOO_SIMPLE']}}"), RegisterResponse.class, null);
        assertEquals("REGISTER_FAILED", register.getResponseCode());
        assertEquals(Arrays.asList("NAME_TOO_SIMPLE"), register.getErrors());

        assertEquals("OK", new CodedEntityDeserializer().parse(json("{'responseCode':'OK','response':{}}"), null, null).getResponseCode());
        // Validating deserializers throw before they read "response", so it may be missing.
        try {
            // This deserializer validates first, so a session code throws JsonDataException even
            // though response is absent.
            new CodedAcknowledgementDeserializer().parse(json("{'responseCode':'SESSION_EXPIRED'}"), null, null);
            fail();
        } catch (JsonParseException e) {
            assertSame(JsonDataException.class, e.getClass());
        }
        try {
            new CodedEntityDeserializer().parse(json("{'responseCode':'ALREADY_REPORTED'}"), null, null);
            fail();
        } catch (JsonParseException e) {
            assertEquals("ALREADY_REPORTED", e.getMessage());
        }
    }
}
