import java.io.IOException;
import java.io.InputStream;

// String and stream helpers.
public class S {

    // The program's own resource of that name, or null when there is none.
    public static InputStream r(String name) {
        return S.class.getResourceAsStream(name);
    }

    public static void r(InputStream is) throws IOException {
        if (is != null) is.close();
    }

    // The next line, up to '\n', a '\r' before it dropped. Each byte becomes a char as a signed
    // byte, so UTF-8 Cyrillic arrives as the marker pairs that M.strtoutf8 folds back.
    public static String nl(InputStream is) throws IOException {
        StringBuffer sb = new StringBuffer();
        int b;
        while ((b = is.read()) != -1 && b != '\n') sb.append((char) (byte) b);
        int n = sb.length();
        if (n > 0 && sb.charAt(n - 1) == '\r') sb.setLength(n - 1);
        return sb.toString();
    }
}
