/*
 * Plays named sound files from a "Sound" folder, resolved against the working directory. Each
 * known name is checked against an enable flag in the shared ScoreData. init must run first; until
 * then, play does nothing.
 */
package score;

import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

// --- 音声再生管理クラス ---
public class SoundPlayer {
    /**
     * The flags are read from this reference on every call, so changes made in settings apply
     * without calling init again.
     */
    private static ScoreData dataRef;
    
    public static void init(ScoreData data) {
        dataRef = data;
    }

    public static void play(String fileName) {
        if (dataRef == null) return;
        boolean shouldPlay = false;

        // The three operation sounds share one flag. Any name not listed here leaves shouldPlay
        // false and is never played.
        if (fileName.equals("score.wav") || fileName.equals("start.wav") || fileName.equals("stop.wav")) {
            if (dataRef.isEnableOpSound()) shouldPlay = true;
        } else if (fileName.equals("atoshibara.wav")) {
            if (dataRef.isEnableAtoshiSound()) shouldPlay = true;
        } else if (fileName.equals("finish.wav")) {
            if (dataRef.isEnableFinishSound()) shouldPlay = true;
        }

        if (!shouldPlay) return;

        try {
            File soundFile = new File("Sound/" + fileName);
            // A missing file returns silently and is not treated as an error.
            if (!soundFile.exists()) return;

            Clip clip = AudioSystem.getClip();
            // The clip holds the sound once open, so the stream and its file are closed here.
            try (AudioInputStream audioStream = AudioSystem.getAudioInputStream(soundFile)) { clip.open(audioStream); }
            clip.start();
            // Playback runs asynchronously and play returns at once. Each call opens its own clip,
            // which closes itself when it stops.
            clip.addLineListener(event -> {
                if (event.getType() == LineEvent.Type.STOP) {
                    clip.close();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
