/*
 * Exposes the static API handles of Games (achievements, events, invitations, leaderboards and
 * others) through static methods named after those fields. Each method returns its field
 * unchanged, and the class keeps no state of its own. No call order is required, so callers can
 * reach any handle by method call instead of by field access.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.event.Events;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.games.request.Requests;
import com.google.android.gms.games.snapshot.Snapshots;

public class NativeSdkEntryPoints {

    public static final Achievements Achievements() {
        return Games.Achievements;
    }

    /**
     * Returns the Api token typed with Games.GamesOptions, which is the value passed to
     * GoogleApiClient.Builder.addApi when building a client that uses the handles returned by the
     * other methods.
     */
    public static final Api<Games.GamesOptions> API() {
        return Games.API;
    }

    public static final Events Events() {
        return Games.Events;
    }

    public static final Invitations Invitations() {
        return Games.Invitations;
    }

    public static final Leaderboards Leaderboards() {
        return Games.Leaderboards;
    }

    /**
     * Notifications and Players belong to this same package, which is why they need no import.
     */
    public static final Notifications Notifications() {
        return Games.Notifications;
    }

    public static final Players Players() {
        return Games.Players;
    }

    public static final Quests Quests() {
        return Games.Quests;
    }

    public static final RealTimeMultiplayer RealTimeMultiplayer() {
        return Games.RealTimeMultiplayer;
    }

    public static final Requests Requests() {
        return Games.Requests;
    }

    public static final Snapshots Snapshots() {
        return Games.Snapshots;
    }

    public static final TurnBasedMultiplayer TurnBasedMultiplayer() {
        return Games.TurnBasedMultiplayer;
    }
}
