/*
 * Static logging facade in which every message first goes to the optional listener, whatever its
 * level. It is then written to the Android log under a fixed tag only when its level is within the
 * configured threshold. Levels run from 1 (error) to 5 (debug), and only levels 1 and 2 ever reach
 * the Android log.
 */
package app.analytics;

import android.util.Log;

public class Logger2 {

    public interface LogListener {
        void onLog(String data, int level);
    }

    // Default level: errors and warnings
    public static int level = 2;

    public static LogListener listener;

    public static void log(int currentLevel, String data) {
        if (listener != null) {
            listener.onLog(data, currentLevel);
        }

        if (level >= currentLevel) {

            // Levels 3 to 5 can pass the threshold when level is raised but have no case here, so
            // they only reach the listener.
            switch (currentLevel) {
                case 1:
                    Log.e("Youbora", data);
                    break;
                case 2:
                    Log.w("Youbora", data);
                    break;
            }

        }
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void error(String data) {
        log(1, data);
    }

    public static void warn(String data) {
        log(2, data);
    }

    public static void info(String data) {
        log(3, data);
    }

    public static void notice(String data) {
        log(4, data);
    }

    public static void debug(String data) {
        log(5, data);
    }

    /**
     * With level below 1, for example 0, nothing is logged or printed.
     */
    public static void logException(Exception e) {
        if (level >= 1) {
            error(e.toString());
            e.printStackTrace();
        }
    }
}
