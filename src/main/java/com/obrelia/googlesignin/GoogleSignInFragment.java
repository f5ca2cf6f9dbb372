/*
 * Bridges Google Sign-In into a Unity player by adding a short-lived fragment to the current
 * activity for each request. The static signIn or signOut method creates a fragment holding an
 * operation and a pair of Unity callback names, then adds it to android.R.id.content. Once
 * attached, onCreate builds a client that requests email and profile, plus an ID token when
 * serverClientId is non-null, and then either launches the sign-in intent or calls signOut. The
 * outcome goes to the "GoogleSignInManager" object via UnitySendMessage, with an empty string on
 * success or the localized error message on failure, and the fragment then removes itself.
 */
package com.obrelia.googlesignin;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayer;

public class GoogleSignInFragment extends Fragment
{
    /**
     * These three fields are set directly on the new instance before its transaction commits, and
     * are not kept in fragment arguments.
     */
    private String operationType;
    private String successCallback;
    private String failureCallback;
    /**
     * Static, so it is shared by every instance and outlives fragment removal; it is written only
     * by handleSignInResult and restorePreviousSignIn.
     */
    private static GoogleSignInAccount lastSignedInAccount;
    private static String serverClientId;

    /**
     * Matched in onActivityResult to tell the sign-in result apart from any other activity result.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final String TAG = "GoogleSignInFragment";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile();

        // When this is null, no ID token is requested and the returned account carries none.
        if(serverClientId != null)
        {
            builder.requestIdToken(serverClientId);
        }

        GoogleSignInClient client = GoogleSignIn.getClient(getActivity(), builder.build());

        // operationType is set by signIn or signOut; a fragment that the framework rebuilds has
        // none. Any other value starts nothing and leaves the fragment attached.
        switch (String.valueOf(operationType))
        {
            case "signIn":
                startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
                break;

            case "signOut":
                // The listener is bound to the activity, so the callback and the self-removal
                // depend on that activity still receiving it.
                client.signOut()
                        .addOnCompleteListener(
                                getActivity(),
                                new OnCompleteListener<Void>()
                                {
                                    @Override
                                    public void onComplete(Task<Void> task)
                                    {
                                        if (task.isSuccessful())
                                        {
                                            UnityPlayer.UnitySendMessage("GoogleSignInManager", successCallback, "");
                                        }
                                        else
                                        {
                                            UnityPlayer.UnitySendMessage("GoogleSignInManager", failureCallback, task.getException().getLocalizedMessage());
                                        }

                                        removeFragment();
                                    }
                                });
                break;
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask)
    {
        try
        {
            // getResult throws ApiException on failure, so the stored account changes only on
            // success and otherwise keeps its earlier value.
            lastSignedInAccount = completedTask.getResult(ApiException.class);
            UnityPlayer.UnitySendMessage("GoogleSignInManager", successCallback, "");
        }
        catch (ApiException e)
        {
            UnityPlayer.UnitySendMessage("GoogleSignInManager", failureCallback, e.getLocalizedMessage());
        }

        removeFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code still removes the fragment, without sending a callback to Unity.
        if (requestCode == RC_SIGN_IN) {
            handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
        }
        else
        {
            removeFragment();
        }
    }

    public static void signIn(Activity c)
    {
        FragmentTransaction fragmentTransaction = c.getFragmentManager().beginTransaction();
        GoogleSignInFragment signInRequest = new GoogleSignInFragment();

        signInRequest.operationType = "signIn";
        signInRequest.successCallback = "OnSignedIn";
        signInRequest.failureCallback = "OnSignedInFailed";

        // The fragment is added without a tag, and commit is asynchronous, so onCreate runs later,
        // once the transaction executes.
        fragmentTransaction.add(android.R.id.content, signInRequest).commit();
    }

    public static void signOut(Activity c)
    {
        FragmentTransaction fragmentTransaction = c.getFragmentManager().beginTransaction();
        GoogleSignInFragment signOutRequest = new GoogleSignInFragment();

        signOutRequest.operationType = "signOut";
        signOutRequest.successCallback = "OnSignedOut";
        signOutRequest.failureCallback = "OnSignedOutFailed";

        fragmentTransaction.add(android.R.id.content, signOutRequest).commit();
    }

    private void removeFragment()
    {
        // Relies on getActivity being non-null, so it must run while the fragment is still
        // attached.
        getActivity().getFragmentManager().beginTransaction().remove(this).commit();
    }

    public static int hasPreviousSignIn(Activity c)
    {
        // Returns an int rather than a boolean. It checks the library's stored account, not
        // lastSignedInAccount.
        return GoogleSignIn.getLastSignedInAccount(c) != null ? 1 : 0;
    }

    public static void restorePreviousSignIn(Activity c)
    {
        // Sets the field to null when the library reports no previous sign-in.
        lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(c);
    }
}
