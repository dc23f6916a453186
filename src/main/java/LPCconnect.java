/*
 * Runs an applet front end for a line-based text protocol spoken by an LPC server. Buttons build
 * command lines that go out through one shared Message connection, and the nested Communications
 * thread polls that connection every 200 ms and appends each reply to the log area. The field
 * connect moves from 0 (not connected) to 1 (streams open) to 2 (logged in), and every button but
 * Login acts only at 2. Login and Put File hand off through the volatile wait_for_reply flag: the
 * handler sets 1 and spins until the thread writes 0 or 2.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;

public class LPCconnect extends Applet implements Runnable {
   Label       none;
   Font        myfont;
   Button      login_button;
   TextField   server_name;
   TextField   server_socket;
   TextField   user_name;
   TextField   user_password;
   TextField   file_name;
   TextField   memory_mask;
   TextField   var_value;
   TextField   user_worm;
   TextArea    status;
   TextArea    put_text;
   Button      get_button;
   Button      version_button;
   Button      disconnect_button;
   Button      status_button;
   Button      run_button;
   Button      memory_button;
   Button      var_set_button;
   Button      worm_button;
   Button      idle_button; 
   Button      reboot_button;
   Button      upload_button;
   Button      clear_button;
   String      out=null;
   /**
    * Single connection shared by the button handler, which sends on it, and the Communications
    * thread, which reads it and may close it after an idle timeout.
    */
   Message     SYNC;
   /**
    * Session state: 0 no streams, 1 streams open but login not yet accepted, 2 logged in; the
    * polling thread reads only while this is nonzero.
    */
   int         connect;
   Communications io_monitor;
   public void init() {
      Panel  interaction=new Panel();
      setBackground(Color.white);
      // With rows fixed at 3, GridLayout derives the column count from the component count: the 29
      // labels, fields and buttons added below give (29 + 3 - 1) / 3 = 10 columns, filled row by
      // row.
      interaction.setLayout(new GridLayout(3,3));
      myfont=new Font("Times", Font.PLAIN, 12);
      setFont(myfont);
      /*host name*/
      none  = new Label("Server");interaction.add(none);
      server_name=new TextField();
      interaction.add(server_name);
      server_name.setText("localhost");
      /*port number*/
      none = new Label("Socket");interaction.add(none);
      server_socket=new TextField();
      interaction.add(server_socket);
      server_socket.setText("1234");
      none = new Label("User name");interaction.add(none);
      user_name=new TextField();
      interaction.add(user_name);
      user_name.setText("Huffin");
      none = new Label("Password");interaction.add(none);
      user_password=new TextField();
      interaction.add(user_password);
      user_password.setText("Puffin");
      login_button=new Button("Login");
      interaction.add(login_button);
      version_button=new Button("Version");
      interaction.add(version_button);
      none = new Label("File Name:");interaction.add(none);
      file_name=new TextField();
      interaction.add(file_name);
      file_name.setText("lpcd.log");
      get_button=new Button("Get File");
      interaction.add(get_button);
      upload_button=new Button("Put File");
      interaction.add(upload_button);
      none = new Label("Variable Name:");interaction.add(none);
      memory_mask=new TextField();
      interaction.add(memory_mask);
      memory_mask.setText("");
      memory_button=new Button("Get Memory");
      interaction.add(memory_button);
      none = new Label("Variable Value:");interaction.add(none);
      var_value=new TextField();
      interaction.add(var_value);
      var_value.setText("0");
      var_set_button=new Button("Set Memory");
      interaction.add(var_set_button);
      none = new Label("Message");interaction.add(none);
      user_worm=new TextField();
      interaction.add(user_worm);
      user_worm.setText("DUMP");
      worm_button=new Button("Send Message");
      interaction.add(worm_button);
      status_button=new Button("Status");
      interaction.add(status_button);
      run_button=new Button("Run");
      interaction.add(run_button); 
      idle_button=new Button("Idle");
      interaction.add(idle_button);
      disconnect_button=new Button("Logout");
      interaction.add(disconnect_button);
      reboot_button=new Button("Reboot");
      interaction.add(reboot_button);
      clear_button=new Button("Clear");
      interaction.add(clear_button);
      setLayout(new BorderLayout());
      add("North",interaction);
      status      = new TextArea("Log Window\n", 15,  50);
      add("Center", status);
      // Text sent as the body of Put File; the default is a small XML document that sets memory
      // item start to 1.
      put_text=new TextArea("<plc>\n\t<memory>\n\t\t<set name=\"start\" value=\"1\"/>\n\t</memory>\n</plc>\n",
                            15, 50);
      add("South",put_text);
      SYNC=new Message();
      // Set before the monitor thread starts, so its loop skips reading until Login has opened the
      // streams.
      connect=0;
      
      // Started once here and stopped only by destroy, so it keeps polling across logins and
      // logouts.
      io_monitor=new Communications(this);
      io_monitor.start();
   }
   /*-------------------
    * Start the applet
    *-------------------*/
   public void start() {
      // The new thread only appends the startup message to the log, so each call of start appends
      // it again.
      new Thread(this).start();
   }
   /*-----------------------------------------
    * Called to repaint the applet on screen
    *-----------------------------------------*/
   public void repaint() {
      super.repaint();
   }
   public void run() {
      status.append("The client has started, please login to the LPC before using other commands");
   }
   /*---------------------------------------
    * Stop the applet running if neccessary
    *---------------------------------------*/
   public void stop() {
      // READ+WRITE adds the two mask bits (1 + 2 = 3), closing both streams in one call; the
      // socket itself is left to destroy.
      if (connect > 0) {
         connect=0;
         SYNC.disconnect(SYNC.READ+SYNC.WRITE);
         status.append("Disconnected from LPC\n");
      }
   }
   /*------------------------------
    * Destroy the running applet
    *------------------------------*/
   public void destroy() {
      // The CLIENT bit closes the socket itself; done = 1 then ends the monitor loop on its next
      // pass, within one 200 ms sleep.
      SYNC.disconnect(SYNC.CLIENT);
      io_monitor.done=1;
   }
   /*---------------------------------------
    * Process a button command from mouse
    *---------------------------------------*/
   public boolean action(Event evt,Object arg) {
      // In the AWT 1.0 event model arg is the button label, so every branch matches a visible
      // label and renaming a button means changing its string here too.
      if (evt.target instanceof Button)  {
         if (arg.equals("Login")) {
            // An existing session is dropped first, so the new socket gets fresh streams and the
            // polling thread stops reading the old ones.
            if (connect > 0) {
               connect=0;
               SYNC.disconnect(SYNC.READ);
               SYNC.disconnect(SYNC.WRITE);
               status.append("Disconnected from LPC\n");
            }
            try {
               // A non-numeric port throws NumberFormatException into the catch below, leaving
               // connect at 0.
               int server_num=Integer.parseInt(server_socket.getText());
               SYNC.startclient(server_name.getText(),server_num);
               if (SYNC.connect(SYNC.WRITE) == SYNC.NO_ERROR 
                     && SYNC.connect(SYNC.READ) == SYNC.NO_ERROR) { 
                  status.append("Connection to LPC now active\n");
                  connect=1;
               } else {
                  status.append("Connection was refused - the LPC might be busy\n");
               }
            } catch (Exception e){
               status.append("Problems connecting to server\n");
               
            }
            if (connect == 1) {
               try {   
                  SYNC.send_string("USER "+user_name.getText()+"\n");
                  status.append("SENT (USER "+user_name.getText()+")\n");
                  // Setting 1 marks a reply as pending; the empty loop below holds the event
                  // thread until the polling thread writes 0 for a normal reply or 2 for an ERROR
                  // reply or a timeout.
                  io_monitor.wait_for_reply=1;
                  while (io_monitor.wait_for_reply == 1) {}
                  if (io_monitor.wait_for_reply < 1) {
                     SYNC.send_string("PASS "+user_password.getText()+"\n");
                     status.append("SENT (PASS ****)\n");
                  
                     io_monitor.wait_for_reply=1;
                     while (io_monitor.wait_for_reply == 1) {}
                     if (io_monitor.wait_for_reply < 1) {
                        // Reached only when both USER and PASS got replies that did not start with
                        // ERROR.
                        connect=2;
                     } else {
                       status.append("User or Password incorrect - disconnected from LPC\n");
                     }
                  } else {
                    status.append("User or Password incorrect - disconnected from LPC\n");
                  }
               } catch (Exception e) {
                  status.append("Problems sending login string\n");
               }
            }
            // Any failed step leaves connect below 2; resetting it and closing both streams
            // returns to the not-connected state.
            if (connect < 2){
               connect=0;
               SYNC.disconnect(SYNC.READ);
               SYNC.disconnect(SYNC.WRITE);
            }
            return true;
         } else if (arg.equals("Get File")) {
            if (connect == 2) {
               try {
                  SYNC.send_string("GET "+file_name.getText()+"\n");
                  status.append("SENT (GET "+file_name.getText()+")\n");
               } catch (Exception e) {
                  status.append("Problems sending request string\n");
               }
            }
         } else if (arg.equals("Put File")) {
            if (connect == 2) {
               try {
                  // The flag is set before PUT is sent, so a reply that arrives straight after the
                  // send still clears it and the loop below cannot miss it.
                  io_monitor.wait_for_reply=1;
                  SYNC.send_string("PUT "+file_name.getText()+"\n");
                  status.append("SENT (PUT "+file_name.getText()+")\n");
                  while (io_monitor.wait_for_reply == 1) {}
                  if (io_monitor.wait_for_reply < 1) {
                     // After the body and DONE the flag stays at 1 without waiting; the polling
                     // thread resets it when the reply to DONE arrives.
                     io_monitor.wait_for_reply=1;
                     SYNC.send_string(put_text.getText()+"\n");
                     SYNC.send_string("DONE\n");
                     status.append("SENT (DONE)\n");
                  }
               } catch (Exception e) {
                  status.append("Problems sending request string\n");
               }
            }
         } else if (arg.equals("Get Memory")) {
            if (connect == 2) {
               try {
                  SYNC.send_string("PEEK "+memory_mask.getText()+"\n");
                  status.append("SENT (PEEK "+memory_mask.getText()+")\n");
               } catch (Exception e) {
                  status.append("Problems sending memory mask request string\n");
               }
            }
         } else if (arg.equals("Set Memory")) {
            if (connect == 2) {
               try {
                  // For example, name start and value 1 send the line POKE start=1.
                  SYNC.send_string("POKE "+memory_mask.getText()+
                          "="+var_value.getText()+"\n");
                  status.append("SENT (POKE "+memory_mask.getText()+
                          "="+var_value.getText()+")\n");
               } catch (Exception e) {
                  status.append("Problems sending memory mask request string\n");
               }
            }
         } else if (arg.equals("Send Message")) {
            if (connect == 2) {
               try {
                  SYNC.send_string("WORM "+user_worm.getText()+"\n");
                  status.append("SENT (WORM "+user_worm.getText()+")\n");
               } catch (Exception e) {
                  status.append("Problems sending worm request string\n");
               }
            }
         } else if (arg.equals("Logout")) {
            if (connect == 2) {
               try {
                  status.append("logging out of LPC server\n");
                  // DISCONNECT goes out before the streams close, so the server is told the
                  // session is ending.
                  SYNC.send_string("DISCONNECT\n");
                  status.append("SENT (DISCONNECT)\n");
                  connect=0;
                  SYNC.disconnect(SYNC.READ);
                  SYNC.disconnect(SYNC.WRITE);
               } catch (Exception e) {
                  status.append("Problems sending request string\n");
               }
            }
         } else if (arg.equals("Status")) {
            if (connect == 2) {
               try {
                  SYNC.send_string("STATUS\n");
                  status.append("SENT (STATUS)\n");
               } catch (Exception e) {
                  status.append("Problems sending request string\n");
               }
            }
         } else if (arg.equals("Version")) {
            if (connect == 2) {
               try {
                  SYNC.send_string("VERSION\n");
                  status.append("SENT (VERSION)\n");
               } catch (Exception e) {
                  status.append("Problems sending request string\n");
               }
            }
         } else if (arg.equals("Run")) {
            if (connect == 2) {
               try {
                  SYNC.send_string("RUN\n");
                  status.append("SENT (RUN)\n");
               } catch (Exception e) {
                     status.append("Problems sending request string\n");
               }
            }
         } else if (arg.equals("Idle")) {
            if (connect == 2) {
               try { 
                  SYNC.send_string("IDLE\n");
                  status.append("SENT (IDLE)\n");
               } catch (Exception e) {
                  status.append("Problems sending request string\n");
               }
            }
         } else if (arg.equals("Reboot")) {
            if (connect == 2) {
               try {
                  status.append("Rebooting LPC\n");
                  // The Reboot button sends QUIT and leaves connect at 2; only an idle timeout or
                  // another button later closes the streams.
                  SYNC.send_string("QUIT\n");
                  status.append("SENT (QUIT)\n");
               } catch (Exception e) {
                     status.append("Problems sending request string\n");
               }
            }
         } else if (arg.equals("Clear")) {
            // The log is cleared only while logged in.
            if (connect == 2) {
                status.setText("");
             }
         }
         return true;
      }
      return false;
   }

   /*-----------------------------------------------------
    * Thread for communicating result from server host
    *-----------------------------------------------------*/
   static class Communications extends Thread {
      /**
       * Gives this thread the applet's connect, SYNC and status fields.
       */
      private final LPCconnect outer;
      String   in_string;
      int      done;
      int      i,j,k;
      /**
       * Volatile so the spinning button handler sees writes from this thread: 0 normal reply or
       * idle, 1 reply awaited, 2 ERROR reply or timeout.
       */
      volatile int wait_for_reply;
      /**
       * Counts consecutive polls without input; any input resets it.
       */
      int      delay;
      Communications(LPCconnect applet) {
         super();
         this.outer = applet;
         done=0;
         i=-1;
         j=0;
         wait_for_reply=0;
      }
      public void run() {
         while (done == 0) {
            if (outer.connect != 0) {
               // get_string returns null when no bytes are waiting, so this poll never blocks.
               in_string=outer.SYNC.get_string();
               if (in_string != null) {
                  delay=0;
                 outer.status.append(in_string);
                  // Replies are judged by their first five characters; regionMatches returns false
                  // for shorter text, so such replies count as normal.
                  if (in_string.regionMatches(0,"ERROR",0,5)) {
                     wait_for_reply=2;
                  } else {
                     wait_for_reply=0;
                  }
               }
               // Each pass sleeps 200 ms, so 300 passes without input are about 300 × 200 ms = 60
               // s.
               if (delay >= 300) { /*1 min of no action*/
                  delay=0;
                  outer.connect=0;
                 outer.SYNC.disconnect(outer.SYNC.READ);
                 outer.SYNC.disconnect(outer.SYNC.WRITE);
                 outer.status.append("Idle too long - disconnected\n");
                  // A pending Login or Put File wait is released with 2, so the spinning handler
                  // exits and treats it as a failure.
                  if (wait_for_reply == 1) {
                     wait_for_reply=2;
                  }
               } else {
                  delay++;
               }
            }
            // The sleep sets both the polling rate and the unit of the idle timeout above.
            try{Thread.sleep(200);}catch(Exception e){};
         }
      }
      public void destroy() {
      }
   }
}
