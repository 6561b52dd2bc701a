/*
 * Routes Google Play Games callbacks from Java listener interfaces into native code: connection
 * success, failure and suspension, invitation and turn-based match arrivals and removals, quest
 * completion, and API results. Every method is declared native with no Java body, so the native
 * library that implements them must be loaded before any callback fires, or the call throws
 * UnsatisfiedLinkError.
 */
package com.google.android.gms.games;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestUpdateListener;

/**
 * One instance can be registered as each listener type at once, so native code receives every
 * event kind through a single object.
 */
public class NativeSdkCallbacks implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnInvitationReceivedListener, OnTurnBasedMatchUpdateReceivedListener, QuestUpdateListener, ResultCallback<Result> {

    public native void onInvitationRemoved(String invitationId);

    public native void onTurnBasedMatchRemoved(String matchId);

    public native void onConnected(Bundle bundle);
    public native void onConnectionFailed(ConnectionResult connectionResult);
    public native void onConnectionSuspended(int cause);

    public native void onInvitationReceived(Invitation invitation);

    public native void onTurnBasedMatchReceived(TurnBasedMatch turnBasedMatch);

    public native void onQuestCompleted(Quest quest);

    /**
     * Takes the raw Result type, so it can serve as the callback for any pending result, whatever
     * its concrete subtype.
     */
    public native void onResult(Result result);
}
