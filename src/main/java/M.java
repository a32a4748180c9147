/*
 * Looks up a typed phone number in text resource files and shows, on a form, either the operator
 * and region for a mobile number or the place for a landline code. runProgram builds the input
 * form, then handleCommands polls for commands. Start copies the text field into the static number
 * and calls lookup, which either scans a mobile range file or hands the number to findcode; the
 * next Start rebuilds the input form. All state lives in static fields shared by the methods.
 * Every screen change both sets the form on the display and records it in FW.current, which the
 * later command additions rely on.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public class M extends Canvas implements Runnable {

    public static Random RNG;
    public static Image image;
    public static M canvas;
    public static Graphics graphics;
    /**
     * Set by keyPressed and cleared by handleCommands after each read, so one press is acted on
     * once.
     */
    public static int lastKey;
    public static int heldKey;
    public static int[] IC;
    public static int  label_id;
    /**
     * resultShown is 0 while the input form is up and 1 after a lookup; found is 1 once a number
     * is matched or handed off as a landline number.
     */
    public static int resultShown,found;
    public static int textfield_id;
    public static String number;
    public static Command startcommand, quitcommand;

    public void paint(Graphics g) {
        g.drawImage(image, 0, 0, Graphics.TOP|Graphics.LEFT);
    }

    /**
     * Any exception thrown by the program ends this thread without a message.
     */
    public void run() {
        try {
            runProgram();
        } catch (Exception ex) {
        }
    }

    public void keyPressed(int k) {
        lastKey = k;
        heldKey = k;
    }

    public void keyReleased(int k) {
        heldKey = 0;
    }

  // pairs \uffd0/\uffd1 + char are folded back into single Cyrillic chars
  public static String strtoutf8(String s) throws Exception{
        // A character not preceded by a marker is copied unchanged. A marker consumes the
        // character after it, which is shifted down by a fixed offset, and the loop index skips
        // past it. If neither marker occurs, a copy of the input is returned.
        String utf8s= new String();
        
                String s2= new String("");        
    
int i; 
char c;
if ((s.indexOf('\uffd0')!=-1 | s.indexOf('\uffd1')!=-1))
{
    // Index i runs one ahead of the character being read, so charAt(i) is the one following a
    // marker.
    for (i=0+1;i<=s.length();i++)
    {
if (s.charAt(i-1)=='\uffd0')
{
    c=(char)(s.charAt(i)-64384);
    s2=new String(s2+c);
    
    i=i+1;
}
else
 if (s.charAt(i-1)=='\uffd1')
{
    c=(char)(s.charAt(i)-64320);
    s2=new String(s2+c);
    i=i+1;
} 
 else
 {
s2=new String(s2+s.charAt(i-1));
 }
    }
    
    utf8s=new String(s2);
}
else
{ utf8s=new String(s); }

return utf8s;

}
    // returns -1 when the number was found in the given code file, otherwise 0
    public static int find(String tel, String oc) throws Exception {
// The file is read as line pairs, a code and then its place name, until a line "EOF". The first
// pair whose code equals the key appends the number and place name to a new form and stops the
// loop.
String s2=new String();
       InputStream is=null;
        String number,info=new String(),city=new String();

boolean breakF=false;

    number=new String(tel);
    if (oc.compareTo("00")==0)
  
is=S.open("/00.txt");
    else
    { 
        // For any other file the key is the leading digits of tel, as many as the first digit of
        // oc: for oc "51" and tel "5112345678" the key is "51123" and the file is /51.txt.
        s2=tel.substring(0, Integer.parseInt(String.valueOf(oc.charAt(0))));
        
        number=new String(s2);
 
 is=S.open("/"+oc+".txt"); }

 // A fresh form is built on each call, so after findcode tries several files only the form from
 // the last call is on screen.
 FW.form = new Form(new String(""));
 FW.form.setCommandListener(FW.fw);
        Display.getDisplay(FW.fw).setCurrent(FW.form);
        FW.current = FW.form;
  
FW.current.addCommand(startcommand);
                FW.current.addCommand(quitcommand);
        Display.getDisplay(FW.fw).setCurrent(FW.form);
        FW.current = FW.form;
if (is!=null)
while (breakF!=true)
{
    info=new String(S.readLine(is));
    
    if (info.compareTo("EOF")==0) break;
    city=new String(S.readLine(is));
 
    if (info.compareTo(number)==0) {
   
 FW.form.append("Номер: 8"+tel);
    
 FW.form.append(strtoutf8(city));
 
   Display.getDisplay(FW.fw).setCurrent(FW.form);
        FW.current = FW.form;
            breakF=true;
            
            }
    
}
S.close(is);

// The -1/0 result is built for the bitwise-not tests in findcode.
if (breakF==true) return -1; else return 0;
    }
  /**
   * ~(-1) is 0 and ~0 is -1, so each test is true only when that file had no match, and && stops
   * at the first file that matched. If all nine miss, the not-found message is appended to the
   * last form built by find.
   */
  public static void findcode(String number) throws Exception {
  // landline code files are tried in turn until one of them holds the number

        if (~find(number, "00")!=0&&~find(number, "7")!=0&&~find(number, "6")!=0&&~find(number, "51")!=0&&~find(number, "52")!=0&&~find(number, "53")!=0&&~find(number, "54")!=0&&~find(number, "4")!=0&&~find(number, "3")!=0)
                FW.form.append("Номера 8"+number+" нет в базе либо вы неправильно его набрали");
  Display.getDisplay(FW.fw).setCurrent(FW.form);
   FW.current = FW.form;
   }

  
   /**
    * Reads /ops.txt lines of the form name|short and compares the name part with ops, ignoring
    * case. It returns the text after the first '|' of the first match, or an empty string when
    * nothing matches or the file does not open.
    */
   public static String getShortOperatorName(String ops) throws Exception {
        String opsreal=new String(ops),info=new String(),v;
        InputStream is1=null;
        String shortName=new String("");
          
        is1=S.open("/ops.txt");
        if (is1!=null)
        {
while (true)
{
    info=new String(S.readLine(is1));
    if (info.compareTo("EOF")==0) break;
v=new String(info);
info=new String(v.substring(0, v.indexOf('|')));
            if (new String(opsreal).toLowerCase().compareTo(new String(info).toLowerCase())==0) {
                shortName=new String(v.substring(1+v.indexOf('|'),v.length()));
  S.close(is1);

return shortName;
                
            }
        
    
}
        S.close(is1);
        }
        return shortName;
        
        
    }
/**
 * Input of ten characters or fewer sets found to 0 and only appends the not-found message to the
 * current form. Longer input is reduced to its last ten characters as the key: "+79161234567"
 * gives "9161234567".
 */
public static void lookup() throws Exception
{
 
InputStream is=null;
        String number;
found=0;

 if (M.number.length()>9)
{ found=1; number = new String(M.number.substring(M.number.length() - 10, M.number.length()));
  
  
  // Numbers not starting with 9 are treated as landline codes and handled by findcode.
  if (number.charAt(0)!='9') {
      
     findcode(number);   
  }
    else
    {
  // The bounds and the key are all ten-digit strings, so compareTo orders them as numbers. The
  // ranges do not overlap, so at most one file is opened. "9161234567" lies between 9136000000 and
  // 9222399999 and opens /50.txt; a key outside every range leaves is null and reaches the else
  // branch below.
  if (("9010000000".compareTo(number)<=0  &  "9029159999".compareTo(number)>=0) )
{
is=S.open("/10.txt");

}
      if (("9029160000".compareTo(number)<=0  &  "9051499999".compareTo(number)>=0) )
{
is=S.open("/20.txt");

}
      
      if (("9051500000".compareTo(number)<=0  &  "9091299999".compareTo(number)>=0) )
{ 
is=S.open("/30.txt");

}
       if (("9091300000".compareTo(number)<=0  &  "9135999999".compareTo(number)>=0) )
{ 
is=S.open("/40.txt");

}
       if (("9136000000".compareTo(number)<=0  &  "9222399999".compareTo(number)>=0) )
{ 
is=S.open("/50.txt");

}
       if (("9222400000".compareTo(number)<=0  &  "9286949999".compareTo(number)>=0) )
{ 
is=S.open("/60.txt");

}
       if (("9286950000".compareTo(number)<=0  &  "9504799999".compareTo(number)>=0) )
{ 
is=S.open("/70.txt");

}
       if (("9504800000".compareTo(number)<=0  &  "9620649999".compareTo(number)>=0) )
{ 
is=S.open("/80.txt");

}
            if (("9620650000".compareTo(number)<=0 &  "9658349999".compareTo(number)>=0) )
{ 
is=S.open("/90.txt");

}
       if (("9658350000".compareTo(number)<=0  &  "9974456999".compareTo(number)>=0) )
{ 
is=S.open("/100.txt");

}

  FW.form = new Form(new String(""));
 FW.form.setCommandListener(FW.fw);
        Display.getDisplay(FW.fw).setCurrent(FW.form);
        FW.current = FW.form;
  
FW.current.addCommand(startcommand);
                FW.current.addCommand(quitcommand);
        Display.getDisplay(FW.fw).setCurrent(FW.form);
        FW.current = FW.form;
        
        // found is reset to 0 so that it now reports whether some record covered the key.
        if ((is!=null) & found==1)
{
found=0;
while (found==0)
{
    
    String from, to, region,op,date;

// Each record is five lines: lower bound, upper bound, operator, region and date; a first line of
// "EOF" ends the file.
from=new String(S.readLine(is));
    if (from.compareTo("EOF")==0) break;
    to=new String(S.readLine(is));
    op=new String(S.readLine(is));
     region=new String(S.readLine(is));
date=new String(S.readLine(is));

        // Both bounds are inclusive.
        if (from.compareTo(number)<=0  &  to.compareTo(number)>=0)
{
found=1;
 String o;
 o=new String(getShortOperatorName(op));
FW.form.append("Номер: "+M.number+'\n');
FW.form.append("Оператор:\n");  
    FW.form.append(strtoutf8(op)+"\n");
        // The short operator name is shown in brackets only when ops.txt has an entry for it.
        if ((o.compareTo("")==0)==false) FW.form.append("["+strtoutf8(o)+']'+"\n");
FW.form.append("Регион: "+"\n");
FW.form.append(strtoutf8(region)+"\n");
FW.form.append("Дата ввода номеров: "+date);
    
 Display.getDisplay(FW.fw).setCurrent(FW.form);
        FW.current = FW.form;

        break;
}
  
}

}
        else found=0;
    }
}

        // On the landline path found stays 1, so this message is not added here; findcode adds its
        // own.
        if (found==0)
                FW.form.append("Номера "+M.number+" нет в базе либо вы неправильно его набрали");
 Display.getDisplay(FW.fw).setCurrent(FW.form);
        FW.current = FW.form;

   S.close(is);     
        
}

  /**
   * Builds the input form with a phone-number text field of up to 12 characters, keeping its id
   * for FS.getText, and creates new Start and Exit command objects on every call.
   */
  public static void beginprog() throws Exception {

        FW.form = new Form(new String(""));
        FW.form.setCommandListener(FW.fw);
        Display.getDisplay(FW.fw).setCurrent(FW.form);
        FW.current = FW.form;
startcommand = new Command("Старт", Command.SCREEN, 1);
quitcommand = new Command("Выход", Command.EXIT, 1);
textfield_id = FS.addTextField("Введите номер телефона", "", 12, TextField.PHONENUMBER);

       
        FW.form.append("DefCodes v0.23");
        FW.form.append("База от 15.09.2010");
        FW.form.append("ICQ BOT: 123456789");
        FW.form.append("phoneinfo.example");
        FW.form.append("Коды с www.MTT.ru");
        Display.getDisplay(FW.fw).setCurrent(FW.form);
        FW.current = FW.form;

         }

    /**
     * Busy-polls two sources until the Exit command arrives: a key whose game action is FIRE, and
     * FW.lastCommand. Commands are compared by identity, so the objects added to the form must be
     * the ones held in startcommand and quitcommand.
     */
    public static void handleCommands() throws Exception {

  FW.current.addCommand(startcommand);
                FW.current.addCommand(quitcommand);
canvas.repaint();
canvas.serviceRepaints();
int key,p;
Command c;

do {

               key = lastKey;
            // Clearing lastKey keeps one press from being handled again on the next pass.
            lastKey=0;
            p = key != 0 ? canvas.getGameAction(key) : 0;
            if (p != 0)
                if(p==FIRE)
{

                FW.fw.destroyApp(true);
  Thread.currentThread().join();
  Thread.sleep(1000);
}


// FW.lastCommand is cleared after it is read, so each command is handled once.
c = FW.lastCommand; if (c != null) FW.lastCommand = null;
                    if (c == (quitcommand)){

                FW.fw.destroyApp(true);
  Thread.currentThread().join();
  Thread.sleep(1000);
                    }

                    if (c == (startcommand)) {
                       // resultShown toggles the Start command between doing a lookup and resetting
                       // the input form. Reset gives the new form the commands and stays in this loop.
                       if (resultShown==0 ) 
                        {
                            
                            String t=FS.getText(textfield_id);
            number=new String(t);
                        lookup();
                        resultShown=1;
                        
                        }
                        else
                        {
                        resultShown=0;
                        
                        beginprog();
                        
                            // beginprog replaced both command objects, so the new ones are added
                            // to the new form for the identity tests to match.
                            FW.current.addCommand(startcommand); FW.current.addCommand(quitcommand);
                        }
                    }

} while (c != quitcommand);

FW.current.removeCommand(startcommand);
FW.current.removeCommand(quitcommand);

    }
    /**
     * Sets every static to its start value; the blank placeholder commands are replaced by
     * beginprog before any form shows them.
     */
    public static void runProgram() throws Exception {
        RNG = new Random();
        IC = new int[25];
        lastKey = 0;
        heldKey = 0;
        label_id=0;
        textfield_id=0;
        resultShown=0;found=0;
        number = new String(); 
        startcommand = new Command("", Command.SCREEN, 1);quitcommand = new Command("", Command.SCREEN, 1);
        resultShown=0;
        
        beginprog();
        
        handleCommands();
        // Reached when handleCommands returns after the Exit command.
        FW.fw.destroyApp(true);
    }
    
}
