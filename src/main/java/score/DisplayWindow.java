/*
 * Shows a viewer window of the match held in a shared ScoreData. A timer strip sits on top, and
 * below it are two coloured panels, blue for AO and red for AKA. Each panel stacks a name, a
 * senshu mark, the score with three technique counts, and a penalty. The constructor builds the
 * labels once, and setupPanels places the two sides in the order given by data.isReverseLayout.
 * The labels change only when updateDisplay copies values from data, and their font sizes are
 * recomputed from the window height on every resize.
 */
package score;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class DisplayWindow extends JFrame {
    private ScoreData data;
    /**
     * One row with two cells and a 10-pixel gap, so each side panel gets half of the width.
     */
    private JPanel mainContainer = new JPanel(new GridLayout(1, 2, 10, 0));
    private JLabel lblTimer = new JLabel("", JLabel.CENTER);
    private JLabel lblNameAO = new JLabel("", JLabel.CENTER), lblNameAKA = new JLabel("", JLabel.CENTER);
    private JLabel lblAO = new JLabel("", JLabel.CENTER), lblAKA = new JLabel("", JLabel.CENTER);
    private JLabel[] lblCountsAO = new JLabel[3], lblCountsAKA = new JLabel[3];
    private JLabel lblPAO = new JLabel("", JLabel.CENTER), lblPAKA = new JLabel("", JLabel.CENTER);
    private JLabel lblSAO = new JLabel(" ", JLabel.CENTER), lblSAKA = new JLabel(" ", JLabel.CENTER);
    
    private JLabel lScoreAO = new JLabel("得点"), lScoreAKA = new JLabel("得点");
    private JLabel lPenAO = new JLabel("反則"), lPenAKA = new JLabel("反則");

    public DisplayWindow(ScoreData data) {
        this.data = data;
        // The count arrays must be filled before setupPanels runs, because createMirrorPanel adds
        // each element and adjustFontSize sets a font on each one.
        for(int i=0; i<3; i++) { lblCountsAO[i] = new JLabel("", JLabel.LEFT); lblCountsAKA[i] = new JLabel("", JLabel.LEFT); }
        setTitle("Viewer Mode");
        setSize(1000, 750);
        getContentPane().setBackground(Color.BLACK);
        setLayout(new BorderLayout());
        lblTimer.setOpaque(true); lblTimer.setBackground(Color.BLACK); lblTimer.setForeground(Color.YELLOW);
        add(lblTimer, BorderLayout.NORTH);
        add(mainContainer, BorderLayout.CENTER);
        // This call also runs adjustFontSize once, so the fonts are already sized for the
        // 750-pixel height before any resize event arrives.
        setupPanels();
        addComponentListener(new ComponentAdapter() { @Override public void componentResized(ComponentEvent e) { adjustFontSize(); } });
    }

    public void setupPanels() {
        // The same label objects are reused on every call, so clearing first stops repeated calls,
        // such as after a layout change, from stacking extra panels. A component has only one
        // parent, so adding it to the new panels moves it away from the old ones.
        mainContainer.removeAll();
        JPanel pAO = createMirrorPanel(Color.BLUE, lblAO, lblPAO, lblSAO, lScoreAO, lPenAO, lblNameAO, lblCountsAO);
        JPanel pAKA = createMirrorPanel(Color.RED, lblAKA, lblPAKA, lblSAKA, lScoreAKA, lPenAKA, lblNameAKA, lblCountsAKA);
        // With the reversed layout, AKA takes the left cell and AO the right.
        if (data.isReverseLayout()) { mainContainer.add(pAKA); mainContainer.add(pAO); }
        else { mainContainer.add(pAO); mainContainer.add(pAKA); }
        mainContainer.revalidate();
        adjustFontSize();
    }

    private JPanel createMirrorPanel(Color bg, JLabel score, JLabel penalty, JLabel senshu, JLabel lScore, JLabel lPen, JLabel name, JLabel[] counts) {
        JPanel p = new JPanel(new GridBagLayout());
        p.setBackground(bg);
        p.setBorder(new EmptyBorder(0, 0, 20, 0));
        GridBagConstraints gbc = new GridBagConstraints();
        // All rows share column 0 and the same constraints object, so each add below changes only
        // gridy to set the vertical order.
        gbc.gridx = 0; gbc.fill = GridBagConstraints.CENTER;

        name.setForeground(Color.WHITE);
        senshu.setForeground(Color.YELLOW); 
        lScore.setForeground(Color.WHITE); score.setForeground(Color.WHITE);
        lPen.setForeground(Color.WHITE); penalty.setForeground(Color.WHITE);

        gbc.gridy = 0; p.add(name, gbc);  
        gbc.gridy = 1; p.add(senshu, gbc);      
        gbc.gridy = 2; p.add(lScore, gbc);

        // The large score number comes first, with the three-row count column 15 pixels to its
        // right.
        JPanel scoreContainer = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 0));
        scoreContainer.setOpaque(false);
        scoreContainer.add(score);
        JPanel countBox = new JPanel(new GridLayout(3, 1));
        countBox.setOpaque(false);
        for(JLabel lbl : counts) { lbl.setForeground(Color.WHITE); countBox.add(lbl); }
        scoreContainer.add(countBox);
        gbc.gridy = 3; p.add(scoreContainer, gbc);

        gbc.gridy = 4; p.add(lPen, gbc);
        gbc.gridy = 5; p.add(penalty, gbc); 
        return p;
    }

    private void adjustFontSize() {
        // Each font size is an integer fraction of the frame height. At 750 pixels this gives a
        // timer of 93, a name of 62, a score of 250, counts and captions of 30, a senshu mark of
        // 68 and a penalty of 75.
        int h = getHeight();
        Font timerFont = new Font("Monospaced", Font.BOLD, h / 8);
        Font nameFont = new Font("SansSerif", Font.BOLD, h / 12);
        Font scoreFont = new Font("Arial", Font.BOLD, h / 3);
        Font countFont = new Font("SansSerif", Font.BOLD, h / 25);
        Font senshuFont = new Font("Arial", Font.BOLD, h / 11);
        Font labelFont = new Font("SansSerif", Font.BOLD, h / 25);
        Font penFont = new Font("Arial", Font.BOLD, h / 10);

        lblTimer.setFont(timerFont);
        lblNameAO.setFont(nameFont); lblNameAKA.setFont(nameFont);
        lblAO.setFont(scoreFont); lblAKA.setFont(scoreFont);
        lblSAO.setFont(senshuFont); lblSAKA.setFont(senshuFont);
        lScoreAO.setFont(labelFont); lScoreAKA.setFont(labelFont);
        lPenAO.setFont(labelFont); lPenAKA.setFont(labelFont);
        for(int i=0; i<3; i++) { lblCountsAO[i].setFont(countFont); lblCountsAKA[i].setFont(countFont); }
        lblPAO.setFont(penFont); lblPAKA.setFont(penFont);
    }

    public void updateDisplay() {
        lblNameAO.setText(data.getNameAO()); lblNameAKA.setText(data.getNameAKA());
        lblAO.setText(String.valueOf(data.getScoreAO())); lblAKA.setText(String.valueOf(data.getScoreAKA()));
        // Index i of this array labels element i of getCountAO and getCountAKA, so the two orders
        // must match.
        String[] labels = {"有効：", "技有：", "一本："};
        for (int i = 0; i < 3; i++) {
            lblCountsAO[i].setText(labels[i] + data.getCountAO()[i]);
            lblCountsAKA[i].setText(labels[i] + data.getCountAKA()[i]);
        }
        // The penalty index selects the text from P_LIST, so an index outside that array throws an
        // ArrayIndexOutOfBoundsException.
        lblPAO.setText(ScoreData.P_LIST[data.getPIdxAO()]);
        lblPAKA.setText(ScoreData.P_LIST[data.getPIdxAKA()]);
        // A single space rather than empty text keeps the mark's row at text height, as set at
        // construction, so the rows below don't shift when the mark appears.
        lblSAO.setText(data.isSenshuAO() ? "S" : " "); 
        lblSAKA.setText(data.isSenshuAKA() ? "S" : " ");
        // The remaining seconds are split into minutes and seconds, each padded to two digits; for
        // example, 125 becomes "02:05".
        lblTimer.setText(String.format("%02d:%02d", data.getRemainingSeconds()/60, data.getRemainingSeconds()%60));
    }
}
