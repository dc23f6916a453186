/*
 * Runs the LPChmi screen against a controller. Setup seeds three variables at 0, copies the screen
 * and page files into a temporary folder with the port and the file address rewritten, and opens
 * the page. Tests read the widgets in hmi.list, drive them through act(), and compare both the
 * controller's memory and the screen's own data tree.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Event;
import java.awt.Label;
import java.awt.TextField;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.Supplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LPChmiTest {
    LpcServer server;
    Browser page;
    LPChmi hmi;

    /** Opens hmi.html with its screen file pointed at a stand-in controller on a free port. */
    @Before
    public void startControllerAndScreen() throws Exception {
        File folder = Files.createTempDirectory("lpchmi").toFile();
        server = new LpcServer(0, "Huffin", "Puffin", folder);
        // Seeded before start so every variable already exists, at 0, when the screen first
        // connects.
        server.poke("LEVEL=0");
        server.poke("FLAGS=0");
        server.poke("SETPOINT=0");
        server.start();
        open(folder, server.port());
    }

    void open(File folder, int port) throws Exception {
        File screen = new File(folder, "test.hmi");
        // Rewrites the exact text port="1234"; any other spelling in the screen file leaves its
        // port unchanged.
        Files.writeString(screen.toPath(), Files.readString(new File("web/test.hmi").toPath())
                .replace("port=\"1234\"", "port=\"" + port + "\""));
        File html = new File(folder, "hmi.html");
        Files.writeString(html.toPath(), Files.readString(new File("web/hmi.html").toPath())
                .replace("file:web/test.hmi", screen.toURI().toString()));
        page = Browser.open(html.toURI().toURL());
        hmi = (LPChmi) page.getApplet("hmi");
    }

    @After
    public void stop() throws Exception {
        page.close();
        server.close();
    }

    static void waitFor(Object expected, Supplier<Object> actual) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about ten seconds.
        for (int i = 0; i < 100 && !expected.equals(actual.get()); i++) Thread.sleep(100);
        assertEquals(expected, actual.get());
    }

    /** The screen's copy of the controller's memory. */
    String local(String name) {
        tree t = hmi.hmi_data.data;
        // Finds the node whose name attribute matches, then reads its value attribute.
        return t.find_list(t.find_node(t.root, "name", name).start, "value", null).value;
    }

    void act(int item, Object arg) {
        hmi.action(new Event(hmi.list[item].item, Event.ACTION_EVENT, arg), arg);
    }

    @Test(timeout = 30000)
    public void aPokedValueReachesTheNoteAndTheCheckbox() throws Exception {
        Label note = (Label) hmi.list[0].item;
        Checkbox pump = (Checkbox) hmi.list[1].item;
        waitFor("0", note::getText);
        server.poke("LEVEL=77");
        server.poke("FLAGS=1");
        waitFor("77", note::getText);
        waitFor(true, pump::getState);

        // Restarting must resume updates, which the later poke of 33 shows.
        hmi.stop();
        hmi.start();
        server.poke("LEVEL=33");
        waitFor("33", note::getText);
    }

    /** A controller that acknowledges with a bare "ACK:" and puts a line without '=' in its report. */
    @Test(timeout = 30000)
    public void bareAcknowledgesAndOddReportLinesKeepTheScreenLive() throws Exception {
        page.close();
        try (ServerSocket controller = new ServerSocket(0)) {
            Thread answers = new Thread(() -> {
                try (Socket s = controller.accept();
                     BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()))) {
                    OutputStream out = s.getOutputStream();
                    for (String line; (line = in.readLine()) != null; ) {
                        // The report answer puts a line without '=' before the real value; every
                        // other command gets a bare acknowledge.
                        out.write((line.equals("STROBE REPORT") ? "LEVEL is strobed\nLEVEL=5\nSTROBE SENT\n" : "ACK:\n").getBytes());
                    }
                } catch (Exception e) {
                    // the screen went away
                }
            });
            // Daemon, so a thread still blocked on the socket cannot keep the test JVM alive.
            answers.setDaemon(true);
            answers.start();
            open(Files.createTempDirectory("lpchmi").toFile(), controller.getLocalPort());
            waitFor("5", ((Label) hmi.list[0].item)::getText);
        }
    }

    @Test(timeout = 30000)
    public void theButtonCheckboxAndTextWriteTheirValues() throws Exception {
        Checkbox pump = (Checkbox) hmi.list[1].item;
        waitFor("0", ((Label) hmi.list[0].item)::getText);
        act(3, ((Button) hmi.list[3].item).getLabel());
        // FLAGS goes 0, 2, 3, 2: the button writes 2, the checked box adds 1 and the cleared box
        // removes it, and the screen's copy follows each write.
        waitFor("2", () -> server.memory.get("FLAGS"));
        waitFor("2", () -> local("FLAGS"));
        // The box is set first, as a real click would leave it, then the action event carries the
        // matching Boolean.
        pump.setState(true);
        act(1, Boolean.TRUE);
        waitFor("3", () -> server.memory.get("FLAGS"));
        waitFor("3", () -> local("FLAGS"));
        pump.setState(false);
        act(1, Boolean.FALSE);
        waitFor("2", () -> server.memory.get("FLAGS"));
        ((TextField) hmi.list[2].item).setText("75");
        act(2, "75");
        waitFor("75", () -> server.memory.get("SETPOINT"));
    }
}
