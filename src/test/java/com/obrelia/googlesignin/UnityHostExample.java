/*
 * Runs one whole sign-in round as a Unity host would, printing each step to standard output. It
 * prints whether a sign-in is remembered, the extras the sign-in intent asks for, the restored
 * account, and the state after sign-out. The serverClientId and email system properties steer the
 * run.
 */
package com.obrelia.googlesignin;

import static com.obrelia.googlesignin.GoogleSignInFragmentTest.field;
import static com.obrelia.googlesignin.GoogleSignInFragmentTest.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Does Unity's part as GoogleSignInManager does through AndroidJavaClass; -Demail answers the sign-in. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
  @Test
  public void play() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Without this property no server client id is set here, so the intent carries no ID token
    // request.
    String serverClientId = System.getProperty("serverClientId");
    if (serverClientId != null) {
      field("serverClientId").set(null, serverClientId);
    }
    System.out.println("hasPreviousSignIn: " + GoogleSignInFragment.hasPreviousSignIn(activity));

    GoogleSignInFragment.signIn(activity);
    idle();
    Intent signInIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
    System.out.println("sign-in asks for: " + signInIntent.getExtras());
    // A missing or empty email is sent as a cancel with no data, which the stub turns into a
    // status 16 failure; any other email signs that account in.
    String email = System.getProperty("email", "");
    shadowOf(activity).receiveResult(signInIntent, email.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
        email.isEmpty() ? null : new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, email));
    idle();

    // Reads the account back from the stub; "none" is printed when no account was stored.
    GoogleSignInFragment.restorePreviousSignIn(activity);
    GoogleSignInAccount account = (GoogleSignInAccount) field("lastSignedInAccount").get(null);
    System.out.println("lastSignedInAccount: " + (account == null ? "none" : account.getEmail()));

    // Sign-out clears the stub's account, so the second hasPreviousSignIn is expected to print 0,
    // as the tests assert.
    GoogleSignInFragment.signOut(activity);
    idle();
    System.out.println("hasPreviousSignIn: " + GoogleSignInFragment.hasPreviousSignIn(activity));
  }
}
