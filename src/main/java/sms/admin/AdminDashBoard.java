/*
 * Shows the maximized administrator window, whose menu bar has a Course menu with Add, Update and
 * Delete and a Search menu with byname. Menu clicks arrive at actionPerformed, which switches on
 * the item's text and opens AddCourse for Add, UpdateCourse for Update and SearchCourse for byname.
 * Closing the window opens a new Login frame before this one is disposed.
 */
package sms.admin;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import sms.gui.Login;

public class AdminDashBoard extends JFrame implements WindowListener, ActionListener{
	
	private JPanel contentPane;
	
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					AdminDashBoard frame = new AdminDashBoard();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public AdminDashBoard() {
		setBackground(new Color(51, 204, 0));
		getContentPane().setBackground(new Color(102, 255, 0));
		addWindowListener(this);
		setExtendedState(JFrame.MAXIMIZED_BOTH);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// The content pane uses a null layout but receives no components, so the menu bar holds
		// the only controls.
		getContentPane().setLayout(null);
		
		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		
		JMenu menu_course = new JMenu("Course");
		menuBar.add(menu_course);
		
		JMenuItem mi_addcourse = new JMenuItem("Add");
		mi_addcourse.addActionListener(this);
		// Icons are looked up from the classpath root, so the image files must be packaged under
		// sms/images.
		mi_addcourse.setIcon(new ImageIcon(AdminDashBoard.class.getResource("/sms/images/addicon.png")));
		menu_course.add(mi_addcourse);
		
		JMenuItem mi_updatecourse = new JMenuItem("Update");
		mi_updatecourse.addActionListener(this);
		mi_updatecourse.setIcon(new ImageIcon(AdminDashBoard.class.getResource("/sms/images/editicon.png")));
		
		
		menu_course.add(mi_updatecourse);
		
		JMenuItem mi_deletecourse = new JMenuItem("Delete");
		mi_deletecourse.addActionListener(this);
		mi_deletecourse.setIcon(new ImageIcon(AdminDashBoard.class.getResource("/sms/images/Deleteicon.png")));
		menu_course.add(mi_deletecourse);
		
		JMenu mnSearch = new JMenu("Search");
		menuBar.add(mnSearch);
		
		JMenuItem mi_txtbyname = new JMenuItem("byname");
		mi_txtbyname.setBackground(new Color(240, 240, 240));
		mi_txtbyname.addActionListener(this);
		mnSearch.add(mi_txtbyname);
		
	}

	@Override
	public void windowOpened(WindowEvent e) {
		
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Runs on the close request; DISPOSE_ON_CLOSE then disposes the dashboard, leaving the new
		// Login frame as the visible window.
		Login login = new Login();
		login.setVisible(true);
	}

	@Override
	public void windowClosed(WindowEvent e) {
		
	}

	@Override
	public void windowIconified(WindowEvent e) {
		
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
		
	}

	@Override
	public void windowActivated(WindowEvent e) {
		
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
		
	}


	
	//	menu item listener
	@Override
	public void actionPerformed(ActionEvent e) {
		// With no action command set, a menu item reports its text, so the case labels must match
		// the item labels exactly.
		String menuItem_text = e.getActionCommand();
		System.out.println(menuItem_text);
		// Delete matches no case, as it has no screen, so for it only the printed text results.
		switch(menuItem_text) {
		case "Add":
			// Each click builds a new AddCourse with its own connection, so several can be open at
			// once.
			AddCourse ac = new AddCourse();
			ac.setVisible(true);
			break;
		case "Update":
			UpdateCourse uc = new UpdateCourse();
			uc.setVisible(true);
			break;
		case "byname":
			SearchCourse sc = new SearchCourse();
			sc.setVisible(true);
			break;
		}
	}
	
}
