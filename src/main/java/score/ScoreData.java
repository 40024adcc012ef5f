/*
 * Holds the state of one match and the settings that shape it, shared by the UI, controller and
 * windows. reset clears the match but keeps names and settings; setDefault restores the settings
 * and then resets. Only scores, penalty indices and remaining time are clamped by their setters.
 */
package score;

public class ScoreData {
    /**
     * Six labels, one per penalty index 0 to 5 allowed by the setters.
     */
    public static final String[] P_LIST = {"0", "1", "2", "3", "4 (HC)", "5 (H)"};

    private int scoreAO = 0, scoreAKA = 0;
    private int pIdxAO = 0, pIdxAKA = 0;
    private boolean senshuAO = false, senshuAKA = false;
    /**
     * 180 equals the default 3 minutes and 0 seconds as reset computes them.
     */
    private int remainingSeconds = 180;
    private boolean vrAO = true, vrAKA = true;
    private int[] countAO = new int[3];
    private int[] countAKA = new int[3];
    private String nameAO = "青", nameAKA = "赤";

    private int defaultMinutes = 3;
    private int defaultSeconds = 0;
    private int atoshiSeconds = 15;
    private int winPointDiff = 8;
    private int maxPoint = 8;
    private boolean useSenshu = true;
    private boolean showDisplayWindow = true;
    private boolean reverseLayout = true;
    private boolean enableShortcuts = true;

    // 音声設定用フィールド
    private boolean enableOpSound = true;
    private boolean enableAtoshiSound = true;
    private boolean enableFinishSound = true;

    /**
     * The remaining time comes from the default minutes and seconds, e.g. 3 and 0 give 180.
     */
    public void reset() {
        scoreAO = 0; scoreAKA = 0; pIdxAO = 0; pIdxAKA = 0;
        senshuAO = false; senshuAKA = false; vrAO = true; vrAKA = true;
        // Fresh arrays replace the old ones, so a count array fetched before a reset no longer
        // reflects the data.
        countAO = new int[3]; countAKA = new int[3];
        remainingSeconds = defaultMinutes * 60 + defaultSeconds;
    }

    /**
     * Settings are restored before reset so the restored default time is used for the remaining
     * seconds.
     */
    public void setDefault() {
        defaultMinutes = 3; defaultSeconds = 0; atoshiSeconds = 15;
        winPointDiff = 8; maxPoint = 8; useSenshu = true;
        showDisplayWindow = true; reverseLayout = true; enableShortcuts = true;
        enableOpSound = true; enableAtoshiSound = true; enableFinishSound = true;
        reset();
    }

    // --- Getters and Setters ---
    public int getScoreAO() { return scoreAO; }
    /**
     * Negative totals become zero, so subtracting more points than a side holds leaves 0.
     */
    public void setScoreAO(int s) { this.scoreAO = Math.max(0, s); }
    public int getScoreAKA() { return scoreAKA; }
    public void setScoreAKA(int s) { this.scoreAKA = Math.max(0, s); }
    public int getPIdxAO() { return pIdxAO; }
    /**
     * Any value is clamped to 0 through 5, e.g. 6 becomes 5 and -1 becomes 0.
     */
    public void setPIdxAO(int p) { this.pIdxAO = Math.max(0, Math.min(5, p)); }
    public int getPIdxAKA() { return pIdxAKA; }
    public void setPIdxAKA(int p) { this.pIdxAKA = Math.max(0, Math.min(5, p)); }
    public boolean isSenshuAO() { return senshuAO; }
    public void setSenshuAO(boolean b) { this.senshuAO = b; }
    public boolean isSenshuAKA() { return senshuAKA; }
    public void setSenshuAKA(boolean b) { this.senshuAKA = b; }
    public int getRemainingSeconds() { return remainingSeconds; }
    public void setRemainingSeconds(int s) { this.remainingSeconds = Math.max(0, s); }
    public boolean isVrAO() { return vrAO; }
    public void setVrAO(boolean b) { this.vrAO = b; }
    public boolean isVrAKA() { return vrAKA; }
    public void setVrAKA(boolean b) { this.vrAKA = b; }
    /**
     * Returns the live array; the controller increments and decrements counts through it.
     */
    public int[] getCountAO() { return countAO; }
    public void setCountAO(int[] c) { this.countAO = c; }
    public int[] getCountAKA() { return countAKA; }
    public void setCountAKA(int[] c) { this.countAKA = c; }
    public String getNameAO() { return nameAO; }
    public void setNameAO(String n) { this.nameAO = n; }
    public String getNameAKA() { return nameAKA; }
    public void setNameAKA(String n) { this.nameAKA = n; }
    public int getDefaultMinutes() { return defaultMinutes; }
    public void setDefaultMinutes(int m) { this.defaultMinutes = m; }
    public int getDefaultSeconds() { return defaultSeconds; }
    public void setDefaultSeconds(int s) { this.defaultSeconds = s; }
    public int getAtoshiSeconds() { return atoshiSeconds; }
    public void setAtoshiSeconds(int s) { this.atoshiSeconds = s; }
    public int getWinPointDiff() { return winPointDiff; }
    public void setWinPointDiff(int d) { this.winPointDiff = d; }
    public int getMaxPoint() { return maxPoint; }
    public void setMaxPoint(int p) { this.maxPoint = p; }
    public boolean isUseSenshu() { return useSenshu; }
    public void setUseSenshu(boolean b) { this.useSenshu = b; }
    public boolean isShowDisplayWindow() { return showDisplayWindow; }
    public void setShowDisplayWindow(boolean b) { this.showDisplayWindow = b; }
    public boolean isReverseLayout() { return reverseLayout; }
    public void setReverseLayout(boolean b) { this.reverseLayout = b; }
    public boolean isEnableShortcuts() { return enableShortcuts; }
    public void setEnableShortcuts(boolean b) { this.enableShortcuts = b; }

    // 音声用Getter/Setter
    public boolean isEnableOpSound() { return enableOpSound; }
    public void setEnableOpSound(boolean b) { this.enableOpSound = b; }
    public boolean isEnableAtoshiSound() { return enableAtoshiSound; }
    public void setEnableAtoshiSound(boolean b) { this.enableAtoshiSound = b; }
    public boolean isEnableFinishSound() { return enableFinishSound; }
    public void setEnableFinishSound(boolean b) { this.enableFinishSound = b; }
}
