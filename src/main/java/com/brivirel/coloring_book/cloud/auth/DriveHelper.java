/*
 * Builds a Google sign-in client for the requested scope, tries a silent sign-in first, and falls
 * back to the interactive sign-in screen. The result of that screen comes back through
 * handleActivityResult with the same request code. requestAccess must run before the sign-in
 * screen can open, because it sets the client used to build the sign-in intent. Either path that
 * succeeds passes the account to the app's backup manager, while failures end quietly.
 */
package com.brivirel.coloring_book.cloud.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivirel.coloring_book.AppComponent;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

/**
 * Gets a screen the account's access to the drive scope (ARG_SCOPE): at once when the account is
 * still signed in, else through the sign-in screen (unless ARG_SILENT); ARG_FORCE asks for the
 * account again. The granted account is handed to the backup.
 */
public class DriveHelper {

    private final Activity activity;
    private final int requestCode;
    /**
     * Replaced on each requestAccess call and read by onSilentSignIn to build the sign-in intent.
     */
    private GoogleSignInClient client;

    public DriveHelper(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void requestAccess(Bundle args) {
        // A missing scope keeps the default sign-in options, so only the basic account is
        // requested.
        Scope scope = args.getParcelable("ARG_SCOPE");
        GoogleSignInOptions.Builder options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        if (scope != null) {
            options.requestScopes(scope);
        }
        client = GoogleSignIn.getClient(activity, options.build());
        if (args.getBoolean("ARG_FORCE", false)) {
            client.signOut();
        }
        Task<GoogleSignInAccount> signedIn = client.silentSignIn();
        // A task that has already finished is handled at once; otherwise the listener, bound to
        // the activity, handles it when it completes.
        if (signedIn.isComplete()) {
            onSilentSignIn(signedIn, args);
        } else {
            signedIn.addOnCompleteListener(activity, task -> onSilentSignIn(task, args));
        }
    }

    private void onSilentSignIn(Task<GoogleSignInAccount> signedIn, Bundle args) {
        if (signedIn.isSuccessful()) {
            onAccessGranted(signedIn.getResult());
        } else if (!args.getBoolean("ARG_SILENT", false)) {
            // With ARG_SILENT set, a failed silent attempt stops here and no screen appears.
            activity.startActivityForResult(client.getSignInIntent(), requestCode);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes belong to other callers and are left alone.
        if (requestCode != this.requestCode) {
            return;
        }
        Task<GoogleSignInAccount> signedIn = GoogleSignIn.getSignedInAccountFromIntent(data);
        // A cancelled or failed sign-in gives an unsuccessful task and grants nothing.
        if (signedIn.isSuccessful()) {
            onAccessGranted(signedIn.getResult());
        }
    }

    private void onAccessGranted(GoogleSignInAccount account) {
        AppComponent.getInstance().backupManager().setAccount(account);
    }
}
