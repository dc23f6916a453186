/*
 * Inspects and edits the elements of another applet, looked up through the applet context under
 * the name "viewer", which must serve as both a changeAble and an hmiList. A background thread
 * repaints every 700 ms, or retries the lookup until it succeeds. Each paint lists the selected
 * element's parameters in 18-pixel rows, labelled from applet parameters. A click maps its row to
 * a parameter and its column to a step added to that parameter. Frames are composed in an
 * off-screen image in update before being copied to the screen.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class kal3 extends Applet implements Runnable, MouseListener, tbint {
    /**
     * The thread that run loops on; stop clears it, which ends the loop.
     */
    volatile Thread timer;
    /**
     * Created once, at the first update, with the applet size at that moment; later size changes
     * keep this buffer.
     */
    Image dbImage;
    Graphics dbGraphics;
    /**
     * Refreshed by init and each paint; mouseClicked and update read it for the column width and
     * the background fill.
     */
    Dimension size;
    /**
     * Row height in pixels: paint puts parameter n in row n + 3, and mouseClicked recovers the row
     * as y / yHeight, so both depend on this value.
     */
    static final int yHeight = 18;

    /**
     * Selects the given element index and redraws; the index is stored as given, since wrapping
     * happens only for clicks in the top rows.
     */
    public void focusOn(int index) {
        CurrentElement = index;
        repaint();
    }

    public void mouseClicked(MouseEvent event) {
        // Nothing can be stepped until getMain has found the viewer applet.
        if (mainPanel == null) return;
        int x = event.getX();
        int row = event.getY() / yHeight;
        // Column 0 keeps -100, and the comparisons are strict, so a click exactly on a boundary
        // belongs to the left column. With width 600 (cellWidth 100), x = 250 passes 100 and 200
        // but not 300, giving -1.
        int step = -100;
        int cellWidth = size.width / 6;

        // the six columns map to steps of -100, -10, -1, +1, +10, +100
        if (x > cellWidth) step = -10;
        if (x > 2 * cellWidth) step = -1;
        if (x > 3 * cellWidth) step = 1;
        if (x > 4 * cellWidth) step = 10;
        if (x > 5 * cellWidth) step = 100;

        // Rows 0 and 1, the count and type lines, move the selection. Wrapping is not modular:
        // with count 50 at element 45, +10 gives 55, which resets to 0, and -100 from 5 gives 49.
        if (row < 2) {
            CurrentElement += step;
            if (CurrentElement >= count) CurrentElement = 0;
            if (CurrentElement < 0) CurrentElement = count - 1;
        } else if (row >= 3 && row <= 6 || row > 15) {
            String parm = mainPanel.getParm(CurrentElement, row - 3);
            double value;
            boolean parsed;

            // A value that is not a number is left untouched; a number is written back as a double
            // string, so "3" stepped by +10 becomes "13.0".
            try {
                value = Float.parseFloat(parm);
                parsed = true;
            } catch (NumberFormatException e) {
                value = 0.0;
                parsed = false;
            }

            if (parsed) {
                mainPanel.setParm(CurrentElement, row - 3, String.valueOf(value + step));
            }
        } else if (row >= 7 && row <= 15) {
            // color rows only step by one in either direction
            int delta = -1;
            // Clicks right of 2 * cellWidth add one, and the two leftmost columns subtract one.
            if (x > 2 * cellWidth) delta = 1;

            String parm = mainPanel.getParm(CurrentElement, row - 3);
            double value;
            boolean parsed;

            try {
                value = Float.parseFloat(parm);
                parsed = true;
            } catch (NumberFormatException e) {
                value = 0.0;
                parsed = false;
            }

            if (parsed) {
                mainPanel.setParm(CurrentElement, row - 3, String.valueOf(value + delta));
            }
        }

        this.repaint();
    }

    public void mousePressed(MouseEvent event) {
    }

    public void mouseReleased(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    String typeName = "????";
    AppletContext context;
    changeAble mainPanel;
    int count;
    int CurrentElement;
    String type;
    hmiList mainList;
    hmiElement element;
    final Color[] colors = new Color[]{
            Color.black, hmiList.myblue, hmiList.mygreen, hmiList.myblink1,
            hmiList.myred, hmiList.mymagenta, Color.orange, Color.lightGray,
            Color.darkGray, Color.blue, Color.green, Color.red, Color.cyan, Color.magenta,
            Color.yellow, Color.white, Color.white
    };
    final Color iceColor1 = new Color(192, 192, 255);
    final Color iceColor2 = new Color(224, 224, 255);
    final Color iceColor3 = new Color(240, 240, 255);
    final Color iceColor4 = new Color(255, 240, 240);
    final Color iceColor5 = new Color(255, 224, 224);
    final Color iceColor6 = new Color(255, 192, 192);

    /**
     * Builds each label key by prefixing the index to a class name and tries it as an applet
     * parameter for the element's class, then each superclass in turn. The search stops once the
     * hmiElement key has been tried, and falls back to "Param. " plus the index.
     */
    public String getVarName(int index, Class base) {
        String name = base.getName();
        String parameter = getParameter(String.valueOf(index) + name);
        Class current = base;

        // walk up the class hierarchy until a label parameter is found
        while(parameter == null && !name.equals("hmiElement")) {
            current = current.getSuperclass();
            name = current.getName();
            parameter = getParameter(String.valueOf(index) + name);
        }

        if (parameter == null) {
            parameter = "Param. " + index;
        }

        return parameter;
    }

    public void paint(Graphics graphics) {
        String text = "";
        size = getSize();
        if (mainPanel == null) {
            return;
        }

        // The viewer's blink flag chooses which blink color fills slot 3, so the repaints from run
        // alternate it.
        if (mainList.getBlink()) {
            colors[3] = hmiList.myblink2;
        } else {
            colors[3] = hmiList.myblink1;
        }

        // Six tinted stripes line up with the click columns: bluish for the three decrement
        // columns and reddish for the increment ones, deepest at the outer edges.
        int cellWidth = size.width / 6;
        graphics.setColor(iceColor1);
        graphics.fillRect(0, 0, cellWidth, 480);
        graphics.setColor(iceColor2);
        graphics.fillRect(cellWidth, 0, cellWidth, 480);
        graphics.setColor(iceColor3);
        graphics.fillRect(2 * cellWidth, 0, cellWidth, 480);
        graphics.setColor(iceColor4);
        graphics.fillRect(3 * cellWidth, 0, cellWidth, 480);
        graphics.setColor(iceColor5);
        graphics.fillRect(4 * cellWidth, 0, cellWidth, 480);
        graphics.setColor(iceColor6);
        graphics.fillRect(5 * cellWidth, 0, cellWidth, 480);
        graphics.setColor(Color.black);
        // Drawn before count is refreshed below, so it shows the count from the previous paint or
        // from getMain.
        text = count + " Objects, this is No: " + CurrentElement;
        graphics.drawString(text, 1, 18);
        count = mainPanel.getObjectCount();
        element = mainPanel.getElement(CurrentElement);
        Class elementClass = element.getClass();
        type = elementClass.getName();
        graphics.drawString("Type: " + type, 1, 36);

        // The baseline (3 + index) * 18 + 14 gives 68 for index 0, which lies in row 3 (y 54-71);
        // mouseClicked maps that row back to parameter 0.
        for (int index = 0; index <= 3; index++) {
            String parm = mainPanel.getParm(CurrentElement, index);
            element = mainPanel.getElement(CurrentElement);
            graphics.drawString(getVarName(index, elementClass) + ":" + parm, 1, (3 + index) * yHeight + 14);
        }

        // Parameters 4-12 are palette indices: each is truncated to int (0 if unparseable) and
        // drawn as a 120-pixel swatch in the color the element assigns to it.
        for (int index = 4; index <= 12; index++) {
            String parm = mainPanel.getParm(CurrentElement, index);
            int value;
            try {
                value = (int) Float.parseFloat(parm);
            } catch (NumberFormatException e) {
                value = 0;
            }

            element.setPaletteColor(value, graphics);
            graphics.fillRect(0, (3 + index) * yHeight, 120, yHeight);
            graphics.setColor(Color.white);
            // XOR against black keeps the label readable over any swatch color; paint mode is
            // restored before the next row.
            graphics.setXORMode(Color.black);
            graphics.drawString(getVarName(index, elementClass) + ":" + parm, 1, (3 + index) * yHeight + 14);
            graphics.setPaintMode();
        }

        graphics.setColor(Color.black);

        for (int index = 13; index <= 15; index++) {
            String parm = mainPanel.getParm(CurrentElement, index);
            element = mainPanel.getElement(CurrentElement);
            graphics.drawString(getVarName(index, elementClass) + ":" + parm, 1, (3 + index) * yHeight + 14);
        }

        // From parameter 16 up to needCells, a cell flagged as text shows its coord string instead
        // of the parameter value.
        for (int index = 16; index < element.needCells(); index++) {
            element = mainPanel.getElement(CurrentElement);
            String coord;
            if (element.Cells[index].isText) {
                coord = element.Cells[index].coord;
            } else {
                coord = mainPanel.getParm(CurrentElement, index);
            }

            graphics.drawString(getVarName(index, elementClass) + ":" + coord, 1, (3 + index) * yHeight + 14);
        }
    }

    /**
     * The font comes from the "font" applet parameter, defaulting to SansSerif 12 pt; the viewer
     * lookup is tried once here before the mouse listener is registered.
     */
    public void init() {
        String param = this.getParameter("font");
        String fontName;
        if (param != null) {
            fontName = param;
        } else {
            fontName = "SansSerif";
        }

        Font font = new Font(fontName, Font.PLAIN, 12);
        setFont(font);
        size = this.getSize();
        getMain();
        this.addMouseListener(this);
    }

    public void getMain() {
        context = getAppletContext();
        if (context != null) {
            System.out.println("Context: " + context);

            try {
                // The same applet is cast to both changeAble and hmiList; any exception is caught
                // and printed, and while mainPanel stays null, run retries the lookup each cycle.
                Applet applet = context.getApplet("viewer");
                System.out.println("Applet mainPanel: " + applet);
                mainPanel = (changeAble) applet;
                mainList = (hmiList) applet;
                System.out.println("mainPanel: " + mainPanel);
                // A null result means no viewer applet was found yet, so this returns and the next
                // run cycle calls getMain again.
                if (mainPanel == null) {
                    return;
                }

                count = mainPanel.getObjectCount();
            } catch (Exception e) {
                System.out.println("exception: " + e);
            }
        } else {
            System.out.println("context is null !");
        }

    }

    /**
     * Polls every 700 ms while this thread is still the timer; once stop clears timer, the loop
     * ends after the current sleep.
     */
    public void run() {
        while (timer == Thread.currentThread()) {
            if (mainPanel != null) {
                this.repaint();
            } else {
                getMain();
            }

            try {
                Thread.sleep(700L);
            } catch (InterruptedException e) {
            }
        }

        if (timer == Thread.currentThread()) timer = null;
    }

    /**
     * Keeps one timer thread at a time; a start after stop creates a fresh thread.
     */
    public void start() {
        if (timer == null) {
            timer = new Thread(this);
            timer.start();
        }

    }

    /**
     * Replaces the default clear-then-paint: it fills the off-screen image with light gray, paints
     * into it, then copies it with a single drawImage.
     */
    public void update(Graphics graphics) {
        if (dbImage == null) {
            Dimension dimension = getSize();
            dbImage = createImage(dimension.width, dimension.height);
            dbGraphics = dbImage.getGraphics();
        }

        dbGraphics.setColor(Color.lightGray);
        dbGraphics.fillRect(0, 0, size.width, size.height);
        paint(dbGraphics);
        graphics.drawImage(dbImage, 0, 0, this);
    }

    public void stop() {
        timer = null;
    }

}
