/*
 * Shows a modal editor for the properties of one or more tracks, with tabs for track information,
 * editing and sorting. Apply stores the panel values into the tracks and sets hasChanged. The
 * iTunesDB is written only when the dialog is closed, by Close or Escape, and only if hasChanged
 * is set. In single-edit mode the caller's ListIterator drives Previous/Next navigation, and each
 * move reloads all three panels through setTrack. In multi-edit mode the information tab and the
 * navigation are left out, and Apply writes the edited values to every track in trackList. The
 * constructor shows the dialog itself and, because the dialog is modal, does not return until it
 * is hidden.
 */
package com.daldalin.bitterfeld.jakpod.components.ui;

import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.actions.SaveITunesDBAction;
import com.daldalin.bitterfeld.jakpod.components.ModelDataSet;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.ListIterator;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;

public class TrackPropertiesDialog extends JDialog {
	// =========================================================================
	// Inner classes
	// =========================================================================

	class ApplyAction extends AbstractAction {
		private static final long serialVersionUID = -6682091609425311226L;

		/**
		 * Stores the panel values and then reloads the panels from the track via saveProperties. A
		 * later Apply that stores nothing new cannot clear a change recorded earlier.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			/*
			 * Store the properties; once a change has been applied the
			 * changed flag stays set
			 */

			if (hasChanged == true) {
				saveProperties();
			} else {
				hasChanged = saveProperties();
			}

			// Both buttons stay disabled until a panel reports another edit through
			// TrackPropertiesChangedListener.
			applyButton.setEnabled(false);
			resetButton.setEnabled(false);
		}
	}

	class ResetAction extends AbstractAction {
		private static final long serialVersionUID = 3651604362347579571L;

		@Override
		public void actionPerformed(ActionEvent e) {
			// Reset all properties
			trackEditorPanel.resetValues();
			// Reset covers only the two editable panels; the information panel has nothing to
			// revert.
			trackSortingPanel.resetValues();

			applyButton.setEnabled(false);
			resetButton.setEnabled(false);
		}
	}

	class CloseAction extends AbstractAction {
		private static final long serialVersionUID = 7478371697223392116L;

		@Override
		public void actionPerformed(ActionEvent e) {
			// Only changes already stored by Apply are saved here. Edits left in the panels
			// without pressing Apply are not stored.
			if (hasChanged == true) {
				save();
			}

			// The dialog is hidden but not disposed. Because it is modal, hiding it lets the
			// constructor's setVisible(true) call return.
			setVisible(false);
		}
	}

	class PreviousAction extends AbstractAction {
		private static final long serialVersionUID = 8436542808090658663L;

		@Override
		public void actionPerformed(ActionEvent e) {
			Track previousTrack;

			// A ListIterator cursor sits between elements, so previous() right after next()
			// returns the track already shown. In that case the recursive call steps once more to
			// reach the real predecessor. For example, in list [A, B] while B is shown with the
			// cursor after B, the first previous() gives B again and the second gives A.
			if (trackListIterator.hasPrevious() == true) {
				previousTrack = trackListIterator.previous().getTrack();
				if (previousTrack.equals(track) == true) {
					actionPerformed(e);
				} else {
					setTrack(previousTrack);
				}

				// The panels were just reloaded for the new track, so there are no pending edits
				// to apply or reset.
				applyButton.setEnabled(false);
				resetButton.setEnabled(false);
			}

			// Both buttons are recomputed after each move, because the cursor position now decides
			// what lies on either side.
			enableDisableNextButton();
			enableDisablePreviousButton();
		}
	}

	class NextAction extends AbstractAction {
		private static final long serialVersionUID = 9024931881886760298L;

		@Override
		public void actionPerformed(ActionEvent e) {
			Track nextTrack;

			if (trackListIterator.hasNext() == true) {
				nextTrack = trackListIterator.next().getTrack();
				// This mirrors PreviousAction: after a step backwards the cursor sits before the
				// shown track, so next() first returns that same track.
				if (nextTrack.equals(track) == true) {
					actionPerformed(e);
				} else {
					setTrack(nextTrack);
				}

				applyButton.setEnabled(false);
				resetButton.setEnabled(false);
			}

			enableDisableNextButton();
			enableDisablePreviousButton();
		}
	}

	class TrackDetailDialogKeyListener extends KeyAdapter {
		@Override
		public void keyPressed(KeyEvent keyEvent) {
			int dialogResult;

			// Escape behaves like Close, but first asks whether to save when applied changes are
			// pending. Choosing No discards the save, and the flag stays set for this instance.
			// The listener is attached to the tabbed pane, so it receives the key only while that
			// pane has keyboard focus.
			if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
				if (hasChanged == true) {
					dialogResult = JOptionPane.showConfirmDialog(jakPod, jakPodResources
							.getString("MB_SAVE_CHANGES_IN_ITUNESDB_TEXT"), jakPodResources
							.getString("MB_SAVE_CHANGES_IN_ITUNESDB_TITLE"), JOptionPane.YES_NO_OPTION);

					if (dialogResult == JOptionPane.YES_OPTION) {
						save();
					}
				}

				setVisible(false);
			}
		}
	}

	class TrackPropertiesChangedListener implements JakPodPropertiesDialogChangedListener {
		@Override
		public void changed(EventObject e) {
			// Any edit in the editor or sorting panel makes Apply and Reset available.
			applyButton.setEnabled(true);
			resetButton.setEnabled(true);
		}
	}

	// =========================================================================
	// Member variables
	// =========================================================================

	private static final long serialVersionUID = 2231186287952131130L;

	// General
	private TrackPropertiesTrackInformationPanel generalTrackInformationPanel;

	// Track editor
	private TrackPropertiesTrackEditorPanel trackEditorPanel;

	// Track sorting
	private TrackPropertiesTrackSortingPanel trackSortingPanel;

	private ResourceBundle jakPodResources;

	private JakPod jakPod;

	private Track track;

	/**
	 * Set to true once Apply has stored at least one changed value. It is cleared only by save(),
	 * after the iTunesDB has been written.
	 */
	private boolean hasChanged;

	/**
	 * This iterator is shared with the caller. Its cursor position, not an index, decides which
	 * tracks Previous and Next reach.
	 */
	private ListIterator<ModelDataSet> trackListIterator;

	/**
	 * In multi-edit mode, Apply stores the edited values into every entry of this list.
	 */
	private ArrayList<ModelDataSet> trackList;

	/**
	 * When false, only the first track from the iterator is shown and navigation stays disabled.
	 */
	private boolean singleEditMode;

	JButton nextButton;

	JButton previousButton;

	JButton applyButton;

	JButton resetButton;

	JButton closeButton;

	// =========================================================================
	// Constructor
	// =========================================================================

	public TrackPropertiesDialog(JakPod jakPod, ListIterator<ModelDataSet> trackListIterator, boolean singleEditMode,
			ArrayList<ModelDataSet> trackList) {
		// The constructor builds, positions and shows the dialog. Since the dialog is modal, the
		// constructor returns only after the dialog has been closed.
		jakPodResources = jakPod.getResources();
		this.jakPod = jakPod;
		this.singleEditMode = singleEditMode;
		this.trackListIterator = trackListIterator;
		this.trackList = trackList;

		/*
		 * Initialize buttons
		 */
		applyButton = new JButton(jakPodResources.getString("TRACKDETAILS_DIALOG_APPLY_BUTTON"));
		applyButton.addActionListener(new ApplyAction());
		applyButton.setEnabled(false);

		resetButton = new JButton(jakPodResources.getString("TRACKDETAILS_DIALOG_RESET_BUTTON"));
		resetButton.addActionListener(new ResetAction());
		resetButton.setEnabled(false);

		closeButton = new JButton(jakPodResources.getString("TRACKDETAILS_DIALOG_CLOSE_BUTTON"));
		closeButton.addActionListener(new CloseAction());

		previousButton = new JButton(jakPodResources.getString("TRACKDETAILS_DIALOG_PREVIOUS_BUTTON"));
		previousButton.addActionListener(new PreviousAction());

		nextButton = new JButton(jakPodResources.getString("TRACKDETAILS_DIALOG_NEXT_BUTTON"));
		nextButton.addActionListener(new NextAction());

		setIconImage(getToolkit().getImage(getClass().getResource("/resources/images/icon.gif")));
		setTitle(jakPodResources.getString("TRACKDETAILS_DIALOG_TITLE"));

		JTabbedPane trackDetailTabbedPane = new JTabbedPane();

		// This check must run before next() below. After next(), hasPrevious() would be true even
		// when the shown track is the first in the list.
		enableDisablePreviousButton();

		track = trackListIterator.next().getTrack();

		// This check runs after next(), so hasNext() reports whether any track follows the one
		// shown.
		enableDisableNextButton();

		generalTrackInformationPanel = new TrackPropertiesTrackInformationPanel(jakPod, track);
		trackEditorPanel = new TrackPropertiesTrackEditorPanel(jakPod, track);
		trackSortingPanel = new TrackPropertiesTrackSortingPanel(jakPod, track);

		TrackPropertiesChangedListener trackPropertiesChangedListener = new TrackPropertiesChangedListener();

		trackEditorPanel.addJakPodPropertiesDialogChangedListener(trackPropertiesChangedListener);
		trackSortingPanel.addJakPodPropertiesDialogChangedListener(trackPropertiesChangedListener);

		// In single-edit mode the tabs are information, editor and sorting, at indexes 0 to 2. In
		// multi-edit mode there are only editor and sorting, at indexes 0 and 1, so the title
		// indexes shift down.
		if (singleEditMode == true) {
			trackDetailTabbedPane.add(generalTrackInformationPanel);
			trackDetailTabbedPane.add(trackEditorPanel);
			trackDetailTabbedPane.add(trackSortingPanel);

			trackDetailTabbedPane.setTitleAt(0, jakPodResources.getString("PROPERTIES_GENERAL_TAB_TABTITLE"));
			trackDetailTabbedPane.setTitleAt(1, jakPodResources.getString("PROPERTIES_TRACKEDITOR_TAB_TABTITLE"));
			trackDetailTabbedPane.setTitleAt(2, jakPodResources
					.getString("PROPERTIES_TRACK_SORTINGEDITOR_TAB_TABTITLE"));
		} else {
			trackDetailTabbedPane.add(trackEditorPanel);
			trackDetailTabbedPane.add(trackSortingPanel);

			trackDetailTabbedPane.setTitleAt(0, jakPodResources.getString("PROPERTIES_TRACKEDITOR_TAB_TABTITLE"));
			trackDetailTabbedPane.setTitleAt(1, jakPodResources
					.getString("PROPERTIES_TRACK_SORTINGEDITOR_TAB_TABTITLE"));
		}

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addGroup(
				layout
						.createSequentialGroup()
						.addGap(10, 10, 10)
						.addComponent(previousButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(nextButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).addGap(337, 337, 337).addComponent(applyButton,
								GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(resetButton,
								GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(closeButton).addContainerGap())
				.addComponent(trackDetailTabbedPane));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addGroup(
				layout
						.createSequentialGroup()
						.addComponent(trackDetailTabbedPane, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(
								layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(previousButton,
										GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE).addComponent(nextButton,
										GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE).addComponent(applyButton,
										GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE).addComponent(resetButton,
										GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE).addComponent(closeButton)).addContainerGap(
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		add(trackDetailTabbedPane);

		trackDetailTabbedPane.addKeyListener(new TrackDetailDialogKeyListener());

		// pack() must run before positioning, because getWidth() and getHeight() are only
		// meaningful once the size has been computed.
		pack();

		int yPosition = java.lang.Double.valueOf(jakPod.getLocation().getY() + (jakPod.getSize().height / 2))
				.intValue();
		int xPosition = java.lang.Double.valueOf(jakPod.getLocation().getX() + (jakPod.getSize().width / 2))
				.intValue();

		setModal(true);
		setResizable(false);

		// This centres the dialog on the frame, as in SummaryDialog: a 500x400 dialog over a frame
		// centred at (500, 350) is placed at (250, 150).
		setLocation(xPosition - (this.getWidth() / 2), yPosition - (this.getHeight() / 2));

		// The call blocks here until Close or Escape hides the dialog.
		setVisible(true);
	}

	// =========================================================================
	// Internal API
	// =========================================================================

	/**
	 * saveProperties
	 * 
	 * @return whether any value has changed
	 */
	private boolean saveProperties() {
		// This local variable shadows the field. The caller decides whether the result is allowed
		// to set the field.
		boolean hasChanged = false;

		// Both panels must store their values, so no short-circuit evaluation
		if (singleEditMode == true) {
			hasChanged = trackEditorPanel.storeValues() | trackSortingPanel.storeValues();
		}

		// With an empty list nothing is stored, and the method returns false.
		if (singleEditMode == false && trackList.size() > 0) {
			hasChanged = trackEditorPanel.storeValues(trackList) | trackSortingPanel.storeValues(trackList);
		}

		// Reloading the current track refreshes all three panels with the values that were just
		// stored.
		setTrack(track);

		return hasChanged;
	}

	/**
	 * save
	 * 
	 */
	private void save() {
		// The whole database is written. The flag is then cleared, so a later close does not write
		// it again.
		SaveITunesDBAction.getInstance(jakPod).saveITunesDB();
		hasChanged = false;
	}

	/**
	 * setTrack
	 * 
	 * @param track
	 */
	private void setTrack(Track track) {
		// Each of the three panels must be updated, including the information panel even when it
		// is not shown as a tab in multi-edit mode.
		this.track = track;

		generalTrackInformationPanel.setTrackRelatedData(track);
		trackEditorPanel.setTrackRelatedData(track);
		trackSortingPanel.setTrackRelatedData(track);
	}

	/**
	 * enableDisablePreviousButton
	 * 
	 */
	private void enableDisablePreviousButton() {
		// Navigation is allowed only in single-edit mode. Multi-edit mode always disables the
		// button, whatever the iterator holds.
		if (singleEditMode == true && trackListIterator.hasPrevious() == true) {
			previousButton.setEnabled(true);
		} else {
			previousButton.setEnabled(false);
		}
	}

	/**
	 * enableDisableNextButton
	 * 
	 */
	private void enableDisableNextButton() {
		if (singleEditMode == true && trackListIterator.hasNext() == true) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
	}
}
