// Stand-in for Google Play services (not served here); Play Games is not rebuilt. Each field
// holds one shared stand-in object, made once.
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

public final class Games {
    public static final class GamesOptions {
    }

    /**
     * In this stub API is a bare Api that sets nothing up, unlike Play services, where adding
     * Games.API lets a GoogleApiClient connect to the games service.
     */
    public static final Api<GamesOptions> API = new Api<GamesOptions>();
    public static final Achievements Achievements = new Achievements() {};
    public static final Events Events = new Events() {};
    public static final Invitations Invitations = new Invitations() {};
    public static final Leaderboards Leaderboards = new Leaderboards() {};
    public static final Notifications Notifications = new Notifications() {};
    public static final Players Players = new Players() {};
    public static final Quests Quests = new Quests() {};
    public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer() {};
    public static final Requests Requests = new Requests() {};
    public static final Snapshots Snapshots = new Snapshots() {};
    public static final TurnBasedMultiplayer TurnBasedMultiplayer = new TurnBasedMultiplayer() {};
}
