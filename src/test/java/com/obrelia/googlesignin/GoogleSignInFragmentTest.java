/*
 * Drives the sign-in fragment's static entry points inside a Robolectric activity and checks the
 * messages sent to Unity, which the UnityPlayer stub prints to standard output and setUp captures
 * in a buffer. Each test starts a sign-in, takes the intent the activity was asked to start for a
 * result, and feeds an answer back through the shadow activity. idle() then runs the main looper
 * so posted work finishes before anything is asserted. The fragment's static fields serverClientId
 * and lastSignedInAccount are read and reset through reflection. setUp clears them, and also the
 * stub's stored account, so no test sees another test's sign-in.
 */
package com.obrelia.googlesignin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInFragmentTest {
  /**
   * Collects everything written to System.out, so the Unity messages can be compared as one
   * string; reset() between steps keeps only the newest ones.
   */
  private final ByteArrayOutputStream unity = new ByteArrayOutputStream();
  private Activity activity;

  @Before
  public void setUp() throws Exception {
    System.setOut(new PrintStream(unity, true));
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    // The stub client's signOut clears the account the stub keeps in a static field.
    GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    // A null serverClientId means the sign-in intent asks for no ID token (see the last test).
    field("serverClientId").set(null, null);
    field("lastSignedInAccount").set(null, null);
  }

  @Test
  public void signInWithAnAccount() throws Exception {
    signIn("ann@example.com");
    assertEquals("GoogleSignInManager.OnSignedIn(\"\")\n", unity.toString());
    assertEquals("ann@example.com", lastSignedInAccount().getEmail());
    // hasPreviousSignIn answers with an int: 1 after a sign-in, 0 after sign-out.
    assertEquals(1, GoogleSignInFragment.hasPreviousSignIn(activity));
    // Once the answer is handled, no fragment is left in android.R.id.content.
    assertNull(fragment());
  }

  @Test
  public void signInCancelledOrAnsweredForAnotherRequest() throws Exception {
    signIn("ann@example.com");
    unity.reset();
    // A cancel with no data makes the stub fail with status 16 (CANCELED), which Unity receives as
    // "16: Sign-in cancelled"; the account signed in earlier stays in place.
    answer(startSignIn(), Activity.RESULT_CANCELED, null);
    assertEquals("GoogleSignInManager.OnSignedInFailed(\"16: Sign-in cancelled\")\n", unity.toString());
    assertEquals("ann@example.com", lastSignedInAccount().getEmail());
    assertNull(fragment());

    unity.reset();
    startSignIn();
    // Request code 1 is handed straight to the fragment; the test expects no message for it, and
    // the fragment is still removed.
    fragment().onActivityResult(1, Activity.RESULT_OK, null);
    idle();
    assertEquals("", unity.toString());
    assertNull(fragment());
  }

  @Test
  public void restorePreviousSignInThenSignOut() throws Exception {
    signIn("ann@example.com");
    // Clears only the fragment's copy; the stub still holds the account, so restorePreviousSignIn
    // can fetch it back.
    field("lastSignedInAccount").set(null, null);
    GoogleSignInFragment.restorePreviousSignIn(activity);
    assertEquals("ann@example.com", lastSignedInAccount().getEmail());

    unity.reset();
    GoogleSignInFragment.signOut(activity);
    idle();
    assertEquals("GoogleSignInManager.OnSignedOut(\"\")\n", unity.toString());
    assertEquals(0, GoogleSignInFragment.hasPreviousSignIn(activity));
    assertNull(fragment());
    // After sign-out the stub holds no account, so restoring leaves the field null.
    GoogleSignInFragment.restorePreviousSignIn(activity);
    assertNull(lastSignedInAccount());
  }

  @Test
  public void idTokenIsAskedForOnlyWithServerClientIdAndRecreationDoesNotCrash() throws Exception {
    assertNull(startSignIn().getStringExtra("serverClientId"));
    field("serverClientId").set(null, "server.example.com");
    assertEquals("server.example.com", startSignIn().getStringExtra("serverClientId"));
    // Recreates the activity while a sign-in is still unanswered; the test passes if this and the
    // following idle() do not throw.
    activity.recreate();
    idle();
  }

  private void signIn(String email) {
    answer(startSignIn(), Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, email));
  }

  /**
   * getNextStartedActivityForResult removes the intent it returns, so each call yields the request
   * started by this call.
   */
  private Intent startSignIn() {
    GoogleSignInFragment.signIn(activity);
    idle();
    return shadowOf(activity).getNextStartedActivityForResult().intent;
  }

  private void answer(Intent signInIntent, int resultCode, Intent data) {
    shadowOf(activity).receiveResult(signInIntent, resultCode, data);
    idle();
  }

  private Fragment fragment() {
    return activity.getFragmentManager().findFragmentById(android.R.id.content);
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static GoogleSignInAccount lastSignedInAccount() throws Exception {
    return (GoogleSignInAccount) field("lastSignedInAccount").get(null);
  }

  /**
   * setAccessible lets both test classes read and write the fields even if they are not public;
   * null is passed as the target because the fields are static.
   */
  static Field field(String name) throws Exception {
    Field field = GoogleSignInFragment.class.getDeclaredField(name);
    field.setAccessible(true);
    return field;
  }
}
