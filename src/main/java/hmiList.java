/*
 * Lets elements reach their owning viewer: the shared value table, value writes, navigation,
 * rights checks, blink phase, fonts and images.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.util.Hashtable;

interface hmiList {

/**
 * Interface fields are implicitly static and final, so each implementor and every element share
 * one set of these colours.
 */
Color myblue=new Color(0,0,160),
  mygreen=new Color(0,0xaf,0),
  myred=new Color(0xb0,0,0),
  myblink1=new Color(0xff,0xc0,0),
  myblink2=new Color(0x20,0xff,0x20),
  mymagenta=new Color(127,0,127);

Hashtable getHash();
void put(String key, String val);
void putVal(String name, double val);
void tPutVal(String name);
void showDocument(String url);
void showDocument(String url,String dest);
String get(String key);
void callTrend();
boolean getBlink();
boolean getRights(int need);
FontMetrics getFontMetrics(int which);
Font getFont(int which);
Image getImage(String name);
} // interface hmiList
