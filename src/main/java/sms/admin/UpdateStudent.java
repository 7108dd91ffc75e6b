/*
 * Builds a fixed-layout Swing form with email and college text fields, a combo box and an Update
 * button, and opens a database connection before the components are created. fillCombo reads every
 * email, collagename and phonenumber row from course_details and appends one StudentClass bean per
 * row to the cmbphone field, which shows its phone number. updateStudent reads the two text fields
 * and the combo's selected index, then runs an UPDATE on course_details when the checks pass. Both
 * methods use the connection opened in the constructor.
 */
package sms.admin;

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

import sms.beans.StudentClass;
import sms.dbtask.DbConnection;

/**
 * The frame is its own listener for three event kinds; the window listener is registered in the
 * constructor and the action listener on the Update button.
 */
public class UpdateStudent extends JFrame implements WindowListener,ActionListener,ItemListener {

	private JPanel contentPane;
	private JTextField txtEmailField;
	private JTextField txtCollageField;
	/**
	 * Opened once in the constructor and shared by fillCombo and updateStudent for every statement
	 * they prepare.
	 */
	private Connection connection;
	/**
	 * The typed combo that fillCombo appends StudentClass beans to and that updateStudent reads
	 * the selection from.
	 */
	private JComboBox<StudentClass> cmbphone;
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					UpdateStudent frame = new UpdateStudent();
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
	public UpdateStudent() {
		addWindowListener(this);
		//connection of database
		connection = DbConnection.createConnection();
		//create component method
		createComponent();
		//fill the phone combo
		fillCombo();
	}

	// create component method

	public void createComponent() {
		setTitle("StudentUpdate");
		// EXIT_ON_CLOSE ends the whole JVM when this frame is closed, not just this window.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// With a null layout, each component appears only where its setBounds pixel rectangle puts
		// it, and nothing reflows when the frame is resized.
		contentPane.setLayout(null);
		
		 JLabel lblemail = new JLabel("Email");
		lblemail.setBounds(60, 48, 64, 19);
		lblemail.setFont(new Font("Tahoma", Font.PLAIN, 14));
		contentPane.add(lblemail);
		
		 txtEmailField = new JTextField();
		 txtEmailField.setBounds(187, 50, 96, 19);
		contentPane.add(txtEmailField);
		txtEmailField.setColumns(10);
		
		JLabel lblcollagename = new JLabel("Collage Name");
		lblcollagename.setBounds(60, 96, 88, 19);
		lblcollagename.setFont(new Font("Tahoma", Font.PLAIN, 14));
		contentPane.add(lblcollagename);
		 txtCollageField = new JTextField();
		 txtCollageField.setBounds(187, 98, 96, 19);
		contentPane.add(txtCollageField);
		txtCollageField.setColumns(10);
		
		 // The model's single string entry sits at index 0, the same index that updateStudent
		 // treats as no real selection.
		 cmbphone = new JComboBox();
		 cmbphone.setBounds(149, 19, 164, 21);
		 cmbphone.setFont(new Font("Tahoma", Font.PLAIN, 14));
		//placeholder entry of the phone combo
		 cmbphone.setModel(new DefaultComboBoxModel(new String[] { "Select Phone Number" }));
		 contentPane.add(cmbphone);
		
		 JButton btnupdate = new JButton("Update");
		btnupdate.setBounds(177, 147, 106, 21);
		btnupdate.addActionListener(this);
		contentPane.add(btnupdate);
		
		
	}

	// fill method

	public void fillCombo() {
		// A new bean is created for each row, so every combo item is a separate object holding
		// that row's two values.
		StudentClass cb = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// No WHERE clause, so every row of course_details is read.
		String strsql = "select email,collagename,phonenumber from course_details";
		try {
			// 1. prepare statement
			ps = connection.prepareStatement(strsql);

			// 2. execute query
			rs = ps.executeQuery();

			// An empty table adds nothing; an SQLException stops the loop and is only printed, and
			// any items already appended stay in the combo.
			while (rs.next()) {
				String collagename = rs.getString("collagename");
				String email = rs.getString("email");
			
				cb = new StudentClass();
				cb.setCollage_name(collagename);
				cb.setEmail(email);
				cb.setPhonenumber(rs.getString("phonenumber"));
				
				// addItem appends after the existing entries, so calling fillCombo twice lists
				// every row twice.
				cmbphone.addItem(cb);
			}
		} catch (SQLException se) {
			se.printStackTrace();
		}
	}

		public void updateStudent() {
		String email = txtEmailField.getText();
		String collagename = txtCollageField.getText();
		//combo
		int index = cmbphone .getSelectedIndex();
		// Prints the selected index to standard output; a JComboBox reports -1 when nothing is
		// selected.
		System.out.println(index);

		// The text fields are not trimmed, so a field holding only spaces counts as filled. With
		// index -1 this test passes but the inner index > 0 test fails, so neither the update nor
		// the error dialog runs.
		if (!(email.isEmpty()) && !(collagename.isEmpty()) && index != 0) {
			if (index > 0) {
				// The cast depends on every entry after index 0 being a StudentClass added by
				// fillCombo.
				StudentClass updatestudent = (StudentClass) cmbphone .getSelectedItem();
				PreparedStatement ps = null;

				// The placeholders are numbered in order: 1 is email, 2 is collagename, 3 is
				// phonenumber.
				String strupdate = "update course_details set email=?,collagename=? where phonenumber=?";

				try {
					ps = connection.prepareStatement(strupdate);

					ps.setString(1, email);
					ps.setString(2,collagename);
					ps.setString(3, updatestudent.getPhonenumber());

					// executeUpdate returns the number of rows changed. If it returns 0, no dialog
					// is shown.
					int status = ps.executeUpdate();
					if (status > 0) {
						JOptionPane.showMessageDialog(this, "STUDENT UPDATED SUCCESSFULLy");
					}
					ps.close();
				} catch (SQLException se) {
					se.printStackTrace();
					JOptionPane.showMessageDialog(this, se.getMessage());
				}
			}

		} else {
			JOptionPane.showMessageDialog(this, "All Field are Mondatory");
		}
	}


	/* (non-Javadoc)
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		
	
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		updateStudent();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowOpened(WindowEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowClosed(WindowEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowIconified(WindowEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowDeiconified(WindowEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowActivated(WindowEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowDeactivated(WindowEvent e) {
		
	}

}
