/*
 * Turns applet parameters into a list of live widgets. init builds each widget from its numbered
 * parameter and then calls open(). start launches one thread whose run loop calls getValTab() so
 * the subclass can fill the key table, has every widget re-read its cells, flips the blink flag
 * and repaints. Widgets reach the shared table, fonts, rights and blink state back through the
 * hmiList methods here, and all painting goes through an off-screen image built in update. Mouse
 * and key events are passed to the widgets in list order.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of the viewer applets: builds the widgets from the page parameters, refreshes their values
 * from the subclass's data source every refresh milliseconds and hands mouse and key events on.
 */
public abstract class hmiViewer extends Applet implements Runnable, hmiList, MouseListener, MouseMotionListener, KeyListener {
/**
 * Parameter order is paint order: later widgets are drawn over earlier ones and win a click in
 * mouseClicked.
 */
Vector widgets=new Vector();
Hashtable kHash=new Hashtable();
// Non-zero until open() reaches the data source; getHash() answers null meanwhile.
int hostError=1;
String machine,bkgnd;
/**
 * Milliseconds slept after each pass; since blink flips once per pass, this is also the time each
 * blink phase lasts.
 */
int refresh=1000;
/**
 * Bit mask tested by getRights; with no "rights" parameter it stays 0 and every change is refused.
 */
int rights;
String fontName;
AppletContext context;
/**
 * Doubles as the run flag: stop() only clears it, so the loop ends after its current sleep, up to
 * refresh ms later.
 */
Thread timer;
boolean blink;
Image bkImage,dbImage;
Graphics dbGraphics;
Hashtable fonts=new Hashtable();

abstract void open();
abstract void getValTab();

public void init() {
	context=getAppletContext();
	machine=getParameter("machine");
	bkgnd=getParameter("bkgnd");
	if (bkgnd!=null) bkImage=getImage(bkgnd);
	String str=getParameter("rights");
	if (str!=null) rights=Integer.parseInt(str);
	str=getParameter("refresh");
	if (str!=null) refresh=Integer.parseInt(str);
	fontName=getParameter("font");
	if (fontName==null) fontName="SansSerif";
	// Parameters "0", "1", ... each hold "className,cell1,cell2,..." up to the first one missing.
	for (int i=0;(str=getParameter(String.valueOf(i)))!=null;i++) {
		// The -1 limit keeps trailing empty fields, so a cell left blank at the end still gets its
		// own number.
		String parts[]=str.split(",",-1);
		try {
			// Any failure here, such as an unknown class, one that is not an hmiElement or a bad
			// cell, is printed and skips only this widget, so list positions after it no longer
			// match parameter numbers.
			hmiElement h=(hmiElement)Class.forName(parts[0]).newInstance();
			h.owner=this;
			h.colorCodes=new int[9];
			h.Cells=new cellRef[h.needCells()];
			// Cell numbers start at 1 because parts[0] is the class name; each class's setMore
			// decides which numbers it stores.
			for (int k=1;k<parts.length;k++) h.setMore(parts[k],k);
			widgets.addElement(h);
		} catch (Exception e) {
			System.out.println("widget "+i+": "+e);
			}
		}
	addMouseListener(this);
	addMouseMotionListener(this);
	addKeyListener(this);
	// Called last, when every widget and listener already exists.
	open();
	}

public void start() {
	if (timer==null) {
		timer=new Thread(this);
		timer.start();
		}
	}

public void stop() {
	timer=null;
	}

public void run() {
	while (timer!=null) {
		getValTab();
		// Works on a snapshot array so the pass does not walk the Vector while it changes.
		Object w[]=widgets.toArray();
		for (int i=0;i<w.length;i++) ((hmiElement)w[i]).getval();
		blink=!blink;
		repaint();
		try {
			Thread.sleep(refresh);
		} catch (InterruptedException e) {
			}
		}
	}

public void update(Graphics g) {
	// Created once, on the first update, at the size the applet has then.
	if (dbImage==null) {
		Dimension d=getSize();
		dbImage=createImage(d.width,d.height);
		dbGraphics=dbImage.getGraphics();
		}
	// Painting off-screen and copying once also skips the background clear the default update
	// would do.
	paint(dbGraphics);
	g.drawImage(dbImage,0,0,this);
	}

public void paint(Graphics g) {
	Dimension d=getSize();
	g.setColor(Color.lightGray);
	g.fillRect(0,0,d.width,d.height);
	if (bkImage!=null) g.drawImage(bkImage,0,0,this);
	Object w[]=widgets.toArray();
	for (int i=0;i<w.length;i++) ((hmiElement)w[i]).paint(g);
	}

/**
 * The last widget in list order that takes the click handles it.
 */
public void mouseClicked(MouseEvent e) {
	hmiElement hit=null;
	// A right click is handed on as a Meta click: the widgets raise a value on isMetaDown().
	if (e.getButton()==MouseEvent.BUTTON3) e=new MouseEvent(e.getComponent(),e.getID(),e.getWhen(),e.getModifiersEx()|InputEvent.META_DOWN_MASK,e.getX(),e.getY(),e.getXOnScreen(),e.getYOnScreen(),e.getClickCount(),e.isPopupTrigger(),e.getButton());
	Object w[]=widgets.toArray();
	for (int i=0;i<w.length;i++)
		if (((hmiElement)w[i]).canHandleEvent(e)) hit=(hmiElement)w[i];
	if (hit!=null) hit.action(e);
	repaint();
	}

public void mouseMoved(MouseEvent e) {
	hmiElement hit=null;
	Object w[]=widgets.toArray();
	for (int i=0;i<w.length;i++)
		if (((hmiElement)w[i]).isEventInArea(e)) hit=(hmiElement)w[i];
	// With nothing under the pointer the status line is left as it was.
	if (hit!=null) showStatus(hit.hintString());
	}

public void keyPressed(KeyEvent e) {
	Object w[]=widgets.toArray();
	// Unlike clicks, keys go to the first widget in list order that claims them; the empty loop
	// body stops there.
	for (int i=0;i<w.length && !((hmiElement)w[i]).usesKey(e);i++);
	}

public void mousePressed(MouseEvent e) {}
public void mouseReleased(MouseEvent e) {}
public void mouseEntered(MouseEvent e) {}
public void mouseExited(MouseEvent e) {}
public void mouseDragged(MouseEvent e) {}
public void keyReleased(KeyEvent e) {}
public void keyTyped(KeyEvent e) {}

public Hashtable getHash() {
	if (hostError!=0) return null;
	return kHash;
	}

public void put(String key,String val) {
	kHash.put(key,val);
	}

public void putVal(String name,double val) {
	// Stored as text, so 5 becomes "5.0".
	kHash.put(name,String.valueOf(val));
	}

public void tPutVal(String name) {
	kHash.put(name,"1");
	}

public String get(String key) {
	return (String)kHash.get(key);
	}

public void showDocument(String url) {
	showDocument(url,"_self");
	}

public void showDocument(String url,String dest) {
	try {
		// The link is resolved against the page's own address, so relative names resolve beside
		// the page.
		context.showDocument(new URL(getDocumentBase(),url),dest);
	} catch (MalformedURLException e) {
		showStatus("Bad link: "+url);
		}
	}

public void callTrend() {
	}

public boolean getBlink() {
	return blink;
	}

public boolean getRights(int need) {
	// Any shared bit is enough: rights 3 grants need 2, while rights 0 grants nothing and leaves a
	// status message.
	if ((rights&need)!=0) return true;
	showStatus("Change not allowed: needs rights "+need);
	return false;
	}

public Font getFont(int which) {
	// Fonts are cached per size, so fitText's shrinking search builds each bold size only once.
	Font f=(Font)fonts.get(Integer.valueOf(which));
	if (f==null) {
		f=new Font(fontName,Font.BOLD,which);
		fonts.put(Integer.valueOf(which),f);
		}
	return f;
	}

public FontMetrics getFontMetrics(int which) {
	return getFontMetrics(getFont(which));
	}

public Image getImage(String name) {
	return getImage(getDocumentBase(),name);
	}
} // class hmiViewer
