package com.ibm.ralsalor.config.util;

import java.awt.HeadlessException;
import java.io.Console;
import java.io.IOError;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * The {@code PasswordUtil} class can be used to prompt the user for a password
 * and read a response.
 * 
 */
public class PasswordUtil {

	protected PasswordUtil() {
		// not to be instantiated
	}

	/**
	 * Prompts the user for a password by writing {@code prompt} to the system
	 * console.
	 * <p>
	 * The user's input characters are not echoed back.
	 * 
	 * @param prompt
	 *            the prompt
	 * @return the user's password, or {@code null} if the application is being
	 *         run non-interactively or reading failed
	 */
	public static char[] getPasswordViaTerminal(String prompt) {
		// System.console() is null when stdin or stdout is not an interactive terminal. That is
		// the null case the javadoc describes.
		Console console = System.console();
		if (console != null) {
			console.writer().write(prompt);
			console.flush();

			try {
				// readPassword also returns null at end of input. Callers therefore see null both
				// for end of input and for a read failure.
				return console.readPassword();
			} catch (IOError e) {
					e.printStackTrace();
			}
		}
		// stdin/stdout is not connected to an interactive terminal
		return null;
	}

	/**
	 * Prompts the user for a password by displaying a dialog with the given
	 * prompt.
	 * 
	 * @param prompt
	 *            the prompt, which can be {@code null}
	 * @return the user's password, or {@code null} if the application is being
	 *         run non-interactively or if the dialog was cancelled
	 */
	public static char[] getPasswordViaSwing(String prompt) {
		final String title = Messages.PasswordUtil_enter_password;

		try {
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
			panel.add(new JLabel(prompt));
			final JPasswordField input = new JPasswordField();
			panel.add(input);

			JOptionPane pane = new JOptionPane(panel,
					JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION) {
				@Override
				public void selectInitialValue() {
					// Overriding selectInitialValue puts the first focus in the password field
					// instead of the OK button, so the user can type at once.
					input.requestFocusInWindow();
				}
			};

			JDialog dialog = pane.createDialog(title);
			dialog.setVisible(true);
			// blocks until dismissed
			Object value;
			try {
				value = pane.getValue();
			} finally {
				// release the resources acquired via createDialog
				dialog.dispose();
			}
			int ret = -1;
			if (value != null) {
				ret = (Integer) value;
			}
			// 0 is JOptionPane.OK_OPTION. Cancel, closing the window (a null value) and any other
			// choice all return null.
			if (ret != 0) {
				return null;
			}
			return input.getPassword();
		} catch (HeadlessException e) {
			// non-interactive
			return null;
		}
	}
}
