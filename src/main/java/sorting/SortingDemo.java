package sorting;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SortingDemo extends JApplet {

	// attributes for size and appearance
	private static final int WIDTH = 640;
	private static final int HEIGHT = 480;

	// header for the frame and applet
	private static final String HEADER = "Sorting Demo";

	//background, item and emphasized colors
	private static final Color BG = Color.white;
	private static final Color FG = new Color(0.4F, 0.6F, 0.6F);
	private static final Color EM = new Color(1.0F, 1.0F, 0.5F);

	// names of sorting algorithms available
	private static final String[] ALGO = {
		"Insertion Sort", "Selection Sort",
		"Quick Sort", "Heap Sort"
	};

	//maximum height of each item bar
	private static final int MAX_SIZE = 500;

	//GUI elements of the sorting demo
	private final DemoView view;        //display panel
	private final AlgorithmOption algorithm;  //algorithm selection panel
	private final SizeControl size;     //array size selection panel
	private final SpeedControl speed;   //speed selection panel

	/*
	 * state parameters for the sorting demo
	 */

	//sequence being sorted, initially none
	private int[] seq;

	//thread running the current sort, initially none
	private Thread sorter;

	/*
	 * graphical indicators on the display
	 */

	private int i;          // (1) currently examined index and
	private int j;          // (2) currently examined item;
	private int x;          //     values are irrelevant if ind. is -1
	private int y;

	private int z;          // (3) current temporary item:
	// left and right borders of the current segment
	private int a;
	private int b;

	//number of msec to delay each step of a sorting algorithm
	private int delay;

	// Implementation of the view area
// --------------------------------------------------------------------------------------------

	/**
	  Specialized panel to display the progress of a sorting algorithm on a sequence.
	 */
	private class DemoView extends JPanel {

		/**
		  Paint the content of the sorting demo;
		  recall that we deal with discrete integer coordinates.
		 */
		@Override
		public void paint(Graphics g) {

			int w = getWidth();
			int h = getHeight();

			/*
			  Clear the display.
			 */
			g.setColor(BG);
			g.fillRect(0,0, w,h);

			if (seq != null) {

				int n = seq.length;           // number of items
				// With a width of 640 and 20 items, each slot is 32 px wide; wi is 16 px and each
				// bar starts 8 px into its slot.
				double hs = 1.0*w/n;          // width of each bar
				// Heights are scaled so that MAX_SIZE fills 80% of the panel above a base line at
				// 90%, which leaves margins at the top and bottom.
				double vs = 0.8*h/MAX_SIZE;   // vertical scale for bar height
				int base = (int)(0.9*h);      // base level for bars

				/*
				  Paint the indicator for the main segment of the
				  sort operation, if it is non-empty and valid.
				 */
				if (0 <= a && a < b && b < n) {
					g.setColor(EM);
					g.fillRect( (int)((a+0.1)*hs), (int)(0.05*h),
							(int)((b-a+0.8)*hs), (int)(0.9*h) );
					if (z > 0) {
						g.setColor(Color.ORANGE);
						g.fillRect( (int)((a+0.1)*hs), base-(int)(z*vs),
								(int)((b-a+0.8)*hs), (int)(z*vs) );
					}
				}

				int wi = (int)(0.5*hs);       // width of bar to paint

				// first paint all bars in the standard color
				g.setColor(FG);
				for (int i=0; i < n; i++) {
					g.fillRect( (int)((i+0.25)*hs), base-(int)(seq[i]*vs),
							wi, (int)(seq[i]*vs) );
				}
				// now paint all indicated items in their individual colors
				if (0 <= i && i < n && x > 0) {
					g.setColor(Color.RED);
					g.fillRect( (int)((i+0.25)*hs), base-(int)(x*vs),
							wi, (int)(x*vs) );
				}
				if (0 <= j && j < n && y > 0) {
					g.setColor(Color.BLUE);
					g.fillRect( (int)((j+0.25)*hs), base-(int)(y*vs),
							wi, (int)(y*vs) );
				}
			}
		}
	}

	// Implementation of the panel for option selection
// -----------------------------------------------------------------------------------

	/**
	  Specialized panel that contains one row of GUI elements
	  to select and initiate a sort algorithm.
	 */
	private class AlgorithmOption extends JPanel {

		private final JComboBox choice;      // selection of sort algorithm

		/*
		  Constructor:
		  initialize JComboBox, and lay out as grid.
		 */
		public AlgorithmOption() {

			int n = ALGO.length;
			choice = new JComboBox();
			for (int i=0; i < n; i++) {
				choice.addItem(ALGO[i]);
			}
			choice.setSelectedIndex(0);

			setLayout(new GridLayout(1, 4));
			add(new JLabel("algorithm:", SwingConstants.RIGHT));
			add(new JLabel("", SwingConstants.RIGHT));
			add(choice);
			add(new SortButton());
		}

		/**
		  Get the menu item index of the currently set option.
		 */
		public int getOption() {
			return choice.getSelectedIndex();
		}
	}

	/**
	  Specialized button class to either initiate the random value generation
	  (as indicated by the text of the button), or initiate a thread to do
	  a sort, and to react to changes in the demo state.
	 */
	private class SortButton extends JButton implements ActionListener {

		/**
		  Construct button element and register action listener.
		 */
		public SortButton() {
			super("New");
			addActionListener(this);
		}

		/**
		  React to action events:
		  if the specific text is present, fill the array with random integers;
		  otherwise trigger running to sort.
		  A click while a sort is still running is ignored, so that sort keeps its sequence.
		 */
		public void actionPerformed(ActionEvent event) {

			if (sorter != null && sorter.isAlive())
				return;
			int n = size.getValue();

			if (getText().equals("New")) {
				seq = new int[n];
				for (int i=0; i < n; i++) {
					// Values fall in [5, 500), so every bar is at least 5 units tall and stays
					// positive; paint relies on x > 0 and y > 0 to decide whether a marker is
					// visible.
					seq[i] = (int)((0.99*Math.random() + 0.01) * MAX_SIZE);
				}
				sortReset();
				// delay is also updated live by SpeedControl, and updateView reads it at every
				// step, so moving the slider changes the speed of a sort that is already running.
				delay = speed.getValue();
				// The button alternates between "New" and "Sort!", so a sort can only start after
				// a sequence has been generated.
				setText("Sort!");

			} else {
				sorter = new SortingThread();
				sorter.start();
				setText("New");
			}
			view.repaint();
		}
	}

	/**
	  Specialized slider class for setting the size of the sequence to sort.
	  A label displays the current value next to the slider.
	  Uses a change listener which updates the displayed value as needed.
	 */
	private class SizeControl extends JPanel implements ChangeListener {

		private final JLabel right;       //label displaying value on right
		private final JSlider slider;     //slider to set value

		/**
		  Constructor: initialize and lay out component objects, and register listener.
		 */
		public SizeControl() {

			right = new JLabel(" "+20, SwingConstants.LEFT);
			slider = new JSlider(10,100, 20);

			setLayout(new GridLayout(1, 4));
			add(new JLabel("size:", SwingConstants.RIGHT));
			add(new JLabel("", SwingConstants.RIGHT));
			add(slider);
			add(right);

			slider.addChangeListener(this);
		}

		/**
		  Get the current value of the slider
		 */
		public int getValue() {
			return slider.getValue();
		}

		/**
		  Set the text of the label to the current value of the slider.
		 */
		public void stateChanged(ChangeEvent e) {
			right.setText(" " + slider.getValue());
		}
	}

	/**
	  Specialized slider class for setting the speed of the demo.
	  Uses a change listener which updates the actual parameter as needed.
	 */
	private class SpeedControl extends JPanel implements ChangeListener {

		private final JSlider slider;

		/**
		  Constructor: initialize and lay out component objects, and register listener.
		 */
		public SpeedControl() {

			slider = new JSlider(0,25,7);

			setLayout(new GridLayout(1, 4));
			add(new JLabel("speed:", SwingConstants.RIGHT));
			add(new JLabel("low ", SwingConstants.RIGHT));
			add(slider);
			add(new JLabel(" high", SwingConstants.LEFT));

			slider.addChangeListener(this);
		}

		/**
		  Translate the current slider value (in 0,...25)
		  into a running delay in msec (2000 at the lowest speed).
		 */
		public int getValue() {
			// The delay is 2000 divided by 1.1 raised to the slider value. For example, a value of
			// 7 gives about 1026 ms, and 25 gives about 184 ms.
			return (int)(2000.0 / Math.pow(1.1, slider.getValue()));
		}

		/**
		 Update the run delay:
		 */
		public void stateChanged(ChangeEvent event) {
			delay = getValue();
		}
	}

	/**
	  Specialized Thread class that performs a sort.
	 */
	private class SortingThread extends Thread {

		/**
		  Start the execution of the thread.
		 */
		@Override
		public void run() {
			try {
				// The indices tested here follow the order of ALGO, so reordering that array
				// changes which sort each menu entry starts. Any exception raised by a sort ends
				// this thread silently, leaving the markers where they were.
				if (algorithm.getOption() == 0)
					insSort();
				else if (algorithm.getOption() == 1)
					selSort();
				else if (algorithm.getOption() == 2)
					quickSort();
				else
					heapSort();
			} catch (Exception xc) {
			}
		}
	}

	// Sorting algorithms:
// ------------------------------------------------------------------------------------------------

	/**
	  Sorting with the insertion sort algorithm:
	  go through the sequence left to right and sift each new entry
	  toward the left until it is in the appropriate position.
	 */
	private void insSort() throws Exception {

		int n = seq.length;
		a = 0;

		for (int k=1; k < n; k++) {                    // sort seq[0,...n-1]
			i = k;
			b = i;                                          // indicate sort subrange
			x = seq[i];                                     // remember item to be sorted
			// z drives the orange band over the segment a..b, so the item being inserted is shown
			// as a level across the sorted part.
			z = x;
			j = i-1;                                        // start insertion into section
			while ( j >= 0 && seq[j] > x) {
				y = seq[j];
				updateView();
				seq[j+1] = seq[j];                         // shift larger item to the right
				j--;
			}
			// When the item goes to the front, y = 0 hides the blue marker because there is no
			// left neighbour to show.
			if (j < 0)				// create "nil" item
				y = 0;
			else
				y = seq[j];
			updateView();
			seq[j+1] = x;                                  // insert item
			i = j+1;
			updateView();
		}
		sortReset();
		updateView();
	}

	/**
	  Sorting with the selection sort algorithm:
	  go through the entire sequence right to left and
	  select the largest item and swap it to the next free slot to the right.
	 */
	private void selSort() throws Exception {

		int n = seq.length;
		a = 0;

		for (int k=n-1; k > 0; k--) {        // sort seq[0,...n-1]
			b = k;                                      // indicate sort subrange
			i = 0;                                      // let seq[0] be shortcut to max item
			x = seq[i];                                 // remember the item
			z = x;

			for (int m=1; m <= k; m++) {                // find largest item
				j = m;
				y = seq[j];
				updateView();
				if (seq[j] > z) {
					i = j;
					x = seq[i];
					z = x;
					// y = 0 hides the blue marker for this frame because the paint code draws it
					// only when y > 0.
					y = 0;
					updateView();
				}
			}
			// The swap is skipped when the largest item is already at position b.
			if (i < b) {                                // if larger item exists ...
				seq[i] = seq[b];                        // ... do a swap
				seq[b] = z;
				j = i;
				i = b;
				x = seq[i];
				y = seq[j];
				updateView();
			}
		}
		sortReset();
		updateView();
	}

	/**
	  Sorting with the Quick Sort algorithm:
	  if the sequence is nontrivial,
	  move all small items to the left and large items to the right of a pivot element,
	  then recursively sort the two subsequences using the Quick Sort algorithm.
	 */
	private void quickSort() throws Exception {
		qSort(0, seq.length-1);
		sortReset();
		updateView();
	}

	/**
	  implementation of Quick Sort to sort the part of seq from a to b.
	 */
	private void qSort(int a, int b) {
		if (a < b) {
			this.a = a;               // indicate sort range
			this.b = b;
			// The pivot is the leftmost item of the range. Both scans stop on items equal to p, so
			// swaps also happen for equal values.
			int p = seq[a];          // remember pivot item
			z = p;
			i = a;
			j = b;
			x = seq[i];
			y = seq[j];
			updateView();
			while (true) {
				while (seq[i] < p) {
					i++;
					x = seq[i];
					updateView();
				}
				while (seq[j] > p) {
					j--;
					y = seq[j];
					updateView();
				}
				if (i < j) {
					int t = seq[i];      // swap element
					seq[i] = seq[j];
					seq[j] = t;
					// i and j are swapped temporarily so the red and blue bars follow the moved
					// values for one frame; they are swapped back before the scan continues.
					t = i;               // show the swapped items at their new places
					i = j;
					j = t;
					x = seq[i];
					y = seq[j];
					updateView();
					t = i;               // restore the indices and move on
					i = j;
					j = t;
					i++;
					j--;
					x = seq[i];
					y = seq[j];
					updateView();
				}
				if (i >= j)
					break;
			}
			// The partition can end with j on an item larger than the pivot; stepping back keeps
			// every item in a..mid at most p, so the split is valid.
			if (seq[j] > p)
				j--;
			// this.a, this.b and j are fields that the recursive calls overwrite, so the split
			// point and the bounds must come from locals and parameters.
			int mid = j;             // split point, kept before the recursion changes j
			qSort(a, mid);           // sort the left segment
			qSort(mid + 1, b);       // sort the right segment
		}
	}

	/**
	  Sorting with the heap sort algorithm:
	  build a heap,
	  then shift the root of the heap to the bottom of the sequence,
	  and fix the heap be rearranging the top of the shrunk sequence
	  until it is again a heap.
	 */
	private void heapSort() throws Exception {

		int n = seq.length;

		// first build a heap in which every parent is at least as large as its children
		for (int i = n/2 - 1; i >= 0; i--) {
			dropHeap(seq[i], i, n-1);
		}

		// repeatedly move the root to the end and repair the shrunk heap
		for (int i = n-1; i >= 2; i--) {
			// The old root is saved first because sifting the last item down from position 0
			// overwrites seq[0]; writing temp into seq[i] afterwards discards whatever dropHeap
			// left in that slot, which shrinks the heap by one.
			int temp = seq[0];
			dropHeap(seq[i], 0, i);
			seq[i] = temp;
		}

		// fixup at end to establish strict order among the first two elements
		a = 0;
		b = 1;
		i = 0;
		j = 1;
		x = seq[i];
		y = seq[j];
		updateView();
		seq[0] = y;
		seq[1] = x;
		i = 1;
		j = 0;
		x = seq[i];
		y = seq[j];
		updateView();
		sortReset();
		updateView();
	}

	/**
	  Inner method to generate/repair a heap:
	  push successively the node with value x down
	  until it is in its final spot within the heap.
	  (Both subtrees below a are assumed to be heaps already.)
	 */
	private void dropHeap(int x, int a, int b) {

		this.a = a;
		this.b = b;
		i = a;		// position of value to be inserted
		this.x = x;
		z = this.x;

		j = 2*a + 1;	// left child of a
		int done = 0;
		// Testing j < b rather than j <= b guarantees that seq[j+1] exists within the inclusive
		// range a..b before the two children are compared.
		while (done == 0 && j < b) {
			y = seq[j];
			updateView();
			if (seq[j] < seq[j+1]) {         // check which child has the larger value
				j++;
				y = seq[j];
				updateView();
			}
			if (x < seq[j]) {
				seq[a] = seq[j];             // child is larger, push up and inspect child
				a = j;
				j = 2*a + 1;
			} else {                         // child is smaller or equal
				seq[a] = x;
				done = 1;
			}
		}
		// A left child sitting exactly at b has no right sibling, so it is handled here without
		// the j+1 comparison.
		if (done == 0) {			// loop ended with j >= b, at most one child at b is left
			if (j == b && x < seq[j]) {
				y = seq[j];
				updateView();
				seq[a] = seq[j];
				y = 0;
				updateView();                // push larger value up
				seq[j] = x;
			} else {                         // no child left, or child is not larger
				if (j == b) {
					y = seq[j];
					updateView();
				} else
					y = 0;
				seq[a] = x;
			}
		}
		i = a;
		this.x = seq[i];
		updateView();
	}

	// Helper methods for demo implementation:
// --------------------------------------------------------------------------------------------

	/**
	  Stop demo execution for a certain time,
	  then cause repaint.
	 */
	private void updateView() {
		try {
			// This method runs on the sorting thread, not the event thread, so the sleep paces the
			// sort without freezing the GUI; repaint only queues a paint.
			Thread.sleep(delay);
		} catch (InterruptedException xc) {} // ignore exception
		view.repaint();
	}

	/**
	  Reset all markers to their neutral values.
	 */
	private void sortReset() {
		// z is not reset here, but a = b = 0 fails the a < b test in paint, so the orange band is
		// hidden anyway.
		i = -1;
		j = -1;
		x = 0;
		y = 0;
		a = 0;
		b = 0;
	}

	// Top level methods and demo execution:
// --------------------------------------------------------------------------------------------

	/**
	  Provide a common method to set up the GUI for applet and application.

	  @param panel the (outer) panel to lay out the visual elements
	 */
	private void setUp(Container panel) {

		JPanel opt = new JPanel();
		opt.setLayout(new GridLayout(3,1));
		opt.add(algorithm);
		opt.add(size);
		opt.add(speed);

		panel.setBackground(BG);
		panel.setLayout(new BorderLayout());
		panel.add("Center", view);
		panel.add("South", opt);
	}

	/**
	  Constructor.
	 */
	public SortingDemo() {

		view = new DemoView();
		algorithm = new AlgorithmOption();
		size = new SizeControl();
		speed = new SpeedControl();
	}

	/**
	  Initialize the applet view when embedded.
	 */
	@Override
	public void init() {
		setUp(getContentPane());
	}

	/**
	  Execute the application in a Frame.
	  Initialize, set up content, display.
	 */
	public static void main(String[] args) {

		SortingDemo demo = new SortingDemo();

		// install a suitably sized frame and wait for close operation
		JFrame frame = new JFrame(SortingDemo.HEADER);
		frame.setSize(SortingDemo.WIDTH, SortingDemo.HEIGHT);
		demo.setUp(frame.getContentPane());
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

		frame.setVisible(true);
		demo.repaint();
	}
}
