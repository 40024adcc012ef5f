/*
 * Builds the Swing controller window for a two-side karate match and keeps one ScoreData shared
 * with the controller, the settings window and the display window. Score and penalty buttons
 * change the data through ScoreController and then call handleStateChange, which redraws and asks
 * the controller for a winner. Senshu, VR and time buttons only redraw. A one-second Swing Timer
 * counts the remaining time down. refresh copies all of ScoreData into the labels and, when it is
 * visible, the display window, so data must be changed before refresh runs.
 */
package score;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ScoreBoardUI extends JFrame {
    /**
     * The controller wraps this same instance, so its changes are seen here without copying.
     */
    private ScoreData data = new ScoreData();
    private ScoreController ctrl = new ScoreController(data);
    /**
     * Stays null until syncSettings finds the display window enabled, which is why every use
     * checks for null.
     */
    private DisplayWindow displayWindow;
    private Timer gameTimer;

    private JPanel centerPanel = new JPanel(new GridLayout(1, 2, 5, 0));

    private JLabel lblTimer = new JLabel("00:00", SwingConstants.CENTER);
    private JLabel lblAO = new JLabel("0", SwingConstants.CENTER), lblAKA = new JLabel("0", SwingConstants.CENTER);
    /**
     * Index 0, 1 and 2 hold the counts of 1-, 2- and 3-point scores for each side.
     */
    private JLabel[] lblCountsAO = new JLabel[3], lblCountsAKA = new JLabel[3];
    private JLabel lblPAO = new JLabel("Penalty: 0", SwingConstants.CENTER), lblPAKA = new JLabel("Penalty: 0", SwingConstants.CENTER);
    private JLabel lblSAO = new JLabel(" ", SwingConstants.CENTER), lblSAKA = new JLabel(" ", SwingConstants.CENTER);

    private JTextField txtNameAO = new JTextField("青"), txtNameAKA = new JTextField("赤");
    private JButton btnVRAO = new JButton("VR: 有"), btnVRAKA = new JButton("VR: 有");
    private JButton btnStart = new JButton("スタート");

    public ScoreBoardUI() {
        SoundPlayer.init(data);
        // The count labels must exist before setupUI, because createPlayerPanel adds each array
        // element to a panel.
        for(int i=0; i<3; i++) {
            lblCountsAO[i] = new JLabel("", SwingConstants.LEFT);
            lblCountsAKA[i] = new JLabel("", SwingConstants.LEFT);
        }
        // reset runs after ConfigManager.load and recomputes the remaining time from the default
        // minutes and seconds held in data at that point, e.g. 3 and 0 give 180.
        ConfigManager.load(data);
        setupUI();
        setupShortcuts();
        // A Swing Timer fires on the event thread, so tick can change labels directly; it is
        // created here but only started by toggleTimer.
        gameTimer = new Timer(1000, e -> tick());
        data.reset();
        // Runs last so the display window exists, if enabled, before the first refresh fills every
        // label.
        syncSettings();
    }

    private void setupUI() {
        setTitle("Karate Scoreboard - Controller");
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setLayout(new BorderLayout(0, 0));

        JPanel top = new JPanel(new BorderLayout());
        lblTimer.setOpaque(true); lblTimer.setBackground(Color.BLACK); lblTimer.setForeground(Color.YELLOW);
        btnStart.setFont(new Font("MS UI Gothic", Font.BOLD, 22));
        btnStart.addActionListener(e -> toggleTimer());
        top.add(lblTimer, BorderLayout.CENTER); top.add(btnStart, BorderLayout.SOUTH);
        add(top, BorderLayout.NORTH);

        centerPanel.setBackground(Color.BLACK);
        add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(createPlayerPanel("AO", Color.BLUE, lblAO, lblPAO, lblSAO, btnVRAO, txtNameAO, lblCountsAO));
        centerPanel.add(createPlayerPanel("AKA", Color.RED, lblAKA, lblPAKA, lblSAKA, btnVRAKA, txtNameAKA, lblCountsAKA));

        JPanel bottom = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 2));
        JButton btnSet = new JButton("設定");
        // The settings window gets syncSettings as a callback so display and labels can follow
        // changed settings.
        btnSet.addActionListener(e -> new SettingsWindow(data, () -> syncSettings()).setVisible(true));
        // The time buttons skip the victory check; ScoreData clamps the time at zero, so 1秒- at
        // 00:00 leaves it unchanged.
        JButton btnTimeAdd = new JButton("1秒+"); btnTimeAdd.addActionListener(e -> { ctrl.adjustTime(1); refresh(); });
        JButton btnTimeSub = new JButton("1秒-"); btnTimeSub.addActionListener(e -> { ctrl.adjustTime(-1); refresh(); });
        JButton btnReset = new JButton("RESET"); btnReset.addActionListener(e -> resetMatch());
        bottom.add(btnSet); bottom.add(btnTimeAdd); bottom.add(btnTimeSub); bottom.add(btnReset);
        add(bottom, BorderLayout.SOUTH);

        setupNameListeners();
        // Fonts follow the window height on every resize, including the setSize below.
        addComponentListener(new ComponentAdapter() { public void componentResized(ComponentEvent e) { adjustFontSize(); } });
        pack();
        // setSize after pack replaces the packed size with a fixed 1100 by 700.
        setSize(1100, 700);
        setLocationRelativeTo(null);
    }

    private void setupShortcuts() {
        // A dispatcher sees key presses before the focused component, so shortcuts work whichever
        // control has focus.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(e -> {
            if (!data.isEnableShortcuts() || e.getID() != KeyEvent.KEY_PRESSED) return false;
            // Keys typed into the name fields are passed on untouched, so a space or R in a name
            // does not start the timer or reset the match.
            if (e.getSource() instanceof JTextField) return false;
            // Returning true consumes the key, so it is not also delivered to the focused
            // component, such as a focused button.
            if (e.getKeyCode() == KeyEvent.VK_SPACE) { toggleTimer(); return true; }
            if (e.getKeyCode() == KeyEvent.VK_R) { resetMatch(); return true; }
            return false;
        });
    }

    /**
     * The side string is passed on to the controller, where "AO" selects the blue side and any
     * other value the red one; the labels and button passed in are fields that refresh rewrites
     * later.
     */
    private JPanel createPlayerPanel(String side, Color color, JLabel score, JLabel pen, JLabel senshu, JButton vrBtn, JTextField nameTxt, JLabel[] counts) {
        JPanel p = new JPanel(new BorderLayout()); p.setBackground(color); p.setBorder(BorderFactory.createLineBorder(Color.WHITE, 1));
        JPanel header = new JPanel(new BorderLayout()); header.setOpaque(false);
        nameTxt.setFont(new Font("SansSerif", Font.BOLD, 16));
        header.add(new JLabel(" 選手名:", SwingConstants.LEFT), BorderLayout.WEST); header.add(nameTxt, BorderLayout.CENTER);
        p.add(header, BorderLayout.NORTH);
        JPanel info = new JPanel(new GridBagLayout()); info.setOpaque(false);
        GridBagConstraints gbc = new GridBagConstraints(); gbc.gridx = 0; gbc.fill = GridBagConstraints.CENTER;
        score.setForeground(Color.WHITE); pen.setForeground(Color.WHITE); senshu.setForeground(Color.YELLOW);
        gbc.gridy = 0; info.add(senshu, gbc);
        JPanel scoreContainer = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0)); scoreContainer.setOpaque(false);
        scoreContainer.add(score);
        JPanel countBox = new JPanel(new GridLayout(3, 1)); countBox.setOpaque(false);
        for (JLabel lbl : counts) { lbl.setForeground(Color.WHITE); countBox.add(lbl); }
        scoreContainer.add(countBox);
        gbc.gridy = 1; info.add(scoreContainer, gbc); gbc.gridy = 2; info.add(pen, gbc);
        p.add(info, BorderLayout.CENTER);
        JPanel btns = new JPanel(new GridLayout(6, 2, 1, 0));
        String[] t = {"有効(1P)", "技有(2P)", "一本(3P)"}; int[] pts = {1, 2, 3};
        for (int i = 0; i < 3; i++) {
            // pVal is a per-iteration copy because the lambdas need an effectively final value,
            // which i is not.
            int pVal = pts[i];
            // Adding or removing points goes through handleStateChange so a win is checked after
            // every change.
            JButton bA = new JButton(t[i] + "+"); bA.addActionListener(e -> { ctrl.manageScore(side, pVal); handleStateChange(); });
            JButton bS = new JButton(t[i] + "-"); bS.addActionListener(e -> { ctrl.manageScoreSub(side, pVal); handleStateChange(); });
            btns.add(bA); btns.add(bS);
        }
        JButton bPA = new JButton("反則+"); bPA.addActionListener(e -> { ctrl.penaltyProcess(side, 1); handleStateChange(); });
        JButton bPS = new JButton("反則-"); bPS.addActionListener(e -> { ctrl.penaltyProcess(side, -1); handleStateChange(); });
        btns.add(bPA); btns.add(bPS);
        // The senshu and VR toggles only redraw and never trigger the victory check.
        JButton bSn = new JButton("先取"); bSn.addActionListener(e -> { ctrl.toggleSenshu(side); refresh(); });
        btns.add(bSn); vrBtn.addActionListener(e -> { ctrl.toggleVR(side); refresh(); });
        btns.add(vrBtn); p.add(btns, BorderLayout.SOUTH);
        return p;
    }

    private void setupNameListeners() {
        DocumentListener dl = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { update(); } public void removeUpdate(DocumentEvent e) { update(); } public void changedUpdate(DocumentEvent e) { update(); }
            // Each edit in either field copies both names; the display window is updated whenever
            // it exists, even while hidden.
            private void update() { data.setNameAO(txtNameAO.getText()); data.setNameAKA(txtNameAKA.getText()); if (displayWindow != null) displayWindow.updateDisplay(); }
        };
        txtNameAO.getDocument().addDocumentListener(dl); txtNameAKA.getDocument().addDocumentListener(dl);
    }

    private void resetMatch() {
        // The timer stops before reset so no tick runs against the newly restored time; names and
        // settings survive the reset.
        if (gameTimer.isRunning()) gameTimer.stop();
        data.reset(); btnStart.setText("スタート"); refresh();
    }

    private void handleStateChange() {
        // Redrawing first lets the winning score show behind the modal dialog.
        refresh();
        String winner = ctrl.checkVictoryState();
        if (winner != null) { 
            gameTimer.stop(); 
            btnStart.setText("スタート"); 
            SoundPlayer.play("finish.wav");
            JOptionPane.showMessageDialog(this, winner + " 勝利！"); 
        }
    }

    private void syncSettings() {
        if (data.isShowDisplayWindow()) {
            // The display window is created once and reused; setupPanels runs on every sync, not
            // only on creation.
            if (displayWindow == null) displayWindow = new DisplayWindow(data);
            displayWindow.setupPanels();
            displayWindow.setVisible(true);
        } else if (displayWindow != null) displayWindow.setVisible(false);
        refresh();
    }

    private void adjustFontSize() {
        // Sizes are integer fractions of the height; at 700 the score font is 116, counts 20,
        // senshu 77, penalty 35 and timer 70.
        int h = getHeight();
        Font scoreFont = new Font("Arial", Font.BOLD, h / 6);
        Font countFont = new Font("SansSerif", Font.BOLD, h / 35);
        Font senshuFont = new Font("Arial", Font.BOLD, h / 9);
        Font penFont = new Font("MS UI Gothic", Font.BOLD, h / 20);
        Font timerFont = new Font("Monospaced", Font.BOLD, h / 10);
        lblAO.setFont(scoreFont); lblAKA.setFont(scoreFont);
        lblSAO.setFont(senshuFont); lblSAKA.setFont(senshuFont);
        for (int i = 0; i < 3; i++) { lblCountsAO[i].setFont(countFont); lblCountsAKA[i].setFont(countFont); }
        lblPAO.setFont(penFont); lblPAKA.setFont(penFont);
        lblTimer.setFont(timerFont); revalidate();
    }

    private void toggleTimer() {
        if (gameTimer.isRunning()) { 
            gameTimer.stop(); 
            btnStart.setText("スタート"); 
            SoundPlayer.play("stop.wav");
        }
        else { 
            // Starting is refused at zero time, so the button keeps its start text.
            if(data.getRemainingSeconds() <= 0) return; 
            gameTimer.start(); 
            btnStart.setText("ストップ"); 
            SoundPlayer.play("start.wav");
        }
    }

    private void tick() {
        int current = data.getRemainingSeconds();
        if (current > 0) {
            int next = current - 1;
            data.setRemainingSeconds(next);
            
            // The equality test fires the cue only when the count steps onto atoshiSeconds, e.g.
            // 16 to 15 with the value 15; jumping past it with the time buttons skips it.
            if (next == data.getAtoshiSeconds()) {
                SoundPlayer.play("atoshibara.wav");
            }
            
            // Redrawing before the end dialog makes 00:00 visible while the modal dialog waits.
            refresh();
            
            if (next == 0) { 
                gameTimer.stop(); 
                btnStart.setText("スタート"); 
                SoundPlayer.play("finish.wav");
                JOptionPane.showMessageDialog(this, "試合終了！"); 
            }
        } else { 
            // Reached when the time was already zero at a tick, e.g. lowered with 1秒- while
            // running; the timer just stops, with no sound or dialog.
            gameTimer.stop(); 
        }
    }

    private void refresh() {
        lblAO.setText(String.valueOf(data.getScoreAO())); lblAKA.setText(String.valueOf(data.getScoreAKA()));
        String[] labels = {"有効：", "技有：", "一本："};
        for(int i=0; i<3; i++) {
            lblCountsAO[i].setText(labels[i] + data.getCountAO()[i]);
            lblCountsAKA[i].setText(labels[i] + data.getCountAKA()[i]);
        }
        // The index is always within P_LIST, because the ScoreData setters clamp it to 0 through
        // 5.
        lblPAO.setText("P: " + ScoreData.P_LIST[data.getPIdxAO()]); lblPAKA.setText("P: " + ScoreData.P_LIST[data.getPIdxAKA()]);
        lblSAO.setText(data.isSenshuAO() ? "S" : " "); lblSAKA.setText(data.isSenshuAKA() ? "S" : " ");
        // Minutes and seconds are zero-padded, e.g. 125 seconds shows 02:05.
        lblTimer.setText(String.format("%02d:%02d", data.getRemainingSeconds() / 60, data.getRemainingSeconds() % 60));
        btnVRAO.setText(data.isVrAO() ? "VR: 有" : "VR: 消費"); btnVRAKA.setText(data.isVrAKA() ? "VR: 有" : "VR: 消費");
        if (displayWindow != null && displayWindow.isVisible()) displayWindow.updateDisplay();
    }

    /**
     * The window is built and shown on the event thread through invokeLater.
     */
    public static void main(String[] args) { SwingUtilities.invokeLater(() -> new ScoreBoardUI().setVisible(true)); }
}
