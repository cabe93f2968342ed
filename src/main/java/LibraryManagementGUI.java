/*
 * A Swing window that keeps a book catalogue and an issue log in a MySQL database through one JDBC
 * connection opened in the constructor. The five text fields feed two write actions: one inserts a
 * row into books, and the other first checks that the ID exists in books and then inserts a row
 * into issued_books. Two read actions print either table into the shared text area. Each database
 * action first checks that the connection field is non-null, because a failed connect leaves it
 * null while the window still opens. Every message goes through a modal dialog that briefly
 * switches UIManager colours to white and then reapplies the dark theme.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class LibraryManagementGUI extends JFrame {

    /**
     * The one connection shared by every handler; it stays null when connecting fails, and each
     * handler tests for that before use.
     */
    private Connection conn;
    private JTextArea textArea;
    private JTextField bookNameField;
    private JTextField bookIDField;
    private JTextField priceField;
    private JTextField issueDateField;
    private JTextField returnDateField;

    public LibraryManagementGUI() {
        // Set up the window
        setTitle("Library Management System");
        setSize(600, 600);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setLocationRelativeTo(null);

        // Connect to MySQL Database
        try {
            // Loading the class by name registers the MySQL driver with DriverManager; if it is
            // absent, ClassNotFoundException falls into the catch below.
            Class.forName("com.mysql.cj.jdbc.Driver");
            // URL, user and password come from the system properties db.url, db.user and
            // db.password (set with -D on the command line), falling back to built-in placeholders
            // when unset.
            conn = DriverManager.getConnection(System.getProperty("db.url", "jdbc:mysql://sql12.freesqldatabase.com:3306/your_database"), System.getProperty("db.user", "your_username"), System.getProperty("db.password", "your_password"));
            showMessage("Connected to the database successfully.");
        } catch (Exception e) {
            // Catching Exception covers both a missing driver and a SQLException; construction
            // continues either way, so the GUI appears even without a database.
            showMessage("Error connecting to the database: " + e.getMessage());
        }

        // Set up custom theme for the application
        applyCustomTheme();

        // Create Panel and Layout
        JPanel panel = new JPanel();
        // GridLayout fills row by row, left to right, so the add order further down pairs each
        // label with its field. The theme applied above must come before any component is created,
        // since components read UIManager defaults when built.
        panel.setLayout(new GridLayout(7, 2, 10, 10)); // 7 rows, 2 columns with spacing
        panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20)); // Add padding around the panel

        JLabel bookNameLabel = new JLabel("Book Name:");
        bookNameField = new JTextField();
        
        JLabel bookPriceLabel = new JLabel("Book Price:");
        priceField = new JTextField();
        
        JLabel bookIDLabel = new JLabel("Book ID:");
        bookIDField = new JTextField();
        
        JLabel issueDateLabel = new JLabel("Issue Date (yyyy-mm-dd):");
        issueDateField = new JTextField();
        
        JLabel returnDateLabel = new JLabel("Return Date (yyyy-mm-dd):");
        returnDateField = new JTextField();
        
        // Buttons
        JButton addBookButton = new JButton("Add Book");
        JButton issueBookButton = new JButton("Issue Book");
        JButton viewBooksButton = new JButton("View Books");
        JButton viewIssuedBooksButton = new JButton("View Issued Books");
        JButton exitButton = new JButton("Exit");

        // TextArea for Display (custom font and wrap text)
        textArea = new JTextArea();
        textArea.setEditable(false);
        textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);

        // Scroll Pane to allow scrolling in textArea
        JScrollPane scrollPane = new JScrollPane(textArea);
        // Only a hint: in BorderLayout.CENTER the scroll pane is stretched to whatever space NORTH
        // and SOUTH leave.
        scrollPane.setPreferredSize(new Dimension(500, 200));

        // Add components to panel
        panel.add(bookNameLabel);
        panel.add(bookNameField);
        panel.add(bookPriceLabel);
        panel.add(priceField);
        panel.add(bookIDLabel);
        panel.add(bookIDField);
        panel.add(issueDateLabel);
        panel.add(issueDateField);
        panel.add(returnDateLabel);
        panel.add(returnDateField);
        // The two action buttons fill the grid row after the date fields, side by side like a
        // label and field.
        panel.add(addBookButton);
        panel.add(issueBookButton);

        // Add buttons below panel to a new row
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());
        buttonPanel.add(viewBooksButton);
        buttonPanel.add(viewIssuedBooksButton);
        buttonPanel.add(exitButton);
        
        // Set background colors of buttons
        addBookButton.setBackground(new Color(34, 139, 34)); // Forest green
        // Per-button colours override the Button.background default set in applyCustomTheme.
        issueBookButton.setBackground(new Color(70, 130, 180)); // Steel blue
        viewBooksButton.setBackground(new Color(218, 165, 32)); // Goldenrod
        viewIssuedBooksButton.setBackground(new Color(72, 61, 139)); // Dark slate blue
        exitButton.setBackground(new Color(255, 69, 0)); // Orange red

        // Add input panel, scroll pane and button panel to the frame
        setLayout(new BorderLayout());
        // NORTH and SOUTH keep their preferred heights, so resizing the window grows only the text
        // area.
        add(panel, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);

        // Action Listeners for Button Clicks
        addBookButton.addActionListener(e -> addBook());
        // Listeners run on the event dispatch thread, so each query holds the UI until it returns.
        issueBookButton.addActionListener(e -> issueBook());
        viewBooksButton.addActionListener(e -> viewBooks());
        viewIssuedBooksButton.addActionListener(e -> viewIssuedBooks());
        exitButton.addActionListener(e -> exit());

        setVisible(true);
    }

    // Add Book Functionality
    private void addBook() {
        String name = bookNameField.getText();
        String priceStr = priceField.getText();
        String idStr = bookIDField.getText();

        // Only empty text is rejected; whitespace-only price or ID passes here and then fails
        // parsing, while a whitespace-only name is stored.
        if (name.isEmpty() || priceStr.isEmpty() || idStr.isEmpty()) {
            showMessage("All fields must be filled out.");
            return;
        }

        try {
            // parseFloat accepts inputs such as "12.5" or "1e2"; parseInt rejects "12.0" and
            // anything beyond 2147483647. Either failure jumps to the outer NumberFormatException
            // catch.
            float price = Float.parseFloat(priceStr);
            int id = Integer.parseInt(idStr);

            // Checked after parsing, so malformed numbers are reported before a missing
            // connection.
            if (conn == null) {
                showMessage("Database connection is not available.");
                return;
            }

            // Insert book into database
            String sql = "INSERT INTO books (name, price, id) VALUES (?, ?, ?)";
            try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
                pstmt.setString(1, name);
                pstmt.setFloat(2, price);
                pstmt.setInt(3, id);
                pstmt.executeUpdate();

                // The price echoes Java's float formatting, so an input of "3" is shown as "3.0".
                textArea.setText("Book added successfully:\n" +
                                 "Name: " + name + "\n" +
                                 "Price: " + price + "\n" +
                                 "Book ID: " + id);

                // Fields are cleared only on success, so after an error the user can correct the
                // input in place.
                clearFields(); // Clear fields after successful entry
            } catch (SQLException e) {
                showMessage("Error adding book: " + e.getMessage());
            }

        } catch (NumberFormatException e) {
            showMessage("Invalid input! Please enter valid numbers for price and ID.");
        }
    }

    // Issue Book Functionality
    private void issueBook() {
        String name = bookNameField.getText();
        String idStr = bookIDField.getText();
        String issueDate = issueDateField.getText();
        String returnDate = returnDateField.getText();

        // Price is not needed to issue a book, but name, ID and both dates are.
        if (name.isEmpty() || idStr.isEmpty() || issueDate.isEmpty() || returnDate.isEmpty()) {
            showMessage("All fields must be filled out.");
            return;
        }

        try {
            int id = Integer.parseInt(idStr);

            if (conn == null) {
                showMessage("Database connection is not available.");
                return;
            }

            // Check if the book ID exists
            String checkQuery = "SELECT * FROM books WHERE id = ?";
            // This tests existence only; the typed name is stored as entered, not taken from the
            // matching books row.
            try (PreparedStatement pstmt = conn.prepareStatement(checkQuery)) {
                pstmt.setInt(1, id);
                ResultSet rs = pstmt.executeQuery();

                // Returning here still closes the statement through try-with-resources, so no
                // issue row is written.
                if (!rs.next()) {
                    showMessage("Book with ID " + id + " does not exist in the library.");
                    return;
                }
            }

            // Issue the book
            String sql = "INSERT INTO issued_books (book_name, book_id, issue_date, return_date) VALUES (?, ?, ?, ?)";
            try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
                pstmt.setString(1, name);
                pstmt.setInt(2, id);
                // Both dates are bound as strings exactly as typed.
                pstmt.setString(3, issueDate);
                pstmt.setString(4, returnDate);
                pstmt.executeUpdate();

                textArea.setText("Book issued successfully:\n" +
                                 "Book Name: " + name + "\n" +
                                 "Book ID: " + id + "\n" +
                                 "Issue Date: " + issueDate + "\n" +
                                 "Return Date: " + returnDate);

                clearFields(); // Clear fields after successful entry
            }

        } catch (NumberFormatException e) {
            showMessage("Invalid input! Please enter a valid number for Book ID.");
        } catch (SQLException e) {
            showMessage("Error issuing book: " + e.getMessage());
        }
    }

    // View Books
    private void viewBooks() {
        if (conn == null) {
            showMessage("Database connection is not available.");
            return;
        }

        String query = "SELECT * FROM books";
        try (Statement stmt = conn.createStatement()) {
            ResultSet rs = stmt.executeQuery(query);

            // The header is always written, so an empty table shows only "Books in Library:".
            StringBuilder books = new StringBuilder("Books in Library:\n");
            while (rs.next()) {
                String name = rs.getString("name");
                // getFloat and getInt return 0 for SQL NULL, so a missing price or id prints as
                // 0.0 or 0.
                float price = rs.getFloat("price");
                int id = rs.getInt("id");

                books.append("Book Name: ").append(name)
                     .append(", Price: ").append(price)
                     .append(", Book ID: ").append(id).append("\n");
            }

            // Replaces whatever the text area held before rather than appending.
            textArea.setText(books.toString());
        } catch (SQLException e) {
            showMessage("Error viewing books: " + e.getMessage());
        }
    }

    // View Issued Books
    private void viewIssuedBooks() {
        if (conn == null) {
            showMessage("Database connection is not available.");
            return;
        }

        String query = "SELECT * FROM issued_books";
        try (Statement stmt = conn.createStatement()) {
            ResultSet rs = stmt.executeQuery(query);

            StringBuilder issuedBooks = new StringBuilder("Issued Books:\n");
            while (rs.next()) {
                // Columns are read by name, so the issued_books table must have book_name,
                // book_id, issue_date and return_date.
                String bookName = rs.getString("book_name");
                int bookID = rs.getInt("book_id");
                String issueDate = rs.getString("issue_date");
                String returnDate = rs.getString("return_date");

                issuedBooks.append("Book Name: ").append(bookName)
                           .append(", Book ID: ").append(bookID)
                           .append(", Issue Date: ").append(issueDate)
                           .append(", Return Date: ").append(returnDate).append("\n");
            }

            textArea.setText(issuedBooks.toString());
        } catch (SQLException e) {
            showMessage("Error viewing issued books: " + e.getMessage());
        }
    }

    // Exit Functionality
    private void exit() {
        // Closing comes first; if close throws, System.exit is skipped and the window stays open
        // with the error shown. The frame's own close button exits through EXIT_ON_CLOSE without
        // running this.
        try {
            if (conn != null) {
                conn.close();
            }
            System.exit(0);
        } catch (SQLException e) {
            showMessage("Error exiting: " + e.getMessage());
        }
    }

    // Show Message Dialog with Custom Colors
    private void showMessage(String message) {
        // UIManager keys are global and are read when the option pane is built inside
        // showMessageDialog, so only this dialog picks up the white colours.
        UIManager.put("OptionPane.background", Color.WHITE);
        UIManager.put("Panel.background", Color.WHITE);
        UIManager.put("OptionPane.messageForeground", Color.BLACK);

        // Modal, so this blocks until dismissed; the call after it then restores Panel.background
        // to the dark theme for components created later, while the two OptionPane keys remain
        // white.
        JOptionPane.showMessageDialog(this, message, "Message", JOptionPane.INFORMATION_MESSAGE);
        
        // Restore the custom theme after the dialog closes
        applyCustomTheme();
    }

    // Clear Fields After Adding or Issuing a Book
    private void clearFields() {
        // All five fields are cleared after either action, including price after an issue, where
        // price was unused.
        bookNameField.setText("");
        priceField.setText("");
        bookIDField.setText("");
        issueDateField.setText("");
        returnDateField.setText("");
    }

    // Apply Custom Theme
    private void applyCustomTheme() {
        // Changing defaults affects only components created afterwards; components already on
        // screen keep the colours they were built with.
        UIManager.put("Panel.background", new Color(51, 51, 51)); // Dark background
        UIManager.put("Label.foreground", Color.WHITE);
        UIManager.put("Button.background", new Color(255, 69, 0)); // Default button color (will be overridden for specific buttons)
        UIManager.put("Button.foreground", Color.WHITE);
        UIManager.put("TextField.background", new Color(240, 240, 240));
        UIManager.put("TextField.foreground", Color.BLACK);
        UIManager.put("TextArea.background", new Color(240, 240, 240));
        UIManager.put("TextArea.foreground", Color.BLACK);
    }

    // Main Method to Run the GUI
    public static void main(String[] args) {
        // Builds the frame on the event dispatch thread; no reference is kept because the
        // constructor calls setVisible itself.
        SwingUtilities.invokeLater(() -> new LibraryManagementGUI());
    }
}
