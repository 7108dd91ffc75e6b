/*
 * Shows a login form with a user id, a password and two mutually exclusive role radio buttons.
 * Clicking Submit, or pressing Enter while it has focus, calls loginTask. loginTask checks that
 * all inputs are present, compares them against a fixed id for each role and its password from
 * the setting sms/gui/login.properties, opens the matching dashboard and disposes this frame.
 * Closing the window with the title-bar control shows a goodbye dialog first.
 */
package sms.gui;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import sms.admin.AdminDashBoard;
import sms.counselor.CounselorDashBoard;

public class Login extends JFrame implements ActionListener ,WindowListener,KeyListener{

	private JPanel contentPane;
	private JTextField txtuserid;
	private JRadioButton rdadmin;
	private JRadioButton rdcounselor;
	/**
	 * The group lets only one role be selected at a time, and neither starts selected, so a role
	 * must be picked before login can succeed.
	 */
	private final ButtonGroup roles = new ButtonGroup();
	private JPasswordField txtuserpass;
	/**
	 * The password of each role, keyed by its id, read from the setting sms/gui/login.properties on
	 * the classpath; when it can't be read, no login succeeds.
	 */
	private static final Properties passwords = new Properties();
	static {
		try (InputStream in = Login.class.getResourceAsStream("/sms/gui/login.properties")) {
			passwords.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					Login frame = new Login();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public Login() {
		// The icon is loaded from the classpath, so the image must be packaged under sms/images
		// next to the classes.
		setIconImage(Toolkit.getDefaultToolkit().getImage(Login.class.getResource("/sms/images/studenticon.png")));
		//create components
		createComponents();
		//add window listener
		addWindowListener(this);
	}
	public void createComponents() {
		this.setTitle("LoginFrame");
		// DISPOSE_ON_CLOSE closes only this frame. windowClosing runs before the disposal, so the
		// goodbye dialog appears first.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 824, 646);
		contentPane = new JPanel();
		contentPane.setBackground(new Color(204, 255, 0));
		contentPane.setBorder(new LineBorder(new Color(255, 51, 153), 3));
		setContentPane(contentPane);
		contentPane.setLayout(null);
		
		JLabel lblNewLabel = new JLabel("User Id");
		lblNewLabel.setForeground(new Color(0, 0, 51));
		lblNewLabel.setFont(new Font("Tahoma", Font.PLAIN, 18));
		lblNewLabel.setBounds(29, 32, 85, 38);
		contentPane.add(lblNewLabel);
		
		txtuserid = new JTextField();
		txtuserid.setBounds(155, 45, 145, 25);
		contentPane.add(txtuserid);
		txtuserid.setColumns(10);
		
		JLabel lblNewLabel_1 = new JLabel("Password");
		lblNewLabel_1.setFont(new Font("Tahoma", Font.PLAIN, 18));
		lblNewLabel_1.setBounds(29, 80, 81, 28);
		contentPane.add(lblNewLabel_1);
		
		JButton btnsubmit = new JButton("Submit");
		btnsubmit.setIcon(new ImageIcon(Login.class.getResource("/sms/images/icons8-school-girl-16.png")));
		btnsubmit.setFont(new Font("Tahoma", Font.PLAIN, 18));
		btnsubmit.setBounds(155, 180, 183, 38);
		btnsubmit.addActionListener(this);//register button with action listener
		// The key listener is on the button alone, so keyPressed fires only while Submit has
		// keyboard focus.
		btnsubmit.addKeyListener(this);//register button with key listener
		contentPane.add(btnsubmit);
		
		rdadmin = new JRadioButton("Admin");
		roles.add(rdadmin);
		rdadmin.setBounds(39, 152, 103, 21);
		contentPane.add(rdadmin);
		
		rdcounselor = new JRadioButton("Counselor");
		rdcounselor.setBounds(378, 152, 103, 21);
		roles.add(rdcounselor);
		contentPane.add(rdcounselor);
		
		txtuserpass = new JPasswordField();
		txtuserpass.setBounds(154, 88, 136, 19);
		contentPane.add(txtuserpass);
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		//1.code to perform login 
		loginTask();
	    // end of login tasks
	}
	
	/**
	 * Perform login task
	 */
	public void loginTask()
	{
		// Surrounding spaces in the id are removed, but the password is compared exactly as typed.
		String userid=txtuserid.getText().trim();
		char[] pws  = txtuserpass.getPassword();
		String userpass=String.valueOf(pws);
		// An empty role means no radio button is selected. The ButtonGroup ensures at most one of
		// the two ifs below assigns a value.
		String user_role= "";
		if (rdadmin.isSelected()) {
			user_role = rdadmin.getText();
		}
		if (rdcounselor.isSelected()) {
			user_role = rdcounselor.getText();
		}
		
		// Example: id "admin", an empty password and Admin selected gives length 0, so the prompt
		// is shown and the method returns before any credential check.
		if(userid.isEmpty() || userpass.length()==0 || user_role.isBlank()) {
			JOptionPane.showMessageDialog(this, "plz provide data");
			return;
		}
		// The id is compared ignoring case, so "ADMIN" matches. The password and the role text
		// must match exactly, and the role text comes from the radio button label.
		if(userid.equalsIgnoreCase("admin")&& userpass.equals(passwords.getProperty("admin"))&& user_role.equals("Admin")) {
			AdminDashBoard admin = new AdminDashBoard();
			admin.setVisible(true);
			// Calling dispose() directly does not fire windowClosing, so a successful login skips
			// the goodbye dialog.
			this.dispose();//hide frame
		}else if(userid.equalsIgnoreCase("counselor")&& userpass.equals(passwords.getProperty("counselor"))&& user_role.equals("Counselor")){
			CounselorDashBoard counselor = new CounselorDashBoard();
			counselor.setVisible(true);
			this.dispose();//hide frame
		
		}else {
			// This branch also catches correct credentials paired with the wrong role, such as id
			// "counselor" with Admin selected.
			JOptionPane.showMessageDialog(this, "Invalid Credentials", "LoginError", JOptionPane.ERROR_MESSAGE);
		}
	}
	@Override
	public void windowOpened(WindowEvent e) {
		
	}
	@Override
	public void windowClosing(WindowEvent e) {
		
		// The dialog is modal, so the frame is disposed only after the user dismisses it.
		JOptionPane.showMessageDialog(this, "thanku for using this software"," good bye",JOptionPane.PLAIN_MESSAGE);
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
	@Override
	public void keyTyped(KeyEvent e) {
		
	}
	@Override
	public void keyPressed(KeyEvent e) {
		//get the key code
		int code = e.getKeyCode();
		
		// Every key pressed on the focused button is logged to standard output, not only Enter.
		System.out.println("key code is"+code);
		if(code==KeyEvent.VK_ENTER) {
			//invoking login task
			loginTask();
		}
	}
	@Override
	public void keyReleased(KeyEvent e) {
		
	}
}
