/*
 * Stand-in of the player-adapter base class of the video-analytics (Youbora-like) SDK, known here
 * only by its obfuscated name; no registry serves that SDK. Plain: it keeps the options, the
 * monitored player and the session state that its subclass (analytics.player.monitor.PlayerAdapter)
 * reads, and reports nothing anywhere. The event hooks are the members the subclass overrides and
 * the ones the app's player (DrmVideoPlayer) calls.
 */
package e.f.a.b;

import java.util.HashMap;
import java.util.Map;

public class a {

    /** The monitoring session the subclass checks flags of; null while nothing is monitored. */
    public static class Session {
        public boolean o;
        public boolean p;
        public boolean s;
    }

    public Session a_3;
    /** The monitored player. */
    public Object c;
    public String f;
    public String e_4;
    public boolean g;
    public final Map<String, Object> options = new HashMap<>();

    public void a(Map<String, Object> newOptions) {
        options.putAll(newOptions);
    }

    /** Starts monitoring the given player; a session begins when start is set. */
    public void a(Object player, boolean start) {
        c = player;
        if (start) {
            a_3 = new Session();
        }
    }

    public void u() {
    }

    public void A() {
    }

    public void B() {
    }

    public void C() {
    }

    public void D() {
    }

    public void E() {
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void s() {
    }

    public void t() {
    }

    public void v() {
    }

    public void w() {
    }

    public void x() {
    }

    public void y() {
    }

    public void a(String msg) {
    }

    public void a(String msg, String code) {
    }

    public void a(String msg, String code, String metadata) {
    }

    public Double f() {
        return null;
    }

    public Double h() {
        return null;
    }

    public String j() {
        return null;
    }

    public Double k() {
        return null;
    }

    public String n() {
        return null;
    }

    public Double p() {
        return null;
    }

    public void onAdStart() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void endBuffering() {
    }

    public void onPlayStart() {
    }

    public void onSeekStart() {
    }

    public void onPause() {
    }

    public void reportErrorWithMetadata(String msg, String code, String metadata) {
        a(msg, code, metadata);
    }
}
