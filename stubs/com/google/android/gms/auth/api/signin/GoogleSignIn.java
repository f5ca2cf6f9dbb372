// Stand-in for Google sign-in, which cannot sign in without Google Play services on the device:
// the account chooser's answer names an account by its email, kept as the last signed-in account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
  public static final String EXTRA_EMAIL = "email";
  static GoogleSignInAccount lastAccount;

  public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
    return new GoogleSignInClient(options);
  }

  public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
    String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
    if (email == null) {
      return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED, "Sign-in cancelled")));
    }
    lastAccount = new GoogleSignInAccount(email);
    return Tasks.forResult(lastAccount);
  }

  public static GoogleSignInAccount getLastSignedInAccount(Context context) {
    return lastAccount;
  }
}
