import javax.microedition.lcdui.TextField;

// Text fields of the form FW.F.
public class FS {

    // Appends a text field to FW.F and returns its index.
    public static int addTextField(String label, String text, int maxSize, int constraints) {
        return FW.F.append(new TextField(label, text, maxSize, constraints));
    }

    // The text typed into the field at index id of FW.F.
    public static String getText(int id) {
        return ((TextField) FW.F.get(id)).getString();
    }
}
