/*
 * Checks how widgets read and paint on a small hmiAdder page whose three widgets all read key V.
 * Setup waits for the first refresh, stops the thread and sleeps past three 50 ms periods, so
 * later calls to getval and paint come only from the test.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WidgetTest {
    Browser page;
    hmiAdder viewer;
    hmiElement digital;

    @Before
    public void openPage() throws Exception {
        File html = File.createTempFile("widgets", ".html");
        html.deleteOnExit();
        Files.writeString(html.toPath(), "<applet code=\"hmiAdder.class\" name=\"viewer\" width=\"200\" height=\"200\">"
                + "<param name=\"refresh\" value=\"50\">"
                + "<param name=\"0\" value=\"hmiDigital,10,20,60,40,15,1,8,3,4,5,0,0,0,V,0,100,hi,lo\">"
                + "<param name=\"1\" value=\"hmiMultiIcon,80,20,40,40,15,1,8,3,4,5,0,0,0,V,0,3,a.png,b.png,c.png\">"
                + "<param name=\"2\" value=\"hmiTurnSwitch,10,100,80,80,7,8,15,3,4,5,0,0,0,V,1,3\">"
                + "</applet>");
        page = Browser.open(html.toURI().toURL());
        viewer = (hmiAdder) page.getApplet("viewer");
        while (viewer.first) Thread.sleep(10);
        viewer.stop();
        Thread.sleep(150);
        digital = (hmiElement) viewer.widgets.elementAt(0);
    }

    @After
    public void closePage() {
        page.close();
    }

    int paintedColour(hmiElement widget) {
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        widget.paint(image.getGraphics());
        // Samples just inside the widget's corner, where background() filled, with alpha masked
        // off.
        return image.getRGB(widget.x + 1, widget.y + 1) & 0xffffff;
    }

    int error(String tableText) {
        // Returns the error that getval leaves for the given table text.
        viewer.put("V", tableText);
        digital.getval();
        return digital.comError;
    }

    @Test
    public void getvalReadsConstantAndKeyCells() {
        viewer.put("V", "42.5");
        digital.getval();
        assertEquals(10, digital.x);
        assertEquals(40, digital.sy);
        assertEquals(8, digital.colorCodes[2]);
        assertEquals(42.5, digital.mainVal, 0);
        assertEquals(100, digital.maximum, 0);
        assertEquals(0, digital.comError);
        // 42.5 lies within 0..100, so background uses colour 0, whose code 15 is white.
        assertEquals(Color.white.getRGB() & 0xffffff, paintedColour(digital));
    }

    @Test
    public void unreadableKeyCellsSetTheirErrorAndPaintColourFive() {
        viewer.put("V", "42.5");
        digital.getval();
        // Each unreadable text gives its own code, while mainVal keeps 42.5.
        assertEquals(5, error("???"));
        assertEquals("the last value is kept", 42.5, digital.mainVal, 0);
        assertEquals(3, error("?"));
        assertEquals(4, error("??"));
        assertEquals(2, error("forty"));
        // The error paints colour 5; this widget's code for it is 5, the palette's magenta.
        assertEquals(hmiList.mymagenta.getRGB() & 0xffffff, paintedColour(digital));
        viewer.put("V", "1");
        // A non-zero hostError makes getHash return null, which getval reports as error 4.
        viewer.hostError = 1;
        digital.getval();
        assertEquals("no table yet", 4, digital.comError);
    }

    @Test
    public void aValueBelowItsMinimumPaintsColourThree() {
        viewer.put("V", "-5");
        digital.getval();
        // -5 is below the minimum 0, so colour 3 is used; its code 3 blinks, so the expected
        // colour follows the current blink flag.
        Color blink = viewer.getBlink() ? hmiList.myblink2 : hmiList.myblink1;
        assertEquals(blink.getRGB() & 0xffffff, paintedColour(digital));
    }

    @Test
    public void theTurnSwitchPointsAtTheEndsOfItsArc() {
        hmiElement turn = (hmiElement) viewer.widgets.elementAt(2);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        viewer.put("V", "1");
        turn.getval();
        turn.paint(image.getGraphics());
        // Minimum 1 and maximum 3 put the pointer at either end of the arc.
        assertEquals("the minimum points down left", Color.darkGray.getRGB(), image.getRGB(33, 157));
        viewer.put("V", "3");
        turn.getval();
        turn.paint(image.getGraphics());
        assertEquals("the maximum points down right", Color.darkGray.getRGB(), image.getRGB(67, 157));
    }

    @Test
    public void aMultiIconHoldsACellForEachImage() {
        hmiElement icon = (hmiElement) viewer.widgets.elementAt(1);
        // 16 base cells plus one per image name give 19; cell 19 holds the last name.
        assertEquals(19, icon.Cells.length);
        assertEquals(19, icon.needCells());
        assertEquals("c.png", icon.Cells[18].coord);
    }
}
