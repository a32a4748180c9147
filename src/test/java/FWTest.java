/*
 * Drives the MIDlet in an emulator running in the test's own JVM and checks its screens through
 * the static state that FW and M share with the test: FW.form, FW.current and M.resultShown.
 * press() only stores a command for M's loop to pick up on its own thread, so every check polls
 * with until() rather than reading the screen at once. lookup() first goes back to the input form,
 * then types a number, presses Старт and waits for the result. Tests depend on one another's
 * leftover screen, which is why name order matters.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Runs the real MIDlet FW in MicroEmulator, headless in this JVM, and presses its commands
// as the soft keys do. The tests run in name order: Выход, last, ends the MIDlet.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FWTest {

    /**
     * The empty text of the input field gives the "||": its label, '|', its empty text, then the
     * '|' before the next item.
     */
    static final String FORM = "Введите номер телефона||DefCodes v0.23|База от 15.09.2010|ICQ BOT: 123456789|"
            + "phoneinfo.example|Коды с www.MTT.ru";

    @BeforeClass
    public static void startEmulator() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "FW"});
        until(() -> screen().equals(FORM));
    }

    static void until(Callable<Boolean> done) throws Exception {
        // Polls up to 500 times at 20 ms, about ten seconds, then calls done once more so the
        // assertion message carries the screen of the final try.
        for (int i = 0; i < 500 && !done.call(); i++) Thread.sleep(20);
        assertTrue("timed out, screen: " + screen(), done.call());
    }

    // The current form's items, a text field as its label and text, joined by '|'.
    static String screen() {
        Form f = FW.form;
        StringBuilder sb = new StringBuilder();
        // Before the MIDlet has built its first form, FW.form is null and the screen reads as "",
        // so until keeps waiting.
        for (int i = 0; f != null && i < f.size(); i++) {
            if (i > 0) sb.append('|');
            if (f.get(i) instanceof TextField) {
                TextField t = (TextField) f.get(i);
                sb.append(t.getLabel()).append('|').append(t.getString());
            } else {
                sb.append(((StringItem) f.get(i)).getText());
            }
        }
        return sb.toString();
    }

    static void press(Command c) {
        // Runs on the test thread; M acts on the command later on its own thread, so callers must
        // wait for the effect.
        FW.fw.commandAction(c, FW.current);
    }

    // Старт on a result screen: back to the input form.
    static void reset() throws Exception {
        if (M.resultShown == 0) return;
        Form result = FW.form;
        press(M.startcommand);
        // Requiring a form object other than the old result form keeps this from passing on a
        // stale screen whose text merely matches.
        until(() -> FW.form != result && M.resultShown == 0 && screen().equals(FORM));
    }

    // Types the number into the input form's field, presses Старт and waits for a screen with text.
    static String lookup(String number, String text) throws Exception {
        reset();
        ((TextField) FW.form.get(M.textfield_id)).setString(number);
        press(M.startcommand);
        // Waiting on the text as well as resultShown ensures the returned snapshot already holds
        // the expected line.
        until(() -> M.resultShown == 1 && screen().contains(text));
        return screen();
    }

    @Test
    public void t1StartShowsInputFormWithCommands() throws Exception {
        assertEquals(FORM, screen());
        // getCommands is not public, hence reflection; the poll allows for commands added after
        // the form appears.
        java.lang.reflect.Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        until(() -> ((Vector<?>) commands.invoke(FW.current)).size() == 2);
        Vector<?> cs = (Vector<?>) commands.invoke(FW.current);
        assertEquals("Старт", ((Command) cs.get(0)).getLabel());
        assertEquals("Выход", ((Command) cs.get(1)).getLabel());
    }

    @Test
    public void t2MobileLookupShowsOperatorRegionAndDate() throws Exception {
        assertEquals("Номер: +79161234567\n|Оператор:\n|ОАО \"Мобильные ТелеСистемы\"\n|[МТС]\n|Регион: \n"
                + "|Москва и Московская область\n|Дата ввода номеров: 01.01.2001",
                lookup("+79161234567", "Дата"));
    }

    @Test
    public void t3LandlineLookupTriesLongerCodesFirst() throws Exception {
        // 88137812345 matches the Vyborg code 81378 rather than the shorter 812 it also starts
        // with.
        assertEquals("Номер: 88137812345|Выборг, Ленинградская область", lookup("88137812345", "Выборг"));
        // Input without a leading 8 is shown with one added, as 8121234567 becomes 88121234567.
        assertEquals("Номер: 88121234567|Санкт-Петербург", lookup("8121234567", "Санкт"));
    }

    @Test
    public void t4NumberInNoRecordIsNotFound() throws Exception {
        assertEquals("Номера 89170000000 нет в базе либо вы неправильно его набрали",
                lookup("89170000000", "нет в базе"));
        assertEquals("Номера 81234567890 нет в базе либо вы неправильно его набрали",
                lookup("1234567890", "нет в базе"));
    }

    @Test
    public void t5StartOnResultResetsForm() throws Exception {
        lookup("89031234567", "Билайн");
        reset();
        assertEquals(FORM, screen());
        assertTrue(lookup("89261234567", "Дата").contains("[МегаФон]"));
    }

    @Test
    public void t6ShortInputIsNotFound() throws Exception {
        // Empty input leaves two spaces where the number goes; endsWith skips the items before the
        // message.
        assertTrue(lookup("", "нет в базе").endsWith("|Номера  нет в базе либо вы неправильно его набрали"));
    }

    @Test
    public void t9ExitEndsMIDlet() throws Exception {
        reset();
        press(M.quitcommand);
        // The MIDlet counts as ended once the emulator's current MIDlet is no longer FW.fw.
        until(() -> MIDletBridge.getCurrentMIDlet() != FW.fw);
    }
}
