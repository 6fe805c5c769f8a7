/*
 * Starts the demo, either through main or as an applet built with new and init, and checks its
 * layout, sliders, the New/Sort! button and the sort algorithms. Each test runs Swing calls
 * through invokeAndWait on the event thread, finds controls by walking the component tree, and
 * presses them with doClick. Reflection reads and sets the demo's seq, delay and sorter fields.
 * The sort tests first select an algorithm and press New, then press the button again to start the
 * sort, press it once more mid-sort, and finally let the sorting thread run to the end.
 */
package sorting;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
  Drives the demo through its own controls, as a user of the frame or the applet would.
  The tests open Swing components, so they need a display (xvfb-run on a machine without one).
 */
class SortingDemoTest {

	@Test
	void mainShowsFrameWithViewAndControls() throws Exception {
		SwingUtilities.invokeAndWait(() -> SortingDemo.main(new String[0]));
		JFrame frame = null;
		// Keeps the last visible JFrame found; if there is none, frame stays null and the title
		// check throws NullPointerException.
		for (Frame f : Frame.getFrames())
			if (f.isVisible() && f instanceof JFrame)
				frame = (JFrame) f;
		try {
			assertEquals("Sorting Demo", frame.getTitle());
			assertEquals(640, frame.getWidth());
			assertEquals(480, frame.getHeight());
			assertViewAndControls(frame.getContentPane());
		} finally {
			frame.dispose();
		}
	}

	@Test
	void initLaysOutAppletContentPane() throws Exception {
		assertViewAndControls(newApplet().getContentPane());
	}

	@Test
	void newMakesSequenceOfSliderSize() throws Exception {
		SortingDemo demo = newApplet();
		JSlider size = all(demo, JSlider.class).get(0);
		SwingUtilities.invokeAndWait(() -> size.setValue(37));
		// Index 3 of the slider's parent is expected to be a label that echoes the value with a
		// leading space.
		assertEquals(" 37", ((JLabel) size.getParent().getComponent(3)).getText());

		click(demo);
		int[] seq = (int[]) field("seq").get(demo);
		assertEquals(37, seq.length);
		for (int v : seq)
			assertTrue(5 <= v && v < 500, "value " + v);
		assertEquals("Sort!", button(demo).getText());
	}

	@Test
	void speedSliderSetsDelay() throws Exception {
		SortingDemo demo = newApplet();
		JSlider speed = all(demo, JSlider.class).get(1);
		SwingUtilities.invokeAndWait(() -> speed.setValue(0));
		assertEquals(2000, field("delay").get(demo));
		SwingUtilities.invokeAndWait(() -> speed.setValue(25));
		assertEquals(184, field("delay").get(demo));
	}

	@ParameterizedTest
	@ValueSource(ints = {0, 1, 2, 3})
	void sortOrdersRandomSequence(int algorithm) throws Exception {
		SortingDemo demo = newApplet();
		assertSorts(demo, newSequence(demo, algorithm, null));
	}

	@ParameterizedTest
	@ValueSource(ints = {0, 1, 2, 3})
	void sortOrdersReversedAndEqualSequences(int algorithm) throws Exception {
		int[] reversed = new int[20];
		int[] equal = new int[20];
		for (int k = 0; k < 20; k++) {
			// Strictly decreasing from 480 to 100 in steps of 20 (k = 19 gives 480 - 380 = 100).
			reversed[k] = 480 - 20*k;
			equal[k] = 250;
		}
		for (int[] input : List.of(reversed, equal)) {
			// A fresh applet for each input, so neither run sees state left by the other.
			SortingDemo demo = newApplet();
			assertSorts(demo, newSequence(demo, algorithm, input));
		}
	}

	// Helpers
// --------------------------------------------------------------------------------------------

	private static void assertViewAndControls(Container pane) {
		BorderLayout layout = (BorderLayout) pane.getLayout();
		// The nested view type is checked by its binary name.
		assertEquals("sorting.SortingDemo$DemoView",
				layout.getLayoutComponent(BorderLayout.CENTER).getClass().getName());
		Container rows = (Container) layout.getLayoutComponent(BorderLayout.SOUTH);
		assertEquals(3, rows.getComponentCount());
		assertEquals(1, all(rows, JComboBox.class).size());
		assertEquals("New", button(rows).getText());
		assertEquals(2, all(rows, JSlider.class).size());
	}

	private static SortingDemo newApplet() throws Exception {
		// A one-element array carries the demo out of the lambda, which can only capture
		// effectively final locals.
		SortingDemo[] demo = new SortingDemo[1];
		SwingUtilities.invokeAndWait(() -> {
			demo[0] = new SortingDemo();
			demo[0].init();
		});
		return demo[0];
	}

	/** Pick the algorithm, press "New", and optionally replace seq. */
	private static int[] newSequence(SortingDemo demo, int algorithm, int[] seq) throws Exception {
		JComboBox<?> choice = all(demo, JComboBox.class).get(0);
		SwingUtilities.invokeAndWait(() -> choice.setSelectedIndex(algorithm));
		click(demo);
		// Swapped in after New, so the next sort works on exactly this array.
		if (seq != null)
			field("seq").set(demo, seq);
		return (int[]) field("seq").get(demo);
	}

	/**
	  Press "Sort!" at the lowest speed, press "New" while the sort runs, then let the sorting
	  thread finish at once, and check that seq is sorted in place.
	 */
	private static void assertSorts(SortingDemo demo, int[] seq) throws Exception {
		// The sorted copy is taken first because seq itself is sorted in place.
		int[] expected = seq.clone();
		Arrays.sort(expected);
		assertEquals("Sort!", button(demo).getText());
		field("delay").set(demo, 2000);
		// The first click starts the sort; with a 2000 ms delay, the second click lands while the
		// thread is still running.
		click(demo);
		click(demo);
		assertSame(seq, field("seq").get(demo), "New during a sort replaced its sequence");
		// Zero delay before the interrupt lets the remaining steps finish without waiting.
		field("delay").set(demo, 0);
		Thread sorter = (Thread) field("sorter").get(demo);
		sorter.interrupt();      // wake it from the 2000 ms step
		// The join is bounded, so a hung sort fails the isAlive check instead of blocking the
		// test.
		sorter.join(10000);
		assertFalse(sorter.isAlive(), "sort still running");
		assertArrayEquals(expected, seq);
		assertEquals("New", button(demo).getText());
	}

	private static void click(Container root) throws Exception {
		SwingUtilities.invokeAndWait(() -> button(root).doClick());
	}

	/** The button that reads "New" or "Sort!" (the combo box holds an arrow button too). */
	private static AbstractButton button(Container root) {
		// Matching on text skips the combo box's arrow button, which is an AbstractButton too.
		for (AbstractButton b : all(root, AbstractButton.class))
			if (b.getText().equals("New") || b.getText().equals("Sort!"))
				return b;
		throw new AssertionError("no New / Sort! button");
	}

	private static <T> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		// Depth-first in component order, which makes get(0) the size slider and get(1) the speed
		// slider; a matching container is not searched further.
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			else if (c instanceof Container)
				found.addAll(all((Container) c, type));
		}
		return found;
	}

	private static Field field(String name) throws Exception {
		Field f = SortingDemo.class.getDeclaredField(name);
		// getDeclaredField with setAccessible reaches the field whatever its access level.
		f.setAccessible(true);
		return f;
	}
}
