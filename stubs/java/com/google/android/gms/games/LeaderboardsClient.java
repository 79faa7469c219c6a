package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play Games' leaderboards: each account's best score per leaderboard is kept in the
 * app's preferences "gms_leaderboards" under "leaderboardId/account"; the leaderboard screen is a
 * plain intent.
 */
public class LeaderboardsClient {
    public static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD";
    private final Activity m_activity;
    private final GoogleSignInAccount m_account;

    LeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        m_activity = activity;
        m_account = account;
    }

    public void submitScore(String leaderboardId, long score) {
        android.content.SharedPreferences prefs = m_activity.getSharedPreferences("gms_leaderboards", Context.MODE_PRIVATE);
        String key = leaderboardId + "/" + m_account.getDisplayName();
        if (score > prefs.getLong(key, Long.MIN_VALUE))
            prefs.edit().putLong(key, score).apply();
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Task.forResult(new Intent(ACTION_VIEW_LEADERBOARD).putExtra("leaderboardId", leaderboardId));
    }
}
