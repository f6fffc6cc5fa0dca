package net.ixsavex.util.display.dialogs;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import net.ixsavex.util.display.DisplaySwingUtils;

/**
 * Non-modal window showing what the program prints on System.out and System.err.
 * <p>
 * The constructor replaces both streams by streams that still write to the previous ones (so
 * the terminal keeps its output) and also append the text to the window, whether it is visible or
 * not; only what is printed after the constructor is shown. Output captured by another object
 * before, such as a logging ConsoleHandler holding the previous System.err, is not seen. The window
 * keeps the last MAX_LENGTH characters. Closing the window only hides it; showOrRequestFocus shows
 * it again.
 * </p>
 */
public class ConsoleDialog extends JDialog {

    private final static int MAX_LENGTH = 200000;
    private final static String CLOSE_ACTION = "consoleDialog.close";
    private final JTextArea textArea;
    private boolean placed = false;

    /**
     * @throws IOException if the encoding of the standard streams is not supported, in which case
     * the streams are left as they were
     */
    public ConsoleDialog(Frame owner) throws IOException {
        super(owner, DialogL10n.localize("dlg_console_title"), false);
        PrintStream newOut = createTeeStream(System.out, getEncodingName("stdout.encoding", "sun.stdout.encoding"));
        PrintStream newErr = createTeeStream(System.err, getEncodingName("stderr.encoding", "sun.stderr.encoding"));
        textArea = new JTextArea(25, 80);
        textArea.setEditable(false);
        textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, textArea.getFont().getSize()));
        JButton clearButton = DisplaySwingUtils.createLocalizedButton("button_clear", true);
        clearButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
                textArea.setText("");
            }

        });
        JButton closeButton = DisplaySwingUtils.createLocalizedButton("button_close", true);
        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
                setVisible(false);
            }

        });
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), CLOSE_ACTION);
        getRootPane().getActionMap().put(CLOSE_ACTION, new AbstractAction() {

            public void actionPerformed(ActionEvent actionEvent) {
                setVisible(false);
            }

        });
        JPanel contentPane = new JPanel(new BorderLayout(0, 5));
        contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        contentPane.add(new JScrollPane(textArea), BorderLayout.CENTER);
        contentPane.add(DisplaySwingUtils.createButtonPanel(new JButton[]{clearButton, closeButton}), BorderLayout.SOUTH);
        setContentPane(contentPane);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        pack();
        System.setOut(newOut);
        System.setErr(newErr);
    }

    /**
     * Shows the window when it is hidden (centred on its owner the first time), otherwise brings
     * it to the front.
     */
    public void showOrRequestFocus() {
        if (!isVisible()) {
            if (!placed) {
                setLocationRelativeTo(getOwner());
                placed = true;
            }
            setVisible(true);
        } else {
            toFront();
            requestFocus();
        }
    }

    private PrintStream createTeeStream(PrintStream previous, String encodingName) throws IOException {
        // The encoding name is checked here: an unsupported one throws UnsupportedEncodingException.
        Charset charset;
        try {
            charset = Charset.forName(encodingName);
        } catch (IllegalArgumentException iae) {
            throw new UnsupportedEncodingException(encodingName);
        }
        return new PrintStream(new TeeOutputStream(previous, charset), true, encodingName);
    }

    private static String getEncodingName(String propertyName, String oldPropertyName) {
        String name = System.getProperty(propertyName);
        if ((name == null) || (name.length() == 0)) {
            name = System.getProperty(oldPropertyName);
        }
        if ((name == null) || (name.length() == 0)) {
            name = Charset.defaultCharset().name();
        }
        return name;
    }

    private void appendText(final String text) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                Document document = textArea.getDocument();
                try {
                    document.insertString(document.getLength(), text, null);
                    int excess = document.getLength() - MAX_LENGTH;
                    if (excess > 0) {
                        document.remove(0, excess);
                    }
                } catch (BadLocationException ble) {
                    // Offsets come from the document itself.
                }
                textArea.setCaretPosition(document.getLength());
            }

        });
    }


    /**
     * Writes the bytes to the previous stream and decodes them into text for the window. Bytes of
     * a character split between two writes wait for the next write.
     */
    private class TeeOutputStream extends OutputStream {

        private final PrintStream previous;
        private final CharsetDecoder decoder;
        private ByteBuffer pendingBytes = ByteBuffer.allocate(0);

        private TeeOutputStream(PrintStream previous, Charset charset) {
            this.previous = previous;
            this.decoder = charset.newDecoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
        }

        @Override
        public void write(int b) {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public synchronized void write(byte[] bytes, int offset, int length) {
            previous.write(bytes, offset, length);
            ByteBuffer input = ByteBuffer.allocate(pendingBytes.remaining() + length);
            input.put(pendingBytes);
            input.put(bytes, offset, length);
            input.flip();
            CharBuffer output = CharBuffer.allocate((int) (input.remaining() * (double) decoder.maxCharsPerByte()) + 1);
            decoder.decode(input, output, false);
            pendingBytes = input;
            output.flip();
            if (output.length() > 0) {
                appendText(output.toString());
            }
        }

        @Override
        public void flush() {
            previous.flush();
        }

    }

}
