import javax.microedition.lcdui.TextField;

// Text fields of the form FW.form.
public class FS {

    // Appends a text field to FW.form and returns its index.
    public static int addTextField(String label, String text, int maxSize, int constraints) {
        return FW.form.append(new TextField(label, text, maxSize, constraints));
    }

    // The text typed into the field at index id of FW.form.
    public static String getText(int id) {
        // The item at id must be a TextField, or the cast throws ClassCastException.
        return ((TextField) FW.form.get(id)).getString();
    }
}
