// Stand-in for Google sign-in's options (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
  /**
   * Requests nothing here; the library's default asks for ID and basic profile.
   */
  public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();
  boolean email, profile;
  String serverClientId;

  public static final class Builder {
    private final GoogleSignInOptions options = new GoogleSignInOptions();

    public Builder(GoogleSignInOptions base) {
      options.email = base.email;
      options.profile = base.profile;
      options.serverClientId = base.serverClientId;
    }

    public Builder requestEmail() {
      options.email = true;
      return this;
    }

    public Builder requestProfile() {
      options.profile = true;
      return this;
    }

    public Builder requestIdToken(String serverClientId) {
      options.serverClientId = serverClientId;
      return this;
    }

    public GoogleSignInOptions build() {
      return options;
    }
  }
}
