/*
 * Shows an iPod database model as a sortable, multi-column JTable inside a scroll pane, with a
 * check box column the user toggles by clicking or with Space/Insert. Mouse and key handlers map
 * view rows to model rows through the row sorter and fetch the row's CheckableTreeNode from the
 * model. They then flip its checked state, refresh its parents, and have JakPod and this table
 * repaint. Pressing or focusing the table makes this side's iPod dropdown the active one, and a
 * double-click on a leaf opens its track file with the desktop's default application. setModel
 * swaps the model but keeps the same sorter.
 */
package com.daldalin.bitterfeld.jakpod.components;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.ipod.utils.IPodUtils;
import com.daldalin.bitterfeld.ipod.utils.Utils;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.utils.JakPodKeyListener;

import java.awt.AWTKeyStroke;
import java.awt.Desktop;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableRowSorter;

/**
 * Class to provide an iPod - Database View as a flat JTable.
 * 
 */
public class ITunesDBFlatExplorer extends JPanel {

	private static final long serialVersionUID = -6168450479426941956L;

	private ITunesDBDataModel iTunesDBDataModel;

	private JakPod jakPod;

	private JTable jTable;

	private ResourceBundle jakPodResources;

	/**
	 * One sorter lives as long as the panel; setModel points it at each new model rather than
	 * creating another.
	 */
	private TableRowSorter<ITunesDBDataModel> myRowSorter;

	/**
	 * Comparator to compare the selection status
	 * 
	 * 
	 */
	static class SelectedComparator implements Comparator<ModelDataSet> {
		
		/**
		 * A selected entry sorts after an unselected one, so an ascending sort lists checked rows
		 * last. Entries with the same state compare equal.
		 */
		@Override
		public int compare(ModelDataSet o1, ModelDataSet o2) {
			
			if (o1.isSelected() == o2.isSelected()) {
				return 0;
			}
			
			else if (o1.isSelected() && !o2.isSelected()) {
				return 1;
			}
			
			return -1;
		}
	}

	/**
	 * Comparator to compare dates in string representation
	 * 
	 * 
	 */
	class DateComparator implements Comparator<String> {
		
		/**
		 * Parses both strings with dateFormat, so a cell sorts by date only if its text is in that
		 * medium date-time form for the default locale. If either string fails to parse, the
		 * result is -1, which puts s1 first whatever the values are.
		 */
		@Override
		public int compare(String s1, String s2) {
			
			try {
				Date d1 = dateFormat.parse(s1);
				Date d2 = dateFormat.parse(s2);
				return d1.compareTo(d2);
			} 
			catch (ParseException pe) {
				return -1;
			}
		}
	}

	/**
	 * Specific Mouse Listener to handle mouse events on the flat table
	 * 
	 * 
	 */
	class TableMouseListener extends MouseAdapter {
		/**
		 * This check box is never shown; it only supplies the preferred width and alignment used
		 * to find the check box area of column 0.
		 */
		private JCheckBox checkBox = new JCheckBox();
		
		int checkBoxWith = checkBox.getPreferredSize().width;
		
		int alignment = checkBox.getHorizontalAlignment();
		
		/**
		 * Model index of the pressed row, after conversion through the sorter.
		 */
		int selectedRowNumber;
		
		int horizontalCellPosition;

		@Override
		public void mousePressed(final MouseEvent e) {
			
			if (isRightExplorer) {
				jakPod.setActiveIPodDropDownBox(jakPod.getRightIPodDropDownBox());
			}
			
			else {
				jakPod.setActiveIPodDropDownBox(jakPod.getLeftIPodDropDownBox());
			}

			int x = e.getX();
			// Left edge, in table coordinates, of the currently selected cell; the check box hit
			// test below measures the click x from it.
			horizontalCellPosition = jTable.getCellRect(jTable.getSelectedRow(), jTable.getSelectedColumn(), false).x;

			if (SwingUtilities.isLeftMouseButton(e)) {
				int selectedColumnNumber = jTable.convertColumnIndexToModel(jTable.getColumnModel().getColumnIndexAtX(e.getX()));
				selectedRowNumber = jTable.getSelectedRow();
				// With no selected row, for example on an empty table, the press does nothing
				// further.
				if (selectedRowNumber < 0) {
					return;
				}
				// The model is indexed by model rows, so the view row must go through the sorter
				// first; once the table is sorted the two can differ.
				selectedRowNumber = jTable.convertRowIndexToModel(selectedRowNumber);
				Object rowContent = iTunesDBDataModel.getTrackTitleFromRow(selectedRowNumber);

				if (rowContent instanceof CheckableTreeNode) {
					
					CheckableTreeNode currentTreeNode = (CheckableTreeNode) rowContent;

					// start external Desktop application for the leaf(track)
					if (e.getClickCount() == 2) {
						if (currentTreeNode.isLeaf()) {
						
							if (Desktop.isDesktopSupported()) {
								Desktop desktop = Desktop.getDesktop();
								
								if (desktop.isSupported(Desktop.Action.OPEN)) {
									
									if (currentTreeNode.getUserObject() instanceof ModelDataSet) {
										
										Track track = ((ModelDataSet) currentTreeNode.getUserObject()).getTrack();
										IPod iPod = jakPod.getActiveIPod();
										// The path is built from the track's location and the
										// active iPod's root; an unreadable file is skipped, and a
										// failed open only prints a stack trace to stderr.
										File file = new File(IPodUtils.getPathFromLocationDetail(track.getTrackLocation(), iPod.getIPodRoot(), iPod.isLocal()));
										
										if (file != null && file.canRead()) {
											try {
												desktop.open(file);
												
											}
											catch (IOException ioex) {
												System.err.println(Utils.getStackTrace(ioex));
											}
										}
									}
								}
							}
						}
					}

					// if checkbox should be checked - mark node as selected
					// (toggle status)
					if (selectedColumnNumber == 0 && x >= alignment / 2 + horizontalCellPosition
							&& x <= checkBoxWith - alignment / 2 + horizontalCellPosition) {
						// This test ignores the click count, so each press inside the area toggles
						// the node, including both presses of a double-click. After the flip, its
						// parents are refreshed before JakPod and this table repaint.
						currentTreeNode.setSelected(!currentTreeNode.isSelected(), false);
						currentTreeNode.refreshParents(); // refresh parent node
						jakPod.refreshView();
						refresh();
					}
				}
			}
			super.mouseClicked(e);
		}
	}

	/**
	 * focus listener to set dropdown
	 * 
	 * 
	 */
	class FlatFocusListener extends FocusAdapter {
	
		@Override
		public void focusGained(FocusEvent e) {
		
			if (isRightExplorer) {
				jakPod.setActiveIPodDropDownBox(jakPod.getRightIPodDropDownBox());
			}
			
			else {
				jakPod.setActiveIPodDropDownBox(jakPod.getLeftIPodDropDownBox());
			}
		}
	}

	/**
	 * Key Listener to implement space and insert key behaviour
	 * 
	 * 
	 */
	class TableKeyListener extends KeyAdapter {
		/**
		 * Holds the rows of the last Space or Insert press, converted in place from view to model
		 * indices.
		 */
		int[] markedRowNumbers = {};

		@Override
		public void keyPressed(KeyEvent e) {

			// space or insert key pressed
			if (e.getKeyCode() == 32 || e.getKeyCode() == 155) {
				markedRowNumbers = jTable.getSelectedRows();

				// iterate over all marked rows
				for (int i = 0; i < markedRowNumbers.length; i++) {
					// Every index is converted first because the model lookup below works on model
					// rows.
					markedRowNumbers[i] = jTable.convertRowIndexToModel(markedRowNumbers[i]);
				}

				// Each marked row flips on its own, so a mixed selection stays mixed: with A
				// checked and B unchecked, one press leaves A unchecked and B checked. JakPod and
				// the table are refreshed once per toggled row.
				for (int markedRowNumber : markedRowNumbers) {
					Object rowContent = iTunesDBDataModel.getTrackTitleFromRow(markedRowNumber);
					
					if (rowContent instanceof CheckableTreeNode) {
						CheckableTreeNode currentTreeNode = (CheckableTreeNode) rowContent;

						// toggle selection status of the node
						currentTreeNode.setSelected(!currentTreeNode.isSelected(), false);
						currentTreeNode.refreshParents();
						jakPod.refreshView();
						refresh();
					}
				}
			}
		}
	}

	/**
	 * Shared by every DateComparator; its MEDIUM date and time style in the default locale is the
	 * only text DateComparator can order as dates.
	 */
	private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
			Locale.getDefault());

	/**
	 * Picks which JakPod dropdown, right or left, becomes active when this table is pressed or
	 * gains focus.
	 */
	private boolean isRightExplorer;

	/**
	 * Constructs this object
	 * 
	 * @param jakPod
	 *            the global jakpod object
	 * @param iTunesDBDataModel
	 *            the data model for the table
	 * @param isRightExplorer
	 *            true for right side, false on the left side
	 */
	public ITunesDBFlatExplorer(final JakPod jakPod, final ITunesDBDataModel iTunesDBDataModel, final boolean isRightExplorer) {
		
		this.jakPod = jakPod;
		this.isRightExplorer = isRightExplorer;
		this.iTunesDBDataModel = iTunesDBDataModel;
		jakPodResources = jakPod.getResources();

		final HashSet<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>();
		final HashSet<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>();

		jTable = new JTable(iTunesDBDataModel);
		jTable.setDragEnabled(true);
		jTable.setTransferHandler(new JakPodTransferHandler(jakPod));
		// With auto-resize off, columns keep their widths and the scroll pane scrolls horizontally
		// when the columns are wider than the view.
		jTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		JScrollPane scrollPane = new JScrollPane();
		jTable.setDefaultRenderer(Object.class, new ITunesDBFlatExplorerCellRenderer());
		jTable.addMouseListener(new TableMouseListener());
		jTable.addKeyListener(new JakPodKeyListener(jakPod));
		jTable.addKeyListener(new TableKeyListener());
		jTable.addFocusListener(new FlatFocusListener());

		// Adding plain Tab and Shift+Tab to the traversal keys lets them move focus out of the
		// table instead of between cells; the table's existing traversal keys are kept.
		forwardKeys.addAll(jTable.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		forwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0));
		jTable.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);

		backwardKeys.addAll(jTable.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
		backwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK));
		jTable.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);

		scrollPane.setViewportView(jTable);

		myRowSorter = new TableRowSorter<ITunesDBDataModel>(iTunesDBDataModel);
		// Comparators are keyed by model column index, looked up through the header text from the
		// resource bundle; JTable.getColumn throws IllegalArgumentException if no column has that
		// header.
		myRowSorter.setComparator(jTable.getColumn(jakPodResources.getString("TABLE_HEADER_DATEADDED")).getModelIndex(),
				new DateComparator());
		myRowSorter.setComparator(jTable.getColumn(jakPodResources.getString("TABLE_HEADER_SELECTED")).getModelIndex(),
				new SelectedComparator());
		jTable.setRowSorter(myRowSorter);

		// Starts with the first cell selected, so the mouse and key handlers have a selected row
		// to work from.
		jTable.changeSelection(0, 0, false, false);
		setLayout(new GridBagLayout());
		add(scrollPane, gridBagConstraints);
	}

	/**
	 * Returns the data model for this object
	 * 
	 * @return <code>ITunesDBDataModel</code> - the data model used
	 */
	public ITunesDBDataModel getModel() {
		return iTunesDBDataModel;
	}

	/**
	 * Sets the data model for this object
	 * 
	 * @param iTunesDBDataModel
	 *            the new model to set
	 */
	public void setModel(final ITunesDBDataModel iTunesDBDataModel) {
		this.iTunesDBDataModel = iTunesDBDataModel;

		jTable.setModel(iTunesDBDataModel);

		// The sorter is pointed at the new model and its date and selection comparators are set
		// again against that model's columns, then the first cell is reselected.
		myRowSorter.setModel(iTunesDBDataModel);
		myRowSorter.setComparator(jTable.getColumn(jakPodResources.getString("TABLE_HEADER_DATEADDED")).getModelIndex(),
				new DateComparator());
		myRowSorter.setComparator(jTable.getColumn(jakPodResources.getString("TABLE_HEADER_SELECTED")).getModelIndex(),
				new SelectedComparator());

		jTable.changeSelection(0, 0, false, false);
	}

	/**
	 * Requests keyboard focus to the underlying jTable component
	 */
	@Override
	public boolean requestFocusInWindow() {
		return jTable.requestFocusInWindow();
	}

	/**
	 * Refresh the view by repainting
	 */
	public void refresh() {
		jTable.repaint();
	}

	/**
	 * Returns the JTable used
	 * 
	 * @return <code>JTable</code> - the table used by this object
	 */
	public JTable getTable() {
		return jTable;
	}
}
