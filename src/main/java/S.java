import java.io.IOException;
import java.io.InputStream;

// Helpers for reading the program's data files.
public class S {

    // The program's own resource of that name, or null when there is none.
    public static InputStream open(String name) {
        return S.class.getResourceAsStream(name);
    }

    public static void close(InputStream is) throws IOException {
        if (is != null) is.close();
    }

    // The next line, up to '\n', a '\r' before it dropped. Each byte becomes a char as a signed
    // byte, so UTF-8 Cyrillic arrives as the marker pairs that M.strtoutf8 folds back.
    public static String readLine(InputStream is) throws IOException {
        StringBuffer sb = new StringBuffer();
        int b;
        while ((b = is.read()) != -1 && b != '\n') sb.append((char) (byte) b);
        int n = sb.length();
        if (n > 0 && sb.charAt(n - 1) == '\r') sb.setLength(n - 1);
        // At end of stream this returns an empty string, the same as for an empty line.
        return sb.toString();
    }
}
