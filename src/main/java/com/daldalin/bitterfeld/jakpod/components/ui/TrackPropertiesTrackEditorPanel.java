/*
 * Swing panel that shows one Track's tag fields, playback options and artwork, lets the user edit
 * them, and writes back only what differs. setTrackRelatedData copies the track into the
 * components, and every document, item or action event on them is passed on to the registered
 * JakPodPropertiesDialogChangedListeners. On store, createChangedValuesMap compares each component
 * with the panel's own track and fills changedValuesMap; updateTrack then applies just those keys
 * to one or many tracks, so the map must be built before updateTrack runs. Artwork goes through
 * the artwork database managers of jakPod's active IPod: assigning to an album writes at once,
 * while track artwork is written only on store.
 */
package com.daldalin.bitterfeld.jakpod.components.ui;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.ipod.utils.IPodMediaTypes;
import com.daldalin.bitterfeld.ipod.utils.Utils;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.JakPodFileFilter;
import com.daldalin.bitterfeld.jakpod.components.ModelDataSet;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Component values are always compared with the fields of track, the baseline set by
 * setTrackRelatedData, even when the resulting changes are applied to other tracks. Numbers the
 * track keeps as 0 are shown as empty fields, volume is shown as a percentage and the rating as
 * whole stars, and the conversion in each direction must stay in step with the other.
 */
public class TrackPropertiesTrackEditorPanel extends JPanel {

	private static final long serialVersionUID = -1712104473341903029L;
	/**
	 * Supplies the ResourceBundle for all labels and the active IPod whose artwork managers read
	 * and write images; the IPod is fetched anew at each use rather than stored.
	 */
	private JakPod jakPod;
	/**
	 * Baseline track: loaded into the components and read by createChangedValuesMap, the focus
	 * listeners and validateTimeTextField; storeValues() without arguments also writes the changes
	 * back into it.
	 */
	private Track track = null;
	/**
	 * Directory the file chooser opens in; null until the first approved choice, then kept from
	 * that choice for later calls.
	 */
	private File startDir;
	/**
	 * Reset to false by setTrackRelatedData and set to true by either storeValues when any change
	 * is found, or by assignArtworkToAlbum; the store methods never set it back to false, so once
	 * true it stays true until the next load.
	 */
	boolean hasChanged;
	private ResourceBundle jakPodResources;
	/**
	 * Localized media type name to numeric value; turns the combo box selection back into the
	 * value stored in the track.
	 */
	private HashMap<String, Integer> mediaTypeNameTypeMap = new HashMap<String, Integer>();
	/**
	 * Reverse lookup from numeric media type to localized name, used to preselect the combo box; a
	 * track value outside the supported list maps to null.
	 */
	private HashMap<Integer, String> mediaTypeTypeNameMap = new HashMap<Integer, String>();
	/**
	 * Reference baseline for detecting artwork changes. It is set when a track is loaded, or to
	 * noCoverImage by createChangedValuesMap.
	 */
	private BufferedImage scaledImageFromTrack;
	/**
	 * Placeholder shown when a track has no artwork, and also a marker: updateTrack and
	 * assignArtworkToAlbum treat an icon image identical to it as a request to remove artwork.
	 * Stays null if reading the resource throws an IOException.
	 */
	private BufferedImage noCoverImage;
	/**
	 * Holds two images: the 130 by 130 scaled copy that is displayed and compared for changes, and
	 * the unscaled original that is written to the artwork database.
	 */
	private JakPodImageIcon imageLabelIcon = new JakPodImageIcon();
	/**
	 * Combo box entries in the order of IPodMediaTypes.values(), restricted to supported types;
	 * must be complete before initGUI builds the combo box model.
	 */
	private ArrayList<String> localizedMediaTypeNames = new ArrayList<String>();
	// Media type values offered in the media type combo box
	private ArrayList<Integer> supportetMediaTypes = new ArrayList<Integer>(
			Arrays.asList(new Integer[] { 0x1, 0x2, 0x4, 0x08, 0x20, 0x40,
					0x8002, 0x200000 }));

	/**
	 * Registered change listeners. Being an ArrayList, the same listener can be added twice and is
	 * then called twice, and remove drops a single occurrence.
	 */
	List<JakPodPropertiesDialogChangedListener> jakPodPropertiesDialogChangedListenerList = new ArrayList<JakPodPropertiesDialogChangedListener>();
	// Swing components
	private JTextField artistTextField = new JTextField();
	private JTextField albumTextField = new JTextField();
	private JTextField titleTextField = new JTextField();
	private JTextField albumArtistTextField = new JTextField();
	private JTextField composerTextField = new JTextField();
	private JTextArea commentTextArea = new JTextArea();
	private JTextField yearTextField = new JTextField();
	private JTextField genreTextField = new JTextField();
	private JTextField bPMTextField = new JTextField();
	private JTextField diskFromTextField = new JTextField();
	private JTextField diskOfTextField = new JTextField();
	private JTextField trackFromTextField = new JTextField();
	private JTextField trackOfTextField = new JTextField();
	private JCheckBox rememberPlaybackPositionCheckbox = new JCheckBox();
	private JCheckBox skipWhenShuffelingCheckBox = new JCheckBox();
	private JCheckBox partOfCompilationCheckBox = new JCheckBox();
	/**
	 * Holds the localized name strings, not the numeric types; conversion happens only through the
	 * two media type maps.
	 */
	private JComboBox mediaTypeComboBox = new JComboBox();
	private JTextField volumeAdjustmentTextField = new JTextField();
	private JTextField starsRatingTextField = new JTextField();
	private JTextField startTimeTextField = new JTextField();
	private JTextField stopTimeTextField = new JTextField();
	private JLabel imageLabel = new JLabel();
	/**
	 * Its range is changed to -100..100 in initGUI; the default JSlider range applies until then.
	 */
	private JSlider volumeAdjustmentSlider = new JSlider();
	private JSlider starsRatingSlider = new JSlider();
	private JScrollPane commentScrollPane = new JScrollPane();
	private JButton addArtworkButton = new JButton();
	private JButton removeArtworkButton = new JButton();
	private JButton assignArtworkToAlbumButton = new JButton();
	private JLabel artistLabel = new JLabel();
	private JLabel albumLabel = new JLabel();
	private JLabel titleLabel = new JLabel();
	private JLabel albumArtistLabel = new JLabel();
	private JLabel composerLabel = new JLabel();
	private JLabel commentLabel = new JLabel();
	private JLabel mediaTypeLabel = new JLabel();
	private JLabel yearLabel = new JLabel();
	private JLabel genreLabel = new JLabel();
	private JLabel bPMLabel = new JLabel();
	private JLabel diskLabel = new JLabel();
	private JLabel ofLabelDisk = new JLabel();
	private JLabel trackLabel = new JLabel();
	private JLabel ofLabelTrack = new JLabel();
	private JLabel volumeAdjustmentLabel = new JLabel();
	private JLabel ratingLabel = new JLabel();
	private JLabel startTimeLabel = new JLabel();
	private JLabel stopTimeLabel = new JLabel();
	// Static names
	private static final String ARTIST = "Artist";
	/**
	 * Each name serves twice: as the component name given by setName and as the key under which
	 * createChangedValuesMap records a change and updateTrack looks it up.
	 */
	private static final String ALBUM = "Album";
	private static final String TITLE = "Title";
	private static final String ALBUMARTIST = "Albumartist";
	private static final String COMPOSER = "Composer";
	private static final String COMMENT = "Comment";
	private static final String YEAR = "Year";
	private static final String GENRE = "Genre";
	private static final String BPM = "BPM";
	private static final String DISK_FROM = "DiskForm";
	private static final String DISK_OF = "DiskOf";
	private static final String TRACK_FROM = "TrackFrom";
	private static final String TRACK_OF = "TrackOf";
	private static final String REMEMBER_PLAYBACKPOSITION = "RememberPlaybackPosition";
	private static final String SKIP_WHEN_SHUFFELING = "SkipWhenShuffeling";
	private static final String PART_OF_COMPILATION = "PartOfCompilation";
	private static final String MEDIATYPE = "MediaType";
	private static final String VOLUMEADJUSTMENT = "VolumeAdjustment";
	private static final String STARSRATING = "StarsRating";
	/**
	 * STARTTIME and STOPTIME must keep the values StartTime and StopTime, because
	 * StartStopTimeTextFieldFocusListener compares component names against those literals.
	 */
	private static final String STARTTIME = "StartTime";
	private static final String STOPTIME = "StopTime";
	private static final String IMAGE = "Image";
	// HashMap containing the changed values
	private HashMap<String, Object> changedValuesMap = new HashMap<String, Object>();

	/*****************************************************
	 * Constructor
	 *****************************************************/
	public TrackPropertiesTrackEditorPanel(JakPod jakPod, Track track) {
		// Order matters: resources before the media type names, the names before initGUI builds
		// the combo box, and initGUI before setTrackRelatedData writes values into the components.
		this.jakPod = jakPod;
		this.track = track;
		// Needed before the media type loop and initGUI, which both read localized strings from
		// it.
		jakPodResources = jakPod.getResources();
		// The placeholder is read from the class path and the stream is closed in finally; an
		// IOException is swallowed and leaves noCoverImage null.
		try {
			InputStream is = this.getClass().getClassLoader()
					.getResourceAsStream("resources/images/nocover.jpg");
			try {
				noCoverImage = ImageIO.read(is);
			} finally {
				if (is != null) {
					is.close();
				}
			}
		} catch (IOException e) {
			// no cover image available
		}
		// Only enum entries whose value is in supportetMediaTypes are offered, each giving one
		// list entry and one entry in both maps. contains compares the boxed int by value with
		// equals, not by identity.
		IPodMediaTypes[] mediaTypes = IPodMediaTypes.values();
		for (int i = 0; i < mediaTypes.length; i++) {
			// Only supported types by JakPod and iPod
			if (supportetMediaTypes.contains(mediaTypes[i].value)) {
				this.localizedMediaTypeNames.add(mediaTypes[i]
						.getLocalizedMediaTypeName(jakPodResources));
				this.mediaTypeNameTypeMap.put(
						mediaTypes[i].getLocalizedMediaTypeName(jakPodResources),
						mediaTypes[i].value);
				this.mediaTypeTypeNameMap.put(mediaTypes[i].value,
						mediaTypes[i].getLocalizedMediaTypeName(jakPodResources));
			}
		}
		// No outside listener can be registered yet, so the document and item events raised while
		// this first load runs reach nobody.
		initGUI();
		setTrackRelatedData(track);
	}

	/************************************************************
	 * Set track Method - called to set a different track to the UI
	 * 
	 * @param track
	 ***********************************************************/
	public void setTrackRelatedData(Track track) {
		// Loading replaces the baseline and clears hasChanged. Each setText below raises document
		// events, so on a later call, such as from resetValues, registered change listeners are
		// notified before any user edit.
		this.track = track;
		// Reset hasChanged flag
		this.hasChanged = false;
		// Set values of static fields
		this.artistTextField.setText(this.track.getTrackArtist());
		// Moving the caret to 0 makes a long value show from its beginning rather than its end.
		this.artistTextField.setCaretPosition(0);
		this.albumTextField.setText(this.track.getTrackAlbum());
		this.albumTextField.setCaretPosition(0);
		this.titleTextField.setText(this.track.getTrackTitle());
		this.titleTextField.setCaretPosition(0);
		this.albumArtistTextField.setText(this.track.getTrackAlbumInterpret());
		this.albumArtistTextField.setCaretPosition(0);
		this.composerTextField.setText(this.track.getTrackComposer());
		this.composerTextField.setCaretPosition(0);
		this.commentTextArea.setText(this.track.getTrackComment());
		// Null when the track's media type is not among the supported ones, in which case no combo
		// box entry matches it.
		String mediaType = this.mediaTypeTypeNameMap.get(this.track
				.getMediaType());
		this.mediaTypeComboBox.setSelectedItem(mediaType);
		// A stored 0 is shown as an empty field; year, BPM and the disc and track numbers all
		// follow this rule, and createChangedValuesMap reads an empty field back as 0, so an
		// unedited track records no change.
		String yearTextFieldString = this.track.getYear() == 0 ? ""
				: String.valueOf(this.track.getYear());
		this.yearTextField.setText(yearTextFieldString);
		this.genreTextField.setText(this.track.getTrackGenre());
		this.genreTextField.setCaretPosition(0);
		String bPMTextFieldString = this.track.getBPM() == 0 ? ""
				: String.valueOf(this.track.getBPM());
		this.bPMTextField.setText(bPMTextFieldString);
		String diskFromTextFieldString = this.track.getDiscNumber() == 0 ? ""
				: String.valueOf(this.track.getDiscNumber());
		this.diskFromTextField.setText(diskFromTextFieldString);
		String diskToTextFieldString = this.track.getTotalDiscs() == 0 ? ""
				: String.valueOf(this.track.getTotalDiscs());
		this.diskOfTextField.setText(diskToTextFieldString);
		String trackFromTextFieldString = this.track.getTrackNumber() == 0 ? ""
				: String.valueOf(this.track.getTrackNumber());
		this.trackFromTextField.setText(trackFromTextFieldString);
		String trackOfTextFieldString = this.track.getTotalTracks() == 0 ? ""
				: String.valueOf(this.track.getTotalTracks());
		this.trackOfTextField.setText(trackOfTextFieldString);
		// Volume (track value -255..255 shown as percent)
		int volumeAdjustment = Math.round((this.track.getVolume() * 100 / 255f));
		// Example: a stored volume of 128 gives 12800 / 255 = 50.2, rounded to 50, and -255 gives
		// -100. createChangedValuesMap repeats this exact rounding to decide whether the slider
		// moved.
		this.volumeAdjustmentSlider.setValue(volumeAdjustment);
		this.volumeAdjustmentTextField.setText(String.valueOf(volumeAdjustment));
		// Rating
		int starsRating = this.track.getStarsRating() / 20; // Max. 5 Stars
		// Integer division: a stored 60 shows as 3 stars, and a stored 70 also shows as 3.
		this.starsRatingSlider.setValue(starsRating);
		this.starsRatingTextField.setText(String.valueOf(starsRating));
		// Start Time
		int startTime = this.track.getStartTime();
		this.startTimeTextField.setText(getTextFieldStringFromMilliseconds(startTime));
		// Stop Time
		int stopTime = this.track.getStopTime() != 0 ? this.track.getStopTime()
				: this.track.getTrackLength();
		// A stop time of 0 is displayed as the full track length; createChangedValuesMap
		// substitutes the same way for its baseline.
		this.stopTimeTextField.setText(getTextFieldStringFromMilliseconds(stopTime));
		// RememberPlaybackPositionCheckbox
		boolean selected = this.track.getRememberPlaybackPosition() == 1;
		// Only a stored 1 counts as set; any other value leaves the box unchecked.
		this.rememberPlaybackPositionCheckbox.setSelected(selected);
		// skipWhenShuffelingCheckBox
		selected = this.track.getSkipWhenShuffeling() == 1;
		this.skipWhenShuffelingCheckBox.setSelected(selected);
		// partOfCompilationCheckBox
		selected = this.track.getCompilationFlag() == 1;
		this.partOfCompilationCheckBox.setSelected(selected);
		// Artwork
		BufferedImage imageFromTrack = null;
		// The artwork source is chosen by database support, checking V2 first, then V3, then the
		// base manager, while scaling always uses the base manager. The picture is scaled to 130
		// by 130 with bicubic interpolation.
		IPod iPod = jakPod.getActiveIPod();
		if (this.track.getArtworkCount() > 0) {
			if (iPod.isArtworkDBV2Supported()) {
				imageFromTrack = iPod.getArtworkDBV2Manager()
						.getBiggestImageForTrack(this.track);
			} else if (iPod.isArtworkDBV3Supported()) {
				imageFromTrack = iPod.getArtworkDBV3Manager()
						.getBiggestImageForTrack(this.track);
			} else {
				imageFromTrack = iPod.getArtworkDBManager()
						.getBiggestImageForTrack(this.track);
			}
			if (imageFromTrack != null) {
				// The scaled image becomes the baseline that createChangedValuesMap compares by
				// object identity, so only replacing or removing the picture later counts as an
				// artwork change.
				this.scaledImageFromTrack = iPod
						.getArtworkDBManager()
						.getScaledInstance(imageFromTrack, 130,
								130, RenderingHints.VALUE_INTERPOLATION_BICUBIC,
								false);
				// set the scaled Image to the ImageLabelIcon
				this.imageLabelIcon.setImage(this.scaledImageFromTrack);
				// but remember the original image
				this.imageLabelIcon.setOriginalImage(imageFromTrack);
			}
		} else {
			// Baseline, displayed and original image all become the same noCoverImage object, so a
			// track without artwork shows no image change unless new artwork is added.
			this.scaledImageFromTrack = this.noCoverImage;
			this.imageLabelIcon.setImage(this.noCoverImage);
			this.imageLabelIcon.setOriginalImage(this.noCoverImage);
		}
		// The same icon object is reused for every track, so it is set again and the label
		// repainted to show the new image.
		this.imageLabel.setIcon(this.imageLabelIcon);
		this.imageLabel.repaint();
	}

	/*****************************************************
	 * InitGUI method containing to build the dialog
	 *****************************************************/
	private void initGUI() {
		// Listeners for TextInputFields
		SomethingHasChangedListener somethingHasChangedListener = new SomethingHasChangedListener();
		// One listener instance of each kind is shared by all components: documents report every
		// insert, remove or attribute change, the combo box reports actions and the check boxes
		// report item changes, and all three just notify the registered change listeners. The
		// sliders get none directly; their values are mirrored into text fields whose documents
		// have one.
		SomethingHasChangedActionListener somethingHasChangedActionListener = new SomethingHasChangedActionListener();
		SomethingHasChangedItemListener somethingHasChangedItemListener = new SomethingHasChangedItemListener();
		this.artistTextField.getDocument().addDocumentListener(
				somethingHasChangedListener);
		this.albumTextField.getDocument().addDocumentListener(
				somethingHasChangedListener);
		this.titleTextField.getDocument().addDocumentListener(
				somethingHasChangedListener);
		this.albumArtistTextField.getDocument().addDocumentListener(
				somethingHasChangedListener);
		this.composerTextField.getDocument().addDocumentListener(
				somethingHasChangedListener);
		this.mediaTypeComboBox
				.addActionListener(somethingHasChangedActionListener);
		this.yearTextField.getDocument().addDocumentListener(
				somethingHasChangedListener);
		this.genreTextField.getDocument().addDocumentListener(
				somethingHasChangedListener);
		this.bPMTextField.getDocument().addDocumentListener(
				somethingHasChangedListener);
		this.diskFromTextField.getDocument().addDocumentListener(
				somethingHasChangedListener);
		this.diskOfTextField.getDocument().addDocumentListener(
				somethingHasChangedListener);
		this.trackFromTextField.getDocument().addDocumentListener(
				somethingHasChangedListener);
		this.trackOfTextField.getDocument().addDocumentListener(
				somethingHasChangedListener);
		this.startTimeTextField.getDocument().addDocumentListener(
				somethingHasChangedListener);
		this.stopTimeTextField.getDocument().addDocumentListener(
				somethingHasChangedListener);
		this.rememberPlaybackPositionCheckbox
				.addItemListener(somethingHasChangedItemListener);
		this.skipWhenShuffelingCheckBox
				.addItemListener(somethingHasChangedItemListener);
		this.partOfCompilationCheckBox
				.addItemListener(somethingHasChangedItemListener);
		// Artist Label
		this.artistLabel.setText(jakPodResources
				.getString("PROPERTIES_TRACKEDITOR_TAB_ARTIST"));
		// Artist TextField
		this.artistTextField.setMinimumSize(new Dimension(160, 20));
		this.artistTextField.setPreferredSize(new Dimension(160, 20));
		this.artistTextField.setName(ARTIST);
		// Album Label
		this.albumLabel.setText(jakPodResources
				.getString("PROPERTIES_TRACKEDITOR_TAB_ALBUM"));
		// Album TextField
		this.albumTextField.setMinimumSize(new Dimension(160, 20));
		this.albumTextField.setPreferredSize(new Dimension(160, 20));
		this.albumTextField.setName(ALBUM);
		// TitleLabel
		this.titleLabel.setText(jakPodResources
				.getString("PROPERTIES_TRACKEDITOR_TAB_TITLE"));
		// Title TextField
		this.titleTextField.setMinimumSize(new Dimension(160, 20));
		this.titleTextField.setPreferredSize(new Dimension(160, 20));
		this.titleTextField.setName(TITLE);
		// Album Artist Label
		this.albumArtistLabel.setText(jakPodResources
				.getString("PROPERTIES_TRACKEDITOR_TAB_ALBUMARTIST"));
		// Album Artist TexField
		this.albumArtistTextField.setMinimumSize(new Dimension(160, 20));
		this.albumArtistTextField.setPreferredSize(new Dimension(160, 20));
		this.albumArtistTextField.setName(ALBUMARTIST);
		// Composer Label
		this.composerLabel.setText(jakPodResources
				.getString("PROPERTIES_TRACKEDITOR_TAB_COMPOSER"));
		// Composer TextField
		this.composerTextField.setMinimumSize(new Dimension(160, 20));
		this.composerTextField.setPreferredSize(new Dimension(160, 20));
		this.composerTextField.setName(COMPOSER);
		// Comment Label
		this.commentLabel.setText(jakPodResources
				.getString("PROPERTIES_TRACKEDITOR_TAB_COMMENT"));
		// Comment TextArea
		this.commentTextArea.setDocument(new CommentDocument());
		// The document is replaced before the listener is attached, since a listener on the text
		// area's earlier document would be lost with it. The volume and rating fields keep the
		// same order.
		this.commentTextArea.getDocument().addDocumentListener(
				somethingHasChangedListener);
		this.commentTextArea.setName(COMMENT);
		// Comment Scrollpane
		this.commentScrollPane.setMinimumSize(new Dimension(160, 60));
		this.commentScrollPane.setPreferredSize(new Dimension(160, 60));
		this.commentScrollPane.setViewportView(this.commentTextArea);
		// MediaTypeLabel
		this.mediaTypeLabel.setText(jakPodResources
				.getString("PROPERTIES_TRACKEDITOR_TAB_MEDIATYPE"));
		// MediaTypeComboBox
		this.mediaTypeComboBox.setMinimumSize(new Dimension(100, 22));
		this.mediaTypeComboBox.setPreferredSize(new Dimension(100, 22));
		// Entries are the localized names collected in the constructor.
		this.mediaTypeComboBox.setModel(new DefaultComboBoxModel(
				this.localizedMediaTypeNames.toArray()));
		this.mediaTypeComboBox.setName(MEDIATYPE);
		// Year Label
		this.yearLabel.setText(jakPodResources
				.getString("PROPERTIES_TRACKEDITOR_TAB_YEAR"));
		// Year TextField
		this.yearTextField.addFocusListener(new YearTextFieldFocusListener());
		// Focus listeners rewrite the year, BPM, disc and track fields into a parseable number
		// form when focus leaves them, which createChangedValuesMap relies on when it parses the
		// text.
		this.yearTextField.setMinimumSize(new Dimension(80, 20));
		this.yearTextField.setPreferredSize(new Dimension(80, 20));
		this.yearTextField.setName(YEAR);
		// Genre Label
		this.genreLabel.setText(jakPodResources
				.getString("PROPERTIES_TRACKEDITOR_TAB_GENRE"));
		// Genre TextField
		this.genreTextField.setMinimumSize(new Dimension(80, 20));
		this.genreTextField.setPreferredSize(new Dimension(80, 20));
		this.genreTextField.setName(GENRE);
		// BPM Label
		this.bPMLabel.setText(jakPodResources
				.getString("PROPERTIES_TRACKEDITOR_TAB_BPM"));
		// BPM TextField
		this.bPMTextField.addFocusListener(new BPMFocusListener());
		this.bPMTextField.setMinimumSize(new Dimension(80, 20));
		this.bPMTextField.setPreferredSize(new Dimension(80, 20));
		this.bPMTextField.setName(BPM);
		// Disk Label
		this.diskLabel.setText(jakPodResources
				.getString("PROPERTIES_TRACKEDITOR_TAB_DISC"));
		// Disk From TextField
		this.diskFromTextField.addFocusListener(new IntNumberFocusListener(
				this.diskFromTextField));
		// Each disc and track field gets its own IntNumberFocusListener instance bound to that
		// field.
		this.diskFromTextField.setMinimumSize(new Dimension(30, 20));
		this.diskFromTextField.setPreferredSize(new Dimension(30, 20));
		this.diskFromTextField.setName(DISK_FROM);
		// Of Label
		this.ofLabelDisk.setText(jakPodResources
				.getString("PROPERTIES_TRACKEDITOR_TAB_OF"));
		// Disk Of TextField
		this.diskOfTextField.addFocusListener(new IntNumberFocusListener(
				this.diskOfTextField));
		this.diskOfTextField.setMinimumSize(new Dimension(30, 20));
		this.diskOfTextField.setPreferredSize(new Dimension(30, 20));
		this.diskOfTextField.setName(DISK_OF);
		// Track Label
		this.trackLabel.setText(jakPodResources
				.getString("PROPERTIES_TRACKEDITOR_TAB_TRACK"));
		// Track From TextField
		this.trackFromTextField.addFocusListener(new IntNumberFocusListener(
				this.trackFromTextField));
		this.trackFromTextField.setMinimumSize(new Dimension(30, 20));
		this.trackFromTextField.setPreferredSize(new Dimension(30, 20));
		this.trackFromTextField.setName(TRACK_FROM);
		// Of Label
		this.ofLabelTrack.setText(jakPodResources
				.getString("PROPERTIES_TRACKEDITOR_TAB_OF"));
		// Track Of TextField
		this.trackOfTextField.addFocusListener(new IntNumberFocusListener(
				this.trackOfTextField));
		this.trackOfTextField.setMinimumSize(new Dimension(30, 20));
		this.trackOfTextField.setPreferredSize(new Dimension(30, 20));
		this.trackOfTextField.setName(TRACK_OF);
		// Volume Adjust Label
		this.volumeAdjustmentLabel.setText(jakPodResources
				.getString("PROPERTIES_TRACKEDITOR_TAB_VOLUME"));
		// Volume Adjustment Slider
		this.volumeAdjustmentSlider
				.addChangeListener(new VolumeAdjustmentSliderChangeListener());
		this.volumeAdjustmentSlider.setMinimumSize(new Dimension(100, 30));
		this.volumeAdjustmentSlider.setPreferredSize(new Dimension(100, 30));
		// The value is a percentage; -100 and 100 correspond to the track volume range -255..255
		// used in setTrackRelatedData and createChangedValuesMap.
		this.volumeAdjustmentSlider.setMinimum(-100);
		this.volumeAdjustmentSlider.setMaximum(100);
		this.volumeAdjustmentSlider.setMajorTickSpacing(50);
		this.volumeAdjustmentSlider.setMinorTickSpacing(25);
		this.volumeAdjustmentSlider.setPaintTicks(true);
		// Volume Adjustment TextField
		this.volumeAdjustmentTextField.setDocument(new VolumeAdjustmentDocument());
		// VolumeAdjustmentDocument refuses any insert that would make the text something other
		// than an integer from -100 to 100, so a typed value always fits the slider. The first
		// listener mirrors the text into the slider, the second reports the change.
		this.volumeAdjustmentTextField.getDocument().addDocumentListener(new VolumeAdjustmentTextFieldChangeListener());
		this.volumeAdjustmentTextField.getDocument().addDocumentListener(
				somethingHasChangedListener);
		this.volumeAdjustmentTextField.setMinimumSize(new Dimension(30, 20));
		this.volumeAdjustmentTextField.setPreferredSize(new Dimension(30, 20));
		this.volumeAdjustmentTextField.setName(VOLUMEADJUSTMENT);
		// Rating Label
		this.ratingLabel.setText(jakPodResources
				.getString("PROPERTIES_TRACKEDITOR_TAB_RATING"));
		// Rating Slider
		this.starsRatingSlider
				.addChangeListener(new StarsRatingSliderChangeListener());
		this.starsRatingSlider.setMinimumSize(new Dimension(100, 20));
		this.starsRatingSlider.setPreferredSize(new Dimension(100, 20));
		// Counts whole stars 0..5 and snaps to them; the stored rating is this value times 20.
		this.starsRatingSlider.setMinimum(0);
		this.starsRatingSlider.setMaximum(5);
		this.starsRatingSlider.setMajorTickSpacing(1);
		this.starsRatingSlider.setSnapToTicks(true);
		// RatingTextField
		this.starsRatingTextField.setDocument(new StarsRatingDocument());
		this.starsRatingTextField.getDocument().addDocumentListener(new StarsRatingTextFieldChangeListener());
		this.starsRatingTextField.getDocument().addDocumentListener(
				somethingHasChangedListener);
		this.starsRatingTextField.setMinimumSize(new Dimension(30, 20));
		this.starsRatingTextField.setPreferredSize(new Dimension(30, 20));
		this.starsRatingTextField.setName(STARSRATING);
		// Start Time Label
		this.startTimeLabel.setText(jakPodResources
				.getString("PROPERTIES_TRACKEDITOR_TAB_START"));
		// Start Time TextField
		this.startTimeTextField.addFocusListener(new StartStopTimeTextFieldFocusListener());
		// Start and stop fields share one listener class that decides from the component name
		// which field it is checking.
		this.startTimeTextField.setMinimumSize(new Dimension(100, 20));
		this.startTimeTextField.setPreferredSize(new Dimension(100, 20));
		this.startTimeTextField.setName(STARTTIME);
		// Stop Time Label
		this.stopTimeLabel.setText(jakPodResources
				.getString("PROPERTIES_TRACKEDITOR_TAB_STOP"));
		// Stop Time TextField
		this.stopTimeTextField.addFocusListener(new StartStopTimeTextFieldFocusListener());
		this.stopTimeTextField.setMinimumSize(new Dimension(100, 20));
		this.stopTimeTextField.setPreferredSize(new Dimension(100, 20));
		this.stopTimeTextField.setName(STOPTIME);
		// Remember Player Position CheckBox
		this.rememberPlaybackPositionCheckbox
				.setText(jakPodResources
						.getString("PROPERTIES_TRACKEDITOR_TAB_REMEMBER_POSITION"));
		this.rememberPlaybackPositionCheckbox
				.setName(REMEMBER_PLAYBACKPOSITION);
		// Skip if Shuffeling Checkobox
		this.skipWhenShuffelingCheckBox
				.setText(jakPodResources
						.getString("PROPERTIES_TRACKEDITOR_TAB_SKIP_WHEN_SHUFFELING"));
		this.skipWhenShuffelingCheckBox.setName(SKIP_WHEN_SHUFFELING);
		// Part of Compilation Checkbox
		this.partOfCompilationCheckBox
				.setText(jakPodResources
						.getString("PROPERTIES_TRACKEDITOR_TAB_PART_OF_COMPILATION"));
		this.partOfCompilationCheckBox.setName(PART_OF_COMPILATION);
		// addArtworkButton
		this.addArtworkButton.addActionListener(new AddArtworkAction());
		// The AbstractAction subclasses serve only as ActionListeners; the button text comes from
		// the resource bundle, not from the action.
		this.addArtworkButton.setMinimumSize(new Dimension(135, 23));
		this.addArtworkButton.setPreferredSize(new Dimension(135, 23));
		this.addArtworkButton.setHorizontalAlignment(SwingConstants.LEFT);
		this.addArtworkButton
				.setText(jakPodResources
						.getString("PROPERTIES_TRACKEDITOR_TAB_ADD_ARTWORK"));
		// removeArtworkButton
		this.removeArtworkButton.addActionListener(new RemoveArtworkAction());
		this.removeArtworkButton.setMinimumSize(new Dimension(135, 23));
		this.removeArtworkButton.setPreferredSize(new Dimension(135, 23));
		this.removeArtworkButton.setHorizontalAlignment(SwingConstants.LEFT);
		this.removeArtworkButton
				.setText(jakPodResources
						.getString("PROPERTIES_TRACKEDITOR_TAB_REMOVE_ARTWORK"));
		// assignArtworkToAlbumButton
		this.assignArtworkToAlbumButton
				.addActionListener(new AssignArtworkToAlbumButton());
		this.assignArtworkToAlbumButton.setMinimumSize(new Dimension(135, 23));
		this.assignArtworkToAlbumButton.setPreferredSize(new Dimension(135, 23));
		this.assignArtworkToAlbumButton
				.setHorizontalAlignment(SwingConstants.LEFT);
		this.assignArtworkToAlbumButton
				.setText(jakPodResources
						.getString("PROPERTIES_TRACKEDITOR_TAB_ASSIGN_ALBUM"));
		this.assignArtworkToAlbumButton
				.setToolTipText(jakPodResources
						.getString("PROPERTIES_TRACKEDITOR_TAB_ASSIGN_ALBUM_TOOLTIP"));
		// Image Label
		this.imageLabel.setName(IMAGE);
		// Layout
		GridBagLayout trackEditorPanelLayout = new GridBagLayout();
		// Columns 0 and 1 hold the text labels and fields, columns 2 to 5 the disc and track
		// numbers, and columns 7 to 9 volume, rating, times, check boxes and artwork. Only the
		// comment scroll pane has weights, so it takes all extra space when the panel grows.
		this.setLayout(trackEditorPanelLayout);
		// Artist Label
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// A fresh GridBagConstraints is created for each component so settings such as gridheight,
		// gridwidth or fill do not carry over to the next one.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(11, 10, 0, 0);
		this.add(this.artistLabel, gridBagConstraints);
		// Artist TextField
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(11, 13, 0, 0);
		this.add(this.artistTextField, gridBagConstraints);
		// Album Label
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 10, 0, 0);
		this.add(this.albumLabel, gridBagConstraints);
		// Album TextField
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 13, 0, 0);
		this.add(this.albumTextField, gridBagConstraints);
		// Title Label
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 10, 0, 0);
		this.add(this.titleLabel, gridBagConstraints);
		// Title Textfield
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 13, 0, 0);
		this.add(this.titleTextField, gridBagConstraints);
		// Album Artist Label
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 10, 0, 0);
		this.add(this.albumArtistLabel, gridBagConstraints);
		// Album Artist TextField
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 13, 0, 0);
		this.add(this.albumArtistTextField, gridBagConstraints);
		// Composer Label
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 10, 0, 0);
		this.add(this.composerLabel, gridBagConstraints);
		// Composer TextField
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 13, 0, 0);
		this.add(this.composerTextField, gridBagConstraints);
		// Comment Label
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(8, 10, 0, 0);
		this.add(this.commentLabel, gridBagConstraints);
		// Comment ScrollPane
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		// Spans columns 1 to 6 and rows 5 to 9, which is why the media type row starts at gridy
		// 10.
		gridBagConstraints.gridwidth = 6;
		gridBagConstraints.gridheight = 5;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 13, 0, 0);
		this.add(this.commentScrollPane, gridBagConstraints);
		// Media Type Label
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(15, 10, 0, 0);
		this.add(this.mediaTypeLabel, gridBagConstraints);
		// Media Type Combo Box
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(15, 13, 0, 0);
		this.add(this.mediaTypeComboBox, gridBagConstraints);
		// Year Label
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 10, 0, 0);
		this.add(this.yearLabel, gridBagConstraints);
		// Year Textfield
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 13, 0, 0);
		this.add(this.yearTextField, gridBagConstraints);
		// Genre Label
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 10, 0, 0);
		this.add(this.genreLabel, gridBagConstraints);
		// Genre TextField
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 13, 0, 0);
		this.add(this.genreTextField, gridBagConstraints);
		// BPM Label
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 10, 0, 0);
		this.add(this.bPMLabel, gridBagConstraints);
		// BPM Textfield
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 13, 0, 0);
		this.add(this.bPMTextField, gridBagConstraints);
		// Disk Label
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 25, 0, 0);
		this.add(this.diskLabel, gridBagConstraints);
		// Disk From TextField
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 13, 0, 0);
		this.add(this.diskFromTextField, gridBagConstraints);
		// Of Label
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		this.add(this.ofLabelDisk, gridBagConstraints);
		// Disk Of TextField
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		this.add(this.diskOfTextField, gridBagConstraints);
		// Track Label
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 25, 0, 0);
		this.add(this.trackLabel, gridBagConstraints);
		// Track From TextField
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 13, 0, 0);
		this.add(this.trackFromTextField, gridBagConstraints);
		// Of Label
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		this.add(this.ofLabelTrack, gridBagConstraints);
		// Track Of TextField
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		this.add(this.trackOfTextField, gridBagConstraints);
		// Volume Label
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 7;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(11, 30, 0, 0);
		this.add(this.volumeAdjustmentLabel, gridBagConstraints);
		// Volume Slider
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 8;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(11, 13, 0, 0);
		this.add(this.volumeAdjustmentSlider, gridBagConstraints);
		// Volume TextField
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 9;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(11, 5, 0, 10);
		this.add(this.volumeAdjustmentTextField, gridBagConstraints);

		// Rating Label
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 7;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 30, 0, 0);
		this.add(this.ratingLabel, gridBagConstraints);
		// Rating Slider
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 8;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 13, 0, 0);
		this.add(this.starsRatingSlider, gridBagConstraints);
		// Rating TextField
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 9;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 10);
		this.add(this.starsRatingTextField, gridBagConstraints);
		// Start Time label
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 7;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 30, 0, 0);
		this.add(this.startTimeLabel, gridBagConstraints);
		// Start Time Textfield
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 8;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 13, 0, 0);
		this.add(this.startTimeTextField, gridBagConstraints);
		// Stop Time label
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 7;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 30, 0, 0);
		this.add(this.stopTimeLabel, gridBagConstraints);
		// Stop Time Textfield
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 8;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 13, 0, 0);
		this.add(this.stopTimeTextField, gridBagConstraints);
		// Remember Playback Position CheckBox
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 7;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 30, 0, 0);
		this.add(this.rememberPlaybackPositionCheckbox, gridBagConstraints);
		// Skip When Shuffeling CheckBox
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 7;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 30, 0, 0);
		this.add(this.skipWhenShuffelingCheckBox, gridBagConstraints);
		// Part of Compilation CheckBox
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 7;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 30, 0, 0);
		this.add(this.partOfCompilationCheckBox, gridBagConstraints);
		// ImageLabel
		gridBagConstraints = new GridBagConstraints();
		// The image spans rows 10 to 14, beside the three artwork buttons that are two rows high
		// each.
		gridBagConstraints.gridx = 7;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.gridheight = 5;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(15, 30, 10, 0);
		this.add(this.imageLabel, gridBagConstraints);
		// addArtworkButton
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 8;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints.insets = new Insets(5, 13, 0, 0);
		this.add(this.addArtworkButton, gridBagConstraints);
		// removeArtworkButton
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 8;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 13, 0, 0);
		this.add(this.removeArtworkButton, gridBagConstraints);
		// assignArtworkToAlbumButton
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 8;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 13, 0, 0);
		this.add(this.assignArtworkToAlbumButton, gridBagConstraints);
	}

	/*****************************************************
	 * Method to access the values set by the user
	 * 
	 * @param trackList
	 *            - is the list selected in TrackList
	 * @return boolean hasChanged - returns if the list has changed
	 *****************************************************/
	public boolean storeValues(ArrayList<ModelDataSet> trackList) {
		// Differences are measured once against this.track and then applied to every track in
		// trackList, so only edited fields are written and each track keeps its own values
		// elsewhere. Example: with three tracks selected and only the album edited, the map holds
		// one key and each track gets just the new album. A null list still builds the map and may
		// set hasChanged but updates nothing; this.track itself changes only if it is in the list.
		Track currentTrack = null;
		createChangedValuesMap();
		if (this.changedValuesMap.size() > 0) {
			this.hasChanged = true;
		}
		if (trackList != null) {
			for (ModelDataSet currentModelDataSet : trackList) {
				currentTrack = currentModelDataSet.getTrack();
				updateTrack(currentTrack);
			}
		}
		return this.hasChanged;
	}

	/**
	 * Rebuilds changedValuesMap by comparing every component with this.track, storing the new
	 * value under its name constant only where they differ. Boxed types must match the casts in
	 * updateTrack: String for text and media type, Integer for year, disc, track, volume and
	 * times, Short for BPM, Byte for rating and flags, BufferedImage for artwork.
	 */
	private void createChangedValuesMap() {
		// Clearing first keeps keys from an earlier call from being applied again.
		this.changedValuesMap.clear();
		// ArtistTextField
		String trackArtist = this.track.getTrackArtist() == null ? ""
				: this.track.getTrackArtist();
		// A null track string compares as empty, so an empty field over a null value is no change;
		// the field text is stored as typed, spaces included.
		if (!this.artistTextField.getText().equals(trackArtist)) {
			this.changedValuesMap.put(ARTIST, this.artistTextField.getText());
		}
		// AlbumTextField
		String trackAlbum = this.track.getTrackAlbum() == null ? ""
				: this.track.getTrackAlbum();
		if (!this.albumTextField.getText().equals(trackAlbum)) {
			this.changedValuesMap.put(ALBUM, this.albumTextField.getText());
		}
		// TitleTextField
		String trackTitle = this.track.getTrackTitle() == null ? ""
				: this.track.getTrackTitle();
		if (!this.titleTextField.getText().equals(trackTitle)) {
			this.changedValuesMap.put(TITLE, this.titleTextField.getText());
		}
		// AlbumArtistTextField
		String trackAlbumArtist = this.track.getTrackAlbumInterpret() == null ? ""
				: this.track.getTrackAlbumInterpret();
		if (!this.albumArtistTextField.getText().equals(trackAlbumArtist)) {
			this.changedValuesMap.put(ALBUMARTIST,
					this.albumArtistTextField.getText());
		}
		// ComposerTextField
		String trackComposer = this.track.getTrackComposer() == null ? ""
				: this.track.getTrackComposer();
		if (!this.composerTextField.getText().equals(trackComposer)) {
			this.changedValuesMap.put(COMPOSER, this.composerTextField.getText());
		}
		// CommentTextField
		String trackComment = this.track.getTrackComment() == null ? ""
				: this.track.getTrackComment();
		if (!this.commentTextArea.getText().equals(trackComment)) {
			this.changedValuesMap.put(COMMENT, this.commentTextArea.getText());
		}
		// Comparing MediaType
		Object selectedMediaType = this.mediaTypeComboBox.getSelectedItem();
		// The name is mapped back to its numeric type for the comparison but stored as the name,
		// which updateTrack maps again. With no selection the check is skipped.
		if (selectedMediaType != null
				&& this.mediaTypeNameTypeMap.get(selectedMediaType.toString()) != this.track.getMediaType()) {
			this.changedValuesMap.put(MEDIATYPE, selectedMediaType.toString());
		}
		// YearTextField
		int year = this.yearTextField.getText().trim().equals("") ? 0
				: Integer.parseInt(this.yearTextField.getText());
		// Blank text means 0; other text is parsed untrimmed and must be an integer, as
		// YearTextFieldFocusListener leaves it once focus has left the field, since parseInt
		// throws NumberFormatException otherwise. BPM, disc and track fields below follow the same
		// rule.
		if (year != this.track.getYear()) {
			this.changedValuesMap.put(YEAR, year);
		}
		// GenreTextField
		String trackGenre = this.track.getTrackGenre() == null ? ""
				: this.track.getTrackGenre();
		if (!this.genreTextField.getText().equals(trackGenre)) {
			this.changedValuesMap.put(GENRE, this.genreTextField.getText());
		}
		// BPMTextField
		short bPM = this.bPMTextField.getText().trim().equals("") ? 0
				: Short.parseShort(this.bPMTextField.getText());
		// Kept as a short so autoboxing yields the Short that updateTrack casts to.
		if (bPM != this.track.getBPM()) {
			this.changedValuesMap.put(BPM, bPM);
		}
		// DiskFromTextField
		int diskfrom = this.diskFromTextField.getText().trim().equals("") ? 0
				: Integer.parseInt(this.diskFromTextField.getText());
		if (diskfrom != this.track.getDiscNumber()) {
			this.changedValuesMap.put(DISK_FROM, diskfrom);
		}
		// DiskOfTextField
		int diskOf = this.diskOfTextField.getText().trim().equals("") ? 0
				: Integer.parseInt(this.diskOfTextField.getText());
		if (diskOf != this.track.getTotalDiscs()) {
			this.changedValuesMap.put(DISK_OF, diskOf);
		}
		// TrackFromTextField
		int trackfrom = this.trackFromTextField.getText().trim().equals("") ? 0
				: Integer.parseInt(this.trackFromTextField.getText());
		if (trackfrom != this.track.getTrackNumber()) {
			this.changedValuesMap.put(TRACK_FROM, trackfrom);
		}
		// TrackOfTextField
		int trackOf = this.trackOfTextField.getText().trim().equals("") ? 0
				: Integer.parseInt(this.trackOfTextField.getText());
		if (trackOf != this.track.getTotalTracks()) {
			this.changedValuesMap.put(TRACK_OF, trackOf);
		}
		// Volume
		int volumeAdjustment = (int) (this.volumeAdjustmentSlider.getValue() * 2.55);
		// Percent converts back to the track scale by truncation toward zero: 50 gives 127.5,
		// stored as 127, and -50 gives -127. The comparison instead rounds the track value to a
		// percent as setTrackRelatedData did, so an untouched slider never records a change even
		// though converting back would not reproduce 128.
		if (this.volumeAdjustmentSlider.getValue() != Math.round(this.track.getVolume() * 100 / 255f)) {
			this.changedValuesMap.put(VOLUMEADJUSTMENT, volumeAdjustment);
		}
		// Stars Rating
		byte starsRating = (byte) (this.starsRatingSlider.getValue() * 20);
		// Stars times 20, e.g. 3 stars give 60; 0..100 fits a byte, which boxes to the Byte cast
		// in updateTrack.
		if (starsRating != this.track.getStarsRating()) {
			this.changedValuesMap.put(STARSRATING, starsRating);
		}
		// StartTime
		int startTime = getMillisecondsFromTextFieldString(this.startTimeTextField.getText());
		// Both times are compared in milliseconds; text the parser cannot read counts as 0.
		if (startTime != this.track.getStartTime()) {
			this.changedValuesMap.put(STARTTIME, startTime);
		}
		// StopTime
		int stopTime = getMillisecondsFromTextFieldString(this.stopTimeTextField.getText());
		// A track stop time of 0 means full length, so the baseline is substituted the same way as
		// on load.
		int trackstopTime = this.track.getStopTime() != 0 ? this.track
				.getStopTime() : this.track.getTrackLength();
		if (stopTime != trackstopTime) {
			this.changedValuesMap.put(STOPTIME, stopTime);
		}
		// Remember Position CheckBox
		byte rememberPlaybackPosition = (byte) (this.rememberPlaybackPositionCheckbox
				.getSelectedObjects() != null ? 1 : 0);
		// getSelectedObjects returns null exactly when the box is unchecked, giving 0, otherwise
		// 1; the byte boxes to Byte.
		if (rememberPlaybackPosition != this.track
				.getRememberPlaybackPosition()) {
			this.changedValuesMap.put(REMEMBER_PLAYBACKPOSITION,
					rememberPlaybackPosition);
		}
		// Skip When Shuffeling CheckBox
		byte skipWhenShuffeling = (byte) (this.skipWhenShuffelingCheckBox
				.getSelectedObjects() != null ? 1 : 0);
		if (skipWhenShuffeling != this.track.getSkipWhenShuffeling()) {
			this.changedValuesMap.put(SKIP_WHEN_SHUFFELING, skipWhenShuffeling);
		}
		// Part of Compilation CheckBox
		byte partOfCompilation = (byte) (this.partOfCompilationCheckBox
				.getSelectedObjects() != null ? 1 : 0);
		if (partOfCompilation != this.track.getCompilationFlag()) {
			this.changedValuesMap.put(PART_OF_COMPILATION, partOfCompilation);
		}
		// Artwork
		if (this.scaledImageFromTrack == null) {
			this.scaledImageFromTrack = this.noCoverImage;
		}
		// Without a baseline, noCoverImage stands in. BufferedImage does not override equals, so
		// this is an identity test: any newly loaded picture is a change even if its pixels match,
		// while putting noCoverImage back on a track that had no artwork is not.
		BufferedImage imageFromLabel = (BufferedImage) this.imageLabelIcon
				.getImage();
		if (!this.scaledImageFromTrack.equals(imageFromLabel)) {
			this.changedValuesMap.put(IMAGE, imageFromLabel);
		}
	}

	/**
	 * Applies the entries of changedValuesMap, as left by the last createChangedValuesMap, to the
	 * given track; keys absent from the map leave the track untouched. Each key sets an
	 * independent field, so the arbitrary HashMap iteration order does not matter. Being public,
	 * it needs the map built first by a store method; with an empty map only the collation keys
	 * are rebuilt.
	 */
	public void updateTrack(Track track) {
		// Fetched once per call and used only by the artwork entry.
		IPod iPod = jakPod.getActiveIPod();
		for (String key : changedValuesMap.keySet()) {
			if (key.equals(ARTIST)) {
				track.setTrackArtist((String) (changedValuesMap.get(ARTIST)));
			} else if (key.equals(ALBUM)) {
				track.setTrackAlbum((String) (changedValuesMap.get(ALBUM)));
			} else if (key.equals(TITLE)) {
				track.setTrackTitle((String) (changedValuesMap.get(TITLE)));
			} else if (key.equals(ALBUMARTIST)) {
				track.setTrackAlbumInterpret((String) (changedValuesMap
						.get(ALBUMARTIST)));
			} else if (key.equals(COMPOSER)) {
				track.setTrackComposer((String) (changedValuesMap.get(COMPOSER)));
			} else if (key.equals(COMMENT)) {
				track.setTrackComment((String) (changedValuesMap.get(COMMENT)));
			} else if (key.equals(MEDIATYPE)) {
				// The map stores the localized name; it becomes the numeric type again here.
				track.setMediaType(this.mediaTypeNameTypeMap
						.get((String) (changedValuesMap.get(MEDIATYPE))));
			} else if (key.equals(YEAR)) {
				track.setYear((Integer) (changedValuesMap.get(YEAR)));
			} else if (key.equals(GENRE)) {
				track.setTrackGenre((String) (changedValuesMap.get(GENRE)));
			} else if (key.equals(BPM)) {
				track.setBPM((Short) (changedValuesMap.get(BPM)));
			} else if (key.equals(DISK_FROM)) {
				track.setDiscNumber((Integer) (changedValuesMap.get(DISK_FROM)));
			} else if (key.equals(DISK_OF)) {
				track.setTotalDiscs((Integer) (changedValuesMap.get(DISK_OF)));
			} else if (key.equals(TRACK_FROM)) {
				track.setTrackNumber((Integer) (changedValuesMap.get(TRACK_FROM)));
			} else if (key.equals(TRACK_OF)) {
				track.setTotalTracks((Integer) (changedValuesMap.get(TRACK_OF)));
			} else if (key.equals(VOLUMEADJUSTMENT)) {
				track.setVolume((Integer) (changedValuesMap.get(VOLUMEADJUSTMENT)));
			} else if (key.equals(STARSRATING)) {
				track.setStarsRating((Byte) (changedValuesMap.get(STARSRATING)));
			} else if (key.equals(STARTTIME)) {
				track.setStartTime((Integer) (changedValuesMap.get(STARTTIME)));
			} else if (key.equals(STOPTIME)) {
				track.setStopTime((Integer) (changedValuesMap.get(STOPTIME)));
			} else if (key.equals(REMEMBER_PLAYBACKPOSITION)) {
				track.setRememberPlaybackPosition((Byte) (changedValuesMap
						.get(REMEMBER_PLAYBACKPOSITION)));
			} else if (key.equals(SKIP_WHEN_SHUFFELING)) {
				track.setSkipWhenShuffeling((Byte) (changedValuesMap
						.get(SKIP_WHEN_SHUFFELING)));
			} else if (key.equals(PART_OF_COMPILATION)) {
				track.setCompilationFlag((Byte) (changedValuesMap
						.get(PART_OF_COMPILATION)));
			} else if (key.equals(IMAGE)) {
				// A new picture, on an IPod that supports artwork, replaces the track's artwork
				// references with the unscaled original held by the icon. noCoverImage means
				// removal: references are dropped and the artwork fields reset. Any other case,
				// such as a new picture on an IPod without artwork support, writes nothing.
				BufferedImage image = (BufferedImage) (changedValuesMap
						.get(IMAGE));
				if (!this.scaledImageFromTrack.equals(image)
						&& !image.equals(this.noCoverImage)
						&& iPod.supportsArtwork()) {
					iPod.getArtworkDBManager()
							.removeTrackReferencesFromArtworkDB(track);
					iPod.getArtworkDBManager().addImageToTrack(
							this.imageLabelIcon.getOriginalImage(), track);
				} else if (!this.scaledImageFromTrack.equals(image)
						&& image.equals(this.noCoverImage)) {
					iPod.getArtworkDBManager()
							.removeTrackReferencesFromArtworkDB(track);
					// Link, count and size are set to 0; with an artwork count of 0,
					// setTrackRelatedData shows noCoverImage for this track.
					track.setHasArtwork((byte) 0x02);
					track.setMhiiLink(0);
					track.setArtworkCount((short) 0);
					track.setArtworkSize(0);
				}
			}
		}
		// Runs once per track after all setters, also when nothing changed.
		track.recreateCollationKeys();
	}

	/*****************************************************
	 * Method to access the values set by the user
	 * 
	 * @return boolean hasChanged - returns if the list has changed
	 *****************************************************/
	public boolean storeValues() {
		// Single-track variant: the differences are applied into this.track itself, so afterwards
		// the baseline matches the components and resetValues reloads the stored values.
		createChangedValuesMap();
		if (this.changedValuesMap.size() > 0) {
			this.hasChanged = true;
		}
		updateTrack(this.track);
		return this.hasChanged;
	}

	/*****************************************************
	 * Method to cancel and reset values to the one already in Track
	 *****************************************************/
	public void resetValues() {
		// Reloads from this.track, which after storeValues() holds the stored state and otherwise
		// the values loaded last; the resulting document and item events notify the change
		// listeners.
		setTrackRelatedData(this.track);
	}

	/********************************************************
	 * validates the start time and stop time text fields: both must be
	 * non-negative, the stop time must not exceed the track length and the
	 * start time must lie before the stop time
	 ********************************************************/
	private boolean validateTimeTextField() {
		// Both fields are always checked as a pair, so a bad stop time also makes the start time
		// invalid. Example: with a track length of 200000 ms, start 1:00,000 and stop 3:30,000
		// (210000) fail because the stop exceeds the length, and start 3:00,000 with stop 2:00,000
		// fails because the start is not before the stop.
		boolean valid = true;
		int startTimeMillis = getMillisecondsFromTextFieldString(this.startTimeTextField
				.getText());
		int stopTimeMillis = getMillisecondsFromTextFieldString(this.stopTimeTextField
				.getText());
		if (startTimeMillis >= 0 && stopTimeMillis >= 0) {
			if (stopTimeMillis > this.track.getTrackLength()) {
				valid = false;
			} else if (startTimeMillis >= stopTimeMillis) {
				valid = false;
			}
		} else {
			valid = false;
		}
		return valid;
	}

	/**
	 * Formats as minutes:seconds,milliseconds with two-digit seconds and three-digit milliseconds;
	 * minutes are not wrapped into hours. Example: 125250 ms is 125 s, so 2 minutes, 5 seconds and
	 * 250 ms, written as 2:05,250.
	 */
	private String getTextFieldStringFromMilliseconds(int millis) {
		int startTimeSecs = millis / 1000;
		int startTimeMins = startTimeSecs / 60;
		int startTimeRestSecs = startTimeSecs % 60;
		int startTimeRestMilliSecs = millis % 1000;
		StringBuilder returnString = new StringBuilder();
		returnString.append(startTimeMins);
		returnString.append(":");
		returnString.append(String.format("%02d", startTimeRestSecs));
		returnString.append(",");
		returnString.append(String.format("%03d", startTimeRestMilliSecs));
		return returnString.toString();
	}

	/**
	 * Parses minutes:seconds,fraction with every part optional. The pattern can match an empty
	 * string, so find always succeeds at the first character and reads the longest leading part;
	 * text starting with a non-digit yields 0. Example: 2:05,250 gives 2 * 60000 + 5 * 1000 + 250
	 * = 125250.
	 */
	private int getMillisecondsFromTextFieldString(String input) {
		int millis = 0;
		final Pattern pattern = Pattern
				.compile("(([0-9]+):)*([0-9]*),?([0-9]*)");
		final Matcher matcher = pattern.matcher(input);
		boolean matchfound;
		String minutes = "0";
		String seconds = "0";
		String rest = "0";
		int minutesInt = 0;
		int secondsInt = 0;
		int restInt = 0;
		// Get the matcher result
		matchfound = matcher.find();
		if (matchfound) {
			// get the groups...
			minutes = matcher.group(2) == null ? "0" : matcher.group(2);
			// Without a colon group 2 is null; groups 3 and 4 always take part in the match and
			// are at worst empty.
			seconds = matcher.group(3).equals("") ? "0" : matcher.group(3);
			// The fraction is read as milliseconds by keeping exactly three digits: 5 becomes 500,
			// 25 becomes 250 and 1234 becomes 123. So 0:07,5 gives 7500 ms.
			rest = matcher.group(4).equals("") ? "000" : matcher.group(4);
			if (rest.length() > 3) {
				rest = rest.substring(0, 3);
			}
			while (rest.length() < 3) {
				rest = rest + '0';
			}
		}
		// A part too long for an int makes parseInt throw, and the whole value then counts as 0.
		try {
			minutesInt = Integer.parseInt(minutes);
			secondsInt = Integer.parseInt(seconds);
			restInt = Integer.parseInt(rest);
		} catch (NumberFormatException nfex) {
			return 0;
		}
		millis = minutesInt * (1000 * 60);
		millis += secondsInt * (1000);
		millis += restInt;
		return millis;
	}

	/**
	 * Acts on the artwork database at once rather than on store: the icon's original image is
	 * added for the album ID of this.track, or, when the icon shows noCoverImage (identity test),
	 * the album's images are removed. hasChanged is set here because none of this goes through
	 * changedValuesMap. A wait cursor is shown meanwhile.
	 */
	private void assignArtworkToAlbum() {
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		boolean removeImages = false;
		BufferedImage imageToAdd = (BufferedImage) this.imageLabelIcon
				.getImage();
		removeImages = imageToAdd.equals(this.noCoverImage);
		if (!removeImages) {
			jakPod.getActiveIPod()
					.getArtworkDBManager()
					.addImageToAlbum(this.imageLabelIcon.getOriginalImage(),
							this.track.getAlbumID());
		} else {
			jakPod.getActiveIPod().getArtworkDBManager()
					.removeImagesFromAlbum(this.track.getAlbumID());
		}
		this.hasChanged = true;
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Lets the user pick a file, decodes it with ImageIO and on success shows it. A read error is
	 * printed and leaves the artwork as it was, and so does a null result, which ImageIO returns
	 * for a format it cannot decode. Nothing is written to the track here; createChangedValuesMap
	 * notices the new icon image on store.
	 */
	private void addArtwork() {
		File imageFileToAdd = getImageFileToAdd();
		if (imageFileToAdd != null) {
			BufferedImage image = null;
			try {
				image = ImageIO.read(imageFileToAdd);
			} catch (IOException e) {
				System.err.println(Utils.getStackTrace(e));
			}
			// The picture is redrawn into a 16-bit 5-6-5 RGB image of the same size, which drops
			// any alpha channel. That converted full-size image is kept as the original for the
			// artwork database, and a 130 by 130 scaled copy of it is displayed.
			if (image != null) {
				// create a new empty BufferedImage
				BufferedImage selectedImageForTrack = new BufferedImage(
						image.getWidth(), image.getHeight(),
						BufferedImage.TYPE_USHORT_565_RGB);
				// and blit the original image into it
				selectedImageForTrack.getGraphics().drawImage(image, 0, 0,
						null);
				if (selectedImageForTrack != null) {
					BufferedImage scaledImage = jakPod.getActiveIPod()
							.getArtworkDBManager()
							.getScaledInstance(
									selectedImageForTrack,
									130,
									130,
									RenderingHints.VALUE_INTERPOLATION_BICUBIC,
									false);
					this.imageLabelIcon.setImage(scaledImage);
					this.imageLabelIcon.setOriginalImage(selectedImageForTrack);
					this.imageLabel.setIcon(this.imageLabelIcon);
					this.imageLabel.repaint();
				}
			}
		}
	}

	/**
	 * Returns the chosen file, or null when the dialog is cancelled. The filter lists the image
	 * extensions the active IPod reports as supported, and the chooser starts in the directory of
	 * the previous approved choice.
	 */
	private File getImageFileToAdd() {
		File imageFile = null;
		JakPodFileFilter fileFilter = new JakPodFileFilter();
		for (String imageFileType : jakPod.getActiveIPod()
				.getSupportedImageFileTypes()) {
			fileFilter.addExtension(imageFileType);
		}
		JFileChooser fileChooser = new JFileChooser();
		if (this.startDir != null) {
			fileChooser.setCurrentDirectory(this.startDir);
		}
		fileChooser.setFileFilter(fileFilter);
		// Directories are selectable as well; with multi-selection off a single file or folder
		// comes back.
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fileChooser.setMultiSelectionEnabled(false);
		int choice = fileChooser.showOpenDialog(this);
		if (choice == JFileChooser.APPROVE_OPTION) {
			imageFile = fileChooser.getSelectedFile();
			this.startDir = fileChooser.getCurrentDirectory();
		}
		return imageFile;
	}

	/********************************************************
	 * Class VolumeAdjustmentSliderChangeListener
	 * 
	 * rewrites value to Textfield without listeners
	 ********************************************************/
	private class VolumeAdjustmentSliderChangeListener implements
			ChangeListener {
		/**
		 * Slider to text: writes the slider value into the volume text field, which always passes
		 * VolumeAdjustmentDocument since both use -100..100. Replacing the text fires a remove and
		 * then an insert on the document, and the insert reaches
		 * VolumeAdjustmentTextFieldChangeListener, which sets the slider to the value it already
		 * has.
		 */
		@Override
		public void stateChanged(ChangeEvent e) {
			// remove Documentlisteners
			DocumentListener[] backupDocumentListeners = TrackPropertiesTrackEditorPanel.this.volumeAdjustmentTextField
					.getListeners(DocumentListener.class);
			for (DocumentListener currentDocumentListener : backupDocumentListeners) {
				TrackPropertiesTrackEditorPanel.this.volumeAdjustmentTextField
						.getDocument().removeDocumentListener(
								currentDocumentListener);
			}
			// set the value into the textfield
			int volumeAdjustment = ((JSlider) e.getSource()).getValue();
			TrackPropertiesTrackEditorPanel.this.volumeAdjustmentTextField
					.setText(String.valueOf(volumeAdjustment));
			// reattach document listeners
			for (DocumentListener currentDocumentListener : backupDocumentListeners) {
				TrackPropertiesTrackEditorPanel.this.volumeAdjustmentTextField
						.getDocument().addDocumentListener(
								currentDocumentListener);
			}
		}
	}

	/********************************************************
	 * Class VolumeAdjustmentTextFieldChangeListener
	 * 
	 * rewrites value to Slider without listeners
	 ********************************************************/
	private class VolumeAdjustmentTextFieldChangeListener implements
			DocumentListener {

		/**
		 * Text to slider: the slider's ChangeListeners are detached while its value is set, so the
		 * slider-to-text listener cannot write back into the document during that document's own
		 * notification, which Swing documents refuse with an IllegalStateException. They are
		 * reattached in finally even if reading fails. Text that is empty or not a number leaves
		 * the slider where it is.
		 */
		@Override
		public void insertUpdate(DocumentEvent e) {
			// remove ChangeListeners
			ChangeListener[] backupChangeListeners = TrackPropertiesTrackEditorPanel.this.volumeAdjustmentSlider
					.getChangeListeners();
			for (ChangeListener currentChangelistener : backupChangeListeners) {
				TrackPropertiesTrackEditorPanel.this.volumeAdjustmentSlider
						.removeChangeListener(currentChangelistener);
			}
			try {
				String text = e.getDocument().getText(0,
						e.getDocument().getLength());
				try {
					int volumeAdjustment = Integer.parseInt(text);
					TrackPropertiesTrackEditorPanel.this.volumeAdjustmentSlider
							.setValue(volumeAdjustment);
				} catch (NumberFormatException nfex) {
					// text is empty or not a number - leave the slider as it is
				}
			} catch (BadLocationException e1) {
				System.err.println(Utils.getStackTrace(e1));
			} finally {
				for (ChangeListener currentChangelistener : backupChangeListeners) {
					TrackPropertiesTrackEditorPanel.this.volumeAdjustmentSlider
							.addChangeListener(currentChangelistener);
				}
			}
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			// Deletions sync too: removing the last digit of 50 sets the slider to 5, while
			// clearing the field leaves it unchanged.
			insertUpdate(e);
		}

		/**
		 * Attribute changes carry no new value for a plain document, so nothing is synced.
		 */
		@Override
		public void changedUpdate(DocumentEvent e) {
		}
	}

	/********************************************************
	 * Class StarsRatingSliderChangeListener
	 * 
	 * rewrites value to Textfield without listeners
	 ********************************************************/
	private class StarsRatingSliderChangeListener implements ChangeListener {
		/**
		 * Same mirroring as for volume, from the 0..5 rating slider into the rating text field;
		 * every slider value passes StarsRatingDocument.
		 */
		@Override
		public void stateChanged(ChangeEvent e) {
			// remove Documentlisteners
			DocumentListener[] backupDocumentListeners = TrackPropertiesTrackEditorPanel.this.starsRatingTextField
					.getListeners(DocumentListener.class);
			for (DocumentListener currentDocumentListener : backupDocumentListeners) {
				TrackPropertiesTrackEditorPanel.this.starsRatingTextField
						.getDocument().removeDocumentListener(
								currentDocumentListener);
			}
			// set the value into the textfield
			int starsRating = ((JSlider) e.getSource()).getValue();
			TrackPropertiesTrackEditorPanel.this.starsRatingTextField
					.setText(String.valueOf(starsRating));
			// reattach document listeners
			for (DocumentListener currentDocumentListener : backupDocumentListeners) {
				TrackPropertiesTrackEditorPanel.this.starsRatingTextField
						.getDocument().addDocumentListener(
								currentDocumentListener);
			}
		}
	}

	/********************************************************
	 * Class StarsRatingTextFieldChangeListener
	 * 
	 * rewrites value to Slider without listeners
	 ********************************************************/
	private class StarsRatingTextFieldChangeListener implements
			DocumentListener {

		/**
		 * Same text-to-slider sync as for volume: the slider's listeners are detached while
		 * setValue runs and reattached in finally.
		 */
		@Override
		public void insertUpdate(DocumentEvent e) {
			// remove ChangeListeners
			ChangeListener[] backupChangeListeners = TrackPropertiesTrackEditorPanel.this.starsRatingSlider
					.getChangeListeners();
			for (ChangeListener currentChangelistener : backupChangeListeners) {
				TrackPropertiesTrackEditorPanel.this.starsRatingSlider
						.removeChangeListener(currentChangelistener);
			}
			try {
				String text = e.getDocument().getText(0,
						e.getDocument().getLength());
				try {
					int starsRating = Integer.parseInt(text);
					TrackPropertiesTrackEditorPanel.this.starsRatingSlider
							.setValue(starsRating);
				} catch (NumberFormatException nfex) {
					// text is empty or not a number - leave the slider as it is
				}
			} catch (BadLocationException ex) {
				ex.printStackTrace();
			} finally {
				for (ChangeListener currentChangelistener : backupChangeListeners) {
					TrackPropertiesTrackEditorPanel.this.starsRatingSlider
							.addChangeListener(currentChangelistener);
				}
			}
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			// Deletions update the slider too; an empty field leaves it unchanged.
			insertUpdate(e);
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
		}
	}

	/********************************************************
	 * Class YearTextFieldFocusListener
	 * 
	 * normalizes the year text field when it loses the focus
	 ********************************************************/
	class YearTextFieldFocusListener extends FocusAdapter {
		/**
		 * The fallback is the track's stored year, not the previous text: blank text gives 0 and
		 * an empty field, an integer is kept in parsed form, e.g. 0199 becomes 199, and anything
		 * else, e.g. abc with a stored 1999, restores 1999. The text is set only when it differs,
		 * so no needless change events fire.
		 */
		@Override
		public void focusLost(FocusEvent e) {
			super.focusLost(e);
			int year = TrackPropertiesTrackEditorPanel.this.track.getYear();
			if (TrackPropertiesTrackEditorPanel.this.yearTextField.getText()
					.trim().equals("")) {
				year = 0;
			}
			try {
				year = Integer
						.parseInt(TrackPropertiesTrackEditorPanel.this.yearTextField
								.getText());
			} catch (NumberFormatException nfex) {
			}
			String yearTextFieldString = year == 0 ? "" : String.valueOf(year);
			if (!TrackPropertiesTrackEditorPanel.this.yearTextField.getText()
					.equals(yearTextFieldString)) {
				TrackPropertiesTrackEditorPanel.this.yearTextField
						.setText(yearTextFieldString);
			}
		}
	}

	/********************************************************
	 * Class BPMFocusListener
	 * 
	 * normalizes the BPM text field when it loses the focus
	 ********************************************************/
	class BPMFocusListener extends FocusAdapter {

		@Override
		public void focusLost(FocusEvent e) {
			// Same rules as for the year, parsed as a short: a number outside -32768..32767 such
			// as 40000 fails to parse and the track's stored BPM comes back.
			super.focusLost(e);
			short bPM;
			bPM = TrackPropertiesTrackEditorPanel.this.track.getBPM();
			if (TrackPropertiesTrackEditorPanel.this.bPMTextField.getText()
					.trim().equals("")) {
				bPM = 0;
			}
			try {
				bPM = Short
						.parseShort(TrackPropertiesTrackEditorPanel.this.bPMTextField
								.getText());
			} catch (NumberFormatException nfex) {
			}
			String bPMTextFieldString = bPM == 0 ? "" : String.valueOf(bPM);
			if (!TrackPropertiesTrackEditorPanel.this.bPMTextField.getText()
					.equals(bPMTextFieldString)) {
				TrackPropertiesTrackEditorPanel.this.bPMTextField
						.setText(bPMTextFieldString);
			}
		}
	}

	/********************************************************
	 * Nested class IntNumberFocusListener
	 * 
	 * Clears the Textfield if its content is not a non-zero integer,
	 * otherwise rewrites the parsed number into the Textfield
	 ********************************************************/
	static class IntNumberFocusListener extends FocusAdapter {
		/**
		 * The class is static and reaches no panel state; the field it normalizes is passed in.
		 */
		JTextField textField = null;

		public IntNumberFocusListener(JTextField textField) {
			this.textField = textField;
		}

		@Override
		public void focusLost(FocusEvent e) {
			// Unlike the year and BPM listeners there is no fallback to the track value: anything
			// not an integer, and 0 itself, becomes an empty field, e.g. x or 0 clears it, 007
			// becomes 7, and negative numbers are kept.
			super.focusLost(e);
			int integer = 0;
			try {
				integer = Integer.parseInt(this.textField.getText());
			} catch (NumberFormatException nfex) {
			}
			String integerTextFieldString = integer == 0 ? "" : String
					.valueOf(integer);
			if (!this.textField.getText().equals(integerTextFieldString)) {
				this.textField.setText(integerTextFieldString);
			}
		}
	}

	/********************************************************
	 * Class StartStopTimeTextFieldFocusListener
	 * 
	 * Validation of the start and stoptime fields
	 ********************************************************/
	class StartStopTimeTextFieldFocusListener extends FocusAdapter {
		@Override
		public void focusLost(FocusEvent e) {
			// Start and stop are validated as a pair. If the pair is valid the field is rewritten
			// in canonical form, e.g. 1:5 becomes 1:05,000; if not, a start field is reset to
			// 0:00,000 and a stop field to the full track length.
			String valueToSet = "";
			super.focusLost(e);
			if (((JTextField) e.getSource()).getName().equals("StartTime")) {
				if (!validateTimeTextField()) {
					valueToSet = getTextFieldStringFromMilliseconds(0);
				} else {
					valueToSet = getTextFieldStringFromMilliseconds(getMillisecondsFromTextFieldString(TrackPropertiesTrackEditorPanel.this.startTimeTextField
							.getText()));
				}
				if (!TrackPropertiesTrackEditorPanel.this.startTimeTextField
						.getText().equals(valueToSet)) {
					TrackPropertiesTrackEditorPanel.this.startTimeTextField
							.setText(valueToSet);
				}
			} else if (((JTextField) e.getSource()).getName().equals("StopTime")) {
				// After a reset to the track length the pair can still be invalid when the start
				// lies at or after the end; it becomes valid once the start field loses focus and
				// is reset to 0:00,000.
				if (!validateTimeTextField()) {
					valueToSet = getTextFieldStringFromMilliseconds(TrackPropertiesTrackEditorPanel.this.track
							.getTrackLength());
				} else {
					valueToSet = getTextFieldStringFromMilliseconds(getMillisecondsFromTextFieldString(TrackPropertiesTrackEditorPanel.this.stopTimeTextField
							.getText()));
				}
				if (!TrackPropertiesTrackEditorPanel.this.stopTimeTextField
						.getText().equals(valueToSet)) {
					TrackPropertiesTrackEditorPanel.this.stopTimeTextField
							.setText(valueToSet);
				}
			}
		}
	}

	/********************************************************
	 * AddArtworkAction
	 ********************************************************/
	private class AddArtworkAction extends AbstractAction {
		private static final long serialVersionUID = 2132899886187227923L;

		/**
		 * The notification follows addArtwork whatever the dialog outcome; whether the image
		 * really differs is decided only in createChangedValuesMap.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			addArtwork();
			fireSomethingHasChanged();
		}
	}

	/********************************************************
	 * RemoveArtworkAction
	 ********************************************************/
	private class RemoveArtworkAction extends AbstractAction {
		private static final long serialVersionUID = -8315597053408790642L;

		/**
		 * Only the displayed image is swapped for noCoverImage; the icon's original image is left
		 * in place. On store, updateTrack sees noCoverImage and removes the track's artwork,
		 * unless the baseline already was noCoverImage, in which case no change is recorded.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			TrackPropertiesTrackEditorPanel.this.imageLabelIcon
					.setImage(TrackPropertiesTrackEditorPanel.this.noCoverImage);
			TrackPropertiesTrackEditorPanel.this.imageLabel
					.setIcon(TrackPropertiesTrackEditorPanel.this.imageLabelIcon);
			TrackPropertiesTrackEditorPanel.this.imageLabel.repaint();
			fireSomethingHasChanged();
		}
	}

	/********************************************************
	 * AssignArtworkToAlbumButton
	 ********************************************************/
	private class AssignArtworkToAlbumButton extends AbstractAction {
		private static final long serialVersionUID = -4898334530446788148L;

		/**
		 * Unlike the other two artwork buttons this one writes to the artwork database right away,
		 * through assignArtworkToAlbum.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			assignArtworkToAlbum();
			fireSomethingHasChanged();
		}
	}

	/********************************************************
	 * CommentDocument
	 ********************************************************/
	static class CommentDocument extends PlainDocument {
		private static final long serialVersionUID = -479279822490649925L;

		/**
		 * The limit is exclusive: insertString keeps the document below 256 characters, so it
		 * holds at most 255.
		 */
		int maxCharCount = 256;

		@Override
		public void insertString(int offset, String string,
				AttributeSet attributeSet) throws BadLocationException {
			// Drops characters from the end of the inserted string one at a time until the total
			// fits. Example: with 250 characters present, a 10-character paste is cut to 5, giving
			// 255. The loop ends at the latest when the string is empty, since the text never
			// reaches 256.
			while (true) {
				if ((getText(0, getLength()).length() + string.length()) < maxCharCount) {
					super.insertString(offset, string, attributeSet);
					return;
				} else {
					string = string.substring(0, string.length() - 1);
				}
			}
		}
	}

	/********************************************************
	 * VolumeAdjustmentDocument
	 * 
	 * only takes values from -100 to 100
	 ********************************************************/
	static class VolumeAdjustmentDocument extends PlainDocument {

		private static final long serialVersionUID = -8314552401092092504L;
		private static final int minValue = -100;
		private static final int maxValue = 100;

		@Override
		public void insertString(int offset, String string,
				AttributeSet attributeSet) throws BadLocationException {
			// Builds the text as it would be after the insert, with newlines removed and spaces
			// trimmed, and lets the real insert through only if that text is an integer from -100
			// to 100. Example: 10 plus a typed 0 gives 100 and is accepted, another 0 would give
			// 1000 and is refused. Deletions are not checked, so the field can become empty.
			try {
				String currentText = getText(0, getLength()).replaceAll("\n",
						"").trim();
				String insertString = string.replaceAll("\n", "").trim();
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(currentText);
				stringBuilder.insert(offset, insertString);
				String text = stringBuilder.toString();
				int volumeAdjustmentValue = 0;
				try {
					volumeAdjustmentValue = Integer.parseInt(text);
				} catch (NumberFormatException nfex) {
					// format is wrong - return an not insert the string into
					// the textfield
					return;
				}
				// if to big or to small - return and not insert the String into
				// the textfield
				if (volumeAdjustmentValue > VolumeAdjustmentDocument.maxValue
						|| volumeAdjustmentValue < VolumeAdjustmentDocument.minValue) {
					return;
				} else
					super.insertString(offset, string, attributeSet);
			} catch (BadLocationException e) {
				return;
			}
		}
	}

	/********************************************************
	 * StarsRatingDocument
	 * 
	 * only takes values from 0 to 5
	 ********************************************************/
	static class StarsRatingDocument extends PlainDocument {

		private static final long serialVersionUID = -8314552401092092504L;
		private static final int minValue = 0;
		private static final int maxValue = 5;

		@Override
		public void insertString(int offset, String string,
				AttributeSet attributeSet) throws BadLocationException {
			// Same check as VolumeAdjustmentDocument with the range 0..5: after 3, typing 4 would
			// give 34 and is refused, while 0 followed by 3 parses as 3 and is accepted.
			try {
				String currentText = getText(0, getLength()).replaceAll("\n",
						"").trim();
				String insertString = string.replaceAll("\n", "").trim();
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(currentText);
				stringBuilder.insert(offset, insertString);
				String text = stringBuilder.toString();
				int starsRatingValue = 0;
				try {
					starsRatingValue = Integer.parseInt(text);
				} catch (NumberFormatException nfex) {
					// format is wrong - return an not insert the string into
					// the textfield
					return;
				}
				// if to big or to small - return and not insert the String into
				// the textfield
				if (starsRatingValue > StarsRatingDocument.maxValue
						|| starsRatingValue < StarsRatingDocument.minValue) {
					return;
				} else
					super.insertString(offset, string, attributeSet);
			} catch (BadLocationException e) {
				return;
			}
		}
	}

	/*****************************************************
	 * JakPodPropertiesDialogChangedListener code
	 *****************************************************/
	/**
	 * Adds a listener that is notified whenever a value in this panel changes
	 */
	public void addJakPodPropertiesDialogChangedListener(
			JakPodPropertiesDialogChangedListener jakPodPropertiesDialogChangedListener) {
		jakPodPropertiesDialogChangedListenerList
				.add(jakPodPropertiesDialogChangedListener);
	}

	/**
	 * Removes a listener that was notified about changes in this panel
	 */
	public void removeJakPodPropertiesDialogChangedListener(
			JakPodPropertiesDialogChangedListener jakPodPropertiesDialogChangedListener) {
		jakPodPropertiesDialogChangedListenerList
				.remove(jakPodPropertiesDialogChangedListener);
	}

	/**
	 * Notifies all registered listeners that something has changed
	 */
	private void fireSomethingHasChanged() {
		// Each listener gets its own new EventObject with this panel as source, in registration
		// order, on the thread that raised the component event.
		for (JakPodPropertiesDialogChangedListener jakPodPropertiesDialogChangedListener : jakPodPropertiesDialogChangedListenerList) {
			jakPodPropertiesDialogChangedListener.changed(new EventObject(this));
		}
	}

	/**
	 * Combo box actions also fire for the selection made by setTrackRelatedData, not only for user
	 * choices.
	 */
	class SomethingHasChangedActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			fireSomethingHasChanged();
		}
	}

	/**
	 * Item events fire when the state changes, including through setSelected while a track is
	 * loaded.
	 */
	class SomethingHasChangedItemListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			fireSomethingHasChanged();
		}
	}

	/**
	 * Reacts to every document event, so setText during loading, focus normalization and slider
	 * mirroring reports a change just as typing does; a single setText can notify twice, once for
	 * removing the old text and once for inserting the new.
	 */
	class SomethingHasChangedListener implements DocumentListener {
		@Override
		public void insertUpdate(DocumentEvent e) {
			fireSomethingHasChanged();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			fireSomethingHasChanged();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			fireSomethingHasChanged();
		}
	}
}
