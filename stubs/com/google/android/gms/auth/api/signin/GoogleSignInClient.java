// Stand-in for Google sign-in's client (see GoogleSignIn): the chooser's intent carries the options.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
  private final GoogleSignInOptions options;

  GoogleSignInClient(GoogleSignInOptions options) {
    this.options = options;
  }

  public Intent getSignInIntent() {
    return new Intent("com.google.android.gms.auth.api.signin.SIGN_IN").putExtra("requestEmail", options.email)
        .putExtra("requestProfile", options.profile).putExtra("serverClientId", options.serverClientId);
  }

  /**
   * Clears the account at once, unlike Play services' asynchronous sign-out.
   */
  public Task<Void> signOut() {
    GoogleSignIn.lastAccount = null;
    return Tasks.forResult(null);
  }
}
