/*
 * Shows the current ScoreData settings as an editable form and writes the edited values back.
 * Eleven labeled controls are filled from the getters, and two buttons finish the window. Apply
 * parses the five numeric fields, copies every control into the data, saves it with ConfigManager,
 * runs the caller's callback and closes. Reset restores the data's defaults and then saves, calls
 * back and closes in the same order.
 */
package score;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

// --- 設定画面クラス ---
public class SettingsWindow extends JFrame {
    /**
     * onApply runs only after the data has been changed and saved, so the caller sees the new
     * values when it refreshes.
     */
    public SettingsWindow(ScoreData data, Runnable onApply) {
        setTitle("設定");
        // Thirteen rows of two columns: the eleven label/control pairs fill 22 cells in the order
        // they are added, and the two buttons share the next row.
        setSize(400, 580); setLayout(new GridLayout(13, 2, 5, 5));

        // Every control starts from the current data, so pressing Apply without edits writes back
        // the same settings.
        JTextField txtMin = new JTextField(String.valueOf(data.getDefaultMinutes()));
        JTextField txtSec = new JTextField(String.valueOf(data.getDefaultSeconds()));
        JTextField txtAtoshi = new JTextField(String.valueOf(data.getAtoshiSeconds()));
        JTextField txtDiff = new JTextField(String.valueOf(data.getWinPointDiff()));
        JTextField txtMax = new JTextField(String.valueOf(data.getMaxPoint()));
        JCheckBox chkSenshu = new JCheckBox("", data.isUseSenshu());
        JCheckBox chkDisp = new JCheckBox("", data.isShowDisplayWindow());
        JCheckBox chkRev = new JCheckBox("", data.isReverseLayout());
        JCheckBox chkOpSnd = new JCheckBox("", data.isEnableOpSound());
        JCheckBox chkAtoshiSnd = new JCheckBox("", data.isEnableAtoshiSound());
        JCheckBox chkFinishSnd = new JCheckBox("", data.isEnableFinishSound());

        add(new JLabel(" 試合時間（分）:")); add(txtMin);
        add(new JLabel(" 試合時間（秒）:")); add(txtSec);
        add(new JLabel(" あとしばらく（秒）:")); add(txtAtoshi);
        add(new JLabel(" ポイント差勝利:")); add(txtDiff);
        add(new JLabel(" 最大得点勝利:")); add(txtMax);
        add(new JLabel(" 先取(Senshu)を使用:")); add(chkSenshu);
        add(new JLabel(" 表示専用画面を有効:")); add(chkDisp);
        add(new JLabel(" レイアウト（赤を左）:")); add(chkRev);
        add(new JLabel(" 操作音(得点/反則/開始):")); add(chkOpSnd);
        add(new JLabel(" あとしばらく音:")); add(chkAtoshiSnd);
        add(new JLabel(" 試合終了音:")); add(chkFinishSnd);

        JButton btnDefault = new JButton("デフォルトに戻す");
        // Reset ignores anything typed into the form, because the data's defaults replace the
        // settings directly.
        btnDefault.addActionListener(e -> {
            data.setDefault();
            ConfigManager.save(data);
            onApply.run();
            dispose();
        });
        add(btnDefault);

        JButton btnApply = new JButton("適用");
        btnApply.addActionListener(e -> {
            try {
                // A blank or non-integer field throws NumberFormatException before any setting
                // changes; it is caught below and the window stays open. Ranges are not checked, so
                // negatives are accepted.
                int min = Integer.parseInt(txtMin.getText()), sec = Integer.parseInt(txtSec.getText()), atoshi = Integer.parseInt(txtAtoshi.getText());
                int diff = Integer.parseInt(txtDiff.getText()), max = Integer.parseInt(txtMax.getText());
                // Only now is the data changed, after all five numbers have parsed.
                data.setDefaultMinutes(min);
                data.setDefaultSeconds(sec);
                data.setAtoshiSeconds(atoshi);
                data.setWinPointDiff(diff);
                data.setMaxPoint(max);
                data.setUseSenshu(chkSenshu.isSelected());
                data.setShowDisplayWindow(chkDisp.isSelected());
                data.setReverseLayout(chkRev.isSelected());
                data.setEnableOpSound(chkOpSnd.isSelected());
                data.setEnableAtoshiSound(chkAtoshiSnd.isSelected());
                data.setEnableFinishSound(chkFinishSnd.isSelected());
                ConfigManager.save(data);
                onApply.run();
                dispose();
            } catch (Exception ex) { JOptionPane.showMessageDialog(this, "入力値が不正です。"); }
        });
        add(btnApply);
        // A null argument centers the window on the screen.
        setLocationRelativeTo(null);
    }
}
