import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

// The MIDlet: runs M on a thread of its own and hands it the commands pressed on its forms.
public class FW extends MIDlet implements CommandListener {

    public static FW fw;
    public static Form form;
    public static Displayable current;
    // The last command pressed; M's loop reads and clears it on its own thread.
    public static volatile Command lastCommand;

    public void startApp() {
        // A phone calls startApp again after pauseApp: M is started once only.
        if (fw != null) return;
        fw = this;
        M.canvas = new M();
        // M runs on its own thread so startApp returns to the platform at once.
        new Thread(M.canvas).start();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public void commandAction(Command c, Displayable d) {
        // Only the latest press is kept: a second press before M's loop reads it replaces the
        // first.
        lastCommand = c;
    }
}
