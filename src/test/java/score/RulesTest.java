/*
 * Checks the match rules in ScoreController directly against a ScoreData, with no windows
 * involved. JUnit makes a new instance for each test, so both fields start fresh every time.
 */
package score;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The rules that the score and penalty buttons rest on, through ScoreController as the window calls it. */
class RulesTest {
    ScoreData data = new ScoreData();
    ScoreController ctrl = new ScoreController(data);

    /**
     * With a lead of 3 and a cap of 6: 赤 at 2-0 has no win, and at 3-0 wins on the lead even with
     * hansoku. At 3-2 the lead is only 1, so 赤's hansoku hands 青 the win. With the lead raised to
     * 8, 赤 reaching 6 wins on maxPoint.
     */
    @Test void victoryChecksLeadThenMaxPointThenHansoku() {
        data.setWinPointDiff(3); data.setMaxPoint(6);
        ctrl.manageScore("AKA", 2);
        assertNull(ctrl.checkVictoryState());
        ctrl.manageScore("AKA", 1);
        assertEquals("赤 (AKA)", ctrl.checkVictoryState());
        ctrl.penaltyProcess("AKA", 5);
        assertEquals("赤 (AKA)", ctrl.checkVictoryState(), "a lead comes before hansoku");
        ctrl.manageScore("AO", 2);
        assertEquals("青 (AO)", ctrl.checkVictoryState(), "hansoku on 赤 gives 青 the win");
        data.setWinPointDiff(8);
        ctrl.manageScore("AKA", 3);
        assertEquals("赤 (AKA)", ctrl.checkVictoryState(), "maxPoint comes before hansoku");
    }

    /**
     * 青 scores first, so only 青 gets senshu, even after 赤 overtakes 2 to 3. After reset, senshu
     * goes to whoever scores first again.
     */
    @Test void senshuGoesOnlyToTheFirstScoreOfTheMatch() {
        ctrl.manageScore("AO", 2); ctrl.manageScore("AKA", 3);
        assertTrue(data.isSenshuAO()); assertFalse(data.isSenshuAKA());
        data.reset();
        ctrl.manageScore("AKA", 1); ctrl.manageScore("AO", 1);
        assertTrue(data.isSenshuAKA()); assertFalse(data.isSenshuAO());
        data.reset(); data.setUseSenshu(false);
        ctrl.manageScore("AKA", 1);
        assertFalse(data.isSenshuAKA(), "not when 先取 is off");
    }
}
