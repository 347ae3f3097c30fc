/*
 * Exercises JalvoliaModule through JsSide inside Robolectric, with a MockWebServer as the
 * validator server. Each test gets a fresh server and module set; replies are queued with answer()
 * before the call that needs them and served in order, and request() takes what the module sent so
 * its path, headers and JSON body can be checked. Sessions are finished by feeding an activity
 * result to the React context, and the licence check is passed by planting an SDK instance in the
 * module through reflection.
 */
package br.com.norlalix;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import br.com.norlalix.Jalvolia.JalvoliaModule;

import com.jalvolia.sdk.JalvoLiaSDK;
import com.jalvolia.sdk.JalvoLiaSDKInstance;
import com.jalvolia.sdk.JalvoLiaVocalGuidanceCustomization;
import com.jalvolia.sdk.JalvoLiaVocalGuidanceCustomization.VocalGuidanceMode;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JalvoliaModuleTest {
  /**
   * Must equal the module's getName(), the key JsSide stores it under.
   */
  private static final String MODULE = "JalvoliaModule";

  private final Application app = RuntimeEnvironment.getApplication();
  private final MockWebServer server = new MockWebServer();
  private String baseUrl;
  private JsSide js;

  @Before
  public void setUp() throws Exception {
    server.start();
    // The "/api" prefix stays because ValidationService appends its path to this string, so
    // requests arrive at "/api/validator/...".
    baseUrl = server.url("/api").toString();
    js = new JsSide(app);
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  private void answer(String body) {
    server.enqueue(new MockResponse().setBody(body));
  }

  /**
   * Waits up to ten seconds and returns null if nothing arrived.
   */
  private RecordedRequest request() throws InterruptedException {
    return server.takeRequest(10, TimeUnit.SECONDS);
  }

  private static JSONObject body(RecordedRequest request) throws Exception {
    return new JSONObject(request.getBody().readUtf8());
  }

  /**
   * Passes "key", "prod", "pub", the mock server's URL and the two ids, then blocks for the
   * outcome.
   */
  private String initializeWithCustomUrl(String userId, String deviceId) throws Exception {
    return js.call(MODULE, "initializeSdkWithCustomUrl", "key", "prod", "pub", baseUrl, userId, deviceId).await();
  }

  /** Behind the licence: the module holds an SDK instance, as after an accepted initialization. */
  private void initializedBehindTheLicence() throws Exception {
    // The SDK instance is built through its private no-arg constructor and set into the module's
    // private sdkInstance field; with it in place, initialization resolves with null without any
    // server request, as the single recorded request in the failed-session test confirms.
    Constructor<JalvoLiaSDKInstance> create = JalvoLiaSDKInstance.class.getDeclaredConstructor();
    create.setAccessible(true);
    Field sdkInstance = JalvoliaModule.class.getDeclaredField("sdkInstance");
    sdkInstance.setAccessible(true);
    sdkInstance.set(js.modules.get(MODULE), create.newInstance());
    assertEquals("resolved: null", initializeWithCustomUrl("user-1", "device-1"));
  }

  /**
   * "blob-1" is the raw request blob, which the session later sends as its sessionToken.
   */
  private JsSide.JsPromise validate(String jwt, String method) throws Exception {
    return js.call(MODULE, "validateFaceMatch", "user-1", "device-1", jwt, method, "blob-1");
  }

  /** The host activity hands the scan screen's result to React Native. */
  private void scanScreenReturns(int requestCode) {
    // Request code 1002 completes a session and settles its promise; 1001, as the refused-session
    // test shows, leaves it pending.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    js.context.onActivityResult(activity, requestCode, Activity.RESULT_OK, null);
  }

  @Test
  public void initializeSdkMakesTheInitRoundTripAndTheLicenceIsRefused() throws Exception {
    // The custom-URL initialization and its consumed request come first, so the request taken
    // below is the one initializeSdk itself sends to this server.
    answer("{\"responseBlob\":\"r1\"}");
    initializeWithCustomUrl("user-1", "device-1");
    request();
    answer("{\"responseBlob\":\"r2\"}");
    // "r2" comes back as a responseBlob, yet the licence is still refused, with a null code.
    assertEquals("rejected: null: LICENSE_REFUSED",
        js.call(MODULE, "initializeSdk", "key", "prod", "pub", null, null).await());
    JSONObject init = body(request());
    assertFalse(init.getString("requestBlob").isEmpty());
    assertEquals("INIT", init.getString("scopeAction"));
    // The null user and device ids are sent as empty strings.
    assertEquals("", init.getString("deviceId"));
    assertEquals("", init.getString("userId"));
  }

  @Test
  public void initializeSdkWithCustomUrlSendsTheInitRequestToThatUrl() throws Exception {
    answer("{\"responseBlob\":\"r1\"}");
    assertEquals("rejected: null: LICENSE_REFUSED", initializeWithCustomUrl("user-1", "device-1"));
    RecordedRequest init = request();
    assertEquals("/api/validator/jalvolia/process-request", init.getPath());
    assertEquals("user-1", body(init).getString("userId"));
  }

  @Test
  public void initializationAbortsWhenTheServerGivesNoResponseBlob() throws Exception {
    // Three failures that all end in REQUEST_ABORTED: JSON without responseBlob, a body that is
    // not JSON, and a connection dropped before any response.
    answer("{\"sessionToken\":\"s1\"}");
    assertEquals("rejected: null: REQUEST_ABORTED", initializeWithCustomUrl("user-1", "device-1"));
    answer("not json");
    assertEquals("rejected: null: REQUEST_ABORTED", initializeWithCustomUrl("user-1", "device-1"));
    server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
    assertEquals("rejected: null: REQUEST_ABORTED", initializeWithCustomUrl("user-1", "device-1"));
  }

  @Test
  public void validateFaceMatchRunsTheSessionAndResolvesWithTheServersToken() throws Exception {
    initializedBehindTheLicence();
    // Two replies in order: the session's process-request answer, then the session-complete answer
    // whose token resolves the promise.
    answer("{\"responseBlob\":\"scan-1\"}");
    answer("{\"success\":true,\"token\":\"t\"}");
    JsSide.JsPromise promise = validate("jwt-1", null);

    RecordedRequest session = request();
    assertEquals("/api/validator/jalvolia/process-request", session.getPath());
    assertEquals("Bearer jwt-1", session.getHeader("Authorization"));
    assertEquals("blob-1", body(session).getString("sessionToken"));

    scanScreenReturns(1002);
    // The activity result triggers the session-complete post and settles the promise with the
    // server's "token".
    assertEquals("resolved: t", promise.await());
    RecordedRequest complete = request();
    assertEquals("/api/validator/jalvolia/session-complete", complete.getPath());
    assertEquals("Bearer jwt-1", complete.getHeader("Authorization"));
    JSONObject completeBody = body(complete);
    assertEquals("blob-1", completeBody.getString("sessionToken"));
    assertTrue(completeBody.getBoolean("wasSuccessful"));
  }

  @Test
  public void validateFaceMatchRejectsBeforeInitialization() throws Exception {
    // With no sdkInstance set, the call is rejected at once with a null code.
    assertEquals("rejected: null: SDK not initialized", validate("jwt-1", "ENROLLMENT").await());
  }

  @Test
  public void validateFaceMatchRejectsWhenTheServerRefusesTheSession() throws Exception {
    initializedBehindTheLicence();
    answer("{\"responseBlob\":\"scan-1\"}");
    // "success" false makes the module reject with VALIDATION_FAILED and no token, hence the
    // "null" message.
    answer("{\"success\":false}");
    JsSide.JsPromise promise = validate("jwt-1", "MATCH");
    request();
    scanScreenReturns(1001);
    // Request code 1001 does not finish the session.
    assertNull(promise.outcome());
    scanScreenReturns(1002);
    assertEquals("rejected: VALIDATION_FAILED: null", promise.await());
  }

  @Test
  public void validateFaceMatchRejectsWithTheStatusOfAFailedSession() throws Exception {
    initializedBehindTheLicence();
    // "{}" has no responseBlob, so the session is aborted.
    answer("{}");
    JsSide.JsPromise promise = validate("jwt-1", "ENROLLMENT");
    request();
    scanScreenReturns(1002);
    assertEquals("rejected: null: REQUEST_ABORTED", promise.await());
    // Only the session request reached the server: an aborted session sends no session-complete
    // post.
    assertEquals(1, server.getRequestCount());
  }

  @Test
  public void guidanceVoiceSwitchesTheSdkCustomizationOnTheUiQueue() throws Exception {
    JalvoliaModule module = (JalvoliaModule) js.modules.get(MODULE);
    module.activeGuidanceVoice();
    // The module's customization changes are posted to the main looper, so they take effect only
    // once it is idled.
    shadowOf(Looper.getMainLooper()).idle();
    JalvoLiaVocalGuidanceCustomization voice = JalvoLiaSDK.getCustomization().vocalGuidanceCustomization;
    assertEquals(VocalGuidanceMode.FULL_VOCAL_GUIDANCE, voice.mode);
    for (int sound : new int[] {voice.pleaseFrameYourFaceInTheOvalSoundFile, voice.pleaseMoveCloserSoundFile,
        voice.pleaseRetrySoundFile, voice.uploadingSoundFile, voice.facescanSuccessfulSoundFile,
        voice.pleasePressTheButtonToStartSoundFile}) {
      // Each sound id must name a raw resource holding at least one byte.
      try (InputStream in = app.getResources().openRawResource(sound)) {
        assertTrue(in.read() != -1);
      }
    }

    module.inactiveGuidanceVoice();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(VocalGuidanceMode.NO_VOCAL_GUIDANCE, JalvoLiaSDK.getCustomization().vocalGuidanceCustomization.mode);
  }
}
