/*
 * Shows a fixed-layout form for a course's name, fees and duration and, when Add is pressed,
 * inserts a row into course_details unless a row with that name already exists. The constructor
 * opens a database connection through DbConnection before building the widgets, and checkName and
 * addCourse both use it. The Add button goes through actionPerformed to addCourse, which calls
 * checkName before the insert. Closing the window calls DbConnection.closeConnection.
 */
package sms.admin;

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

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import sms.dbtask.DbConnection;

public class AddCourse extends JFrame implements ActionListener, WindowListener {

	private JPanel contentPane;
	private JTextField txtname;
	private JTextField txtfees;
	private JTextField txtduration;
	/**
	 * Set once in the constructor and shared by checkName and addCourse for as long as this frame
	 * exists.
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
					AddCourse frame = new AddCourse();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public AddCourse() {
		addWindowListener(this);
		// Opened before createComponents, so the field is already set before the Add button can
		// fire.
		connection = DbConnection.createConnection();
		createComponents();
	}

	public void createComponents() {
		setTitle("Add Course");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 923, 478);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);

		// With a null layout every component sits at the absolute setBounds rectangle given below,
		// so moving a field means editing its coordinates by hand.
		contentPane.setLayout(null);

		JLabel lblNewLabel = new JLabel("Course Name");
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 13));
		lblNewLabel.setBounds(250, 102, 130, 31);
		contentPane.add(lblNewLabel);

		txtname = new JTextField();
		txtname.setBounds(390, 103, 151, 31);
		contentPane.add(txtname);
		txtname.setColumns(10);

		JLabel lblNewLabel_1 = new JLabel("Fees");
		lblNewLabel_1.setFont(new Font("Tahoma", Font.BOLD, 13));
		lblNewLabel_1.setBounds(250, 174, 130, 31);
		contentPane.add(lblNewLabel_1);

		txtfees = new JTextField();
		txtfees.setBounds(390, 175, 151, 31);
		contentPane.add(txtfees);
		txtfees.setColumns(10);

		JLabel lblNewLabel_2 = new JLabel("Duration");
		lblNewLabel_2.setFont(new Font("Tahoma", Font.BOLD, 13));
		lblNewLabel_2.setBounds(250, 251, 130, 31);
		contentPane.add(lblNewLabel_2);

		txtduration = new JTextField();
		txtduration.setBounds(390, 252, 151, 31);
		contentPane.add(txtduration);
		txtduration.setColumns(10);

		JButton btnNewButton = new JButton("Add");
		btnNewButton.setFont(new Font("Tahoma", Font.BOLD, 13));
		btnNewButton.setBounds(318, 328, 151, 46);
		// The frame is its own listener, so a click reaches actionPerformed and then addCourse.
		btnNewButton.addActionListener(this);
		contentPane.add(btnNewButton);
	}

	/**
	 * Returns true when at least one course_details row has exactly this name, judged only by
	 * whether the result set has a first row. A SQLException is printed and counted as not found,
	 * so addCourse then goes on to the insert.
	 */
	public boolean checkName(String cname) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		String strsearch = "select course_name from course_details where course_name=?";
		try {
			ps = connection.prepareStatement(strsearch);
			ps.setString(1, cname);
			rs = ps.executeQuery();
			if(rs.next())
				return true;
			else return false;
		} catch (SQLException se) {
			se.printStackTrace();
		}
		return false;
	}
	
	public void addCourse() {
		String courseName = txtname.getText();
		String courseFees = txtfees.getText();
		String courseDuration = txtduration.getText();
		// validataion of course detail
		if (!courseName.isEmpty() && !courseFees.isEmpty() && !courseDuration.isEmpty()) {
			// The duplicate check runs only after all three fields are non-empty; a field holding
			// only spaces still counts as filled, because isEmpty looks at length alone.
			if(checkName(courseName)) {
				JOptionPane.showMessageDialog(this, courseName+"already exists pls write another one");
				// Returning here leaves the typed values in the fields so the name can be changed
				// and tried again.
				return;
			}
			String strinsert = "insert into course_details(course_name, course_fees, course_duration) values(?,?,?)";
			PreparedStatement ps = null;
			try {
				ps = connection.prepareStatement(strinsert);
				ps.setString(1, courseName);
				// Fees must parse as an int: 1500 is bound as 1500, while 12.5 or " 1500" throws
				// NumberFormatException, which is reported below.
				ps.setInt(2, Integer.parseInt(courseFees));
				ps.setString(3, courseDuration);
				// to print statemennt
				System.out.println(ps);
				// executeUpdate returns the affected-row count; a count of 1 shows the success
				// message, and 0 shows nothing.
				int status = ps.executeUpdate();
				if (status > 0) {
					JOptionPane.showMessageDialog(this, "Course added Succesfully");
				}
				ps.close();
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
	public void windowOpened(WindowEvent e) {
	}

	/**
	 * Fires on the close request, before DISPOSE_ON_CLOSE disposes the frame, so the connection is
	 * closed through DbConnection at that point.
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		// calling the static method of DbConnection class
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

	@Override
	public void actionPerformed(ActionEvent e) {
		addCourse();
	}
}
