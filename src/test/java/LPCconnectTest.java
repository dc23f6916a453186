/*
 * Drives the connect console against an LpcServer started for each test. Setup points the console
 * at the server's port, press() feeds a button through the console's action handler as an
 * old-style AWT event, and waitFor() polls the status text for an expected fragment. The tests
 * cover login, setting and reading memory, putting and getting a file, a refused password, an idle
 * timeout and raw Message traffic.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Event;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LPCconnectTest {
    LpcServer server;
    Browser page;
    LPCconnect console;

    @Before
    public void startControllerAndConsole() throws Exception {
        File folder = Files.createTempDirectory("lpc").toFile();
        // Port 0 takes any free port, read back through port(); stored files go to a fresh
        // temporary folder.
        server = new LpcServer(0, "Huffin", "Puffin", folder);
        server.start();
        page = Browser.open(Browser.toUrl("web/connect.html"));
        console = (LPCconnect) page.getApplet("connect");
        console.server_socket.setText(String.valueOf(server.port()));
    }

    @After
    public void stop() throws Exception {
        page.close();
        server.close();
    }

    void press(Button button) {
        console.action(new Event(button, Event.ACTION_EVENT, button.getLabel()), button.getLabel());
    }

    void waitFor(String text) throws InterruptedException {
        // Polls up to 50 times at 100 ms, about five seconds, and the failure message shows the
        // whole status text.
        for (int i = 0; i < 50 && !console.status.getText().contains(text); i++) Thread.sleep(100);
        assertTrue(console.status.getText(), console.status.getText().contains(text));
    }

    @Test(timeout = 20000)
    public void loginThenSetAndGetMemory() throws Exception {
        waitFor("The client has started");
        press(console.login_button);
        // Checked right after press returns, so login completes inside the button handler.
        assertEquals(2, console.connect);
        console.memory_mask.setText("T9");
        console.var_value.setText("42");
        press(console.var_set_button);
        waitFor("ACK: T9=42");
        press(console.memory_button);
        waitFor("SENT (PEEK T9)\nT9=42");
        assertEquals("42", server.memory.get("T9"));
    }

    @Test(timeout = 20000)
    public void aFilePutIsGotBack() throws Exception {
        press(console.login_button);
        console.file_name.setText("notes.txt");
        console.put_text.setText("first line\nsecond line");
        press(console.upload_button);
        waitFor("ACK: stored notes.txt");
        press(console.get_button);
        waitFor("SENT (GET notes.txt)\nfirst line\nsecond line\n");
    }

    @Test(timeout = 20000)
    public void aWrongPasswordIsRefused() throws Exception {
        console.user_password.setText("Muffin");
        press(console.login_button);
        assertEquals(0, console.connect);
        waitFor("User or Password incorrect");
        press(console.status_button);
        // Without a login nothing is sent, so the command never appears in the status.
        assertTrue(!console.status.getText().contains("SENT (STATUS)"));
    }

    @Test(timeout = 20000)
    public void aLoginThatGetsNoReplyEndsWhenTheIdleTimerDisconnects() throws Exception {
        // Accepts the connection but never answers, so only the idle timer can end the login.
        try (ServerSocket silent = new ServerSocket(0)) {
            console.server_socket.setText(String.valueOf(silent.getLocalPort()));
            // Shortened so the timeout fires well inside waitFor's five seconds.
            console.io_monitor.delay = 290;
            press(console.login_button);
            assertEquals(0, console.connect);
            waitFor("Idle too long - disconnected");
        }
    }

    @Test(timeout = 20000)
    public void messagesHoldJustTheTextReceived() throws Exception {
        Message listener = new Message();
        listener.startserver(0);
        // A server with no client to accept reports ERROR.
        assertEquals("no client came", listener.ERROR, listener.connect(listener.SERVER + listener.WRITE));
        listener.disconnect(listener.SERVER);
        Message client = new Message();
        client.startclient("localhost", server.port());
        assertEquals(client.NO_ERROR, client.connect(client.WRITE + client.READ));
        client.send_string("STATUS\n");
        String reply;
        while ((reply = client.get_string()) == null) Thread.sleep(20);
        assertEquals("ERROR: not logged in\n", reply);
        client.disconnect(client.CLIENT);
    }
}
