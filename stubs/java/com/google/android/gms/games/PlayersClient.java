package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

/** Stand-in for Play Games' players: the current player is the signed-in account. */
public class PlayersClient {
    private final GoogleSignInAccount m_account;

    PlayersClient(GoogleSignInAccount account) {
        m_account = account;
    }

    public Task<Player> getCurrentPlayer() {
        return Task.forResult(new Player(m_account.getDisplayName()));
    }
}
