/*
 * Exercises the library window end to end by building it on the Swing event thread with database
 * settings passed as system properties, typing into its private fields and clicking its buttons,
 * then reading the shared text area or the message dialog that each action leaves. Every test
 * starts with open, which waits for the start-up dialog; helpers reach private components by
 * reflection and find buttons by label through the component tree. A random id per test instance
 * makes collisions with rows left in the shared database unlikely, and close disposes the window
 * after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.security.Permission;
import java.sql.Connection;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

// Drives the real window against the local MariaDB that setup-db.sh prepares.
public class LibraryManagementGUITest {

    private static final String DB_URL = "jdbc:mysql://localhost:3306/library";

    /**
     * The bound keeps id between 0 and Integer.MAX_VALUE - 2, so id + 1 cannot overflow and -id -
     * 1 is always negative; with id 5 the unknown book is -6, which no test adds.
     */
    private final int id = new Random().nextInt(Integer.MAX_VALUE - 1);
    private LibraryManagementGUI gui;

    @After
    public void close() {
        if (gui != null) {
            // Disposing after every test stops windows from earlier tests piling up while later
            // ones build new ones.
            gui.dispose();
        }
    }

    @Test
    public void startConnectsToTheDatabase() throws Exception {
        assertEquals("Connected to the database successfully.", open(DB_URL));
    }

    @Test
    public void addBookStoresTheBook() throws Exception {
        open(DB_URL);
        assertEquals("Book added successfully:\nName: Dune\nPrice: 12.5\nBook ID: " + id, addBook("Dune", id));
        // A successful add clears the name field.
        assertEquals("", field("bookNameField").getText());
    }

    @Test
    public void issueBookRecordsTheLoan() throws Exception {
        open(DB_URL);
        addBook("Dune", id);
        assertEquals("Book issued successfully:\nBook Name: Dune\nBook ID: " + id
                + "\nIssue Date: 2026-12-11\nReturn Date: 2026-12-25", issueBook("Dune", String.valueOf(id)));
    }

    @Test
    public void viewBooksListsEveryBook() throws Exception {
        open(DB_URL);
        addBook("Dune", id);
        addBook("Emma", id + 1);
        String books = click("View Books");
        assertTrue(books, books.startsWith("Books in Library:\n"));
        assertTrue(books, books.contains("Book Name: Dune, Price: 12.5, Book ID: " + id + "\n"));
        assertTrue(books, books.contains("Book Name: Emma, Price: 12.5, Book ID: " + (id + 1) + "\n"));
    }

    @Test
    public void viewIssuedBooksListsTheLoans() throws Exception {
        open(DB_URL);
        addBook("Dune", id);
        issueBook("Dune", String.valueOf(id));
        String issued = click("View Issued Books");
        assertTrue(issued, issued.startsWith("Issued Books:\n"));
        assertTrue(issued, issued.contains("Book Name: Dune, Book ID: " + id
                + ", Issue Date: 2026-12-11, Return Date: 2026-12-25\n"));
    }

    @Test
    @SuppressWarnings("removal")
    public void exitClosesTheConnectionAndEndsTheProgram() throws Exception {
        open(DB_URL);
        int[] status = {-1};
        // The empty checkPermission allows everything else; checkExit records the exit code and
        // throws, so System.exit cannot end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            // doClick runs the listener on this thread, so the exception thrown from checkExit
            // comes straight back here.
            assertThrows(SecurityException.class, button("Exit")::doClick);
        } finally {
            // Restored in finally so later tests and the JVM itself can exit normally.
            System.setSecurityManager(null);
        }
        // Stays -1 if the exit path never called System.exit.
        assertEquals(0, status[0]);
        Connection conn = (Connection) declared("conn");
        assertTrue(conn.isClosed());
    }

    @Test
    public void badInputIsRefused() throws Exception {
        open(DB_URL);
        field("bookNameField").setText("Dune");
        set("", id);
        click("Add Book");
        assertEquals("All fields must be filled out.", closeDialog());
        set("12.5x", id);
        click("Add Book");
        assertEquals("Invalid input! Please enter valid numbers for price and ID.", closeDialog());
        issueBook("Dune", "x");
        assertEquals("Invalid input! Please enter a valid number for Book ID.", closeDialog());
    }

    @Test
    public void issuingAnUnknownBookIsRefused() throws Exception {
        open(DB_URL);
        issueBook("Dune", String.valueOf(-id - 1));
        assertEquals("Book with ID " + (-id - 1) + " does not exist in the library.", closeDialog());
        // The trailing comma matches the whole id, so "Book ID: -6," cannot match a row for -60.
        assertTrue(click("View Issued Books").indexOf("Book ID: " + (-id - 1) + ",") < 0);
    }

    @Test
    public void startWithoutAServerLeavesTheJobsUnavailable() throws Exception {
        // No server is expected to listen on port 1, so connecting fails and the window still
        // opens.
        assertTrue(open("jdbc:mysql://localhost:1/library").startsWith("Error connecting to the database: "));
        click("View Books");
        assertEquals("Database connection is not available.", closeDialog());
    }

    // Builds the window as main does and returns the message its start shows.
    private String open(String url) throws Exception {
        System.setProperty("db.url", url);
        System.setProperty("db.user", "library");
        System.setProperty("db.password", "library");
        // invokeLater, not invokeAndWait: a modal dialog shown by the constructor would hold the
        // event thread, so this thread polls for it instead.
        SwingUtilities.invokeLater(() -> gui = new LibraryManagementGUI());
        String message = closeDialog();
        // The empty task runs only after everything queued before it, so gui is assigned and
        // construction has finished on return.
        SwingUtilities.invokeAndWait(() -> { });
        return message;
    }

    private String addBook(String name, int bookId) throws Exception {
        field("bookNameField").setText(name);
        set("12.5", bookId);
        return click("Add Book");
    }

    private void set(String price, int bookId) throws Exception {
        field("priceField").setText(price);
        field("bookIDField").setText(String.valueOf(bookId));
    }

    private String issueBook(String name, String bookId) throws Exception {
        field("bookNameField").setText(name);
        field("bookIDField").setText(bookId);
        field("issueDateField").setText("2026-12-11");
        field("returnDateField").setText("2026-12-25");
        return click("Issue Book");
    }

    // Clicks the button on the event thread and returns the text area once the click is handled.
    private String click(String label) throws Exception {
        SwingUtilities.invokeLater(button(label)::doClick);
        // Waits the same way for the queued click to finish before the text area is read.
        SwingUtilities.invokeAndWait(() -> { });
        return ((JTextArea) declared("textArea")).getText();
    }

    // Waits for the message dialog, closes it and returns its text.
    private String closeDialog() throws Exception {
        // Polls 200 times at 50 ms, about ten seconds, before failing.
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    // A dialog built by JOptionPane holds the option pane as the first child of
                    // its content pane.
                    JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                    SwingUtilities.invokeAndWait(window::dispose);
                    return pane.getMessage().toString();
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no message dialog");
    }

    private JTextField field(String name) throws Exception {
        return (JTextField) declared(name);
    }

    private Object declared(String name) throws Exception {
        java.lang.reflect.Field field = LibraryManagementGUI.class.getDeclaredField(name);
        field.setAccessible(true);
        // Reads from the current gui, so a test must call open first; an unknown name throws
        // NoSuchFieldException.
        return field.get(gui);
    }

    private JButton button(String label) {
        return find(gui, label);
    }

    /**
     * Depth-first search that returns the first button with the exact label, or null, which then
     * fails at doClick.
     */
    private static JButton find(Container container, String label) {
        for (Component component : container.getComponents()) {
            if (component instanceof JButton && label.equals(((JButton) component).getText())) {
                return (JButton) component;
            }
            if (component instanceof Container) {
                JButton button = find((Container) component, label);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }
}
