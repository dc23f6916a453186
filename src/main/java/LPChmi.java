import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * HMI applet. It builds its screen from an XML file, keeps an LPC session open through Monitor,
 * polls strobed memory into hmi_data and sends edits as POKE commands.
 */
public class LPChmi extends Applet
  {
  // The list of possible values for the list element "action"
  int ACTION_NONE = 1000;  // Element has no relationship with LPC memory
  int ACTION_GET_MEMORY = 1001;  // Element only pulls values from LPC memory
  int ACTION_PUT_MEMORY = 1002;  // Element only pushes values to LPC memory
  int ACTION_GETPUT_MEMORY = 1003;  // Element can both pull and push values to the LPC memory

  // The list of possible values for the list element "type"
  int ITEM_CHECKBOX = 2000;
  int ITEM_TEXT = 2001;
  int ITEM_BUTTON = 2002;
  int ITEM_CHOICE = 2003;
  int ITEM_LABEL = 2004;
  int ITEM_LIST = 2005;
  int ITEM_IMAGE = 2006;
  int ITEM_SOUND = 2007;

  // Maximum number of screen elements
  int LIST_SIZE = 100;

  // Array to make it easy to set or clear a bit
  int bits[] = {0x0001, 0x0002, 0x0004, 0x0008, 0x0010, 0x0020, 0x0040, 0x0080, 0x0100, 0x0200, 0x0400, 0x0800, 0x1000, 0x2000, 0x4000, 0x8000, 0x10000};

  // The list of elements to be shown on the screen
  interface_element[] list;
  int count;
  Label none;

  // Default font for the labels
  Font myfont;

  String out = null;

  //////////////////////////////////////////////////////////
  // Main class variables
  // HMI Configuration
  String Server_name;  // IP address or name of the lpc
  String Server_port;  // port the lpc is listening on
  String User_name;
  String User_password;

  // Communications Variables
  Message SYNC;  // Used to make synchronous comms thread easy to handle
  /**
   * 0 is not connected, 1 means both pipes are open, 2 means logged in.
   */
  int connect;  // stores how far along in connecting the client is
  Communications io_monitor;
  Monitor client_monitor;

  // XML variables
  XmlStore hmi_data;

  // HMI GUI variables
  Checkbox temp_checkbox;
  TextField temp_textfield;
  String result;

  //////////////////////////////////////////////////////////
  public void init()
    {
    System.out.println("HMI Starting init");

    // Initialize variables for use
    node temp_node;
    list temp_list;
    result = "";

    ///////////////////////////////////////////////////////////
    // Load the screen definition file
    hmi_data = new XmlStore();
    hmi_data.parse_init();

    // The HMI parameter wins. Otherwise the fallbacks are tried in order until one loads. hmi_data
    // is not reset between attempts, so lines parsed before a failed read stay in it.
    if (getParameter("HMI") != null)
      {
      if (XML_load(getParameter("HMI")) == false)
        {
        System.out.println("ERROR: Could not load the HMI File");
        }
      }
      else
      {
      if (XML_load("http://hmi-server.example/test.hmi") == false)
        {
        if (XML_load("file:test.hmi") == false)
          {
          if (XML_load("http://127.0.0.1/test.hmi") == false)
            {
            System.out.println("ERROR: Could not open any of the HMI files anywhere");
            }
          }
        }
      }

    //////////////////////////////////////////////////////////////
    // Now parse list and create list of windows objects
    // First we need to create the interface_item
    list = new interface_element[LIST_SIZE];

    count = 0;
    // All slots are filled up front so list[count] always exists. The default y is i * 15 (slot 3
    // gives 45), used as a GridBag row unless a y attribute overrides it.
    for (int i = 0; i < LIST_SIZE; i++)
      {
      list[i] = new interface_element();
      // Set default values for everything
      list[i].x = 10;
      list[i].y = i * 15;
      }

    // Find the node that specifies the list items on the screen
    temp_node = hmi_data.data.find_node(hmi_data.data.root, "screen", null);
    if (temp_node != null)
      {
      temp_node = temp_node.child;
      // Each child of screen is one element; its tag name picks the type.
      while ((temp_node != null) && (count < LIST_SIZE))
        {
        boolean error = false;

        // First set the type of item that is being created
        if (temp_node.start.name.equals("checkbox"))
          {
          list[count].type = ITEM_CHECKBOX;
          }
          else if (temp_node.start.name.equals("text"))
          {
          list[count].type = ITEM_TEXT;
          }
          else if (temp_node.start.name.equals("note"))
          {
          list[count].type = ITEM_LABEL;
          }
          else if (temp_node.start.name.equals("choice"))
          {
          list[count].type = ITEM_CHOICE;
          }
          else if (temp_node.start.name.equals("button"))
          {
          list[count].type = ITEM_BUTTON;
          }
          else if (temp_node.start.name.equals("list"))
          {
          list[count].type = ITEM_LIST;
          }
          else if (temp_node.start.name.equals("image"))
          {
          list[count].type = ITEM_IMAGE;
          }
          else if (temp_node.start.name.equals("sound"))
          {
          list[count].type = ITEM_SOUND;
          }
          else
          {
          error = true;
          System.out.println("Error: screen component not recognized");
          }

        // Set the label that appears next to the element
        if (error == false)
          {
          temp_list = hmi_data.data.find_list(temp_node.start, "label", null);
          if (temp_list != null)
            {
            list[count].label = new String(temp_list.value);
            }
            else
            {
            System.out.println("ERROR: label not defined");
            error = true;
            }
          }

        // Set the action to occur on the element
        if (error == false)
          {
          // A missing action rejects the element without a message.
          temp_list = hmi_data.data.find_list(temp_node.start, "action", null);
          if (temp_list != null)
            {
            if (temp_list.value.equals("get"))
              {
              list[count].action = ACTION_GET_MEMORY;
              }
              else if (temp_list.value.equals("getput"))
              {
              list[count].action = ACTION_GETPUT_MEMORY;
              }
              else if (temp_list.value.equals("put"))
              {
              list[count].action = ACTION_PUT_MEMORY;
              }
              else if (temp_list.value.equals("none"))
              {
              list[count].action = ACTION_NONE;
              }
              else
              {
              System.out.println("ERROR: action not recognized");
              error = true;
              }
            }
            else
            {
            error = true;
            }
          }

        // Set the memory associated with the action
        if (error == false)
          {
          temp_list = hmi_data.data.find_list(temp_node.start, "memory", null);
          if (temp_list != null)
            {
            list[count].memory = new String(temp_list.value);
            }
          }

        // Set the bit associated with the memory element
        //  Note: If a bit is specified then a value should also be specified
        try
          {
        if (error == false)
          {
          temp_list = hmi_data.data.find_list(temp_node.start, "bit", null);
          if (temp_list != null)
            {
            list[count].bit = Integer.parseInt(temp_list.value);
            }
          }

        // Parse the URL if it exists
        if (error == false)
          {
          temp_list = hmi_data.data.find_list(temp_node.start, "url", null);
          if (temp_list != null)
            {
            list[count].url = new String(temp_list.value);
            }
          }

        // Parse the x position if it exists
        if (error == false)
          {
          temp_list = hmi_data.data.find_list(temp_node.start, "x", null);
          if (temp_list != null)
            {
            list[count].x = Integer.parseInt(temp_list.value);
            }
          }

        // Parse the y position if it exists
        if (error == false)
          {
          temp_list = hmi_data.data.find_list(temp_node.start, "y", null);
          if (temp_list != null)
            {
            list[count].y = Integer.parseInt(temp_list.value);
            }
          }

        // Parse the width if it exists
        if (error == false)
          {
          temp_list = hmi_data.data.find_list(temp_node.start, "width", null);
          if (temp_list != null)
            {
            list[count].width = Integer.parseInt(temp_list.value);
            }
          }

        // Parse the height if it exists
        if (error == false)
          {
          temp_list = hmi_data.data.find_list(temp_node.start, "height", null);
          if (temp_list != null)
            {
            list[count].height = Integer.parseInt(temp_list.value);
            }
          }
          } catch (NumberFormatException e)
          {
          System.out.println("ERROR: bit, position or size is not a number");
          error = true;
          }

        // Parse the color if it exists
        if (error == false)
          {
          temp_list = hmi_data.data.find_list(temp_node.start, "color", null);
          if (temp_list != null)
            {
            if (temp_list.value.equals("red"))
              {
              list[count].color = Color.red;
              }
              else if (temp_list.value.equals("blue"))
              {
              list[count].color = Color.blue;
              }
              else if (temp_list.value.equals("green"))
              {
              list[count].color = Color.green;
              }
              else if (temp_list.value.equals("yellow"))
              {
              list[count].color = Color.yellow;
              }
              else if (temp_list.value.equals("orange"))
              {
              list[count].color = Color.orange;
              }
              else if (temp_list.value.equals("cyan"))
              {
              list[count].color = Color.cyan;
              }
              else
              {
              System.out.println("Warning: the color was not found");
              }
            }
          }

        // A rejected element leaves count unchanged, so the next child reuses the slot. Any
        // attribute the new element lacks keeps the value the rejected one set.
        if (error == false)
          {
          count++;  // increment the counter to scan this into our screen
          }

        temp_node = temp_node.next;  // Point to next node in the list
        }
      }
    else
      {
      System.out.println("Error: hmi file must have <screen... definition");
      }

    // Now create the GUI
    setLayout(new BorderLayout());
    Panel mypanel = new Panel();
    this.add("Center", mypanel);

    // Create a grid based layout for the GUI
    mypanel.setLayout(new GridBagLayout());
    this.setBackground(Color.white);

    myfont = new Font("Times", Font.PLAIN, 12);
    this.setFont(myfont);

    // Now create the GUI objects
    GridBagConstraints gbc = new GridBagConstraints();
    // No fill and a NORTHWEST anchor keep each component at its preferred size.
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;

    // Loop through the list and add everything to the screen
    for (int i = 0; i < count; i++)
      {
      if (list[i].type == ITEM_BUTTON)
        {
        list[i].item = new Button(list[i].label);
        if (list[i].color != null)
          {
          list[i].item.setForeground(list[i].color);
          }
        // x and y are GridBag cell indices, not pixels. Empty rows and columns take no space, so
        // gaps between values collapse.
        gbc.gridx = list[i].x;
        gbc.gridy = list[i].y;
        mypanel.add(list[i].item, gbc);
        }
        else if (list[i].type == ITEM_CHECKBOX)
        {
        list[i].item = new Checkbox(list[i].label);
        if (list[i].color != null)
          {
          list[i].item.setForeground(list[i].color);
          }
        gbc.gridx = list[i].x;
        gbc.gridy = list[i].y;
        mypanel.add(list[i].item, gbc);
        }
        else if (list[i].type == ITEM_TEXT)
        {
        list[i].item = new TextField(list[i].label);
        if (list[i].color != null)
          {
          list[i].item.setForeground(list[i].color);
          }
        gbc.gridx = list[i].x;
        gbc.gridy = list[i].y;
        mypanel.add(list[i].item, gbc);
        }
        else if (list[i].type == ITEM_LABEL)
        {
        list[i].item = new Label(list[i].label);
        if (list[i].color != null)
          {
          list[i].item.setForeground(list[i].color);
          }
        gbc.gridx = list[i].x;
        gbc.gridy = list[i].y;
        mypanel.add(list[i].item, gbc);
        }
        else if (list[i].type == ITEM_IMAGE)
        {
        // The url is resolved against the page's document base. The canvas takes the width and
        // height attributes as its size.
        list[i].image = getImage(getDocumentBase(), list[i].url);
        ImageCanvas canvas = new ImageCanvas(this);
        canvas.setSize(list[i].width, list[i].height);
        canvas.setImage(list[i].image);
        list[i].item = canvas;

        gbc.gridx = list[i].x;
        gbc.gridy = list[i].y;
        mypanel.add(list[i].item, gbc);
        }
        else if (list[i].type == ITEM_SOUND)
        {
        // Sounds have no on-screen component
        }
        else
        {
        System.out.println("ERROR: Item type not recognized");
        }
      }

    // Parse out remote connection information
    temp_node = hmi_data.data.find_node(hmi_data.data.root, "remote", null);
    if (temp_node != null)
      {
      temp_list = hmi_data.data.find_list(temp_node.start, "location", null);
      if (temp_list != null)
        {
        Server_name = new String(temp_list.value);
        }
        else
        {
        System.out.println("Error: A location must be specified");
        Server_name = "127.0.0.1";
        }

      temp_list = hmi_data.data.find_list(temp_node.start, "port", null);
      if (temp_list != null)
        {
        Server_port = new String(temp_list.value);
        }
        else
        {
        System.out.println("Error: A port must be specified");
        Server_port = "1234";
        }

      temp_list = hmi_data.data.find_list(temp_node.start, "user", null);
      if (temp_list != null)
        {
        User_name = new String(temp_list.value);
        }
        else
        {
        System.out.println("Error: A user must be specified");
        User_name = "Huffin";
        }

      temp_list = hmi_data.data.find_list(temp_node.start, "pass", null);
      if (temp_list != null)
        {
        User_password = new String(temp_list.value);
        }
        else
        {
        System.out.println("Error: A password must be specified");
        User_password = "CHANGE_ME";
        }

      }
      else
      {
      System.out.println("Error: you must define a remote connection - defining local connection");
      Server_name = "127.0.0.1";
      Server_port = "1234";
      User_name = "Huffin";
      User_password = "CHANGE_ME";
      }

    ////////////////////////////////////////////////////////////////////////////
    // Start up the threads to manage the communications
    SYNC = new Message();

    connect = 0;
    io_monitor = new Communications(this);
    io_monitor.start();
    // The Monitor constructor looks up the plc node, so the XML must be loaded before this.
    client_monitor = new Monitor(this);
    client_monitor.start();
    }


  /**
   * Canvas that centres one image and fills itself red while it has none.
   */
  static class ImageCanvas extends Canvas
    {
    Image image;
    boolean clear;
    private final LPChmi applet;

    ImageCanvas(LPChmi host)
      {
      applet = host;
      }

    public void setImage(Image img)
      {
      image = img;
      clear = true;
      repaint();
      }

    /**
     * Skips the default background clear on every repaint. Clearing happens once after each
     * setImage, through the clear flag.
     */
    public void update(Graphics g)
      {
      paint(g);
      }

    public void paint(Graphics g)
      {
      if (image == null)
        {
        g.setColor(Color.red);
        g.fillRect(0, 0, getSize().width, getSize().height);
        }
        else
        {
        if (clear)
          {
          g.clearRect(0, 0, getSize().width, getSize().height);
          clear = false;
          }
        // Both are -1 until the image has loaded. Passing this as the observer makes AWT repaint
        // the canvas as data arrives.
        int width = image.getWidth(this);
        int height = image.getHeight(this);
        if (width >= 0 && height >= 0)
          {
          // Centred: a 100 px canvas with a 60 px image draws at 20. A larger image gets a
          // negative offset and is cropped equally on both sides.
          g.drawImage(image, (getSize().width - width) / 2, (getSize().height - height) / 2, this);
          }
        }
      }
    }


  //////////////////////////////////////////////////////////
  public void start()
    {
    System.out.println("STARTING --------------");

    // Threads ended by stop are made again
    if (io_monitor.done == 1)
      {
      io_monitor = new Communications(this);
      io_monitor.start();
      client_monitor = new Monitor(this);
      client_monitor.start();
      }
    }

  ///////////////////////////////////////////////////////////
  public void stop()
    {
    System.out.println("STOPPING ---------------");

    // Disconnect
    if (connect > 0)
      {
      connect = 0;
      SYNC.disconnect(SYNC.READ+SYNC.WRITE);
      System.out.println("STOPPED: Disconnected from LPC\n");
      }
    // CLIENT is closed on every stop, connected or not.
    SYNC.disconnect(SYNC.CLIENT);
    io_monitor.done = 1;
    client_monitor.done = 1;
    }

  /////////////////////////////////////////////////////////
  public void destroy()
    {
    // The applet lifecycle calls stop before destroy, so connect is normally already 0 here.
    if (connect > 0)
      {
      stop();
      }
    }

  ////////////////////////////////////////////////////////
  //  The main interface method that gets called whenever
  //   stuff happens on the gui
  public boolean action(Event evt, Object arg)
    {
    int i;

    // The element is matched by component identity, not by label.
    for (i = 0; i < count; i++)
      {
      if (evt.target == list[i].item)
        {
        result = "";

        if (list[i].type == ITEM_CHECKBOX)
          {
          temp_checkbox = (Checkbox) list[i].item;

          // Grab the current memory value
          int curr_value = 0;
          // The current word comes from the local copy of memory, filled by STROBE reports. It is
          // looked up from the root by a name equal to the memory attribute, and the stored value
          // must be a decimal integer.
          node temp_node = hmi_data.data.find_node(hmi_data.data.root, "name", list[i].memory);
          if (temp_node != null)
            {
            list temp_list = hmi_data.data.find_list(temp_node.start, "value", null);
            if (temp_list != null)
              {
              curr_value = Integer.parseInt(temp_list.get_value());
              }
            }

          // Determine what the new value will be
          // Just set the bit if it is high
          if (temp_checkbox.getState())
            {
            // Only this bit changes. For a word of 5, checking bit 1 gives 5 | 2 = 7, and
            // unchecking bit 0 gives 5 & ~1 = 4.
            curr_value = curr_value | bits[list[i].bit];
            }
            else
            {
            curr_value = curr_value & (~bits[list[i].bit]);
            }

          result += Integer.toString(curr_value);
          }
          else if (list[i].type == ITEM_BUTTON)
          {
          Button myButton = (Button) list[i].item;

          // Grab the current memory value
          int curr_value = 0;
          node temp_node = hmi_data.data.find_node(hmi_data.data.root, "name", list[i].memory);
          if (temp_node != null)
            {
            list temp_list = hmi_data.data.find_list(temp_node.start, "value", null);
            if (temp_list != null)
              {
              curr_value = Integer.parseInt(temp_list.get_value());
              }
            }

          // A pressed button sets its bit
          curr_value = curr_value | bits[list[i].bit];

          result += Integer.toString(curr_value);
          }
          else if (list[i].type == ITEM_TEXT)
          {
          temp_textfield = (TextField) list[i].item;

          result += temp_textfield.getText();
          }
          else
          {
          System.out.println("Error: unknown item type");
          // Labels, images, lists and sounds are not sent.
          return false;
          }

        // Get-only and none elements build result but send nothing. The POKE is queued for
        // Monitor, and a newer one replaces it before it is sent.
        if ((list[i].action == ACTION_PUT_MEMORY) || (list[i].action == ACTION_GETPUT_MEMORY))
          {
          client_monitor.outgoing_message("POKE " + list[i].memory + "=" + result + "\n");
          }

        return true;
        }
      }

    if (i == count)
      {
      System.out.println("Warning: event for unknown item");
      return false;
      }

    return false;
    }


  /**
   * Feeds every line from the locator into hmi_data. Returns false on a malformed locator or any
   * read error; lines already parsed stay in hmi_data.
   */
  public boolean XML_load(String s)
    {
    URL url;
    BufferedReader textfile = null;
    String buff;

    try
      {
      url = new URL(s);
      } catch (Exception e)
      {
      System.out.println("Bad locator ");
      return false;
      }

    try
      {
      textfile = new BufferedReader(new InputStreamReader(url.openStream()));

      // Read in the lines of text
      while ((buff = textfile.readLine()) != null)
        {
        hmi_data.parse_string(buff);
        } 

      // Close the file
      textfile.close();
      return true;
      } catch (Exception e)
      {
      System.out.println("Error getting stuff");
      try
        {
        if (textfile != null) textfile.close();
        } catch (Exception e2)
        {
        }
      return false;
      }
    }


  //////////////////////////////////////////////////////////////
  //   CLASS TO HANDLE THE COMMUNICATION LOGIC
  //
  //////////////////////////////////////////////////////////////
  static class Communications extends Thread
    {
    String in_string;
    String buffer_string;
    int done;
    int i;
    int j;
    int k;
    volatile int wait_for_reply;
    int delay;
    int temp1;
    String message;
    private final LPChmi applet;

    Communications(LPChmi host)
      {
      applet = host;

      done = 0;
      i = -1;
      j = 0;
      wait_for_reply = 0;
      message = "";
      }

    // ////////////////////////////////////////////
    //   MAIN INFINITE LOOP
    // ////////////////////////////////////////////
    public void run()
      {
      boolean complete_read = false;
      while (done == 0)
        {
        ///////////////////////////////////////////////
        // check for error and incoming data messages
        if (applet.connect != 0)
          {
          if (wait_for_reply == 1)
            {
            if (complete_read == false)
              {
              in_string = applet.SYNC.get_string();
              }
              else
              {
              complete_read = false;
              in_string = buffer_string;
              }
            if (in_string != null)
              {
              // Trimming first removes a trailing newline, so only an inner newline marks a second
              // message.
              in_string = in_string.trim();  // need to trim whitespace
              delay = 0;

              // Determine if there are multiple messages received
              int newline_index = in_string.indexOf('\n');
              // For "ACK: ok\nstart=5", "ACK: ok" is handled now and "start=5" on the next awaited
              // pass without reading SYNC. The buffer goes through the same split, so further
              // lines come off one per pass.
              if (newline_index >= 0)
                {
                buffer_string = in_string.substring(newline_index).trim();
                complete_read = true;  // you got two messages - get second
                in_string = in_string.substring(0, newline_index).trim();
                }

              if (in_string.regionMatches(0, "ERROR:", 0, 6))
                {
                // remote device generated error
                message = in_string.substring(6).trim();
                wait_for_reply = 2;
                }
                else if (in_string.regionMatches(0, "ACK:", 0, 4))
                {
                // remote device acknowledged a set command
                message = in_string.substring(4).trim();
                wait_for_reply = 0;
                }
                else
                {
                // remote device is sending data
                message = in_string.trim();
                wait_for_reply = 0;
                }
              }
            }

          // PERFORM THE TIMEOUT CHECK
          if (delay >= 600)
            {
            // KICK OUT THE USER
            delay = 0;
            applet.connect = 0;
            applet.SYNC.disconnect(applet.SYNC.READ);
            applet.SYNC.disconnect(applet.SYNC.WRITE);
            System.out.println("Idle too long - disconnected\n");
            if (wait_for_reply == 1)
              {
              // A waiter still on 1 is released as a failure so its loop ends.
              wait_for_reply = 2;
              }
            }
            else
            {
            delay++;
            }
          }

        // ////////////////////////////////
        // SLEEP THE THREAD
        // This means that we cannot expect an immediate
        //  ACK: or ERROR: to any out going commands
        // ////////////////////////////////
        try
          {
          sleep(50);
          } catch (Exception e)
          {
          }

        }
      }

    // This method gets called by the parent that is about to go away
    public void destroy()
      {
      return;
      }

    }// END OF COMMUNICATIONS CLASS


  //////////////////////////////////////////////////////////////
  //   CLASS TO HANDLE THE LPC POLLING LOGIC
  //////////////////////////////////////////////////////////////
  static class Monitor extends Thread
    {
    int mode;
    String outgoing;
    int outgoing_flag;
    int count_scan;
    int done;
    node temp_plc;
    private final LPChmi applet;
    Monitor(LPChmi host)
      {
      applet = host;
      done = 0;
      outgoing = "";
      outgoing_flag = 0;
      count_scan = 0;
      mode = 0;
      // The plc node is captured once; mode 3 looks up report names under it.
      temp_plc = applet.hmi_data.data.find_node(applet.hmi_data.data.root, "plc", null);
      }

    ////////////////////////////////////////////////////
    //   RUN method
    ////////////////////////////////////////////////////
    public void run()
      {
      mode = 0;  // attempt to connect to the LPC
      while (done == 0)
        {
        //-------------------
        // HANDLE CONNECTIONS
        if (mode == 0)
          {
          System.out.println("---- 0 ");
          connect_to_lpc();
          if (applet.connect == 2)
            {
            mode = 1;
            // Runs once per successful login and registers every memory entry for reporting.
            create_strobe_list();
            }
          try
            {
            sleep(500);
            } catch (Exception e)
            {
            }
          }
          //--------------------
          // SCAN THE LIST FOR INCOMING DATA
          // Note: The incoming code needs to wait on some response
          //  otherwise it will generate thousands of messages
        else if (mode == 1)
          {
          if (outgoing_flag == 1)
            {
            applet.SYNC.send_string(outgoing);
            applet.io_monitor.wait_for_reply = 1;
            outgoing_flag = 0;

            // SLEEP TO ALLOW DELIVERY
            try
              {
              sleep(10);
              } catch (Exception e)
              {
              }
            // Error and ACK replies both lead back to mode 1.
            mode = 2;
            }
            else
            {
            // Ask the LPC to report the strobed memory values
            mode = 3;
            applet.SYNC.send_string("STROBE REPORT\n");
            applet.io_monitor.wait_for_reply = 1;

            // SLEEP FOR AWHILE
            try
              {
              sleep(300);
              } catch (Exception e)
              {
              }
            }
          }
          //--------------------
          // WAIT FOR ANSWERS
        else if (mode == 2)
          {
          if (applet.io_monitor.wait_for_reply == 2)
            {
            // The error is reset to 0 so the next request starts clean.
            applet.io_monitor.wait_for_reply = 0;
            mode = 1;  // Go to next message
            }
            else if (applet.io_monitor.wait_for_reply == 0)
            {
            mode = 1;  // Go to next message
            }
            else
            {
            // SLEEP FOR AWHILE
            try
              {
              sleep(10);
              } catch (Exception e)
              {
              }
            }
          }
          //-----------------
          // RECEIVE REPORTS
        else if (mode == 3)
          {
          if (applet.io_monitor.wait_for_reply == 2)
            {
            applet.io_monitor.wait_for_reply = 0;
            mode = 1;  // Go back to LPC message handler
            }
            else if (applet.io_monitor.wait_for_reply == 0)
            {
            node temp_node;
            String reply = applet.io_monitor.message;
            // "STROBE SENT" ends the batch, so the screen refreshes once per full report.
            if (reply.regionMatches(0, "STROBE SENT", 0, 11))
              {
              // All reports received - refresh the screen
              update_gui();
              mode = 1;
              }
              else
              {
              // Each report has the form name=value
              int equals_index = reply.indexOf('=');
              String temp_name = reply.substring(0, Math.max(equals_index, 0));
              temp_node = applet.hmi_data.data.find_node(temp_plc, "name", temp_name);
              if (temp_node != null)
                {
                list temp_list = applet.hmi_data.data.find_list(temp_node.start, "value", null);
                if (temp_list != null)
                  {
                  temp_list.set_value(reply.substring(equals_index + 1));
                  }
                  else
                  {
                  System.out.println("ERROR: Could not find the value field");
                  }
                }
                else
                {
                System.out.println(
                  "ERROR: Could not find memory location " + temp_name + " in local memory"
                  );
                }

              // Raised again so Communications reads the next report line.
              applet.io_monitor.wait_for_reply = 1;
              }
            }
            else
            {
            try
              {
              sleep(50);
              } catch (Exception e)
              {
              }
            }
          }


        // RUN AS FAST AS POSSIBLE
        if (count_scan == 0)
          {
          // SLEEP FOR AWHILE
          try
            {
            sleep(10);
            } catch (Exception e)
            {
            }
          }

        // After the idle timeout, any queued POKE is dropped and login starts again.
        if ((applet.connect == 0) && (mode != 0))
          {
          outgoing_flag = 0;
          mode = 0;
          }
        }
      }


    /**
     * Copies local memory values to get and getput labels and checkboxes; text fields are not
     * updated. A checkbox shows whether its bit is set: a value of 6 checks bit 1 and clears bit
     * 0. This runs on the Monitor thread.
     */
    public void update_gui()
      {
      node temp_node;
      list temp_list;
 
      node lpc_node = applet.hmi_data.data.find_node(applet.hmi_data.data.root, "plc", null);
      
      if (lpc_node != null)
        {
        for (int i = 0; i < applet.count; i++)
          {
          if ((applet.list[i].action == applet.ACTION_GET_MEMORY) || (applet.list[i].action == applet.ACTION_GETPUT_MEMORY))
            {
            temp_node = applet.hmi_data.data.find_node(lpc_node, "name", applet.list[i].memory);
            if (temp_node != null)
              {
              temp_list = applet.hmi_data.data.find_list(temp_node.start, "value", null);
              if (temp_list != null)
                {
                String data = temp_list.get_value();

                // This uses the memory value to set on screen components
                if (applet.list[i].type == applet.ITEM_LABEL)
                  {
                  Label temp_label = (Label) applet.list[i].item;
                  temp_label.setText(data);
                  }
                  else if (applet.list[i].type == applet.ITEM_CHECKBOX)
                  {
                  Checkbox temp_checkbox = (Checkbox) applet.list[i].item;
                  if ((Integer.parseInt(data) & applet.bits[applet.list[i].bit]) == 0)
                    {
                    temp_checkbox.setState(false);
                    }
                    else
                    {
                    temp_checkbox.setState(true);
                    }
                  }
                }
              }
            }
          }
        }
      }

    public void outgoing_message( String temp )
      {
      outgoing = temp;
      outgoing_flag = 1;
      }
    
    /**
     * Sends STROBE ADD for each memory child's name and waits for each reply. An error reply does
     * not stop the loop.
     */
    public void create_strobe_list()
      {
      // Find the PLC
      node temp_node;
      list temp_list;

      node lpc_node = applet.hmi_data.data.find_node(applet.hmi_data.data.root, "plc", null);
      
      if (lpc_node != null)
        {
        // Find the memory Node
        node memory_node = applet.hmi_data.data.find_node(lpc_node, "memory", null);
        if (memory_node != null)
          {
          temp_node = memory_node.child;
          while (temp_node != null)
            {
            temp_list = applet.hmi_data.data.find_list(temp_node.start, "name", null);
            if (temp_list != null)
              {
              applet.SYNC.send_string("STROBE ADD " + temp_list.get_value() + "\n");
              applet.io_monitor.wait_for_reply = 1;
              while (applet.io_monitor.wait_for_reply == 1 );
              }
            temp_node = temp_node.next;
            }
          }
        }
      }

    // ////////////////////////////////////////
    //  METHOD TO OPEN A CONNECTION TO LPC
    // ////////////////////////////////////////
    public void connect_to_lpc()
      {
      int port_number;

      // ESTABLISH CLIENT SOCKET for WRITE PIPE
      try
        {
        System.out.println("Parsing port number " + applet.Server_port);
        // A port that is not a number throws and is reported as a connection problem.
        port_number = Integer.parseInt(applet.Server_port);
        System.out.println("Connection being made to " + applet.Server_name + " on port " + port_number);
        applet.SYNC.startclient(applet.Server_name, port_number);
        System.out.println("Connection defined");

        // NOW SEE if all the pipes are connected
        if ((applet.SYNC.connect(applet.SYNC.WRITE) == applet.SYNC.NO_ERROR) && (applet.SYNC.connect(applet.SYNC.READ) == applet.SYNC.NO_ERROR))
          {
          System.out.println("Connection to LPC now active\n");
          applet.connect = 1;
          }
          else
          {
          System.out.println("Connection was refused - the LPC might be busy\n");
          }
        } catch (Exception e)
        {
        System.out.println("Problems connecting to server\n");
        }

      ////////////////////////////////////////////////////////
      // AT THIS POINT A GOOD CONNECTION WAS MADE
      // NOW SEND THE USERNAME AND PASSWORD
      ////////////////////////////////////////////////////////
      if (applet.connect == 1)
        {
        try
          {
          applet.SYNC.send_string("USER " + applet.User_name + "\n");
          applet.io_monitor.wait_for_reply = 1;

          // NOW WAIT FOR REPLY
          while (applet.io_monitor.wait_for_reply == 1) ;

          // THE LPC EITHER ACCEPTED OR REJECTED US
          if (applet.io_monitor.wait_for_reply < 1)
            {
            applet.SYNC.send_string("PASS " + applet.User_password + "\n");
            applet.io_monitor.wait_for_reply = 1;

            // NOW WAIT FOR REPLY
            while (applet.io_monitor.wait_for_reply == 1) ;

            // THE LPC EITHER ACCEPTED OR REJECTED US
            if (applet.io_monitor.wait_for_reply < 1)
              {
              applet.connect = 2;  // We have a completed connection
              }
              else
              {
              System.out.println("User or Password incorrect - disconnected from LPC\n");
              // GET OUT OF HERE
              }
            }
            else
            {
            System.out.println("User or Password incorrect - disconnected from LPC\n");
            // GET OUT OF HERE
            }
          } catch (Exception e)
          {
          System.out.println("Problems sending login string\n");
          }
        }// end of if connect

      ///////////////////////////////////////////////
      // NOW CHECK TO SEE IF EVERYTHING IS KOSHER
      ///////////////////////////////////////////////
      if ((applet.connect < 2))
        {
        // disconnect pipes to make sure everything is clear
        applet.connect = 0;
        applet.SYNC.disconnect(applet.SYNC.READ);
        applet.SYNC.disconnect(applet.SYNC.WRITE);
        // This message is printed for every failure, including a refused connection.
        System.out.println("User or Password incorrect - disconnected from LPC\n");

        // NOW wait around and have someone try again
        try
          {
          sleep(1000);
          } catch (Exception e)
          {
          }
        }
      }

    // This method gets called by the parent that is about to go away
    public void destroy()
      {
      return;
      }

    } // end of MONITOR CLASS


  }
