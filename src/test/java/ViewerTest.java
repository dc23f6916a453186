/*
 * Exercises the viewer applets on their pages: the fake process page, the designer with its
 * toolbar and palette, and the link between them. Helpers open a page and wait for a first
 * refresh, dispatch synthetic mouse events, read the key table as numbers and halt the refresh
 * thread so that a later pass cannot overwrite what a click wrote. The after-hook closes every
 * page a test opened, including pages opened by links.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;

public class ViewerTest {
    /** Opens the page and waits for the first refresh of its viewers. */
    static Browser open(String page) throws Exception {
        Browser browser = Browser.open(Browser.toUrl(page));
        // Gives the refresh thread time for a first pass before the test looks.
        Thread.sleep(400);
        return browser;
    }

    @After
    public void closePages() {
        // Iterates a copy because closing a page may change Browser.pages.
        for (Browser b : new ArrayList<>(Browser.pages)) b.close();
    }

    static void mouse(Component target, int id, int x, int y, boolean right) {
        // Right clicks carry button 3, which hmiViewer.mouseClicked turns into a Meta click.
        target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(),
                right ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
                right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
    }

    static double value(hmiViewer viewer, String key) {
        return Double.parseDouble(viewer.get(key));
    }

    /** Stops the refresh thread and waits until its last pass is over. */
    static void halt(hmiViewer viewer) throws InterruptedException {
        viewer.stop();
        // stop() only clears the thread field, so waiting one refresh period plus a margin lets
        // the last sleep and pass finish.
        Thread.sleep(viewer.refresh + 200);
    }

    @Test
    public void theFakeProcessMovesTheWidgets() throws Exception {
        hmiFake viewer = (hmiFake) open("web/fake.html").getApplet("viewer");
        Thread.sleep(1400);
        assertEquals("Cod Pie", viewer.get("M12"));
        assertTrue(value(viewer, "CO1") >= 2);
        assertTrue("the heater heats", value(viewer, "T3") > 0);
        // Widget 14 on this page is the one whose main-value cell is keyed on CO1.
        hmiElement counter = (hmiElement) viewer.widgets.elementAt(14);
        assertEquals("CO1", counter.Cells[13].coord);
        assertTrue(counter.mainVal >= 1);
        assertEquals(0, counter.comError);
    }

    @Test
    public void controlsWriteTheirVariablesOnlyWithRights() throws Exception {
        Browser page = open("web/fake.html");
        hmiFake viewer = (hmiFake) page.getApplet("viewer");
        Thread.sleep(800);
        // Halted first, so no pass runs between each click and its assertion.
        halt(viewer);
        mouse(viewer, MouseEvent.MOUSE_CLICKED, 140, 90, true);
        assertEquals("the poti raises the setpoint", 201, value(viewer, "T2"), 0);
        mouse(viewer, MouseEvent.MOUSE_CLICKED, 600, 150, false);
        assertEquals("the switch turns the heater off", 0, value(viewer, "T8"), 0);
        mouse(viewer, MouseEvent.MOUSE_CLICKED, 380, 205, false);
        assertEquals(1, value(viewer, "CP1"), 0);
        // Runs one pass of the fake process by hand so that it sees CP1 and resets the counter.
        viewer.getValTab();
        assertEquals("the push button resets the counter", 0, value(viewer, "CO1"), 0);
        assertEquals("no power while the heater is off", 0, value(viewer, "T7"), 0);

        // With rights 0, getRights refuses every need, so T2 stays at 201 and the status line says
        // so.
        viewer.rights = 0;
        mouse(viewer, MouseEvent.MOUSE_CLICKED, 140, 90, true);
        assertEquals(201, value(viewer, "T2"), 0);
        assertTrue(page.status.getText(), page.status.getText().contains("not allowed"));
    }

    @Test
    public void theLinkOpensTheDesigner() throws Exception {
        hmiFake viewer = (hmiFake) open("web/fake.html").getApplet("viewer");
        mouse(viewer, MouseEvent.MOUSE_MOVED, 600, 285, false);
        mouse(viewer, MouseEvent.MOUSE_CLICKED, 600, 285, false);
        // The click opened a new page, which is the last one in Browser.pages.
        Browser designer = Browser.pages.get(Browser.pages.size() - 1);
        assertTrue(designer.page.toString().endsWith("web/design.html"));
        assertTrue(designer.getApplet("viewer") instanceof hmiD);
    }

    @Test
    public void theDesignerDragsResizesWritesAndDeletes() throws Exception {
        Browser page = open("web/design.html");
        hmiD viewer = (hmiD) page.getApplet("viewer");
        kal3 toolbar = (kal3) page.getApplet("toolbar");
        hmiElement poti = viewer.getElement(1);
        // A press on widget 1 and a release at (150,200) move its origin there.
        mouse(viewer, MouseEvent.MOUSE_PRESSED, 20, 60, false);
        mouse(viewer, MouseEvent.MOUSE_DRAGGED, 150, 200, false);
        mouse(viewer, MouseEvent.MOUSE_RELEASED, 150, 200, false);
        assertEquals("the toolbar follows the pressed widget", 1, toolbar.CurrentElement);
        // Reloads the fields from the cells the drag rewrote.
        poti.getval();
        assertEquals(150, poti.x);
        assertEquals(200, poti.y);
        // This press falls in the widget's lower right quarter; moving 20 right and 30 down
        // resizes the widget without moving it.
        mouse(viewer, MouseEvent.MOUSE_PRESSED, 220, 270, false);
        mouse(viewer, MouseEvent.MOUSE_DRAGGED, 240, 300, false);
        poti.getval();
        assertEquals("a drag in the lower right quarter resizes", 100, poti.sx);
        assertEquals(110, poti.sy);
        assertEquals(150, poti.x);

        String tag = viewer.getTag();
        // getTag writes each widget back as a numbered param in the comma format that init reads.
        assertTrue(tag, tag.contains("<param name=\"1\"value=\"hmiPoti,150,200,100,110,7,8,15,3,4,5,0,0,0,T2,0,300\">"));
        File html = File.createTempFile("designed", ".html");
        html.deleteOnExit();
        // Round trip: the tag alone rebuilds four widgets with the same cells and classes.
        Files.writeString(html.toPath(), "<applet code=hmiD name=viewer width=420 height=400>\n" + tag + "</applet>");
        hmiD reopened = (hmiD) open(html.getPath()).getApplet("viewer");
        assertEquals(4, reopened.getObjectCount());
        assertEquals("150", reopened.getElement(1).Cells[0].coord);
        assertSame(hmiButSwitch.class, reopened.getElement(3).getClass());

        // Deleting the focused widget 1 moves the following ones up, and the focus stays at index
        // 1 while a widget is left there.
        viewer.delElem();
        assertEquals(3, viewer.getObjectCount());
        assertSame(hmiHBar.class, viewer.getElement(1).getClass());
        viewer.delElem();
        assertSame("the widget that moved up is deleted next", hmiButSwitch.class, viewer.getElement(1).getClass());
        viewer.delElem();
        viewer.delElem();
        assertEquals("after the last one the focus moves back", 0, viewer.getObjectCount());
    }

    @Test
    public void aPaletteClickCopiesTheWidgetIntoTheDesigner() throws Exception {
        Browser page = open("web/design.html");
        hmiD viewer = (hmiD) page.getApplet("viewer");
        hmiAdder palette = (hmiAdder) page.getApplet("palette");
        // The click lands on palette widget 14, which is copied into the designer as its fifth
        // widget.
        mouse(palette, MouseEvent.MOUSE_CLICKED, 40, 380, false);
        assertEquals(5, viewer.getObjectCount());
        hmiElement copy = viewer.getElement(4);
        hmiElement original = (hmiElement) palette.widgets.elementAt(14);
        assertSame(hmiMultiIcon.class, copy.getClass());
        assertNotEquals(original, copy);
        assertSame(viewer, copy.owner);
        assertEquals(18, copy.Cells.length);
        // Same class and the same cell texts, but a new instance owned by the designer.
        for (int i = 0; i < 18; i++) assertEquals(original.Cells[i].coord, copy.Cells[i].coord);
        assertEquals("0", viewer.get("T8"));
    }

    @Test
    public void theToolbarStepsTheFocusedWidget() throws Exception {
        Browser page = open("web/design.html");
        hmiD viewer = (hmiD) page.getApplet("viewer");
        kal3 toolbar = (kal3) page.getApplet("toolbar");
        mouse(viewer, MouseEvent.MOUSE_PRESSED, 20, 60, false);
        // Toolbar rows are 18 px high and y picks the row; x 290 raises a value, x 5 lowers it.
        // Row 3 adds 100 to x (10 to 110), row 6 takes 100 from the height (80 to -20) and row 8
        // steps a colour code by one (8 to 9).
        mouse(toolbar, MouseEvent.MOUSE_CLICKED, 290, 3 * 18 + 5, false);
        assertEquals("x +100", "110.0", viewer.getParm(1, 0));
        mouse(toolbar, MouseEvent.MOUSE_CLICKED, 5, 6 * 18 + 5, false);
        assertEquals("height -100", "-20.0", viewer.getParm(1, 3));
        mouse(toolbar, MouseEvent.MOUSE_CLICKED, 290, 8 * 18 + 5, false);
        assertEquals("colour rows step by one", "9.0", viewer.getParm(1, 5));
        mouse(toolbar, MouseEvent.MOUSE_CLICKED, 290, 5, false);
        assertEquals("the object row steps to another widget", 0, toolbar.CurrentElement);
    }
}
