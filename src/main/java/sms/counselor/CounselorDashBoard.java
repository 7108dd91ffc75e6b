/*
 * Shows the maximized counselor window. The project has no counselor screen yet, so it holds no
 * menu. Closing the window opens a new Login frame before this one is disposed.
 */
package sms.counselor;

import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import sms.gui.Login;

public class CounselorDashBoard extends JFrame {

	public CounselorDashBoard() {
		setTitle("Counselor");
		getContentPane().setBackground(new Color(102, 255, 0));
		setExtendedState(JFrame.MAXIMIZED_BOTH);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				Login login = new Login();
				login.setVisible(true);
			}
		});
	}
}
