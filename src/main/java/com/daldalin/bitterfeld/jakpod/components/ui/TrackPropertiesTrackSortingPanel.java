/*
 * Shows a track's artist, album, title, album artist, composer and show next to their sorting
 * strings in twelve text fields, and writes back only the values the user edited.
 * setTrackRelatedData fills the fields and keeps a clone of the track as the baseline. storeValues
 * calls createChangedValuesMap, which diffs every field against that clone into a map keyed by
 * field name; updateTrack then applies that map to one track or to each track of a list and
 * rebuilds the collation keys. A shared document listener on every field notifies the registered
 * dialog listeners whenever any text changes. hasChanged stays true after a store that found
 * differences until the panel is refilled.
 */
package com.daldalin.bitterfeld.jakpod.components.ui;

import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.ModelDataSet;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The panel to show or edit sorting values for a track (file(s))
 */
public class TrackPropertiesTrackSortingPanel extends JPanel {

    /**
     * Serialization id required because JPanel is Serializable.
     */
    private static final long serialVersionUID = -8602408901251694074L;
    /**
     * Supplies the label texts; initGUI reads from it, so it must be set before initGUI runs.
     */
    private ResourceBundle jakPodResources;
    /**
     * The track that storeValues() writes to and that resetValues refills the fields from.
     */
    private Track track;
    /**
     * A copy of the track as the fields were filled, which createChangedValuesMap compares with.
     */
    private Track shownTrack;
    /**
     * Set by setTrackRelatedData to false and by either storeValues to true when the diff is
     * non-empty; nothing else clears it, so it stays true across later stores until the panel is
     * refilled.
     */
    boolean hasChanged;
    /**
     * Labels in column 0 name the plain values, and the sortingXxx labels in column 2 name the
     * sorting strings.
     */
    private JLabel artistLabel = new JLabel();
    private JLabel albumLabel = new JLabel();
    private JLabel titleLabel = new JLabel();
    private JLabel albumArtistLabel = new JLabel();
    private JLabel composerLabel = new JLabel();
    private JLabel showLabel = new JLabel();
    private JLabel sortingArtistLabel = new JLabel();
    private JLabel sortingAlbumLabel = new JLabel();
    private JLabel sortingTitleLabel = new JLabel();
    private JLabel sortingAlbumArtistLabel = new JLabel();
    private JLabel sortingComposerLabel = new JLabel();
    private JLabel sortingShowLabel = new JLabel();
    /**
     * Each text field pairs with the label in the column to its left. Its component name, set in
     * initGUI, is the key used in changedValuesMap.
     */
    private JTextField artistTextField = new JTextField();
    private JTextField albumTextField = new JTextField();
    private JTextField titleTextField = new JTextField();
    private JTextField albumArtistTextField = new JTextField();
    private JTextField composerTextField = new JTextField();
    private JTextField showTextField = new JTextField();
    private JTextField sortingArtistTextField = new JTextField();
    private JTextField sortingAlbumTextField = new JTextField();
    private JTextField sortingTitleTextField = new JTextField();
    private JTextField sortingAlbumArtistTextField = new JTextField();
    private JTextField sortingComposerTextField = new JTextField();
    private JTextField sortingShowTextField = new JTextField();
    /**
     * Field names and map keys: initGUI assigns them with setName, createChangedValuesMap keys by
     * getName(), and updateTrack matches these same constants, so a key missing from updateTrack's
     * chain is silently ignored.
     */
    private static final String ARTIST = "Artist";
    private static final String ALBUM = "Album";
    private static final String TITLE = "Title";
    private static final String ALBUMARTIST = "Albumartist";
    private static final String COMPOSER = "Composer";
    private static final String SHOW = "Show";
    private static final String SORTINGARTIST = "SortingArtist";
    private static final String SORTINGALBUM = "SortingAlbum";
    private static final String SORTINGTITLE = "SortingTitle";
    private static final String SORTINGALBUMARTIST = "SortingAlbumArtist";
    private static final String SORTINGCOMPOSER = "SortingComposer";
    private static final String SORTINGSHOW = "SortingShow";
    /**
     * Field name to new text for each field that differs from shownTrack; rebuilt from scratch by
     * every storeValues call and read by updateTrack.
     */
    private HashMap<String, String> changedValuesMap = new HashMap<String, String>();
    /**
     * Listeners notified on every text change in any field; a listener added twice is called
     * twice.
     */
    List<JakPodPropertiesDialogChangedListener> jakPodPropertiesDialogChangedListenerList =
            new ArrayList<JakPodPropertiesDialogChangedListener>();

    /**
     * Creates a new panel to show and edit track sorting values
     * @param track the track (file(s)) the values belong to
     */
    public TrackPropertiesTrackSortingPanel(JakPod jakPod, Track track) {
        this.track = track;
        // Must come before initGUI, which looks up all twelve label texts in this bundle.
        this.jakPodResources = jakPod.getResources();
        // initGUI attaches the document listeners before the fields are filled. At this point the
        // listener list is still empty, so the initial fill notifies nobody; later refills through
        // setTrackRelatedData or resetValues do reach registered listeners.
        initGUI();
        setTrackRelatedData(track);
    }

    /**
     * Places the track data to the fields
     * @param track the track whose values are shown
     */
    public void setTrackRelatedData(Track track) {
        // resetValues uses this track, not the track passed to updateTrack. createChangedValuesMap
        // compares with a copy, as the editor panel, stored first, may change the track itself.
        this.track = track;
        this.shownTrack = track.clone();
        // reset
        hasChanged = false;

        // puts the track specific values in the fields
        artistTextField.setText(track.getTrackArtist());
        // Moves the caret to the start so that a value longer than the 160-pixel field shows its
        // beginning rather than its end; the same is repeated for every field below.
        artistTextField.setCaretPosition(0);
        albumTextField.setText(track.getTrackAlbum());
        albumTextField.setCaretPosition(0);
        titleTextField.setText(track.getTrackTitle());
        titleTextField.setCaretPosition(0);
        albumArtistTextField.setText(track.getTrackAlbumInterpret());
        albumArtistTextField.setCaretPosition(0);
        composerTextField.setText(track.getTrackComposer());
        composerTextField.setCaretPosition(0);
        showTextField.setText(track.getTrackTVShow());
        showTextField.setCaretPosition(0);
        sortingArtistTextField.setText(track.getArtistSortingString());
        sortingArtistTextField.setCaretPosition(0);
        sortingAlbumTextField.setText(track.getAlbumSortingString());
        sortingAlbumTextField.setCaretPosition(0);
        sortingTitleTextField.setText(track.getTitleSortingString());
        sortingTitleTextField.setCaretPosition(0);
        sortingAlbumArtistTextField.setText(track.getAlbumArtistSortingString());
        sortingAlbumArtistTextField.setCaretPosition(0);
        sortingComposerTextField.setText(track.getComposerSortingString());
        sortingComposerTextField.setCaretPosition(0);
        sortingShowTextField.setText(track.getTVShowSortingString());
        sortingShowTextField.setCaretPosition(0);
    }

    /**
     * Constructs the user interface for the tab
     */
    private void initGUI() {
        // check for changes on the controls
        SomethingHasChangedListener somethingHasChangedListener = new SomethingHasChangedListener();
        // One listener instance serves all twelve documents, because it only reports that
        // something changed, not which field.
        artistTextField.getDocument().addDocumentListener(somethingHasChangedListener);
        albumTextField.getDocument().addDocumentListener(somethingHasChangedListener);
        titleTextField.getDocument().addDocumentListener(somethingHasChangedListener);
        albumArtistTextField.getDocument().addDocumentListener(somethingHasChangedListener);
        composerTextField.getDocument().addDocumentListener(somethingHasChangedListener);
        showTextField.getDocument().addDocumentListener(somethingHasChangedListener);
        sortingArtistTextField.getDocument().addDocumentListener(somethingHasChangedListener);
        sortingAlbumTextField.getDocument().addDocumentListener(somethingHasChangedListener);
        sortingTitleTextField.getDocument().addDocumentListener(somethingHasChangedListener);
        sortingAlbumArtistTextField.getDocument().addDocumentListener(somethingHasChangedListener);
        sortingComposerTextField.getDocument().addDocumentListener(somethingHasChangedListener);
        sortingShowTextField.getDocument().addDocumentListener(somethingHasChangedListener);
        // set up the layout and label texts
        setLayout(new GridBagLayout());
        // ResourceBundle.getString throws MissingResourceException if a key is absent, so every
        // key here must exist in the bundle or the panel cannot be built.
        artistLabel.setText(jakPodResources.getString("PROPERTIES_TRACK_SORTINGEDITOR_TAB_ARTIST"));
        albumLabel.setText(jakPodResources.getString("PROPERTIES_TRACK_SORTINGEDITOR_TAB_ALBUM"));
        titleLabel.setText(jakPodResources.getString("PROPERTIES_TRACK_SORTINGEDITOR_TAB_TITLE"));
        albumArtistLabel.setText(jakPodResources.getString("PROPERTIES_TRACK_SORTINGEDITOR_TAB_ALBUMARTIST"));
        composerLabel.setText(jakPodResources.getString("PROPERTIES_TRACK_SORTINGEDITOR_TAB_COMPOSER"));
        showLabel.setText(jakPodResources.getString("PROPERTIES_TRACK_SORTINGEDITOR_TAB_SHOW"));
        sortingArtistLabel.setText(jakPodResources.getString("PROPERTIES_TRACK_SORTINGEDITOR_TAB_SORTINGARTIST"));
        sortingAlbumLabel.setText(jakPodResources.getString("PROPERTIES_TRACK_SORTINGEDITOR_TAB_SORTINGALBUM"));
        sortingTitleLabel.setText(jakPodResources.getString("PROPERTIES_TRACK_SORTINGEDITOR_TAB_SORTINGTITLE"));
        sortingAlbumArtistLabel.setText(jakPodResources.getString("PROPERTIES_TRACK_SORTINGEDITOR_TAB_SORTINGALBUMARTIST"));
        sortingComposerLabel.setText(jakPodResources.getString("PROPERTIES_TRACK_SORTINGEDITOR_TAB_SORTINGCOMPOSER"));
        sortingShowLabel.setText(jakPodResources.getString("PROPERTIES_TRACK_SORTINGEDITOR_TAB_SORTINGSHOW"));
        // Every field gets the same 160x20 preferred size, so both value columns line up at equal
        // width.
        artistTextField.setPreferredSize(new Dimension(160, 20));
        // The component name becomes the changedValuesMap key. It must match the constant that
        // updateTrack tests, or edits to this field are never written back.
        artistTextField.setName(ARTIST);
        albumTextField.setPreferredSize(new Dimension(160, 20));
        albumTextField.setName(ALBUM);
        titleTextField.setPreferredSize(new Dimension(160, 20));
        titleTextField.setName(TITLE);
        albumArtistTextField.setPreferredSize(new Dimension(160, 20));
        albumArtistTextField.setName(ALBUMARTIST);
        composerTextField.setPreferredSize(new Dimension(160, 20));
        composerTextField.setName(COMPOSER);
        showTextField.setPreferredSize(new Dimension(160, 20));
        showTextField.setName(SHOW);
        sortingArtistTextField.setPreferredSize(new Dimension(160, 20));
        sortingArtistTextField.setName(SORTINGARTIST);
        sortingAlbumTextField.setPreferredSize(new Dimension(160, 20));
        sortingAlbumTextField.setName(SORTINGALBUM);
        sortingTitleTextField.setPreferredSize(new Dimension(160, 20));
        sortingTitleTextField.setName(SORTINGTITLE);
        sortingAlbumArtistTextField.setPreferredSize(new Dimension(160, 20));
        sortingAlbumArtistTextField.setName(SORTINGALBUMARTIST);
        sortingComposerTextField.setPreferredSize(new Dimension(160, 20));
        sortingComposerTextField.setName(SORTINGCOMPOSER);
        sortingShowTextField.setPreferredSize(new Dimension(160, 20));
        sortingShowTextField.setName(SORTINGSHOW);
        // add the controls
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Grid layout: column 0 holds the value labels, column 1 the value fields, column 2 the
        // sorting labels and column 3 the sorting fields. Each pair uses the even rows 0, 2, 4, 6,
        // 8 and 10.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // Only row 0 gets the 50-pixel top inset, which pushes the whole block down from the
        // panel's top edge; the later rows use 5.
        gridBagConstraints.insets = new Insets(50, 10, 0, 0); // Top, left, bottom, right
        add(artistLabel, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0); // Top, left, bottom, right
        add(albumLabel, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0); // Top, left, bottom, right
        add(titleLabel, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        // This label spans rows 6 and 7 (gridheight 2). The other column-0 labels take a single
        // row.
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0); // Top, left, bottom, right
        add(albumArtistLabel, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0); // Top, left, bottom, right
        add(composerLabel, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0); // Top, left, bottom, right
        add(showLabel, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // The 13-pixel left inset separates each value field from its label; columns 1 and 3 both
        // use it.
        gridBagConstraints.insets = new Insets(50, 13, 0, 0); // Top, left, bottom, right
        add(artistTextField, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 13, 0, 0); // Top, left, bottom, right
        add(albumTextField, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 13, 0, 0); // Top, left, bottom, right
        add(titleTextField, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 13, 0, 0); // Top, left, bottom, right
        add(albumArtistTextField, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 13, 0, 0); // Top, left, bottom, right
        add(composerTextField, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 13, 0, 0); // Top, left, bottom, right
        add(showTextField, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // The 100-pixel left inset on column 2 opens the gap between the value group and the
        // sorting group.
        gridBagConstraints.insets = new Insets(50, 100, 0, 0); // Top, left, bottom, right
        add(sortingArtistLabel, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 100, 0, 0); // Top, left, bottom, right
        add(sortingAlbumLabel, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 100, 0, 0); // Top, left, bottom, right
        add(sortingTitleLabel, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 100, 0, 0); // Top, left, bottom, right
        add(sortingAlbumArtistLabel, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 100, 0, 0); // Top, left, bottom, right
        add(sortingComposerLabel, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 100, 0, 0); // Top, left, bottom, right
        add(sortingShowLabel, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        // Every sorting field spans two rows, and its 10-pixel right inset keeps column 3 off the
        // panel's right edge.
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(50, 13, 0, 10); // Top, left, bottom, right
        add(sortingArtistTextField, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 13, 0, 10); // Top, left, bottom, right
        add(sortingAlbumTextField, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 13, 0, 10); // Top, left, bottom, right
        add(sortingTitleTextField, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 13, 0, 10); // Top, left, bottom, right
        add(sortingAlbumArtistTextField, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 13, 0, 10); // Top, left, bottom, right
        add(sortingComposerTextField, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // The 250-pixel bottom inset on the last cell reserves space below the final row, so the
        // rows stay grouped at the top of the panel.
        gridBagConstraints.insets = new Insets(5, 13, 250, 10); // Top, left, bottom, right
        add(sortingShowTextField, gridBagConstraints);
    }

    /**
     * Sets the array of tracks as the specified values
     */
    public boolean storeValues(ArrayList<ModelDataSet> trackList) {
        // Holds each list entry's track in turn while the loop below writes to it.
        Track currentTrack = null;

        // check for changes
        createChangedValuesMap();

        // remember that something changed
        if (changedValuesMap.size() > 0) {
            // Only sets the flag, never clears it, so an earlier store with changes keeps the
            // result true even if this call finds none.
            hasChanged = true;
        }
        // update all tracks
        if (trackList != null) {
            // Every track in the list receives the same changed-value map. Only edited fields are
            // written: if two tracks have different artists and the user edits only the sorting
            // title, the map holds just SortingTitle, and each track keeps its own artist. A null
            // list writes nothing, but the diff and the returned flag are still computed.
            for (ModelDataSet currentModelDataSet : trackList) {
                currentTrack = currentModelDataSet.getTrack();
                updateTrack(currentTrack);
            }
        }
        // True if this or any earlier store since the last refill found a difference.
        return hasChanged;
    }

    /**
     * Sets the track as the specified values
     */
    public boolean storeValues() {

        // check for changes
        createChangedValuesMap();

        // remember that something changed
        if (changedValuesMap.size() > 0) {
            // Sticky in the same way as in the list variant.
            hasChanged = true;
        }
        // Writes to the panel's own track, the one last passed to setTrackRelatedData, rather than
        // to a list. A later resetValues therefore shows the stored values.
        updateTrack(track);

        return hasChanged;
    }

    /**
     * Sets values according to map
     */
    public void updateTrack(Track track) {

        // Applies whatever the last createChangedValuesMap produced. A direct call without a
        // preceding storeValues uses that older map, and an empty map changes no property. HashMap
        // iteration order does not matter, because each key maps to a different setter.
        for (String key : changedValuesMap.keySet()) {
            if (key.equals(ARTIST)) {
                track.setTrackArtist(changedValuesMap.get(key));
            } else if (key.equals(ALBUM)) {
                track.setTrackAlbum(changedValuesMap.get(key));
            } else if (key.equals(TITLE)) {
                track.setTrackTitle(changedValuesMap.get(key));
            } else if (key.equals(ALBUMARTIST)) {
                track.setTrackAlbumInterpret(changedValuesMap.get(key));
            } else if (key.equals(COMPOSER)) {
                track.setTrackComposer(changedValuesMap.get(key));
            } else if (key.equals(SHOW)) {
                track.setTrackTVShow(changedValuesMap.get(key));
            } else if (key.equals(SORTINGARTIST)) {
                track.setArtistSortingString(changedValuesMap.get(key));
            } else if (key.equals(SORTINGALBUM)) {
                track.setAlbumSortingString(changedValuesMap.get(key));
            } else if (key.equals(SORTINGTITLE)) {
                track.setTitleSortingString(changedValuesMap.get(key));
            } else if (key.equals(SORTINGALBUMARTIST)) {
                track.setAlbumArtistSortingString(changedValuesMap.get(key));
            } else if (key.equals(SORTINGCOMPOSER)) {
                track.setComposerSortingString(changedValuesMap.get(key));
            } else if (key.equals(SORTINGSHOW)) {
                track.setTVShowSortingString(changedValuesMap.get(key));
            }
        }
        // Runs even when the map was empty, so the track's collation keys are rebuilt on every
        // store.
        track.recreateCollationKeys();
    }

    /**
     * Compares the values with the panel entries and stores the ones that changed
     */
    private void createChangedValuesMap() {
        // Cleared first so that a field edited and then restored to its original text no longer
        // counts as a change.
        changedValuesMap.clear();
        // Compares against the clone taken when the fields were filled, not the live track, which
        // another panel may already have modified during this store.
        Track track = shownTrack;
        // A null property compares as "". For example, if the artist is null, the field shows ""
        // and nothing is recorded; if the user types "Band", the map gets Artist -> "Band".
        String trackArtist = track.getTrackArtist() == null ? "" : track.getTrackArtist();
        if (!artistTextField.getText().equals(trackArtist)) {
            // The map value is the raw field text. Clearing a field that showed "Foo" records ""
            // rather than null, and updateTrack passes that "" to the setter.
            changedValuesMap.put(artistTextField.getName(), artistTextField.getText());
        }
        String trackAlbum = track.getTrackAlbum() == null ? "" : track.getTrackAlbum();
        if (!albumTextField.getText().equals(trackAlbum)) {
            changedValuesMap.put(albumTextField.getName(), albumTextField.getText());
        }
        String trackTitle = track.getTrackTitle() == null ? "" : track.getTrackTitle();
        if (!titleTextField.getText().equals(trackTitle)) {
            changedValuesMap.put(titleTextField.getName(), titleTextField.getText());
        }
        String trackAlbumArtist = track.getTrackAlbumInterpret() == null ? "" : track.getTrackAlbumInterpret();
        if (!albumArtistTextField.getText().equals(trackAlbumArtist)) {
            changedValuesMap.put(albumArtistTextField.getName(), albumArtistTextField.getText());
        }
        String trackComposer = track.getTrackComposer() == null ? "" : track.getTrackComposer();
        if (!composerTextField.getText().equals(trackComposer)) {
            changedValuesMap.put(composerTextField.getName(), composerTextField.getText());
        }
        String trackShow = track.getTrackTVShow() == null ? "" : track.getTrackTVShow();
        if (!showTextField.getText().equals(trackShow)) {
            changedValuesMap.put(showTextField.getName(), showTextField.getText());
        }
        // The sorting fields follow the same null-to-"" rule as the plain values above.
        String sortingTrackArtist = track.getArtistSortingString() == null ? "" : track.getArtistSortingString();
        if (!sortingArtistTextField.getText().equals(sortingTrackArtist)) {
            changedValuesMap.put(sortingArtistTextField.getName(), sortingArtistTextField.getText());
        }
        String sortingTrackAlbum = track.getAlbumSortingString() == null ? "" : track.getAlbumSortingString();
        if (!sortingAlbumTextField.getText().equals(sortingTrackAlbum)) {
            changedValuesMap.put(sortingAlbumTextField.getName(), sortingAlbumTextField.getText());
        }
        String sortingTrackTitle = track.getTitleSortingString() == null ? "" : track.getTitleSortingString();
        if (!sortingTitleTextField.getText().equals(sortingTrackTitle)) {
            changedValuesMap.put(sortingTitleTextField.getName(), sortingTitleTextField.getText());
        }
        String sortingTrackAlbumArtist = track.getAlbumArtistSortingString() == null ? "" : track.getAlbumArtistSortingString();
        if (!sortingAlbumArtistTextField.getText().equals(sortingTrackAlbumArtist)) {
            changedValuesMap.put(sortingAlbumArtistTextField.getName(), sortingAlbumArtistTextField.getText());
        }
        String sortingTrackComposer = track.getComposerSortingString() == null ? "" : track.getComposerSortingString();
        if (!sortingComposerTextField.getText().equals(sortingTrackComposer)) {
            changedValuesMap.put(sortingComposerTextField.getName(), sortingComposerTextField.getText());
        }
        String sortingTrackShow = track.getTVShowSortingString() == null ? "" : track.getTVShowSortingString();
        // As with every field, only a difference from shownTrack adds the entry.
        if (!sortingShowTextField.getText().equals(sortingTrackShow)) {
            changedValuesMap.put(sortingShowTextField.getName(), sortingShowTextField.getText());
        }
    }

    /**
     * Reloads the initial values for the panels
     */
    public void resetValues() {
        // Refills from the stored track field and takes a fresh clone, which also resets
        // hasChanged to false; each refilled field fires document events to the registered
        // listeners.
        setTrackRelatedData(track);
    }

    /**
     * Adds a listener for dialog changes
     */
    public void addJakPodPropertiesDialogChangedListener(JakPodPropertiesDialogChangedListener jakPodPropertiesDialogChangedListener) {
        // Appends without checking for duplicates.
        this.jakPodPropertiesDialogChangedListenerList.add(jakPodPropertiesDialogChangedListener);
    }

    /**
     * Removes the specified listener for dialog changes
     */
    public void removeJakPodPropertiesDialogChangedListener(JakPodPropertiesDialogChangedListener jakPodPropertiesDialogChangedListener) {
        // List.remove(Object) drops only the first matching entry, so a listener added twice needs
        // two removals.
        this.jakPodPropertiesDialogChangedListenerList.remove(jakPodPropertiesDialogChangedListener);
    }

    /**
     * Notification, that something changed
     */
    private void fireSomethingHasChanged() {
        // Listeners are called in the order they were added, each with its own EventObject whose
        // source is this panel.
        for (JakPodPropertiesDialogChangedListener jakPodPropertiesDialogChangedListener : jakPodPropertiesDialogChangedListenerList) {
            jakPodPropertiesDialogChangedListener.changed(new EventObject(this));
        }
    }

    /**
     * Listener to detect changes in the panel controls
     */
    class SomethingHasChangedListener implements DocumentListener {

        /**
         * Typing into a field, and also filling it in code through setText, triggers these
         * callbacks. setText can fire both a remove and an insert event, so one replacement may
         * notify the listeners twice.
         */
        @Override
        public void insertUpdate(DocumentEvent documentEvent) {
            fireSomethingHasChanged();
        }

        /**
         * Deletions, including the removal of old text during setText, are reported the same way
         * as insertions.
         */
        @Override
        public void removeUpdate(DocumentEvent documentEvent) {
            fireSomethingHasChanged();
        }

        /**
         * Attribute changes are forwarded as well, so the listeners see every kind of document
         * event without any filtering.
         */
        @Override
        public void changedUpdate(DocumentEvent documentEvent) {
            fireSomethingHasChanged();
        }
    }
}
