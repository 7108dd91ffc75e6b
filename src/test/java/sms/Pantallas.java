package sms;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Drives the Swing screens from a test: builds them on the event thread, finds their parts. */
public class Pantallas {

	public static <T> T enEventos(Callable<T> c) throws Exception {
		AtomicReference<T> ret = new AtomicReference<T>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				ret.set(c.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return ret.get();
	}

	public static <T extends JFrame> T abre(Callable<T> c) throws Exception {
		return enEventos(() -> {
			T frame = c.call();
			frame.setVisible(true);
			return frame;
		});
	}

	/** Clicks later on the event thread, as the user does: a modal dialog may block it. */
	public static void clic(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	/** The components of that exact class under c, in the order they were added. */
	public static <T extends Component> List<T> busca(Container c, Class<T> tipo) {
		List<T> ret = new ArrayList<T>();
		for (Component h : c.getComponents()) {
			if (h.getClass() == tipo)
				ret.add(tipo.cast(h));
			if (h instanceof Container)
				ret.addAll(busca((Container) h, tipo));
		}
		return ret;
	}

	public static <T extends AbstractButton> T boton(Container c, Class<T> tipo, String texto) {
		for (T b : busca(c, tipo))
			if (b.getText().equals(texto))
				return b;
		throw new AssertionError("no " + texto);
	}

	/** Waits for a showing window of that class; null after 10 s. */
	public static <T extends Window> T ventana(Class<T> tipo) throws Exception {
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (tipo.isInstance(w) && w.isShowing())
					return tipo.cast(w);
		return null;
	}

	/** Waits for a message dialog, closes it and returns its message. */
	public static String cierraDialogo() throws Exception {
		JDialog d = ventana(JDialog.class);
		if (d == null)
			return null;
		String mensaje = String.valueOf(busca(d, JOptionPane.class).get(0).getMessage());
		SwingUtilities.invokeLater(d::dispose);
		for (int i = 0; i < 50 && d.isShowing(); i++)
			Thread.sleep(100);
		return mensaje;
	}

	/** Closes every window, and the dialogs a closing one may still open, until none shows for 0.5 s. */
	public static void cierraTodo() throws Exception {
		for (int i = 0, quietas = 0; i < 100 && quietas < 5; i++, Thread.sleep(100)) {
			quietas++;
			for (Window w : Window.getWindows())
				if (w.isShowing()) {
					quietas = 0;
					SwingUtilities.invokeLater(w::dispose);
				}
		}
	}
}
