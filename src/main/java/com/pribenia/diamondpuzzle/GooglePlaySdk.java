/*
 * Connects the game to Google Play Games for sign-in, leaderboard score submission and showing the
 * leaderboard. init must run first, because signInSilently and showLeaderboard both use the
 * sign-in client it builds. When no account is cached, showLeaderboard starts interactive sign-in
 * with request code 9001. The host activity passes the result to onActivityResult, and on success
 * onConnected submits any pending score, opens the leaderboard UI and fetches the player's display
 * name. The m_isSubmitScore and m_bestScore pair carries a score that submitScore could not send
 * while signed out over to the next onConnected.
 */
package com.pribenia.diamondpuzzle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.snail.utilsdk.LogUtils;

public class GooglePlaySdk {

    static final String TAG = "GooglePlaySdk";

    /**
     * Request code for the leaderboard screen; onActivityResult only acts on 9001, so results
     * coming back under this code are ignored.
     */
    private static final int RC_LEADERBOARD_UI = 9004;

    /**
     * Null until init runs, so calling signInSilently or showLeaderboard before init fails on this
     * field.
     */
    private GoogleSignInClient mGoogleSignInClient;

    void init(Activity activity) {
        // Games-scope default options, so the account obtained here can be passed to the Games
        // leaderboard and player clients.
        mGoogleSignInClient =
                GoogleSignIn.getClient(
                        activity, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // 9001 is the request code that showLeaderboard uses when it launches the sign-in intent.
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            try {
                // getResult rethrows a failed sign-in as ApiException, which sends control to the
                // catch block instead of onConnected.
                GoogleSignInAccount account = task.getResult(ApiException.class);

                if (LogUtils.isLog()) {
                    LogUtils.d(TAG, "signIn success");
                }
                onConnected(activity, account);

            } catch (ApiException apiException) {
                String message = apiException.getMessage();
                if (LogUtils.isLog()) {
                    // An empty or null message is replaced so that the log line and the dialog
                    // never show a blank failure.
                    if (message == null || message.length() == 0) {
                        message = "unknown";
                    }
                    LogUtils.d(TAG, "signIn failed:" + message);
                    new AlertDialog.Builder(activity)
                            .setMessage(message)
                            .setNeutralButton(android.R.string.ok, null)
                            .show();
                }
            }
        }
    }

    /**
     * Runs only after interactive sign-in succeeds. It submits the pending score, opens the
     * leaderboard, and then asks for the current player independently of both.
     */
    private void onConnected(final Activity activity, GoogleSignInAccount googleSignInAccount) {
        Log.d(TAG, "onConnected(): connected to Google APIs");

        LeaderboardsClient client = Games.getLeaderboardsClient(activity, googleSignInAccount);

        // The flag is false only when submitScore stored a score but could not send it, so a
        // signed-out score is sent once here and not again on later sign-ins.
        if (!m_isSubmitScore) {
            m_isSubmitScore = true;
            client.submitScore(activity.getString(R.string.gp_leaderboard_id), m_bestScore);
        }

        // The leaderboard UI opens right after sign-in, so a tap that first required sign-in still
        // ends on the leaderboard.
        client.getLeaderboardIntent(activity.getString(R.string.gp_leaderboard_id))
                .addOnSuccessListener(
                        new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                if (LogUtils.isLog()) {
                                    LogUtils.i(TAG, "getLeaderboardIntent onSuccess");
                                }
                                activity.startActivityForResult(intent, RC_LEADERBOARD_UI);
                            }
                        })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                if (LogUtils.isLog()) {
                                    handleException(activity, e, "leaderboards_exception");
                                }
                            }
                        });

        PlayersClient playersClient = Games.getPlayersClient(activity, googleSignInAccount);
        playersClient
                .getCurrentPlayer()
                .addOnCompleteListener(
                        new OnCompleteListener<com.google.android.gms.games.Player>() {
                            @Override
                            public void onComplete(@NonNull Task<com.google.android.gms.games.Player> task) {
                                // The display name is only logged; a failure is reported through
                                // handleException.
                                if (task.isSuccessful()) {
                                    String displayName = task.getResult().getDisplayName();
                                    if (LogUtils.isLog()) {
                                        LogUtils.d(TAG, "displayName:" + displayName);
                                    }
                                } else {
                                    Exception e = task.getException();

                                    if (LogUtils.isLog()) {
                                        handleException(activity, e, "getCurrentPlayer failed");
                                    }
                                }
                            }
                        });
    }

    /**
     * With a cached account this opens the leaderboard directly. Otherwise it starts sign-in, and
     * the leaderboard then opens from onConnected once onActivityResult sees 9001.
     */
    void showLeaderboard(final Activity activity) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account == null) {
            if (LogUtils.isLog()) {
                LogUtils.i(TAG, "lastAccount failed");
            }
            activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), 9001);
        } else {
            Games.getLeaderboardsClient(activity, account)
                    .getLeaderboardIntent(activity.getString(R.string.gp_leaderboard_id))
                    .addOnSuccessListener(
                            new OnSuccessListener<Intent>() {
                                @Override
                                public void onSuccess(Intent intent) {
                                    if (LogUtils.isLog()) {
                                        LogUtils.i(TAG, "onSuccess");
                                    }
                                    activity.startActivityForResult(intent, RC_LEADERBOARD_UI);
                                }
                            })
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    if (LogUtils.isLog()) {
                                        handleException(activity, e, "leaderboards_exception");
                                    }
                                }
                            });
        }
    }

    /**
     * True once the current m_bestScore has been handed to the leaderboard client; submitScore
     * clears it and onConnected checks it.
     */
    private boolean m_isSubmitScore;
    /**
     * The last score given to submitScore, kept so onConnected can send it after a late sign-in.
     */
    private int m_bestScore;

    void submitScore(Activity activity, int score) {
        m_bestScore = score;
        // Cleared before the sign-in check, so a score that cannot be sent now stays pending for
        // onConnected.
        m_isSubmitScore = false;

        // Without a cached account, the score is stored but not sent, and no sign-in is started
        // from here.
        if (GoogleSignIn.getLastSignedInAccount(activity) == null) {
            if (LogUtils.isLog()) {
                LogUtils.i(TAG, "GoogleSignIn failed");
            }
            return;
        }

        if (LogUtils.isLog()) {
            LogUtils.i(TAG, "submitScore: " + m_bestScore);
        }

        // Marked as sent before the request is made; the submit result is not observed.
        m_isSubmitScore = true;
        Games.getLeaderboardsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                .submitScore(activity.getString(R.string.gp_leaderboard_id), m_bestScore);
    }

    /**
     * Builds one text line from the context label, the ApiException status code (if there is one)
     * and the exception, then logs it and shows it in a dialog.
     */
    private void handleException(Activity activity, Exception e, String details) {
        String status = "";
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            status = String.valueOf(apiException.getStatusCode());
        }

        // For example, an ApiException with status 4 and details "leaderboards_exception" gives
        // "details:leaderboards_exception, status:4,e:…". For any other exception type, status
        // stays empty, as in "status:,e:".
        String message = "details:" + details + ", status:" + status + ",e:" + e;

        if (LogUtils.isLog()) {
            LogUtils.d(TAG, message);
        }


        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Tries to sign in without UI. The outcome is only logged, so later calls still check
     * getLastSignedInAccount themselves.
     */
    public void signInSilently(final Activity activity) {
        if (LogUtils.isLog()) {
            LogUtils.d(TAG, "signInSilently()");
        }

        // The listener is registered with the activity, so the Tasks API ties its lifetime to that
        // activity.
        mGoogleSignInClient
                .silentSignIn()
                .addOnCompleteListener(
                        activity,
                        new OnCompleteListener<GoogleSignInAccount>() {
                            @Override
                            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                                if (task.isSuccessful()) {
                                    if (LogUtils.isLog()) {
                                        LogUtils.d(TAG, "signInSilently(): success");
                                    }
                                } else {
                                    if (LogUtils.isLog()) {
                                        LogUtils.d(TAG, "signInSilently(): failure, " + task.getException());
                                    }
                                }
                            }
                        });
    }
}
