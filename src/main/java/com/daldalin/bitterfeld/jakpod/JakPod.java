package com.daldalin.bitterfeld.jakpod;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.utils.IPodModel;
import com.daldalin.bitterfeld.ipod.utils.ProgressStatus;
import com.daldalin.bitterfeld.ipod.utils.Utils;
import com.daldalin.bitterfeld.jakpod.actions.AboutAction;
import com.daldalin.bitterfeld.jakpod.actions.AddEntriesRepairAction;
import com.daldalin.bitterfeld.jakpod.actions.AddFilesToIPodAction;
import com.daldalin.bitterfeld.jakpod.actions.AddFilesToLocalLibraryAction;
import com.daldalin.bitterfeld.jakpod.actions.BackupIPodAction;
import com.daldalin.bitterfeld.jakpod.actions.ChangeLookAndFeelAction;
import com.daldalin.bitterfeld.jakpod.actions.CheckForUpdateAction;
import com.daldalin.bitterfeld.jakpod.actions.CloneIPodAction;
import com.daldalin.bitterfeld.jakpod.actions.CreateArtworkDBFromTrackTags;
import com.daldalin.bitterfeld.jakpod.actions.CreateNewItunesDBRepairAction;
import com.daldalin.bitterfeld.jakpod.actions.CreateNewPlaylistAction;
import com.daldalin.bitterfeld.jakpod.actions.CreatePlaylistFromTracksWithoutArtworkAction;
import com.daldalin.bitterfeld.jakpod.actions.CreateSortingDetailsAction;
import com.daldalin.bitterfeld.jakpod.actions.ExitAction;
import com.daldalin.bitterfeld.jakpod.actions.ListAlbumWithoutArtworkAction;
import com.daldalin.bitterfeld.jakpod.actions.LoadBackupAsIPodAction;
import com.daldalin.bitterfeld.jakpod.actions.PropertiesAction;
import com.daldalin.bitterfeld.jakpod.actions.RemoveEntriesRepairAction;
import com.daldalin.bitterfeld.jakpod.actions.RemoveFilesRepairAction;
import com.daldalin.bitterfeld.jakpod.actions.RemoveSortingDetailsAction;
import com.daldalin.bitterfeld.jakpod.actions.ReorganizeArtworkAction;
import com.daldalin.bitterfeld.jakpod.actions.ReorganizeArtworkITunesCompatibleAction;
import com.daldalin.bitterfeld.jakpod.actions.RestoreIPodAction;
import com.daldalin.bitterfeld.jakpod.actions.SaveITunesDBAction;
import com.daldalin.bitterfeld.jakpod.components.IPodDropDownBox;
import com.daldalin.bitterfeld.jakpod.components.IPodDropDownBoxModel;
import com.daldalin.bitterfeld.jakpod.components.ITunesDBDataModel;
import com.daldalin.bitterfeld.jakpod.components.ITunesDBFlatExplorer;
import com.daldalin.bitterfeld.jakpod.components.ITunesDBTreeExplorer;
import com.daldalin.bitterfeld.jakpod.components.PlaylistDropDownBox;
import com.daldalin.bitterfeld.jakpod.components.PlaylistDropDownBoxModel;
import com.daldalin.bitterfeld.jakpod.components.ui.DonationDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.JakPodActionBar;
import com.daldalin.bitterfeld.jakpod.components.ui.JakPodStatusBar;
import com.daldalin.bitterfeld.jakpod.utils.IPodObserver;
import com.daldalin.bitterfeld.jakpod.utils.JakPodKeyListener;
import com.daldalin.bitterfeld.jakpod.utils.JakPodProperties;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * The jakPod main window: two mirror panes, each showing one iPod (or the local library) as a
 * tree and as a table, the action bar below them and the menu bar. The iPods report the progress
 * of reading and writing to this window.
 */
public class JakPod extends JFrame implements Observer {

	private static final long serialVersionUID = 5390432318726353203L;

	/**
	 * Version compared by the update check (digits, a dot, digits).
	 */
	private static final String JAKPOD_INTERNAL_VERSION = "1.0";

	/**
	 * Version shown to the user.
	 */
	private static final String JAKPOD_VERSION = "1.0";

	/**
	 * The look and feels ChangeLookAndFeelAction knows.
	 */
	private static final String[] LOOK_AND_FEEL_NAMES = {
			"javax.swing.plaf.metal.MetalLookAndFeel",
			"com.jtattoo.plaf.acryl.AcrylLookAndFeel",
			"com.jtattoo.plaf.aero.AeroLookAndFeel",
			"com.jtattoo.plaf.aluminium.AluminiumLookAndFeel",
			"com.jtattoo.plaf.bernstein.BernsteinLookAndFeel",
			"com.jtattoo.plaf.fast.FastLookAndFeel",
			"com.jtattoo.plaf.graphite.GraphiteLookAndFeel",
			"com.jtattoo.plaf.hifi.HiFiLookAndFeel",
			"com.jtattoo.plaf.luna.LunaLookAndFeel",
			"com.jtattoo.plaf.mcwin.McWinLookAndFeel",
			"com.jtattoo.plaf.mint.MintLookAndFeel",
			"com.jtattoo.plaf.noire.NoireLookAndFeel",
			"com.jtattoo.plaf.smart.SmartLookAndFeel",
			"com.jtattoo.plaf.texture.TextureLookAndFeel" };

	private JakPodProperties jakPodProperties;
	private ResourceBundle resources;
	private IPodObserver iPodObserver;
	private boolean somethingUsefulWasDone;

	private Pane leftPane;
	private Pane rightPane;
	private JProgressBar progressBar = new JProgressBar(0, 100);

	/**
	 * Keeps the status bars current when an action only refreshes a model.
	 */
	private TableModelListener statusBarUpdater = new TableModelListener() {
		public void tableChanged(TableModelEvent e) {
			refreshView();
		}
	};

	/**
	 * One side of the window: the iPod box, the playlist box, the filter field, the tree and the
	 * table of the selected iPod's model and the status bar.
	 */
	private class Pane extends JPanel {

		private static final long serialVersionUID = 1L;

		IPodDropDownBoxModel iPodDropDownBoxModel;
		IPodDropDownBox iPodDropDownBox;
		PlaylistDropDownBox playlistDropDownBox;
		JTextField filterField = new JTextField(15);
		ITunesDBTreeExplorer treeExplorer;
		ITunesDBFlatExplorer flatExplorer;
		JakPodStatusBar statusBar = new JakPodStatusBar(getResources());

		Pane(IPod iPod, boolean isRightExplorer) {
			iPodDropDownBoxModel = new IPodDropDownBoxModel(JakPod.this);
			iPodDropDownBox = new IPodDropDownBox(iPodDropDownBoxModel);
			iPodDropDownBox.setSelectedItem(iPod);
			ITunesDBDataModel iTunesDBDataModel = iPodDropDownBox.getSelectedITunesDBDataModel();
			iTunesDBDataModel.addTableModelListener(statusBarUpdater);

			playlistDropDownBox = new PlaylistDropDownBox(new PlaylistDropDownBoxModel(
					iPod.getITunesDBManager().getPlaylists()));
			treeExplorer = new ITunesDBTreeExplorer(JakPod.this, iTunesDBDataModel, isRightExplorer);
			flatExplorer = new ITunesDBFlatExplorer(JakPod.this, iTunesDBDataModel, isRightExplorer);

			JakPodKeyListener keyListener = new JakPodKeyListener(JakPod.this);
			iPodDropDownBox.addKeyListener(keyListener);
			playlistDropDownBox.addKeyListener(keyListener);

			iPodDropDownBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showSelectedIPod();
					setActiveIPodDropDownBox(iPodDropDownBox);
				}
			});
			playlistDropDownBox.addPopupMenuListener(new PopupMenuListener() {
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					ITunesDBDataModel model = iPodDropDownBox.getSelectedITunesDBDataModel();
					model.setFilterPlaylist(playlistDropDownBox.getSelectedPlaylist());
					model.filterModel();
					refreshView();
				}

				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				}

				public void popupMenuCanceled(PopupMenuEvent e) {
				}
			});
			filterField.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					filter();
				}

				public void removeUpdate(DocumentEvent e) {
					filter();
				}

				public void changedUpdate(DocumentEvent e) {
					filter();
				}
			});

			JPanel selectionPanel = new JPanel();
			selectionPanel.setLayout(new BoxLayout(selectionPanel, BoxLayout.X_AXIS));
			selectionPanel.add(iPodDropDownBox);
			selectionPanel.add(Box.createHorizontalStrut(5));
			selectionPanel.add(playlistDropDownBox);
			selectionPanel.add(Box.createHorizontalStrut(5));
			selectionPanel.add(filterField);

			JTabbedPane views = new JTabbedPane();
			views.addTab(getResources().getString("JAKPOD_TREE_VIEW"), treeExplorer);
			views.addTab(getResources().getString("JAKPOD_FLAT_VIEW"), flatExplorer);

			setLayout(new BorderLayout());
			add(selectionPanel, BorderLayout.NORTH);
			add(views, BorderLayout.CENTER);
			add(statusBar, BorderLayout.SOUTH);
		}

		/**
		 * Shows the model of the iPod selected in the box, with the playlist filter reset to the
		 * whole library and an empty filter string.
		 */
		void showSelectedIPod() {
			ITunesDBDataModel iTunesDBDataModel = iPodDropDownBox.getSelectedITunesDBDataModel();
			if (iTunesDBDataModel == null) {
				return;
			}
			if (treeExplorer.getModel() != iTunesDBDataModel) {
				treeExplorer.getModel().removeTableModelListener(statusBarUpdater);
				iTunesDBDataModel.addTableModelListener(statusBarUpdater);
				treeExplorer.setModel(iTunesDBDataModel);
				flatExplorer.setModel(iTunesDBDataModel);
			}
			playlistDropDownBox.getModel().setPlaylists(
					iTunesDBDataModel.getIPod().getITunesDBManager().getPlaylists());
			filterField.setText("");
			iTunesDBDataModel.setFilterString("");
			playlistDropDownBox.firePopupMenuWillBecomeInvisible();
		}

		void filter() {
			ITunesDBDataModel iTunesDBDataModel = treeExplorer.getModel();
			iTunesDBDataModel.setFilterString(filterField.getText());
			iTunesDBDataModel.filterModel();
			refreshView();
		}

		void refresh() {
			treeExplorer.refresh();
			flatExplorer.refresh();
			iPodDropDownBox.refresh();

			ITunesDBDataModel iTunesDBDataModel = treeExplorer.getModel();
			IPod iPod = iTunesDBDataModel.getIPod();
			statusBar.setSelectedItemCount(iTunesDBDataModel.getSelectedTrackNodes().length);
			statusBar.setSelectedItemLength(iTunesDBDataModel.getSelectedTrackNodesTotalLength());
			statusBar.setTotalItemCount(iTunesDBDataModel.getAllTrackNodes().size());
			statusBar.setTotalItemLength(iTunesDBDataModel.getTrackNodesTotalLength());
			statusBar.setTotalFreeSpaceOnIPod(iPod.getFreeSpace());
			statusBar.setTotalSpaceOfIPod(iPod.getTotalSpace());
		}
	}

	/**
	 * Shows the window, finds the iPods and the local library, builds both panes and starts
	 * watching for iPods being connected or removed.
	 * 
	 * @param jakPodProperties the properties read from jakpod.properties
	 */
	public void start(JakPodProperties jakPodProperties) {
		this.jakPodProperties = jakPodProperties;

		runOnEventDispatchThread(new Runnable() {
			public void run() {
				setTitle(getResources().getString("JAKPOD_APPLICATION_NAME") + " " + getJakPodVersion());
				setIconImage(getToolkit().getImage(getClass().getResource("/resources/images/icon.gif")));
				setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
				addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						exit();
					}
				});
				progressBar.setStringPainted(true);
				progressBar.setString("");
				getContentPane().add(progressBar, BorderLayout.NORTH);
				setVisible(true);
			}
		});

		// Reads every iPod found; the reading progress arrives in update.
		iPodObserver = new IPodObserver(this);

		runOnEventDispatchThread(new Runnable() {
			public void run() {
				IPod localIPod = getLocalIPod();
				IPod otherIPod = localIPod;
				for (IPod iPod : getConnectedIPods()) {
					if (!iPod.isLocal()) {
						otherIPod = iPod;
						break;
					}
				}
				leftPane = new Pane(localIPod, false);
				rightPane = new Pane(otherIPod, true);

				JPanel southPanel = new JPanel(new BorderLayout());
				southPanel.add(new JakPodActionBar(JakPod.this), BorderLayout.CENTER);
				southPanel.add(progressBar, BorderLayout.SOUTH);

				getContentPane().removeAll();
				getContentPane().setLayout(new BorderLayout());
				JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPane, rightPane);
				splitPane.setResizeWeight(0.5);
				getContentPane().add(splitPane, BorderLayout.CENTER);
				getContentPane().add(southPanel, BorderLayout.SOUTH);
				setJMenuBar(createMenuBar());

				leftPane.showSelectedIPod();
				rightPane.showSelectedIPod();
				setActiveIPodDropDownBox(leftPane.iPodDropDownBox);
				validate();
				refreshView();
			}
		});

		// Observable notifies the observer added last first, so this window hears of an iPod
		// after both box models have taken it in.
		iPodObserver.addObserver(this);
		iPodObserver.addObserver(leftPane.iPodDropDownBoxModel);
		iPodObserver.addObserver(rightPane.iPodDropDownBoxModel);
		Thread iPodObserverThread = new Thread(iPodObserver);
		iPodObserverThread.setDaemon(true);
		iPodObserverThread.start();
	}

	private JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();

		JMenu fileMenu = new JMenu(getResources().getString("MENU_FILE"));
		addMenuItem(fileMenu, "MENU_FILE_SAVE", SaveITunesDBAction.getInstance(this));
		addMenuItem(fileMenu, "MENU_FILE_ADD_FILES", AddFilesToIPodAction.getInstance(this));
		addMenuItem(fileMenu, "ADD_FILES_TO_LOCAL_LIBRARY", AddFilesToLocalLibraryAction.getInstance(this));
		addMenuItem(fileMenu, "MENU_FILE_NEW_PLAYLIST", CreateNewPlaylistAction.getInstance(this));
		fileMenu.addSeparator();
		addMenuItem(fileMenu, "MENU_FILE_PREFERENCES", new PropertiesAction(this));
		fileMenu.addSeparator();
		addMenuItem(fileMenu, "MENU_FILE_EXIT", new ExitAction(this));
		menuBar.add(fileMenu);

		JMenu iPodMenu = new JMenu(getResources().getString("MENU_IPOD"));
		addMenuItem(iPodMenu, "MENU_IPOD_BACKUP", BackupIPodAction.getInstance(this));
		addMenuItem(iPodMenu, "MENU_IPOD_RESTORE", RestoreIPodAction.getInstance(this));
		addMenuItem(iPodMenu, "MENU_IPOD_LOAD_BACKUP", LoadBackupAsIPodAction.getInstance(this));
		addMenuItem(iPodMenu, "MENU_IPOD_CLONE", CloneIPodAction.getInstance(this));
		menuBar.add(iPodMenu);

		JMenu artworkMenu = new JMenu(getResources().getString("MENU_ARTWORK"));
		addMenuItem(artworkMenu, "MENU_ARTWORK_CREATE_FROM_TAGS", CreateArtworkDBFromTrackTags.getInstance(this));
		addMenuItem(artworkMenu, "MENU_ARTWORK_REORGANIZE", ReorganizeArtworkAction.getInstance(this));
		addMenuItem(artworkMenu, "MENU_ARTWORK_REORGANIZE_ITUNES_COMPATIBLE",
				ReorganizeArtworkITunesCompatibleAction.getInstance(this));
		addMenuItem(artworkMenu, "MENU_ARTWORK_LIST_ALBUMS_WITHOUT_ARTWORK", ListAlbumWithoutArtworkAction.getInstance(this));
		addMenuItem(artworkMenu, "MENU_ARTWORK_PLAYLIST_WITHOUT_ARTWORK",
				CreatePlaylistFromTracksWithoutArtworkAction.getInstance(this));
		menuBar.add(artworkMenu);

		JMenu repairMenu = new JMenu(getResources().getString("MENU_REPAIR"));
		addMenuItem(repairMenu, "MENU_REPAIR_NEW_ITUNESDB", CreateNewItunesDBRepairAction.getInstance(this));
		addMenuItem(repairMenu, "MENU_REPAIR_ADD_ENTRIES", AddEntriesRepairAction.getInstance(this));
		addMenuItem(repairMenu, "MENU_REPAIR_REMOVE_ENTRIES", RemoveEntriesRepairAction.getInstance(this));
		addMenuItem(repairMenu, "MENU_REPAIR_REMOVE_FILES", RemoveFilesRepairAction.getInstance(this));
		menuBar.add(repairMenu);

		JMenu extrasMenu = new JMenu(getResources().getString("MENU_EXTRAS"));
		addMenuItem(extrasMenu, "MENU_EXTRAS_CREATE_SORTING_DETAILS", CreateSortingDetailsAction.getInstance(this));
		addMenuItem(extrasMenu, "MENU_EXTRAS_REMOVE_SORTING_DETAILS", RemoveSortingDetailsAction.getInstance(this));
		menuBar.add(extrasMenu);

		JMenu lookAndFeelMenu = new JMenu(getResources().getString("MENU_LOOK_AND_FEEL"));
		for (final String lookAndFeelName : LOOK_AND_FEEL_NAMES) {
			String name = lookAndFeelName.substring(lookAndFeelName.lastIndexOf('.') + 1).replace("LookAndFeel", "");
			JMenuItem menuItem = new JMenuItem(name);
			menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					new ChangeLookAndFeelAction(lookAndFeelName, "Default",
							jakPodProperties.getProperty("logoString", ""), JakPod.this).actionPerformed(e);
					jakPodProperties.setProperty("lookAndFeelName", lookAndFeelName);
					jakPodProperties.setProperty("themeName", "Default");
					jakPodProperties.store();
				}
			});
			lookAndFeelMenu.add(menuItem);
		}
		menuBar.add(lookAndFeelMenu);

		JMenu helpMenu = new JMenu(getResources().getString("MENU_HELP"));
		addMenuItem(helpMenu, "MENU_HELP_CHECK_FOR_UPDATE",
				new CheckForUpdateAction(this, JAKPOD_INTERNAL_VERSION, JAKPOD_VERSION));
		addMenuItem(helpMenu, "MENU_HELP_ABOUT", new AboutAction(this));
		menuBar.add(helpMenu);

		return menuBar;
	}

	private void addMenuItem(JMenu menu, String key, ActionListener action) {
		JMenuItem menuItem = new JMenuItem(getResources().getString(key));
		menuItem.addActionListener(action);
		menu.add(menuItem);
	}

	/**
	 * Keeps the window size if wished, stores the properties, asks for a donation when something
	 * useful was done, stops watching for iPods and ends the program.
	 */
	private void exit() {
		if ("true".equalsIgnoreCase(jakPodProperties.getProperty("rememberJakPodSize", "false").trim())) {
			jakPodProperties.setProperty("initialJakPodWidth", String.valueOf(getWidth()));
			jakPodProperties.setProperty("initialJakPodHeight", String.valueOf(getHeight()));
		}
		jakPodProperties.store();
		if (somethingUsefulWasDone
				&& !"true".equalsIgnoreCase(jakPodProperties.getProperty("dontShowDonationScreen", "false").trim())) {
			new DonationDialog(this).setVisible(true);
		}
		if (iPodObserver != null) {
			iPodObserver.setStopped(true);
		}
		dispose();
		System.exit(0);
	}

	private void runOnEventDispatchThread(Runnable runnable) {
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(runnable);
			} catch (Exception e) {
				System.err.println(Utils.getStackTrace(e));
				throw new RuntimeException(e);
			}
		}
	}

	public ResourceBundle getResources() {
		if (resources == null) {
			resources = ResourceBundle.getBundle("resources.lang.jakpod");
		}
		return resources;
	}

	public JakPodProperties getJakPodProperties() {
		return jakPodProperties;
	}

	/**
	 * Returns the model of the iPod, e.g. "Video (Black), Video (2nd Gen.), 30 GB".
	 */
	public String getIPodTypeDescription(IPod iPod) {
		if (iPod.getIPodSysInfo() == null || iPod.getIPodSysInfo().getIPodModel() == null
				|| iPod.getIPodSysInfo().getIPodModel().isUnknown()) {
			return getResources().getString("JAKPOD_UNKNOWN_IPOD_MODEL");
		}
		IPodModel iPodModel = iPod.getIPodSysInfo().getIPodModel();
		String description = iPodModel.getModelName();
		if (!iPodModel.getGeneration().equals(iPodModel.getModelName())) {
			description += ", " + iPodModel.getGeneration();
		}
		if (iPodModel.getCapacityInGB() > 0) {
			description += ", " + NumberFormat.getInstance().format(iPodModel.getCapacityInGB()) + " GB";
		}
		return description;
	}

	public String getJakPodVersion() {
		return JAKPOD_VERSION;
	}

	public IPodDropDownBox getLeftIPodDropDownBox() {
		return leftPane.iPodDropDownBox;
	}

	public IPodDropDownBox getRightIPodDropDownBox() {
		return rightPane.iPodDropDownBox;
	}

	private Pane getActivePane() {
		return leftPane.iPodDropDownBox.isActive() ? leftPane : rightPane;
	}

	private Pane getInactivePane() {
		return leftPane.iPodDropDownBox.isActive() ? rightPane : leftPane;
	}

	public IPodDropDownBox getActiveIPodDropDownBox() {
		return getActivePane().iPodDropDownBox;
	}

	public IPodDropDownBox getInactiveIPodDropDownBox() {
		return getInactivePane().iPodDropDownBox;
	}

	/**
	 * Makes the side of the given box the source of copying and deleting.
	 */
	public void setActiveIPodDropDownBox(IPodDropDownBox iPodDropDownBox) {
		leftPane.iPodDropDownBox.setActive(iPodDropDownBox == leftPane.iPodDropDownBox);
		rightPane.iPodDropDownBox.setActive(iPodDropDownBox != leftPane.iPodDropDownBox);
		leftPane.statusBar.setActive(leftPane.iPodDropDownBox.isActive());
		rightPane.statusBar.setActive(rightPane.iPodDropDownBox.isActive());
	}

	public PlaylistDropDownBox getActivePlaylistDropdownBox() {
		return getActivePane().playlistDropDownBox;
	}

	public PlaylistDropDownBox getInactivePlaylistDropdownBox() {
		return getInactivePane().playlistDropDownBox;
	}

	public IPod getActiveIPod() {
		return getActiveIPodDropDownBox().getSelectedIPod();
	}

	public IPod getInActiveIPod() {
		return getInactiveIPodDropDownBox().getSelectedIPod();
	}

	public IPod getLocalIPod() {
		for (IPod iPod : getConnectedIPods()) {
			if (iPod.isLocal()) {
				return iPod;
			}
		}
		return null;
	}

	public IPod[] getConnectedIPods() {
		return iPodObserver.getAvailableIPods();
	}

	public IPodObserver getIPodObserver() {
		return iPodObserver;
	}

	public void setSomethingUsefulWasDone(boolean somethingUsefulWasDone) {
		this.somethingUsefulWasDone = somethingUsefulWasDone;
	}

	/**
	 * Repaints both panes and recounts their status bars.
	 */
	public void refreshView() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					refreshView();
				}
			});
			return;
		}
		if (leftPane != null && rightPane != null) {
			leftPane.refresh();
			rightPane.refresh();
		}
	}

	/**
	 * Shows the progress an iPod reports while it is read or written. When the IPodObserver
	 * reports an iPod added or removed, a side whose iPod was removed shows the one its box fell
	 * back to.
	 */
	public void update(Observable o, final Object arg) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (arg instanceof ProgressStatus) {
					ProgressStatus progressStatus = (ProgressStatus) arg;
					if (progressStatus.getCurrentPercentualStatus() >= 100) {
						progressBar.setValue(0);
						progressBar.setString("");
					} else {
						progressBar.setValue(progressStatus.getCurrentPercentualStatus());
						progressBar.setString(progressStatus.getCurrentOperation() + " "
								+ progressStatus.getCurrentPercentualStatus() + " %");
					}
				} else if (arg instanceof IPod && leftPane != null && rightPane != null) {
					for (Pane pane : new Pane[] { leftPane, rightPane }) {
						if (pane.treeExplorer.getModel() != pane.iPodDropDownBox.getSelectedITunesDBDataModel()) {
							pane.showSelectedIPod();
						}
						pane.iPodDropDownBox.repaint();
					}
				}
			}
		});
	}
}
