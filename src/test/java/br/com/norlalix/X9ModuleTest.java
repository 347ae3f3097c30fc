/*
 * Checks X9Module's c through JsSide. It resolves to 16 lowercase hex digits, the same for the
 * same input and different for abc and abd. Given null, it rejects with ERR_UNEXPECTED_EXCEPTION
 * and the exception text.
 */
package br.com.norlalix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class X9ModuleTest {

  @Test
  public void cResolvesWithWhatTheNativeLibraryComputes() throws Exception {
    JsSide js = new JsSide(RuntimeEnvironment.getApplication());
    String abc = js.call("X9Module", "c", "abc").await();
    assertTrue(abc, abc.matches("resolved: [0-9a-f]{16}"));
    assertEquals(abc, js.call("X9Module", "c", "abc").await());
    assertNotEquals(abc, js.call("X9Module", "c", "abd").await());
  }

  @Test
  public void cRejectsWhenTheNativeCallThrows() throws Exception {
    JsSide js = new JsSide(RuntimeEnvironment.getApplication());
    assertEquals("rejected: ERR_UNEXPECTED_EXCEPTION: java.lang.NullPointerException: message is null",
        js.call("X9Module", "c", (Object) null).await());
  }
}
