/*
 * Fills a fixed Swing panel with one track's details: the cover, artist, album, title and rating
 * in a header, then technical data, counters, flags, dates, rental time and the file location
 * below. The constructor stores the resource bundle before initGUI, because initGUI reads the
 * description texts from it. It then loads the fallback cover, builds the layout once and fills
 * the values. setTrackRelatedData only rewrites the value labels, the icon and one text colour, so
 * it can be called again on the same panel for another track. Each call asks the JakPod for the
 * active iPod to read artwork and resolve the track path.
 */
package com.daldalin.bitterfeld.jakpod.components.ui;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.ipod.utils.IPodUtils;
import com.daldalin.bitterfeld.ipod.utils.Utils;
import com.daldalin.bitterfeld.jakpod.JakPod;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class displays several track related informations (cover, artist,
 * album, title, rating, technical data, dates and rental information) of a
 * track.
 * 
 */
public class TrackPropertiesTrackInformationPanel extends JPanel {

	private static final long serialVersionUID = -781082549548395599L;

	/**
	 * Kept so that each setTrackRelatedData call asks for the iPod that is active at that moment,
	 * not the one active at construction.
	 */
	private JakPod jakPod;
	private ResourceBundle jakPodResources;
	/**
	 * Pattern is day, month, four-digit year, then 24-hour hours and minutes. One instance is
	 * shared by every date label on this panel.
	 */
	private SimpleDateFormat mySimpleDateFormat = new SimpleDateFormat(
			"dd.MM.yyyy HH:mm");

	/**
	 * Shown whenever a track has no artwork or none is found. It stays null if reading throws an
	 * IOException, which is swallowed, or if ImageIO finds no reader for the data.
	 */
	private BufferedImage noCoverImage;

	/**
	 * imageLabelIcon is a single ImageIcon that is reused: each update swaps its image and hands
	 * the same instance back to imageLabel.
	 */
	private JLabel imageLabel = new JLabel();
	private ImageIcon imageLabelIcon = new ImageIcon();
	/**
	 * Header lines placed to the right of the cover. They are package-private rather than private
	 * like imageLabel.
	 */
	JLabel artistLabel = new JLabel();
	JLabel albumLabel = new JLabel();
	JLabel titleLabel = new JLabel();
	JLabel starsRatingLabel = new JLabel();
	JLabel trackFileTypeValueLabel = new JLabel();
	JLabel bitrateValueLabel = new JLabel();
	JLabel trackSizeValueLabel = new JLabel();
	JLabel sampleRateValueLabel = new JLabel();

	/**
	 * Left block of the detail area: each description label has its text set once in initGUI, and
	 * each value label is rewritten on every update.
	 */
	JLabel fileTypeDescriptionLabel = new JLabel();
	JLabel fileTypeValueLabel = new JLabel();
	JLabel sampleCountDescriptionLabel = new JLabel();
	JLabel sampleCountValueLabel = new JLabel();
	JLabel bPMDescriptionLabel = new JLabel();
	JLabel bPMValueLabel = new JLabel();
	JLabel playcountDescriptionLabel = new JLabel();
	JLabel playcountValueLabel = new JLabel();
	JLabel skipcountDescriptionLabel = new JLabel();
	JLabel skipcountValueLabel = new JLabel();
	JLabel isPodcastDescriptionLabel = new JLabel();
	JLabel isPodcastValueLabel = new JLabel();
	JLabel isAudioBookDescriptionLabel = new JLabel();
	JLabel isAudioBookValueLabel = new JLabel();
	JLabel hasArtworkDescriptionLabel = new JLabel();
	JLabel hasArtworkValueLabel = new JLabel();
	JLabel artworkCountDescriptionLabel = new JLabel();
	JLabel artworkCountValueLabel = new JLabel();
	JLabel artworkSizeDescriptionLabel = new JLabel();
	JLabel artworkSizeValueLabel = new JLabel();
	JLabel trackLocationDescriptionLabel = new JLabel();
	JLabel trackLocationValueLabel = new JLabel();

	/**
	 * Right block of the detail area with the dates, user ID, key version and rental data, paired
	 * the same way as the left block.
	 */
	JLabel dateAddedDescriptionLabel = new JLabel();
	JLabel dateAddedValueLabel = new JLabel();
	JLabel datePurchasedDescriptionLabel = new JLabel();
	JLabel datePurchasedValueLabel = new JLabel();
	JLabel dateLastPlayedDescriptionLabel = new JLabel();
	JLabel dateLastPlayedValueLabel = new JLabel();
	JLabel dateLastSkippedDescriptionLabel = new JLabel();
	JLabel dateLastSkippedValueLabel = new JLabel();
	JLabel userIDDescriptionLabel = new JLabel();
	JLabel userIDValueLabel = new JLabel();
	JLabel keyVersionDescriptionLabel = new JLabel();
	JLabel keyVersionValueLabel = new JLabel();
	JLabel dateRentalStartedDescriptionLabel = new JLabel();
	JLabel dateRentalStartedValueLabel = new JLabel();
	JLabel dateRentalPlaybackStartedDescriptionLabel = new JLabel();
	JLabel dateRentalPlaybackStartedValueLabel = new JLabel();
	JLabel rentalPlaybackRemainingDescriptionLabel = new JLabel();
	JLabel rentalPlaybackRemainingValueLabel = new JLabel();

	/**
	 * The track must not be null, since setTrackRelatedData reads from it at once, and jakPod must
	 * have an active iPod for the artwork and path lookups.
	 */
	public TrackPropertiesTrackInformationPanel(JakPod jakPod, Track track) {
		this.jakPod = jakPod;
		this.jakPodResources = jakPod.getResources();

		try {
			// getResourceAsStream on the class loader resolves the path from the classpath root,
			// which is why there is no leading slash. It returns null when the resource is absent.
			InputStream is = getClass().getClassLoader().getResourceAsStream("resources/images/nocover.jpg");
			// The finally block closes the stream even when ImageIO.read throws, and the null
			// check keeps a missing resource from causing a second failure there.
			try {
				noCoverImage = ImageIO.read(is);
			} finally {
				if (is != null) {
					is.close();
				}
			}
		} catch (IOException e) {
		}

		// Components must be added before they are filled. The description labels also get their
		// text here and are not touched again.
		initGUI();

		// added values for this track to the GUI
		setTrackRelatedData(track);
	}

	/**
	 * Updates the GUI elements with the information of the given track
	 * 
	 * @param track
	 *            the track whose data is shown
	 */
	public void setTrackRelatedData(Track track) {

		// Resetting to the fallback on every call keeps a track without artwork from showing the
		// cover left over from the previous track.
		imageLabelIcon.setImage(noCoverImage);
		if (track.getArtworkCount() > 0) {
			// take the biggest image of the track from the supported
			// artwork db and scale it to 130x130 px

			BufferedImage imageFromTrack = null;

			// The active iPod is fetched fresh here and again for the track location further down.
			IPod iPod = jakPod.getActiveIPod();

			// Artwork databases are tried in a fixed order: V2 if supported, else V3, else the
			// basic manager. Only one of them is ever asked.
			if (iPod.isArtworkDBV2Supported()) {
				imageFromTrack = iPod.getArtworkDBV2Manager()
						.getBiggestImageForTrack(track);
			} else if (iPod.isArtworkDBV3Supported()) {
				imageFromTrack = iPod.getArtworkDBV3Manager()
						.getBiggestImageForTrack(track);
			} else {
				imageFromTrack = iPod.getArtworkDBManager()
						.getBiggestImageForTrack(track);
			}

			// A null result leaves the fallback cover in place. Scaling always goes through
			// getArtworkDBManager, whichever database supplied the image, and targets 130 by 130
			// pixels with bicubic interpolation.
			if (imageFromTrack != null) {
				BufferedImage scaledImageFromTrack = iPod.getArtworkDBManager()
						.getScaledInstance(imageFromTrack, 130, 130,
								RenderingHints.VALUE_INTERPOLATION_BICUBIC,
								false);
				imageLabelIcon.setImage(scaledImageFromTrack);
			}
		}
		// The same ImageIcon instance is passed on every call. JLabel.setIcon only repaints when
		// the icon object changes, so the explicit repaint is what makes the swapped image appear.
		imageLabel.setIcon(imageLabelIcon);
		imageLabel.repaint();

		// A null artist falls back to the localized unknown-artist text. An empty string is shown
		// as it is.
		String artistName = (track.getTrackArtist() != null) ? track
				.getTrackArtist() : jakPodResources
				.getString("UNKNOWN_ARTIST");
		artistLabel.setText(artistName);

		String albumName = (track.getTrackAlbum() != null) ? track
				.getTrackAlbum() : jakPodResources
				.getString("UNKNOWN_ALBUM");
		// The album ID is appended in every case, including when the album name falls back to the
		// unknown text.
		albumName += " - (AlbumID:" + track.getAlbumID() + ")";
		albumLabel.setText(albumName);

		// Length is read as milliseconds and each division truncates. For example, 185,999 ms
		// gives 185 s, which is 3 minutes with 5 seconds left over, shown as "3:05" after
		// zero-padding.
		long trackLengthSecs = track.getTrackLength() / 1000;
		long trackLengthMins = trackLengthSecs / 60;
		long trackLengthRestSecs = trackLengthSecs % 60;
		String trackTitle = track.getTrackTitle() + " (" + trackLengthMins
				+ ":" + String.format("%02d", trackLengthRestSecs) + ") - (UUID: "+track.getUniqueId()+", MHII: "+track.getMhiiLink()+")";
		// The label shows at most a shortened form, while the tooltip keeps the full title with
		// its length and IDs.
		titleLabel.setText(shortenString(trackTitle, 90));
		titleLabel.setToolTipText(trackTitle);

		// The rating is divided by 20 with truncation. A rating of 100 gives 5 stars, 60 gives 3
		// and 59 gives 2, and a negative result draws nothing because the loop never runs.
		int starsRating = (track.getStarsRating() != 0) ? track.getStarsRating() / 20
				: 0;
		String starsRatingString = "";
		for (int i = 0; i < starsRating; i++) {
			starsRatingString += "*";
		}
		// A fixed 20 by 20 preferred size keeps this row the same height whether or not any stars
		// are drawn.
		starsRatingLabel.setPreferredSize(new Dimension(20, 20));
		starsRatingLabel.setText(starsRatingString);

		trackFileTypeValueLabel.setText(track.getTrackFileType());
		// Any nonzero getType1 value appends the marker directly after the unit with no space, as
		// in "192 kBit/s(VBR)".
		String vbrString = (track.getType1() == 0) ? "" : "(VBR)";
		bitrateValueLabel.setText(track.getBitrate() + " kBit/s" + vbrString);

		// The byte count is divided by 1024 twice, so 5,242,880 bytes shows as "5.00 MB". The
		// pattern always prints two decimals.
		NumberFormat numberFormat = new DecimalFormat("0.00");
		float trackSize = (float) track.getTrackSize() / 1024f / 1024f;
		trackSizeValueLabel.setText(numberFormat.format(trackSize) + " MB");

		numberFormat = new DecimalFormat("0.000");
		// The raw int is read as an unsigned 16.16 fixed-point value. At 44,100 Hz the stored
		// value 2,890,137,600 exceeds Integer.MAX_VALUE and is negative as an int. The mask
		// restores it, /65536 gives 44100 and /1000 gives "44.100 kHz".
		float sampleRate = ((long) track.getSampleRate() & 0xffffffffl)
				/ 65536f / 1000f;
		sampleRateValueLabel.setText(numberFormat.format(sampleRate) + " kHz");

		// fileTypeValueLabel
		int fileTypeInt = track.getFileType();
		String fileTypeString = "";
		// Zero means no file type and leaves the label empty. Otherwise each byte of the
		// big-endian form becomes one character, first byte first. Bytes 0x41 0x42 0x43 0x20 give
		// "ABC ", and trim() drops the trailing space.
		if (fileTypeInt != 0) {
			StringBuilder myStringBuilder = new StringBuilder();
			byte[] bytes = Utils.intToBigEndianByteArray(fileTypeInt);
			for (byte currentByte : bytes) {
				// Masking with 0xFF turns each signed byte into 0 to 255 before the char cast, so
				// bytes above 0x7F are not sign-extended into wrong characters.
				myStringBuilder.append((char) (currentByte & 0xFF));
			}
			fileTypeString = myStringBuilder.toString().trim();
		}

		fileTypeValueLabel.setText(fileTypeString);
		// Concatenating with "" turns each numeric counter into its decimal text unchanged.
		sampleCountValueLabel.setText("" + track.getSampleCount());
		bPMValueLabel.setText("" + track.getBPM());
		playcountValueLabel.setText("" + track.getPlayCount());
		skipcountValueLabel.setText("" + track.getSkipCount());

		// Only a flag value of exactly 1 shows yes. Any other value, including other nonzero ones,
		// shows no.
		String isPodcast = (track.getPodcastFlag() == 1) ? jakPodResources
				.getString("PROPERTIES_GENERAL_TAB_YES") : jakPodResources
				.getString("PROPERTIES_GENERAL_TAB_NO");
		isPodcastValueLabel.setText(isPodcast);

		// Only a media type of exactly 8 shows yes. Every other value shows no.
		String isAudioBook = (track.getMediaType() == 8) ? jakPodResources
				.getString("PROPERTIES_GENERAL_TAB_YES") : jakPodResources
				.getString("PROPERTIES_GENERAL_TAB_NO");
		isAudioBookValueLabel.setText(isAudioBook);

		// This uses the same count > 0 test that decides whether a cover lookup is tried above.
		String hasArtwork = (track.getArtworkCount() > 0) ? jakPodResources
				.getString("PROPERTIES_GENERAL_TAB_YES") : jakPodResources
				.getString("PROPERTIES_GENERAL_TAB_NO");
		hasArtworkValueLabel.setText(hasArtwork);
		artworkCountValueLabel.setText("" + track.getArtworkCount());
		// Integer division truncates, so 1,500 bytes shows "1 KB" and anything under 1,024 bytes
		// shows "0 KB".
		artworkSizeValueLabel.setText((track.getArtworkSize() / 1024) + " KB");

		// The stored location detail is turned into a path using the active iPod's root and
		// whether that iPod is local. The label is cut at 90 characters like the title, and the
		// full path goes into the tooltip.
		String trackLocation = IPodUtils.getPathFromLocationDetail(
				track.getTrackLocation(), jakPod.getActiveIPod().getIPodRoot(),
				jakPod.getActiveIPod().isLocal());
		trackLocationValueLabel.setText(shortenString(trackLocation, 90));
		trackLocationValueLabel.setToolTipText(trackLocation);

		// Each date shows "/" unless its little-endian byte form contains a nonzero byte. The same
		// test repeats for the purchase, last played, last skipped and both rental dates below.
		String dateString = "/";
		if (!Utils.isByteArrayZeroFilled(Utils
				.convertDateToLittleEndianByteArray(track.getDateAdded()))) {
			dateString = mySimpleDateFormat.format(track.getDateAdded());
		}
		dateAddedValueLabel.setText(dateString);

		dateString = "/";
		if (!Utils.isByteArrayZeroFilled(Utils
				.convertDateToLittleEndianByteArray(track.getPurchaseDate()))) {
			dateString = mySimpleDateFormat.format(track.getPurchaseDate());
		}
		datePurchasedValueLabel.setText(dateString);

		dateString = "/";
		if (!Utils.isByteArrayZeroFilled(Utils
				.convertDateToLittleEndianByteArray(track.getLastPlayedTime()))) {
			dateString = mySimpleDateFormat.format(track.getLastPlayedTime());
		}
		dateLastPlayedValueLabel.setText(dateString);

		dateString = "/";
		if (!Utils.isByteArrayZeroFilled(Utils
				.convertDateToLittleEndianByteArray(track.getLastSkipped()))) {
			dateString = mySimpleDateFormat.format(track.getLastSkipped());
		}
		dateLastSkippedValueLabel.setText(dateString);

		// User ID and key version are printed raw with no formatting or fallback.
		userIDValueLabel.setText(track.getUserID() + "");
		keyVersionValueLabel.setText(track.getKeyVersion() + "");

		dateString = "/";
		if (!Utils.isByteArrayZeroFilled(Utils
				.convertDateToLittleEndianByteArray(track
						.getRentalDateStarted()))) {
			dateString = mySimpleDateFormat.format(track.getRentalDateStarted());
		}
		dateRentalStartedValueLabel.setText(dateString);

		dateString = "/";
		if (!Utils.isByteArrayZeroFilled(Utils
				.convertDateToLittleEndianByteArray(track
						.getRentalPlaybackDateStarted()))) {
			dateString = mySimpleDateFormat.format(track
					.getRentalPlaybackDateStarted());
		}
		dateRentalPlaybackStartedValueLabel.setText(dateString);

		// The text stays "/" unless the rental start date is set. remainingTimeInHours starts at 0
		// so that an unset rental never turns the label red.
		String rentalRemainingTime = "/";
		long remainingTimeInHours = 0;
		if (!Utils.isByteArrayZeroFilled(Utils
				.convertDateToLittleEndianByteArray(track
						.getRentalDateStarted()))) {
			// playback not started yet: remaining time of the rental period
			if (Utils.isByteArrayZeroFilled(Utils
					.convertDateToLittleEndianByteArray(track
							.getRentalPlaybackDateStarted()))) {

				// The duration is widened to long before multiplying. A 2,592,000-second rental
				// times 1000 gives 2,592,000,000, which would overflow an int.
				long totalRentalDurationInMillis = (long) track
						.getRentalDuration() * 1000l;
				// The Calendar is used only to turn the Date into epoch milliseconds.
				Calendar myCalendar = Calendar.getInstance();
				myCalendar.setTime(track.getRentalDateStarted());
				long rentalStartedInMillis = myCalendar.getTimeInMillis();
				long remainingTimeInMillis = (rentalStartedInMillis + totalRentalDurationInMillis)
						- System.currentTimeMillis();
				// Division truncates toward zero. 90 minutes left gives 1 hour, 30 minutes past
				// the end gives 0 (not red), and 90 minutes past the end gives -1 (red).
				remainingTimeInHours = remainingTimeInMillis / 1000l / 60l / 60l;
			}
			// playback started: remaining time of the playback period
			if (!Utils.isByteArrayZeroFilled(Utils
					.convertDateToLittleEndianByteArray(track
							.getRentalPlaybackDateStarted()))) {

				// Widened to long for the same overflow reason as the rental duration.
				long totalRentalPlaybackInMillis = (long) track
						.getRentalPlaybackDuration() * 1000l;
				Calendar myCalendar = Calendar.getInstance();
				myCalendar.setTime(track.getRentalPlaybackDateStarted());
				long rentalplaybackStartedInMillis = myCalendar
						.getTimeInMillis();
				long remainingTimeInMillis = (rentalplaybackStartedInMillis + totalRentalPlaybackInMillis)
						- System.currentTimeMillis();
				remainingTimeInHours = remainingTimeInMillis / 1000l / 60l / 60l;
			}
			// The hour count is shown as is, including negative values once the period has passed.
			rentalRemainingTime = remainingTimeInHours
					+ " "
					+ jakPodResources
							.getString("PROPERTIES_GENERAL_TAB_HOURS");
		}
		rentalPlaybackRemainingValueLabel.setText(rentalRemainingTime);
		// In the non-negative case the colour is copied from the description label, so a panel
		// that is reused for another track drops the red set for an earlier expired rental.
		if (remainingTimeInHours < 0) {
			rentalPlaybackRemainingValueLabel.setForeground(Color.RED);
		} else {
			rentalPlaybackRemainingValueLabel
					.setForeground(rentalPlaybackRemainingDescriptionLabel.getForeground());
		}

	}

	/**
	 * GUI initialization
	 */
	private void initGUI() {

		// GUI elements
		fileTypeDescriptionLabel
				.setText(jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_FILE_TYPE_DESCRIPTION_LABEL"));
		sampleCountDescriptionLabel
				.setText(jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_SAMPLE_COUNT_DESCRIPTION_LABEL"));
		bPMDescriptionLabel
				.setText(jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_BPM_DESCRIPTION_LABEL"));
		playcountDescriptionLabel
				.setText(jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_PLAYCOUNT_DESCRIPTION_LABEL"));
		skipcountDescriptionLabel
				.setText(jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_SKIPCOUNT_DESCRIPTION_LABEL"));
		isPodcastDescriptionLabel
				.setText(jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_IS_PODCAST_DESCRIPTION_LABEL"));
		isAudioBookDescriptionLabel
				.setText(jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_IS_AUDIOBOOKT_DESCRIPTION_LABEL"));
		hasArtworkDescriptionLabel
				.setText(jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_HAS_ARTWORK_DESCRIPTION_LABEL"));
		artworkCountDescriptionLabel
				.setText(jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_ARTWORK_COUNT_DESCRIPTION_LABEL"));
		artworkSizeDescriptionLabel
				.setText(jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_ARTWORK_SIZE_DESCRIPTION_LABEL"));
		trackLocationDescriptionLabel
				.setText(jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_TRACK_LOCATION_DESCRIPTION_LABEL"));
		dateAddedDescriptionLabel
				.setText(jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_DATE_ADDED_DESCRIPTION_LABEL"));
		datePurchasedDescriptionLabel
				.setText(jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_DATE_PURCHASED_DESCRIPTION_LABEL"));
		dateLastPlayedDescriptionLabel
				.setText(jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_DATE_LAST_PLAYED_DESCRIPTION_LABEL"));
		dateLastSkippedDescriptionLabel
				.setText(jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_DATE_LAST_SKIPPED_DESCRIPTION_LABEL"));
		userIDDescriptionLabel
				.setText(jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_USER_ID_DESCRIPTION_LABEL"));
		keyVersionDescriptionLabel
				.setText(jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_KEY_VERISON_DESCRIPTION_LABEL"));
		dateRentalStartedDescriptionLabel
				.setText(jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_DATE_RENTAL_STARTET_DESCRIPTION_LABEL"));
		dateRentalPlaybackStartedDescriptionLabel
				.setText(jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_DATE_RENTAL_PLAYBACK_STARTET_DESCRIPTION_LABEL"));
		rentalPlaybackRemainingDescriptionLabel
				.setText(jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_RENTAL_PLAYBACK_REMAINING_LABEL"));

		// Minimum and preferred sizes are equal, so the layout is sized for 550 by 420 pixels from
		// the start.
		setMinimumSize(new Dimension(550, 420));
		setPreferredSize(new Dimension(550, 420));
		// Column plan: cover at column 0, header lines at column 23, then description and value
		// pairs at columns 0 and 8 and at columns 28 and 54. The detail rows start at 8, and the
		// track location sits alone on row 20.
		setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// Spanning 8 rows lets the cover fill rows 0 to 7, so the eight header labels at column 23
		// stack one per row beside it.
		gridBagConstraints.gridwidth = 15;
		gridBagConstraints.gridheight = 8;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		// All components anchor NORTHWEST, so each one sticks to the top-left corner of its cells
		// rather than being centred.
		gridBagConstraints.insets = new Insets(11, 10, 0, 0);
		add(imageLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 23;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 35;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(11, 10, 0, 0);
		add(artistLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 23;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 35;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		add(albumLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 23;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 35;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		add(titleLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 23;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 35;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		add(starsRatingLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 23;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 35;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		add(trackFileTypeValueLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 23;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 35;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		add(bitrateValueLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 23;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 35;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		add(trackSizeValueLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 23;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 35;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		add(sampleRateValueLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		// The 18-pixel top inset on row 8 separates the detail block from the header. The same top
		// inset is used on the other row-8 labels so the four columns start level.
		gridBagConstraints.insets = new Insets(18, 10, 0, 0);
		add(fileTypeDescriptionLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridwidth = 6;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		add(sampleCountDescriptionLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		add(bPMDescriptionLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.gridwidth = 7;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(11, 10, 0, 0);
		// This label spans rows 11 and 12 with an 11-pixel top gap, which groups the counters
		// apart from the rows above. Its value label uses the same span so the two stay aligned.
		add(playcountDescriptionLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.gridwidth = 8;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		add(skipcountDescriptionLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(11, 10, 0, 0);
		// Another 11-pixel top gap starts the flags and artwork group at row 14. The podcast value
		// label repeats it.
		add(isPodcastDescriptionLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		add(isAudioBookDescriptionLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 16;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		add(hasArtworkDescriptionLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 17;
		gridBagConstraints.gridwidth = 7;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		add(artworkCountDescriptionLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 18;
		gridBagConstraints.gridwidth = 6;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		add(artworkSizeDescriptionLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 20;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(15, 10, 10, 0);
		// Row 19 holds nothing, and the 15-pixel top inset adds the gap before the location line
		// at the bottom.
		add(trackLocationDescriptionLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 8;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(18, 13, 0, 0);
		// Values start at column 8 with a 13-pixel left inset, which puts them to the right of the
		// widest description span (0 to 7).
		add(fileTypeValueLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 8;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridwidth = 16;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 13, 0, 0);
		add(sampleCountValueLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 8;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 13, 0, 0);
		add(bPMValueLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 8;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(11, 13, 0, 0);
		add(playcountValueLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 8;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 13, 0, 0);
		add(skipcountValueLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 8;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(11, 13, 0, 0);
		add(isPodcastValueLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 8;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 13, 0, 0);
		add(isAudioBookValueLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 8;
		gridBagConstraints.gridy = 16;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 13, 0, 0);
		add(hasArtworkValueLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 8;
		gridBagConstraints.gridy = 17;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 13, 0, 0);
		add(artworkCountValueLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 8;
		gridBagConstraints.gridy = 18;
		gridBagConstraints.gridwidth = 16;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 13, 0, 0);
		add(artworkSizeValueLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 20;
		gridBagConstraints.gridwidth = 53;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(15, 0, 11, 13);
		// The location value starts at column 6 and spans 53 columns, so long paths get nearly the
		// full width. Its right inset of 13 matches the right edge of the date values.
		add(trackLocationValueLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 28;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(18, 50, 0, 0);
		// The 50-pixel left inset separates the date column from the left block. All right-hand
		// description labels use it.
		add(dateAddedDescriptionLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 28;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 50, 0, 0);
		add(datePurchasedDescriptionLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 28;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 50, 0, 0);
		add(dateLastPlayedDescriptionLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 28;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 50, 0, 0);
		add(dateLastSkippedDescriptionLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 28;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 50, 0, 0);
		// Row 12 is left empty on this side, so user ID sits on row 13 level with the skip count.
		add(userIDDescriptionLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 28;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 50, 0, 0);
		add(keyVersionDescriptionLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 28;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 50, 0, 0);
		add(dateRentalStartedDescriptionLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 28;
		gridBagConstraints.gridy = 16;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 50, 0, 0);
		add(dateRentalPlaybackStartedDescriptionLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 28;
		gridBagConstraints.gridy = 17;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 50, 0, 0);
		add(rentalPlaybackRemainingDescriptionLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 54;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(18, 13, 0, 13);
		// The right inset of 13 keeps the rightmost values off the panel edge.
		add(dateAddedValueLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 54;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 13, 0, 13);
		add(datePurchasedValueLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 54;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 13, 0, 13);
		add(dateLastPlayedValueLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 54;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 13, 0, 13);
		add(dateLastSkippedValueLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 54;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 13, 0, 13);
		add(userIDValueLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 54;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 13, 0, 13);
		add(keyVersionValueLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 54;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 13, 0, 13);
		add(dateRentalStartedValueLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 54;
		gridBagConstraints.gridy = 16;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 13, 0, 13);
		add(dateRentalPlaybackStartedValueLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 54;
		gridBagConstraints.gridy = 17;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 13, 0, 13);
		add(rentalPlaybackRemainingValueLabel, gridBagConstraints);

	}

	/**
	 * This method shortens a string by keeping length / 2 characters at its
	 * start and at its end, joined by " ... ". Strings shorter than length
	 * plus the placeholder are returned unchanged.
	 * 
	 * @param string
	 *            to shorten
	 * @param length
	 *            wanted string length
	 * @return shortened string
	 */
	private String shortenString(String string, int length) {
		// The placeholder's 5 characters count toward the threshold, so with length 90 only
		// strings of 95 or more characters are cut. Strings of 90 to 94 characters pass through
		// whole. The string must not be null, since its length is read.
		final String PLACEHOLDER = " ... ";
		StringBuilder stringParts = new StringBuilder();

		// if length of input string is bigger then
		// given length + placeholder string -> then shorten
		if (string.length() >= length + PLACEHOLDER.length()) {
			// First shorten the input string
			stringParts.append(string.substring(0, length / 2));
			stringParts.append(PLACEHOLDER);
			// The tail starts length / 2 characters before the end. A 100-character input with
			// length 90 becomes 45 + 5 + 45 = 95 characters.
			stringParts.append(string.substring(string.length() - length / 2));
			return stringParts.toString();
		} else {
			// nothing to do, return the given string
			return string;
		}
	}
}
