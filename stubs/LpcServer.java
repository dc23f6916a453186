/*
 * Stand-in for the LPC controller, a device server that commands machines and is not rebuilt
 * here. It serves the line protocol that LPCconnect and LPChmi speak, over TCP on this machine:
 * "java LpcServer PORT USER PASSWORD FOLDER [name=value ...]". Each connection is served in its
 * own thread; each command line gets one answer line, "ACK: ..." or "ERROR: ..." or data. Its
 * memory is a map of names to values, its files live in FOLDER, and every command it serves is
 * appended to FOLDER/lpcd.log (passwords left out).
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LpcServer extends Thread {
    static final String VERSION = "LPC stand-in 1.0";

    final ServerSocket listener;
    final String user;
    final String password;
    final File folder;
    final Map<String, String> memory = new ConcurrentHashMap<>();
    volatile String state = "IDLE";

    public LpcServer(int port, String user, String password, File folder) throws IOException {
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.user = user;
        this.password = password;
        this.folder = folder;
        setDaemon(true);
    }

    public static void main(String[] args) throws IOException {
        LpcServer server = new LpcServer(Integer.parseInt(args[0]), args[1], args[2], new File(args[3]));
        for (int i = 4; i < args.length; i++) server.poke(args[i]);
        System.out.println("LPC stand-in listening on port " + server.listener.getLocalPort());
        server.run();
    }

    public int port() {
        return listener.getLocalPort();
    }

    /** Stores "name=value"; false when there is no '='. */
    boolean poke(String assignment) {
        int equals = assignment.indexOf('=');
        if (equals <= 0) return false;
        memory.put(assignment.substring(0, equals), assignment.substring(equals + 1));
        return true;
    }

    public void run() {
        try {
            while (true) {
                Socket socket = listener.accept();
                Thread session = new Thread(() -> serve(socket));
                session.setDaemon(true);
                session.start();
            }
        } catch (IOException e) {
            // the listener was closed
        }
    }

    public void close() throws IOException {
        listener.close();
    }

    synchronized void log(String command) {
        try {
            folder.mkdirs();
            Files.writeString(new File(folder, "lpcd.log").toPath(), command + "\n", StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.out.println("cannot write lpcd.log: " + e.getMessage());
        }
    }

    void serve(Socket socket) {
        boolean userOk = false;
        boolean loggedIn = false;
        Set<String> strobes = new LinkedHashSet<>();
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            OutputStream out = s.getOutputStream();
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) continue;
                String[] words = line.split("\\s+", 2);
                String command = words[0].toUpperCase();
                String argument = words.length > 1 ? words[1].trim() : "";
                log(command.equals("PASS") ? "PASS ****" : line);
                String answer;
                if (command.equals("USER")) {
                    userOk = argument.equals(user);
                    answer = userOk ? "ACK: user accepted" : "ERROR: unknown user";
                } else if (command.equals("PASS")) {
                    loggedIn = userOk && argument.equals(password);
                    answer = loggedIn ? "ACK: logged in" : "ERROR: wrong password";
                } else if (command.equals("DISCONNECT")) {
                    break;
                } else if (!loggedIn) {
                    answer = "ERROR: not logged in";
                } else if (command.equals("VERSION")) {
                    answer = "ACK: " + VERSION;
                } else if (command.equals("STATUS")) {
                    answer = "ACK: " + state;
                } else if (command.equals("RUN") || command.equals("IDLE")) {
                    state = command;
                    answer = "ACK: " + command;
                } else if (command.equals("QUIT")) {
                    state = "IDLE";
                    send(out, "ACK: QUIT, rebooting");
                    break;
                } else if (command.equals("PEEK")) {
                    String value = memory.get(argument);
                    answer = value != null ? argument + "=" + value : "ERROR: no memory named " + argument;
                } else if (command.equals("POKE")) {
                    answer = poke(argument) ? "ACK: " + argument : "ERROR: POKE needs name=value";
                } else if (command.equals("GET")) {
                    File file = new File(folder, argument);
                    if (file.isFile()) {
                        String text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
                        answer = text.endsWith("\n") ? text.substring(0, text.length() - 1) : text;
                    } else {
                        answer = "ERROR: no file " + argument;
                    }
                } else if (command.equals("PUT") && !argument.isEmpty()) {
                    send(out, "ACK: send " + argument + ", end with DONE");
                    StringBuilder text = new StringBuilder();
                    while ((line = in.readLine()) != null && !line.trim().equals("DONE")) text.append(line).append('\n');
                    folder.mkdirs();
                    Files.writeString(new File(folder, argument).toPath(), text, StandardCharsets.UTF_8);
                    answer = "ACK: stored " + argument;
                } else if (command.equals("WORM")) {
                    answer = "ACK: WORM " + argument;
                } else if (line.toUpperCase().startsWith("STROBE ADD ")) {
                    String name = line.substring(11).trim();
                    if (memory.containsKey(name)) {
                        strobes.add(name);
                        answer = "ACK: strobing " + name;
                    } else {
                        answer = "ERROR: no memory named " + name;
                    }
                } else if (line.equalsIgnoreCase("STROBE REPORT")) {
                    StringBuilder report = new StringBuilder();
                    for (String name : strobes) report.append(name).append('=').append(memory.get(name)).append('\n');
                    answer = report + "STROBE SENT";
                } else {
                    answer = "ERROR: unknown command " + line;
                }
                send(out, answer);
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    static void send(OutputStream out, String answer) throws IOException {
        out.write((answer + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
