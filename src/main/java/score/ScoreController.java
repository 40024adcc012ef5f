/*
 * Applies match rules to a shared ScoreData: adds and removes points and penalties, toggles flags,
 * shifts the time and decides whether a side has won. Limits are enforced by the ScoreData
 * setters, not here.
 */
package score;

public class ScoreController {
    private ScoreData data;

    public ScoreController(ScoreData data) { this.data = data; }

    /**
     * Checks in order point gap, point cap, then penalties; e.g. AO 9 and AKA 1 with gap 8 gives
     * AO before the cap is looked at.
     */
    public String checkVictoryState() {
        if (Math.abs(data.getScoreAO() - data.getScoreAKA()) >= data.getWinPointDiff()) {
            return data.getScoreAO() > data.getScoreAKA() ? "青 (AO)" : "赤 (AKA)";
        }
        if (data.getScoreAO() >= data.getMaxPoint()) return "青 (AO)";
        if (data.getScoreAKA() >= data.getMaxPoint()) return "赤 (AKA)";
        // Reaching index 5, the last P_LIST entry, awards the match to the opponent.
        if (data.getPIdxAO() >= 5) return "赤 (AKA)";
        if (data.getPIdxAKA() >= 5) return "青 (AO)";
        return null;
    }

    public void manageScore(String side, int pts) {
        SoundPlayer.play("score.wav");
        // pts of 1, 2 or 3 selects count slot 0, 1 or 2.
        int idx = pts - 1;
        // A combined total equal to pts means this is the first score of the match
        if (side.equals("AO")) {
            data.setScoreAO(data.getScoreAO() + pts);
            data.getCountAO()[idx]++;
            // Senshu also needs senshu enabled and the other side not already holding it.
            if (data.isUseSenshu() && (data.getScoreAO() + data.getScoreAKA() == pts) && !data.isSenshuAKA()) {
                data.setSenshuAO(true);
            }
        } else {
            data.setScoreAKA(data.getScoreAKA() + pts);
            data.getCountAKA()[idx]++;
            if (data.isUseSenshu() && (data.getScoreAO() + data.getScoreAKA() == pts) && !data.isSenshuAO()) {
                data.setSenshuAKA(true);
            }
        }
    }

    public void manageScoreSub(String side, int pts) {
        SoundPlayer.play("score.wav");
        int idx = pts - 1;
        if (side.equals("AO")) {
            // The count guard stops a removal for a score that was never recorded.
            if (data.getCountAO()[idx] > 0) { data.setScoreAO(data.getScoreAO() - pts); data.getCountAO()[idx]--; }
        } else {
            if (data.getCountAKA()[idx] > 0) { data.setScoreAKA(data.getScoreAKA() - pts); data.getCountAKA()[idx]--; }
        }
        // With both scores back at zero no first score remains, so both senshu flags clear.
        if (data.getScoreAO() == 0 && data.getScoreAKA() == 0) {
            data.setSenshuAO(false); data.setSenshuAKA(false);
        }
    }

    public void penaltyProcess(String side, int direction) {
        SoundPlayer.play("score.wav");
        // direction is +1 or -1; the setters keep the index within 0 to 5.
        if (side.equals("AO")) data.setPIdxAO(data.getPIdxAO() + direction);
        else data.setPIdxAKA(data.getPIdxAKA() + direction);
    }

    public void toggleVR(String side) {
        if (side.equals("AO")) data.setVrAO(!data.isVrAO());
        else data.setVrAKA(!data.isVrAKA());
    }

    public void toggleSenshu(String side) {
        if (side.equals("AO")) data.setSenshuAO(!data.isSenshuAO());
        else data.setSenshuAKA(!data.isSenshuAKA());
    }

    public void adjustTime(int seconds) {
        // ScoreData clamps the result at zero; there is no upper limit.
        data.setRemainingSeconds(data.getRemainingSeconds() + seconds);
    }
}
