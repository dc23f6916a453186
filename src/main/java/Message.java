/*
 * Wraps one TCP socket, either opened as a client or accepted from a listening server socket,
 * together with output and input streams fetched from it separately. Callers run startclient or
 * startserver, then connect to obtain streams, then send_string and get_string for traffic, and
 * finally disconnect with a bit mask choosing what to close. Failures are printed to standard
 * output instead of thrown.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

public class Message {
  Socket        rw_socket;
  ServerSocket  server_socket;
  OutputStream  outstream = null;
  InputStream   instream = null;
  char []       in_line;
  /**
   * Return codes and connection-type bits; types combine by adding or or-ing, e.g. READ+WRITE = 3.
   */
  int           ERROR=-1;
  int           NO_ERROR=0;
  int           NONE=0;
  int           WRITE=1;
  int           READ=2;
  int           SERVER=4;
  int           CLIENT=8;
  Message() {
    // Holds up to 1006 read characters plus one slot for the terminator written by get_string.
    in_line= new char[1007];
  }
  public void startclient(String host, int port) {
    try {
      rw_socket = new Socket(host,port);
    } catch (UnknownHostException e) {
      System.out.println(
              "Could not connect to the server: " + e.getMessage());
    } catch (IOException e) {
      System.out.println(
              "Error creating client socket: " + e.getMessage());
    } catch (SecurityException e) {
      System.out.println(
              "A Security Problem: " + e.getMessage());
    } catch (Exception e) {
      System.out.println(
              "Could not do the network thing: " + e.getMessage());
    }
  }
  public void startserver(int port) {
    try {
      server_socket=new ServerSocket(port);
    } catch (Exception e) {
      System.out.println(
              "Error setting up server: " + e.getMessage());
    }
  }
/*--------------------------------------
* connection types -
*
*  SERVER,WRITE,READ
*-------------------------------------*/
  public int connect(int type) {
    // retval becomes NO_ERROR as soon as any requested step succeeds, and a later failing step
    // does not reset it; a SERVER failure returns at once.
    int retval=ERROR;
    if ( (type & SERVER) != NONE) {
      try {
        // With a 1 ms timeout, accept throws SocketTimeoutException when no client is waiting, so
        // the call returns ERROR.
        server_socket.setSoTimeout(1);
        rw_socket=server_socket.accept();
        retval=NO_ERROR;
      } catch (Exception e) {
        return retval;
      }
    }
    if ( (type & WRITE) != NONE) {
      try {
        outstream = rw_socket.getOutputStream();
        retval=NO_ERROR;
      } catch (IOException e) {
        System.out.println(
                "Error getting write socket stream: " + e.getMessage());
      }
    }
    if ( (type & READ) != NONE) {
      try {
        instream = rw_socket.getInputStream();
        retval=NO_ERROR;
      } catch (IOException e) {
        System.out.println(
                "Error getting read socket stream: " + e.getMessage());
      }
    }
    return retval;
  }
  public void send_string(String str) {
    try {
      outstream.write(str.getBytes());
    } catch (Exception e) {
      System.out.println("Another send Error: " +
              e.getMessage());
    }
  }
  public String get_string() {
    int in_char;
    int count=0;
    try {
      // Reads only bytes already available, at most 1006 per call, one char per byte; the rest
      // stays for the next call.
      if (instream.available() > 0) {
        while ((instream.available() > 0) && (count < 1006)) {
          in_char=instream.read();
          in_line[count]=(char)in_char;
          count++;
        }
        if (count > 0) {
          // count is at most 1006 here, so the terminator fits in the 1007-slot buffer.
          in_line[count]=0;
          return(new String(in_line,0,count));
        } else {
          return(null);
        }
      }
    } catch (Exception ex) {
      System.out.println(
      "Error getting socket stream: " + ex.getMessage());
      ex.printStackTrace();
    }
    return(null);
  }
  public void disconnect(int type) {
    if ((type & WRITE) != NONE) {
      try {
        if (outstream != null) {
          // Flushed before closing so buffered output is written first.
          outstream.flush();
          outstream.close();
        }
      } catch (IOException e) {
          System.out.println(
          "Write disconnect problem: " + e.getMessage());
      }
    }
    if ((type & READ) != NONE) {
      try {
        if (instream != null) {
          instream.close();
        }
      } catch (IOException e) {
          System.out.println(
          "Read disconnect problem: " + e.getMessage());
      }
    }
    if ((type & SERVER) != NONE) {
      try {
        server_socket.close();
      } catch (Exception e) {
      }
    }
    if ((type & CLIENT) != NONE) {
      try {
        if (rw_socket != null) {
          rw_socket.close();
        }
      } catch (IOException e) {
          System.out.println(
          "Could not shut down client socket" + e.getMessage());
      }
    }
  }
  public void endsocket() {
    try {
      rw_socket.close();
    } catch (Exception e1) {
      System.out.println(
              "Could not quit the network thing: " + e1.getMessage());
    }
  }
}
