/*
 * Stand-in for the web browser that hosts this program's applets (no served package hosts
 * applets on these machines). "java Browser PAGE..." opens each HTML page in a window: it reads
 * the page's <applet> tags with their <param> tags, creates each applet by class name, lays the
 * page's applets side by side with a status line beneath, then calls init() and start() on each.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Browser implements AppletContext {
    static final Pattern APPLET = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet\\s*>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    static final Pattern PARAM = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+))");
    /** The pages open now, in the order they were opened. */
    static final List<Browser> pages = new ArrayList<>();

    final URL page;
    final Frame frame;
    final Label status = new Label(" ");
    final Map<String, Applet> applets = new LinkedHashMap<>();
    final List<Applet> order = new ArrayList<>();
    final Map<String, InputStream> streams = new HashMap<>();

    public static void main(String[] args) throws IOException {
        for (String arg : args) open(toUrl(arg));
    }

    static URL toUrl(String page) throws MalformedURLException {
        try {
            return new URL(page);
        } catch (MalformedURLException e) {
            return new File(page).getAbsoluteFile().toURI().toURL();
        }
    }

    /** Opens the page in a new window and returns it, its applets started. */
    public static Browser open(URL page) throws IOException {
        Browser b = new Browser(page);
        for (Applet a : b.order) a.init();
        b.frame.pack();
        b.frame.setVisible(true);
        for (Applet a : b.order) a.start();
        return b;
    }

    Browser(URL url) throws IOException {
        page = url;
        String html;
        try (InputStream in = url.openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        frame = new Frame(url.toString());
        Panel panel = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        Matcher m = APPLET.matcher(html);
        while (m.find()) {
            Map<String, String> attributes = attributes(m.group(1));
            Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            Matcher p = PARAM.matcher(m.group(2));
            while (p.find()) {
                Map<String, String> param = attributes(p.group(1));
                if (param.get("name") != null) params.put(param.get("name"), param.get("value"));
            }
            String code = attributes.get("code").replaceAll("\\.class$", "");
            Applet applet;
            try {
                applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IOException("cannot create applet " + code, e);
            }
            applet.setStub(new Stub(params));
            Dimension size = new Dimension(Integer.parseInt(attributes.getOrDefault("width", "100")),
                    Integer.parseInt(attributes.getOrDefault("height", "100")));
            applet.setSize(size);
            applet.setPreferredSize(size);
            panel.add(applet);
            order.add(applet);
            applets.put(attributes.getOrDefault("name", code), applet);
        }
        frame.add(panel, BorderLayout.CENTER);
        frame.add(status, BorderLayout.SOUTH);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
                if (pages.isEmpty()) System.exit(0);
            }
        });
        pages.add(this);
    }

    static Map<String, String> attributes(String tag) {
        Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        Matcher m = ATTRIBUTE.matcher(tag);
        while (m.find()) {
            String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
            map.put(m.group(1), value);
        }
        return map;
    }

    /** Stops and destroys the page's applets and closes its window. */
    public void close() {
        for (Applet a : order) a.stop();
        for (Applet a : order) a.destroy();
        frame.dispose();
        pages.remove(this);
    }

    class Stub implements AppletStub {
        final Map<String, String> params;

        Stub(Map<String, String> params) {
            this.params = params;
        }

        public boolean isActive() {
            // The stub counts an applet as active whenever its window is displayable. That is
            // false during init(), because the frame is packed only after init(), and still true
            // after stop() until the frame is disposed. Applet.isActive in a real host turns true
            // just before start() and false just before stop().
            return frame.isDisplayable();
        }

        public URL getDocumentBase() {
            return page;
        }

        public URL getCodeBase() {
            try {
                // The applet tag's codebase attribute is never read, so the code base is always
                // the page's own folder. In a browser, codebase sets where the applet's code is
                // found.
                return new URL(page, ".");
            } catch (MalformedURLException e) {
                return page;
            }
        }

        public String getParameter(String name) {
            return params.get(name);
        }

        public AppletContext getAppletContext() {
            return Browser.this;
        }

        /**
         * Resize requests from the applet are ignored here, whereas the JDK's appletviewer resizes
         * the applet when it asks.
         */
        public void appletResize(int width, int height) {
        }
    }

    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        return applets.get(name);
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(order);
    }

    public void showDocument(URL url) {
        try {
            open(url);
        } catch (IOException e) {
            showStatus("cannot open " + url + ": " + e.getMessage());
        }
    }

    public void showDocument(URL url, String target) {
        // The target is ignored, and the page always opens in a new window. AppletContext defines
        // targets such as "_self", which replaces the current page, and "_blank", which opens a
        // new window.
        showDocument(url);
    }

    public void showStatus(String text) {
        status.setText(text);
    }

    public void setStream(String key, InputStream stream) {
        if (stream == null) streams.remove(key);
        else streams.put(key, stream);
    }

    public InputStream getStream(String key) {
        return streams.get(key);
    }

    public Iterator<String> getStreamKeys() {
        return streams.keySet().iterator();
    }
}
