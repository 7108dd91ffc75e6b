/*
 * Builds a small fixed-layout form with name, fees and duration fields and a Search button,
 * opening a database connection through DbConnection in the constructor. searchCourse reads all
 * three fields, requires each to be non-empty, binds them to a prepared statement and reports
 * success when a course_details row matches all three. The Search button runs it through
 * actionPerformed. Closing the window closes the connection, and EXIT_ON_CLOSE then ends the
 * program.
 */
package sms.admin;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import sms.dbtask.DbConnection;

public class SearchCourse extends JFrame implements ActionListener, WindowListener {

	private JPanel contentPane;
	private JTextField txtNameField;
	private JTextField txtFeesField;
	private JTextField txtDurationField;
	/**
	 * Set once in the constructor and used only by searchCourse.
	 */
	private Connection connection;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					SearchCourse frame = new SearchCourse();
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
	public SearchCourse() {
		addWindowListener(this);
		// Opened before createComponents, so the field is set before any window event can call
		// searchCourse.
		connection = DbConnection.createConnection();
		createComponents();
	}

	public void createComponents() {
		setTitle("SearchCourse");
		// EXIT_ON_CLOSE ends the whole JVM, not only this frame, after windowClosing has run.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);

		JLabel lblname = new JLabel("Name");
		lblname.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblname.setBounds(26, 39, 63, 13);
		contentPane.add(lblname);

		txtNameField = new JTextField();
		txtNameField.setBounds(170, 36, 96, 19);
		contentPane.add(txtNameField);
		txtNameField.setColumns(10);

		JLabel lblfees = new JLabel("Fees");
		lblfees.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblfees.setBounds(29, 100, 45, 13);
		contentPane.add(lblfees);

		txtFeesField = new JTextField();
		txtFeesField.setFont(new Font("Tahoma", Font.PLAIN, 14));
		txtFeesField.setForeground(new Color(0, 0, 0));
		txtFeesField.setBounds(170, 97, 96, 19);
		contentPane.add(txtFeesField);
		txtFeesField.setColumns(10);

		JLabel lblduration = new JLabel("Duration");
		lblduration.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblduration.setBounds(26, 165, 63, 13);
		contentPane.add(lblduration);

		txtDurationField = new JTextField();
		txtDurationField.setBounds(170, 165, 96, 19);
		contentPane.add(txtDurationField);
		txtDurationField.setColumns(10);

		// The frame is its own listener, so a click reaches actionPerformed and then searchCourse.
		JButton btnsearch = new JButton("Search");
		btnsearch.setIcon(new ImageIcon(SearchCourse.class.getResource("/sms/images/searchicon.png")));
		btnsearch.setBounds(309, 37, 85, 21);
		btnsearch.addActionListener(this);
		contentPane.add(btnsearch);

	}

	public void searchCourse() {
		String Name = txtNameField.getText();
		String Fees = txtFeesField.getText();
		String Duration = txtDurationField.getText();
		// All three fields must be non-empty; a field holding only spaces still passes, since
		// isEmpty checks length alone.
		if (!Name.isEmpty() && !Fees.isEmpty() && !Duration.isEmpty()) {
			String strsearch = "select course_name from course_details where course_name=? and course_fees=? and course_duration=?";
			PreparedStatement pst = null;
			try {
				pst = connection.prepareStatement(strsearch);
				pst.setString(1, Name);
				// Fees are parsed with Integer.parseInt; non-integer text is reported below.
				pst.setInt(2, Integer.parseInt(Fees));
				pst.setString(3, Duration);
				System.out.println( pst );
				// A first row means a matching course, which shows the success message.
				ResultSet rs = pst.executeQuery();
				if (rs.next()) {
					JOptionPane.showMessageDialog(this, "Course Searched Succesfully");
				}
				pst.close();
			} catch (SQLException se) {
				se.printStackTrace();
				JOptionPane.showMessageDialog(this, se.getMessage());
			} catch (NumberFormatException ne) {
				JOptionPane.showMessageDialog(this, "Fees must be a number");
			}

		} else {
			JOptionPane.showMessageDialog(this, "All fields are Mandatory");
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		searchCourse();
	}

	@Override
	public void windowOpened(WindowEvent e) {

	}

	/**
	 * Runs before EXIT_ON_CLOSE ends the process, closing the connection through DbConnection.
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		// calling a static method of DbConnection class using classname.methodName
		DbConnection.closeConnection();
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
}
