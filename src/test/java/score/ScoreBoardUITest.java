/*
 * Tests the scoreboard end to end, one JUnit test per scenario, by opening the real controller and
 * viewer windows. Each test starts with the saved properties file deleted, and ends with every
 * window disposed. Every Swing access goes through edt, which runs it on the event thread and
 * waits for it. Buttons that open a modal message are clicked with invokeLater instead, and
 * message() polls for the dialog and closes it. Results are checked by joining label or button
 * texts in component-tree order and comparing them as strings.
 */
package score;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * One test a job of shared/JOBS.md, driving the windows that ScoreBoardUI.main opens: buttons and
 * fields are found by their text and used on the event thread, then the labels of the controller
 * and the display window are read. Runs in target/run, where Sound/ is copied.
 */
class ScoreBoardUITest {
    /**
     * Controller labels at default settings, in tree order: the clock, then each side's name
     * caption, senshu mark, total, counts and penalties. The 青 group comes first here, and the 赤
     * group comes first on the viewer.
     */
    static final String START = "03:00| 選手名:| |0|有効：0|技有：0|一本：0|P: 0| 選手名:| |0|有効：0|技有：0|一本：0|P: 0";
    static final String VIEW_START = "03:00|赤| |得点|0|有効：0|技有：0|一本：0|反則|0|青| |得点|0|有効：0|技有：0|一本：0|反則|0";
    /**
     * Tests delete this file and then take its appearance in the working directory as proof that a
     * sound was played.
     */
    static final File PLAYED = new File("played.wav");
    Window ctrl;

    /**
     * Deleting the properties file before opening makes the windows start from the defaults that
     * START and VIEW_START expect.
     */
    @BeforeEach void start() {
        new File("score_config.properties").delete();
        ctrl = open();
    }

    @AfterEach void close() {
        edt(() -> { for (Window w : Window.getWindows()) w.dispose(); return null; });
        // Each ScoreBoardUI adds a key dispatcher for Space and R; a fresh focus manager drops them.
        KeyboardFocusManager.setCurrentKeyboardFocusManager(null);
    }

    /**
     * The lookup runs on the event thread after any work main has queued there, so the controller
     * frame is already showing when it is searched for.
     */
    static Window open() {
        ScoreBoardUI.main(new String[0]);
        return edt(() -> window("Karate Scoreboard - Controller"));
    }

    /**
     * Checked exceptions from the task, and failures while waiting, come back wrapped in
     * RuntimeException, so a lambda can throw and still fail the test.
     */
    static <T> T edt(Callable<T> c) {
        FutureTask<T> f = new FutureTask<>(c);
        try { SwingUtilities.invokeAndWait(f); return f.get(); } catch (Exception e) { throw new RuntimeException(e); }
    }

    static Window window(String title) {
        // Only showing Frames with exactly this title match. A null result is how test 290 detects
        // that the viewer is hidden.
        for (Window w : Window.getWindows()) if (w.isShowing() && w instanceof Frame f && title.equals(f.getTitle())) return w;
        return null;
    }

    static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> out = new ArrayList<>();
        // Walks the tree depth first, taking each component before its children. This order fixes
        // every index used below, such as the clock being label 0 and 青 being button 0 of a pair.
        for (Component x : c.getComponents()) { if (type.isInstance(x)) out.add(type.cast(x)); if (x instanceof Container k) out.addAll(all(k, type)); }
        return out;
    }

    static String labels(Window w) { return edt(() -> String.join("|", all(w, JLabel.class).stream().map(JLabel::getText).toList())); }
    static String view() { return labels(edt(() -> window("Viewer Mode"))); }
    /**
     * The clock is the first label, so its first five characters are the MM:SS time.
     */
    String timer() { return labels(ctrl).substring(0, 5); }

    static String buttons(Window w, String prefix) {
        return edt(() -> String.join("|", all(w, JButton.class).stream().map(JButton::getText).filter(t -> t.startsWith(prefix)).toList()));
    }

    /**
     * Throws if fewer than n+1 buttons carry this text.
     */
    static JButton button(Window w, String text, int n) {
        return edt(() -> all(w, JButton.class).stream().filter(b -> b.getText().equals(text)).toList().get(n));
    }

    /** Clicks the n-th button with this text (0 for 青, 1 for 赤 on the side buttons). */
    static void click(Window w, String text, int n) { JButton b = button(w, text, n); edt(() -> { b.doClick(); return null; }); }
    void click(String text, int n) { click(ctrl, text, n); }

    /** Clicks a button that opens a modal message, and returns the message once the test has closed it. */
    String clickForMessage(String text, int n) {
        // The button is found first, and then the click is queued with invokeLater. A modal dialog
        // blocks inside doClick while its own event loop keeps running, so the polling edt calls
        // in message() can still run.
        JButton b = button(ctrl, text, n);
        SwingUtilities.invokeLater(b::doClick);
        return message();
    }

    static String message() {
        // Polls up to 200 times, 50 ms apart (about 10 s). The first showing JDialog is read
        // through its first JOptionPane and then disposed, which lets the blocked click return.
        for (int i = 0; i < 200; i++) {
            String m = edt(() -> {
                for (Window w : Window.getWindows()) if (w.isShowing() && w instanceof JDialog d) {
                    String s = String.valueOf(all(d, JOptionPane.class).get(0).getMessage()); d.dispose(); return s;
                }
                return null;
            });
            if (m != null) return m;
            pause(50);
        }
        throw new AssertionError("no message shown");
    }

    static void pause(long ms) { try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); } }

    static void key(Component source, int code) {
        // Sends a bare KEY_PRESSED with no modifiers or character straight to the given component.
        // That lets tests choose whether a key seems to come from the window or from a text field.
        edt(() -> { source.dispatchEvent(new KeyEvent(source, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)); return null; });
    }

    /** Opens 設定, lets edit change its fields and checkboxes, and returns the window, still open. */
    Window settings(SettingsEdit edit) {
        // Fields and checkboxes reach edit in tree order. In the tests, field 0 is minutes and
        // field 1 is seconds, and boxes are picked only by position.
        click(ctrl, "設定", 0);
        Window s = edt(() -> window("設定"));
        edt(() -> { edit.apply(all(s, JTextField.class), all(s, JCheckBox.class)); return null; });
        return s;
    }
    interface SettingsEdit { void apply(List<JTextField> fields, List<JCheckBox> boxes); }
    void apply(SettingsEdit edit) { click(settings(edit), "適用", 0); }

    static boolean played(long waitMs) {
        // Checks in 50 ms steps until the file appears or waitMs has passed. played(0) checks just
        // once.
        for (long t = 0; t < waitMs && !PLAYED.exists(); t += 50) pause(50);
        return PLAYED.exists();
    }

    @Test void startShowsBothWindowsAtTheSetTime() {
        assertEquals(START, labels(ctrl));
        assertEquals(VIEW_START, view());
    }

    @Test void scoresRiseOnBothWindowsAndTheFirstTakesSenshu() {
        // Index 1 is 赤. 赤 scores first and keeps S, even though 青 then leads 3 to 2.
        click("技有(2P)+", 1);
        click("一本(3P)+", 0);
        assertEquals("03:00| 選手名:| |3|有効：0|技有：0|一本：1|P: 0| 選手名:|S|2|有効：0|技有：1|一本：0|P: 0", labels(ctrl));
        assertEquals("03:00|赤|S|得点|2|有効：0|技有：1|一本：0|反則|0|青| |得点|3|有効：0|技有：0|一本：1|反則|0", view());
    }

    @Test void removingTakesOnlyACountedScoreAndClearsSenshuAtZero() {
        // Removing a score the side doesn't have changes nothing. The total falls to zero only
        // when the last 有効 goes, and that also clears S.
        click("有効(1P)-", 0);
        click("有効(1P)+", 0);
        click("技有(2P)-", 0);
        assertEquals("03:00| 選手名:|S|1|有効：1|技有：0|一本：0|P: 0| 選手名:| |0|有効：0|技有：0|一本：0|P: 0", labels(ctrl));
        click("有効(1P)-", 0);
        assertEquals(START, labels(ctrl));
        assertEquals(VIEW_START, view());
    }

    @Test void penaltiesStayWithinZeroAndHansokuWhichGivesTheOpponentTheWin() {
        // A decrement at zero is ignored. Four penalties show HC. The fifth gives 5 (H), a sixth
        // stays at 5, and both report a win for 赤. Six decrements then bring the count back to 0.
        click("反則-", 0);
        for (int i = 0; i < 4; i++) click("反則+", 0);
        assertTrue(labels(ctrl).contains("|P: 4 (HC)|"));
        assertEquals("赤 (AKA) 勝利！", clickForMessage("反則+", 0));
        assertEquals("赤 (AKA) 勝利！", clickForMessage("反則+", 0));
        assertTrue(view().endsWith("反則|5 (H)"));
        for (int i = 0; i < 6; i++) click("反則-", 0);
        assertEquals(START, labels(ctrl));
    }

    @Test void aLeadOfWinPointDiffWinsAndStopsTheClock() {
        click("スタート", 0);
        // Two 一本 for 赤 (6-0) don't end the match, but the third (9-0) does. The clock is then
        // stopped, and it shows the same time after more than a second.
        click("一本(3P)+", 1);
        click("一本(3P)+", 1);
        assertEquals("赤 (AKA) 勝利！", clickForMessage("一本(3P)+", 1));
        assertEquals("スタート", buttons(ctrl, "ス"));
        String shown = timer();
        pause(1300);
        assertEquals(shown, timer());
    }

    @Test void senshuButtonTogglesTheMark() {
        click("先取", 1);
        assertTrue(view().startsWith("03:00|赤|S|"));
        click("先取", 1);
        assertEquals(VIEW_START, view());
    }

    @Test void videoReviewToggles() {
        // After 赤's button turns to 消費, it is the only 消費 button, so index 0 clicks it back to 有.
        click("VR: 有", 1);
        assertEquals("VR: 有|VR: 消費", buttons(ctrl, "VR"));
        click("VR: 消費", 0);
        assertEquals("VR: 有|VR: 有", buttons(ctrl, "VR"));
    }

    @Test void matchClockCountsDownSoundsAtoshiAndEndsTheMatch() {
        // Sets 00:02 and turns off boxes 3 and 5. RESET loads the new time into the clock.
        apply((f, b) -> { f.get(0).setText("0"); f.get(1).setText("2"); f.get(2).setText("1"); b.get(3).setSelected(false); b.get(5).setSelected(false); });
        click("RESET", 0);
        PLAYED.delete();
        long clicked = System.nanoTime();
        click("スタート", 0);
        pause(300);
        // 300 ms after starting, the clock still shows 00:02, because no second comes off at once.
        // The end message comes no sooner than 2 s after the click.
        assertEquals("00:02", timer());
        assertEquals("試合終了！", message());
        assertTrue(System.nanoTime() - clicked >= 2_000_000_000L);
        assertEquals("00:00", timer());
        assertTrue(played(0), "あとしばらく sounds at 00:01");
        // At 00:00 スタート doesn't start the clock. After 1秒+, Space on the window starts and stops
        // it, and 00:01 stays shown.
        click("スタート", 0);
        assertEquals("スタート", buttons(ctrl, "ス"));
        click("1秒+", 0);
        key(ctrl, KeyEvent.VK_SPACE);
        assertEquals("ストップ", buttons(ctrl, "ス"));
        key(ctrl, KeyEvent.VK_SPACE);
        assertEquals("スタート", buttons(ctrl, "ス"));
        assertEquals("00:01", timer(), "a restart takes no second off at once");
    }

    @Test void timeButtonsMoveTheClockOneSecondAndNeverBelowZero() {
        click("1秒+", 0);
        assertEquals("03:01", timer());
        // From 00:01, the second decrement stays at 00:00 and does not go below zero.
        apply((f, b) -> { f.get(0).setText("0"); f.get(1).setText("1"); });
        click("RESET", 0);
        click("1秒-", 0);
        click("1秒-", 0);
        assertEquals("00:00", timer());
        assertTrue(view().startsWith("00:00|"));
    }

    @Test void resetClearsTheMatchButKeepsNames() {
        // Name field 0 belongs to 青, because the viewer shows 山田 where 青 was. RESET, and R pressed
        // on the window, clear the scores, penalties and time, but keep the name.
        JTextField name = edt(() -> all(ctrl, JTextField.class).get(0));
        edt(() -> { name.setText("山田"); return null; });
        click("有効(1P)+", 0);
        click("反則+", 1);
        click("1秒+", 0);
        click("RESET", 0);
        assertEquals(START, labels(ctrl));
        click("有効(1P)+", 0);
        key(ctrl, KeyEvent.VK_R);
        assertEquals(START, labels(ctrl));
        assertEquals(VIEW_START.replace("青", "山田"), view());
    }

    @Test void namesShowOnTheDisplayAndSpaceOrRTypedThereAreNoShortcuts() {
        JTextField name = edt(() -> all(ctrl, JTextField.class).get(1));
        edt(() -> { name.setText("鈴木"); return null; });
        assertTrue(view().startsWith("03:00|鈴木|"));
        click("有効(1P)+", 0);
        // Space and R sent from the name field start nothing and reset nothing, so 赤's point and S
        // remain.
        key(name, KeyEvent.VK_SPACE);
        key(name, KeyEvent.VK_R);
        assertEquals("スタート", buttons(ctrl, "ス"));
        assertTrue(labels(ctrl).startsWith("03:00| 選手名:|S|1|"));
    }

    @Test void settingsApplyRelayOrHideTheDisplayRejectBadInputAndRestoreDefaults() {
        // With box 2 off, the viewer lists 青 first.
        apply((f, b) -> b.get(2).setSelected(false));
        assertTrue(view().startsWith("03:00|青|"));
        // An empty field 3 makes 適用 show an error and leaves the settings window open. A valid
        // value with box 1 off then hides the viewer.
        Window s = settings((f, b) -> { f.get(3).setText(""); b.get(1).setSelected(false); });
        SwingUtilities.invokeLater(button(s, "適用", 0)::doClick);
        assertEquals("入力値が不正です。", message());
        assertTrue(edt(s::isShowing));
        edt(() -> { all(s, JTextField.class).get(3).setText("8"); return null; });
        click(s, "適用", 0);
        assertFalse(edt(() -> window("Viewer Mode") != null));
        // デフォルトに戻す brings the viewer back with its default layout, and field 0 back to 3, even
        // though 5 was typed.
        click(settings((f, b) -> f.get(0).setText("5")), "デフォルトに戻す", 0);
        assertEquals(VIEW_START, view());
        Window again = settings((f, b) -> {});
        assertEquals("3", edt(() -> all(again, JTextField.class).get(0).getText()));
    }

    @Test void appliedSettingsAreThereAtTheNextStart() {
        // Settings applied before closing are in effect when the windows are opened again: a time
        // of 02:30 and 青 listed first.
        apply((f, b) -> { f.get(0).setText("2"); f.get(1).setText("30"); b.get(2).setSelected(false); });
        close();
        ctrl = open();
        assertEquals("02:30|青|", view().substring(0, 8));
    }

    @Test void soundsPlayOnlyWhenTheirSettingIsOn() {
        PLAYED.delete();
        click("有効(1P)+", 0);
        assertTrue(played(5000), "score.wav played");
        apply((f, b) -> b.get(3).setSelected(false));
        pause(500);
        PLAYED.delete();
        click("有効(1P)+", 0);
        assertFalse(played(1000), "操作音 off");
        // 青 now has 2 points. The first 一本 (5) doesn't win and the second (8) does, and finish.wav
        // plays even with box 3 off.
        click("一本(3P)+", 0);
        assertEquals("青 (AO) 勝利！", clickForMessage("一本(3P)+", 0));
        assertTrue(played(5000), "finish.wav played");
    }

    @Test void fontsFollowTheWindowHeight() {
        for (Window w : List.of(ctrl, edt(() -> window("Viewer Mode")))) {
            JLabel clock = edt(() -> all(w, JLabel.class).get(0));
            edt(() -> { w.setSize(900, 800); return null; });
            // Both windows are checked. The test waits up to 5 s for the clock font to reach 80 at
            // height 800, and then for it to change after the height is halved. The smaller size
            // must be below two-thirds of the larger.
            for (int i = 0; i < 100 && edt(() -> clock.getFont().getSize()) < 80; i++) pause(50);
            int tall = edt(() -> clock.getFont().getSize());
            edt(() -> { w.setSize(900, 400); return null; });
            for (int i = 0; i < 100 && edt(() -> clock.getFont().getSize()) == tall; i++) pause(50);
            assertTrue(edt(() -> clock.getFont().getSize()) * 3 / 2 < tall);
        }
    }
}
