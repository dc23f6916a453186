/*
 * Opens the editor page, swaps a buffer in for System.out, selects "program" and dispatches the
 * item event by hand, since select alone fires no listener. The closure's printout must then
 * contain the event text, and System.out is restored in finally before the check.
 */
import static org.junit.Assert.assertTrue;

import java.awt.event.ItemEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class LPCeditTest {
    @Test
    public void choosingASectionReachesTheClosure() throws Exception {
        Browser page = Browser.open(Browser.toUrl("web/edit.html"));
        LPCedit edit = (LPCedit) page.getApplet("edit");
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        try {
            edit.mainPanel.section.select("program");
            edit.mainPanel.section.dispatchEvent(new ItemEvent(edit.mainPanel.section,
                    ItemEvent.ITEM_STATE_CHANGED, "program", ItemEvent.SELECTED));
        } finally {
            System.setOut(out);
            page.close();
        }
        assertTrue(seen.toString(), seen.toString().contains(
                "Got event :ITEM_STATE_CHANGED,item=program,stateChange=SELECTED"));
    }
}
