/*
 * Saves the scoreboard settings held in a ScoreData to a properties file and reads them back into
 * it. save copies eleven getter values into string properties and writes the file. load, if the
 * file exists, parses each key and calls the matching setter, using a default for any key that is
 * missing. Both static methods share only the file name, which is relative and so resolves against
 * the process's working directory.
 */
package score;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.JOptionPane;

public class ConfigManager {
    private static final String FILE = "score_config.properties";

    /**
     * Writes every setting under the key that load reads back. An IOException is printed and
     * shown to the user.
     */
    public static void save(ScoreData data) {
        Properties prop = new Properties();
        prop.setProperty("defaultMinutes", String.valueOf(data.getDefaultMinutes()));
        prop.setProperty("defaultSeconds", String.valueOf(data.getDefaultSeconds()));
        prop.setProperty("atoshiSeconds", String.valueOf(data.getAtoshiSeconds()));
        prop.setProperty("winPointDiff", String.valueOf(data.getWinPointDiff()));
        prop.setProperty("maxPoint", String.valueOf(data.getMaxPoint()));
        prop.setProperty("useSenshu", String.valueOf(data.isUseSenshu()));
        prop.setProperty("showDisplayWindow", String.valueOf(data.isShowDisplayWindow()));
        prop.setProperty("isReverseLayout", String.valueOf(data.isReverseLayout()));
        // Sound Settings
        prop.setProperty("enableOpSound", String.valueOf(data.isEnableOpSound()));
        prop.setProperty("enableAtoshiSound", String.valueOf(data.isEnableAtoshiSound()));
        prop.setProperty("enableFinishSound", String.valueOf(data.isEnableFinishSound()));

        // FileOutputStream creates the file or truncates an existing one, and try-with-resources
        // closes the stream even when store fails.
        try (OutputStream out = new FileOutputStream(FILE)) {
            prop.store(out, "Karate Scoreboard Java Config");
        } catch (IOException e) { e.printStackTrace(); JOptionPane.showMessageDialog(null, "設定を保存できませんでした。"); }
    }

    public static void load(ScoreData data) {
        File file = new File(FILE);
        // With no file, load returns at once and data keeps whatever values it already had, so the
        // defaults below apply only to keys missing from an existing file.
        if (!file.exists()) return;
        Properties prop = new Properties();
        try (InputStream in = new FileInputStream(FILE)) {
            prop.load(in);
            // A malformed number makes parseInt throw, and the broad catch below then skips every
            // later setter while keeping the earlier ones. For example, with maxPoint set to "x",
            // the five integer settings before it are applied but the booleans stay as they were.
            data.setDefaultMinutes(Integer.parseInt(prop.getProperty("defaultMinutes", "3")));
            data.setDefaultSeconds(Integer.parseInt(prop.getProperty("defaultSeconds", "0")));
            data.setAtoshiSeconds(Integer.parseInt(prop.getProperty("atoshiSeconds", "15")));
            data.setWinPointDiff(Integer.parseInt(prop.getProperty("winPointDiff", "8")));
            data.setMaxPoint(Integer.parseInt(prop.getProperty("maxPoint", "8")));
            // parseBoolean returns true only for "true" in any letter case and gives false for any
            // other text, such as "yes", without throwing.
            data.setUseSenshu(Boolean.parseBoolean(prop.getProperty("useSenshu", "true")));
            data.setShowDisplayWindow(Boolean.parseBoolean(prop.getProperty("showDisplayWindow", "true")));
            data.setReverseLayout(Boolean.parseBoolean(prop.getProperty("isReverseLayout", "true")));
            // Sound Settings
            data.setEnableOpSound(Boolean.parseBoolean(prop.getProperty("enableOpSound", "true")));
            data.setEnableAtoshiSound(Boolean.parseBoolean(prop.getProperty("enableAtoshiSound", "true")));
            data.setEnableFinishSound(Boolean.parseBoolean(prop.getProperty("enableFinishSound", "true")));
        } catch (Exception e) { System.err.println("Config load error."); }
    }
}
