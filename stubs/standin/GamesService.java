package standin;

import android.app.AlertDialog;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN for the games service (leaderboards, achievements and the signed-in player), which is a
 * sign-in service and is not rebuilt here. It keeps the best time submitted to each leaderboard and
 * shows them, and an empty list of achievements, in a plain dialog.
 */
public class GamesService {

    private final Map<String, Long> bestTimes = new LinkedHashMap<String, Long>();

    /** The stand-in signs no one in, so the player always has this name. */
    public String playerName() {
        return "Player";
    }

    /** Keeps the time when it is the leaderboard's first or beats its best (lower is better). */
    public void submitScore(String leaderboard, long timeMillis) {
        Long best = bestTimes.get(leaderboard);
        if (best == null || timeMillis < best) {
            bestTimes.put(leaderboard, timeMillis);
        }
    }

    public void showLeaderboards(Context context) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Long> entry : bestTimes.entrySet()) {
            text.append(entry.getKey()).append(": ").append(entry.getValue() / 1000.0).append(" s\n");
        }
        show(context, "Leaderboards", bestTimes.isEmpty() ? "No times submitted yet" : text.toString());
    }

    public void showAchievements(Context context) {
        show(context, "Achievements", "No achievements yet");
    }

    private void show(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
    }
}
