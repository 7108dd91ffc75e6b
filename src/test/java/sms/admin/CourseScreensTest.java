/*
 * Drives the admin course screens against the real course_details table reached through
 * DbConnection. Each test starts with an empty table and ends by closing every window and the
 * connection. Screen actions that show a modal message run through invokeLater, and cierraDialogo
 * then waits for that dialog, reads its text and closes it; running them with invokeAndWait would
 * block the test until the dialog closed. The expected messages are compared exactly as the
 * screens spell them.
 */
package sms.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static sms.Pantallas.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import sms.dbtask.DbConnection;

public class CourseScreensTest {

	private Connection db;

	/**
	 * Emptying the table before each test makes the combo box counts and the row lookups depend
	 * only on the rows that test inserts.
	 */
	@Before
	public void vacia() throws Exception {
		db = DbConnection.createConnection();
		db.createStatement().executeUpdate("delete from course_details");
	}

	@After
	public void cierra() throws Exception {
		// Windows are closed first, so no screen is still open when its test's connection goes
		// away.
		cierraTodo();
		db.close();
	}

	/**
	 * Fills only the three course columns; the student columns keep their defaults.
	 */
	private void curso(String nombre, int cuota, String duracion) throws Exception {
		PreparedStatement ps = db.prepareStatement("insert into course_details(course_name, course_fees, course_duration) values(?,?,?)");
		ps.setString(1, nombre);
		ps.setInt(2, cuota);
		ps.setString(3, duracion);
		ps.executeUpdate();
	}

	private String leeCurso(String nombre) throws Exception {
		PreparedStatement ps = db.prepareStatement("select course_fees, course_duration from course_details where course_name=?");
		ps.setString(1, nombre);
		ResultSet rs = ps.executeQuery();
		// Returns fees and duration joined by a space, for example "1500 3 months", or null when
		// no row matches; the second next() must be false, which is how a duplicate row with the
		// same name is caught.
		String ret = rs.next() ? rs.getInt(1) + " " + rs.getString(2) : null;
		assertEquals(false, rs.next());
		return ret;
	}

	private void escribe(List<JTextField> campos, String... textos) throws Exception {
		enEventos(() -> {
			// Fields get the texts in the order busca found them; when there are fewer texts than
			// fields, the remaining fields keep their text.
			for (int i = 0; i < textos.length; i++)
				campos.get(i).setText(textos[i]);
			return null;
		});
	}

	@Test
	public void addCourseAddsOnceAndWantsEveryField() throws Exception {
		AddCourse add = abre(AddCourse::new);
		List<JTextField> campos = busca(add, JTextField.class);
		escribe(campos, "Java", "1500", "3 months");
		javax.swing.SwingUtilities.invokeLater(add::addCourse);
		assertEquals("Course added Succesfully", cierraDialogo());
		assertEquals("1500 3 months", leeCurso("Java"));

		// Adding the same name again must be refused and leave the first row unchanged.
		javax.swing.SwingUtilities.invokeLater(add::addCourse);
		assertEquals("Javaalready exists pls write another one", cierraDialogo());
		assertEquals("1500 3 months", leeCurso("Java"));

		escribe(campos, "Python", "1200", "");
		javax.swing.SwingUtilities.invokeLater(add::addCourse);
		assertEquals("All fields are Mandatory", cierraDialogo());
		assertEquals(null, leeCurso("Python"));

		// "12.5" is refused, so fees must be a whole number.
		escribe(campos, "Python", "12.5", "2 months");
		javax.swing.SwingUtilities.invokeLater(add::addCourse);
		assertEquals("Fees must be a number", cierraDialogo());
		assertEquals(null, leeCurso("Python"));
	}

	@Test
	public void searchCourseFindsTheCourseWhenSearchIsClicked() throws Exception {
		curso("Java", 1500, "3 months");
		SearchCourse search = abre(SearchCourse::new);
		List<JTextField> campos = busca(search, JTextField.class);
		escribe(campos, "Java", "1500", "3 months");
		clic(boton(search, JButton.class, "Search"));
		assertEquals("Course Searched Succesfully", cierraDialogo());

		// Even "1500.0" is refused, so the search also wants fees as an integer.
		escribe(campos, "Java", "1500.0", "3 months");
		clic(boton(search, JButton.class, "Search"));
		assertEquals("Fees must be a number", cierraDialogo());
	}

	@Test
	public void updateStudentListsThePhonesAndUpdatesTheChosenStudent() throws Exception {
		// Positional insert into all six columns: two students of the same course, told apart only
		// by phone number.
		db.createStatement().executeUpdate("insert into course_details values"
				+ " ('Java', 1500, '3 months', 'ana@mail.cl', 'UCh', '5550001'), ('Java', 1500, '3 months', 'luis@mail.cl', 'PUC', '5550002')");
		UpdateStudent up = abre(UpdateStudent::new);
		JComboBox<?> telefonos = busca(up, JComboBox.class).get(0);
		// Two rows give three items, and index 2 holds the second student's phone.
		assertEquals(3, telefonos.getItemCount());
		assertEquals("5550002", telefonos.getItemAt(2).toString());

		enEventos(() -> {
			telefonos.setSelectedIndex(2);
			return null;
		});
		escribe(busca(up, JTextField.class), "luis@uc.cl", "UC");
		clic(boton(up, JButton.class, "Update"));
		assertEquals("STUDENT UPDATED SUCCESSFULLy", cierraDialogo());
		// Ordering by phone number reads the first student first; that row must be unchanged,
		// which shows the update touched only the chosen phone.
		ResultSet rs = db.createStatement().executeQuery("select email, collagename from course_details order by phonenumber");
		rs.next();
		assertEquals("ana@mail.cl UCh", rs.getString(1) + " " + rs.getString(2));
		rs.next();
		assertEquals("luis@uc.cl UC", rs.getString(1) + " " + rs.getString(2));
	}

	@Test
	public void updateCourseListsLoadsAndWritesTheChosenCourse() throws Exception {
		curso("Java", 1500, "3 months");
		curso("Python", 1200, "2 months");
		UpdateCourse up = abre(UpdateCourse::new);
		JComboBox<?> cursos = busca(up, JComboBox.class).get(0);
		List<JTextField> campos = busca(up, JTextField.class);
		assertEquals(3, cursos.getItemCount());
		assertEquals("Python", cursos.getItemAt(2).toString());

		enEventos(() -> {
			cursos.setSelectedIndex(2);
			return null;
		});
		// Selecting a course loads its fees and duration into the two text fields.
		assertEquals("1200", campos.get(0).getText());
		assertEquals("2 months", campos.get(1).getText());

		escribe(campos, "1300", "10 weeks");
		javax.swing.SwingUtilities.invokeLater(up::updateCourse);
		assertEquals("Course Details uPDATED sUCCESSFULLy", cierraDialogo());
		assertEquals("1300 10 weeks", leeCurso("Python"));
		// The course that was not selected keeps its values.
		assertEquals("1500 3 months", leeCurso("Java"));
	}

	private JMenuItem menu(AdminDashBoard dash, String texto) {
		// Walks every item of every menu and returns the first one whose text matches exactly.
		for (int i = 0; i < dash.getJMenuBar().getMenuCount(); i++)
			for (int j = 0; j < dash.getJMenuBar().getMenu(i).getItemCount(); j++)
				if (dash.getJMenuBar().getMenu(i).getItem(j).getText().equals(texto))
					return dash.getJMenuBar().getMenu(i).getItem(j);
		throw new AssertionError("no " + texto);
	}

	@Test
	public void dashboardMenuOpensTheCourseScreens() throws Exception {
		AdminDashBoard dash = abre(AdminDashBoard::new);
		clic(menu(dash, "Add"));
		assertNotNull(ventana(AddCourse.class));
		clic(menu(dash, "Update"));
		assertNotNull(ventana(UpdateCourse.class));
		clic(menu(dash, "byname"));
		assertNotNull(ventana(SearchCourse.class));
	}
}
