/*
 * Stand-in of the log switch of the video-analytics (Youbora-like) SDK, known here only by its
 * obfuscated name; no registry serves that SDK. Plain: it keeps the level it is given, as the
 * player's DrmUtils sets it (0 turns the SDK's logging off) before creating a player.
 */
package e.f.a.c.e;

public final class d_2 {
    private static int level;

    private d_2() {
    }

    public static void a(int newLevel) {
        level = newLevel;
    }
}
