/*
 * Logs in through the Login frame with each role and checks which dashboard opens or which message
 * refuses the attempt.
 */
package sms.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static sms.Pantallas.*;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import sms.admin.AdminDashBoard;
import sms.counselor.CounselorDashBoard;

public class LoginTest {

	@After
	public void cierra() throws Exception {
		cierraTodo();
	}

	/**
	 * Fills the first text field and password field, selects the role radio button unless rol is
	 * null, and clicks Submit later on the event thread, so a refusal dialog cannot block the
	 * test.
	 */
	private Login entra(String id, String clave, String rol) throws Exception {
		Login login = abre(Login::new);
		enEventos(() -> {
			busca(login, JTextField.class).get(0).setText(id);
			busca(login, JPasswordField.class).get(0).setText(clave);
			if (rol != null)
				boton(login, JRadioButton.class, rol).setSelected(true);
			return null;
		});
		clic(boton(login, JButton.class, "Submit"));
		return login;
	}

	@Test
	public void eachRoleOpensItsDashboard() throws Exception {
		Login login = entra("admin", "PASSWORD_PLACEHOLDER", "Admin");
		assertNotNull(ventana(AdminDashBoard.class));
		assertFalse(enEventos(login::isDisplayable)); // after the click that disposes it
		// Closes the admin dashboard and any dialog before the second login.
		cierraTodo();

		entra("Counselor", "PASSWORD_PLACEHOLDER", "Counselor");
		assertNotNull(ventana(CounselorDashBoard.class));
	}

	@Test
	public void missingOrWrongDataIsRefused() throws Exception {
		entra("admin", "PASSWORD_PLACEHOLDER", null);
		assertEquals("plz provide data", cierraDialogo());
		// A valid role with a user name that does not go with it is refused as bad credentials.
		entra("counselor", "PASSWORD_PLACEHOLDER", "Admin");
		assertEquals("Invalid Credentials", cierraDialogo());
	}
}
