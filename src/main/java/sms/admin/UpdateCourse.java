/*
 * Lets the administrator pick an existing course from a combo box and change its fees and duration
 * in course_details. The constructor opens a connection, then component setup fills the combo from
 * the table, with a placeholder string at index 0 ahead of one CourseBean per row. Choosing a
 * course fires itemStateChanged, which loads that course's fees and duration into the text fields.
 * Pressing Update runs updateCourse, which writes the edited values back, matching rows by course
 * name. Unlike the other course frames, this one makes no call to DbConnection.closeConnection
 * when its window closes.
 */
package sms.admin;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import sms.beans.CourseBean;
import sms.dbtask.DbConnection;

public class UpdateCourse extends JFrame implements WindowListener, ActionListener, ItemListener {

	private JPanel contentPane;
	private JTextField txtfees;
	private JTextField txtduration;
	private Connection connection;
	/**
	 * Holds the placeholder string at index 0 and CourseBean items after it, so code must check
	 * the index before casting the selected item.
	 */
	private JComboBox<CourseBean> cmbcourse;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					UpdateCourse frame = new UpdateCourse();
					frame.setVisible(true);
					// Called after setVisible; it centres the frame on screen, replacing the
					// 100,100 position from setBounds.
					frame.setLocationRelativeTo(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public UpdateCourse() {
		addWindowListener(this);
		connection = DbConnection.createConnection();
		createComponent();
	}

	public void createComponent() {
		setTitle("Update Course");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 610, 385);
		contentPane = new JPanel();
		contentPane.setBackground(Color.LIGHT_GRAY);
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);

		cmbcourse = new JComboBox<>();
		// The listener is attached before fillCombo, so item events raised while filling already
		// reach itemStateChanged, whose index check skips the placeholder.
		cmbcourse.addItemListener(this);
		cmbcourse.setFont(new Font("Tahoma", Font.BOLD, 13));
		// A raw DefaultComboBoxModel holding one String; this placeholder starts selected and
		// occupies index 0.
		cmbcourse.setModel(new DefaultComboBoxModel(new String[] { "Select Course" }));
		cmbcourse.setBounds(184, 38, 193, 22);
		// Must come after setModel, because a later setModel would discard the added courses.
		fillCombo();
		contentPane.add(cmbcourse);

		JLabel lblNewLabel = new JLabel("Fees");
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 13));
		lblNewLabel.setBounds(184, 102, 46, 14);
		contentPane.add(lblNewLabel);

		JLabel lblNewLabel_1 = new JLabel("Duration");
		lblNewLabel_1.setFont(new Font("Tahoma", Font.BOLD, 13));
		lblNewLabel_1.setBounds(184, 148, 65, 14);
		contentPane.add(lblNewLabel_1);

		JButton btnNewButton = new JButton("Update");
		btnNewButton.setBounds(243, 212, 89, 23);
		btnNewButton.addActionListener(this);
		contentPane.add(btnNewButton);

		txtfees = new JTextField();
		txtfees.setBounds(253, 100, 86, 20);
		contentPane.add(txtfees);
		txtfees.setColumns(10);

		txtduration = new JTextField();
		txtduration.setBounds(253, 146, 86, 20);
		contentPane.add(txtduration);
		txtduration.setColumns(10);
	}
	
	public void fillCombo() {
		CourseBean cb = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Only name and duration go into each bean; fees are fetched separately when a course is
		// selected.
		String strsql = "select course_name,course_duration from course_details";
		try {
			ps = connection.prepareStatement(strsql);
			rs = ps.executeQuery();
			while (rs.next()) {
				String name = rs.getString("course_name");
				String durations = rs.getString("course_duration");
				cb = new CourseBean();
				cb.setCourse_duration(durations);
				cb.setCourse_name(name);
				// Rows are appended after the placeholder in the order the query returns them; a
				// failed query leaves only the placeholder.
				cmbcourse.addItem(cb);
			}
			ps.close();
		} catch (SQLException se) {
			se.printStackTrace();
		}
	}
	
	public void updateCourse() {
		String coursefees = txtfees.getText();
		String course_duration = txtduration.getText();
		int index = cmbcourse.getSelectedIndex();
		System.out.println(index);
		// index is -1 with no selection, 0 for the placeholder and above 0 for a course; -1 passes
		// this test but fails the next one, so nothing happens and no message is shown.
		if (!coursefees.isEmpty() && !course_duration.isEmpty() && index != 0) {
			if (index > 0) {
				// With index above 0 the selected item is always a CourseBean added by fillCombo.
				CourseBean course = (CourseBean) cmbcourse.getSelectedItem();
				PreparedStatement ps = null;
				// Rows are matched by course name, so every row carrying that name receives the
				// new values.
				String strupdate = "update course_details set course_duration=?,course_fees=? where course_name=?";
				try {
					ps = connection.prepareStatement(strupdate);
					ps.setString(1, course_duration);
					// Fees must parse as an int; text such as 12.5 throws NumberFormatException,
					// which is reported below.
					ps.setInt(2, Integer.parseInt(coursefees));
					ps.setString(3, course.getCourse_name());
					int status = ps.executeUpdate();
					if (status > 0) {
						JOptionPane.showMessageDialog(this, "Course Details uPDATED sUCCESSFULLy");
					}
					ps.close();
				} catch (SQLException se) {
					se.printStackTrace();
				} catch (NumberFormatException ne) {
					JOptionPane.showMessageDialog(this, "Fees must be a number");
				}
			}
		} else {
			JOptionPane.showMessageDialog(this, "All Field are Mondatory");
		}
	}

	@Override
	public void windowOpened(WindowEvent e) {

	}

	@Override
	public void windowClosing(WindowEvent e) {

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
		updateCourse();
		
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		CourseBean cb = null;
		int state = e.getStateChange();
		System.out.println(state);
		// A selection change fires DESELECTED for the old item and SELECTED for the new one; only
		// the latter, and only on a real course, queries the database.
		if(state == ItemEvent.SELECTED &&  cmbcourse.getSelectedIndex()>0) {
			cb = (CourseBean) cmbcourse.getSelectedItem();
			String name = cb.getCourse_name();
			PreparedStatement ps = null;
			ResultSet rs = null;
			String sql = "select course_duration,course_fees from course_details where course_name=?";
			try {
				ps = connection.prepareStatement(sql);
				ps.setString(1, name);
				rs = ps.executeQuery();
				// The result of next is not checked; if no row matches, the getString calls throw
				// SQLException and the fields keep their previous text.
				rs.next();
				String fees = rs.getString("course_fees");
				txtfees.setText(fees);
				txtduration.setText(rs.getString("course_duration"));
				ps.close();
			}catch(SQLException se) {
				se.printStackTrace();
			}
		}		
	}
}
