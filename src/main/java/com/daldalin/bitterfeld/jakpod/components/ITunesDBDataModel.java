package com.daldalin.bitterfeld.jakpod.components;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.artworkdbdata.ImageName;
import com.daldalin.bitterfeld.ipod.itunesdb.ITunesDBManager;
import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailLPI;
import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailPOE;
import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailSPR;
import com.daldalin.bitterfeld.ipod.itunesdbdata.IDetails;
import com.daldalin.bitterfeld.ipod.itunesdbdata.IRule;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Playlist;
import com.daldalin.bitterfeld.ipod.itunesdbdata.PlaylistItem;
import com.daldalin.bitterfeld.ipod.itunesdbdata.RuleNoString;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.actions.SaveITunesDBAction;
import com.daldalin.bitterfeld.jakpod.components.ui.ContextMenu;
import com.daldalin.bitterfeld.jakpod.utils.TreeNodeRenamingHelper;

import java.text.CollationKey;
import java.text.Collator;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Model for the shown (filtered) data of an iPod.
 * <p>
 * Presents the data as a table ({@link AbstractTableModel}) and as a tree ({@link TreeModel}).
 * <p>
 * The starting point is the index of the library playlist. For every track a {@link ModelDataSet}
 * with artist, album and title nodes is created. The tree is grouped by media type, artist and album
 * and additionally contains playlists (wrapped in {@link PlaylistWrapper}) and compilations.
 * <p>
 * Table and tree can be filtered by a string and by a playlist.
 */
public class ITunesDBDataModel extends AbstractTableModel implements TreeModel {
    
    /**
     * Serial version ID.
     */
    private static final long serialVersionUID = -5384873944101703021L;
    
    /**
     * Artist.Album.Title.
     */
    private int[] arAlTrTiIndex;
    
    /**
     * The filter for text so that in the table and tree are only nodes shown
     * which contain the string in respective tree/table fields.
     * This does not imply to Playlists.
     */
    private String filterString = "";
    
    /**
     * The filter for playlists so that in the table and tree are only
     * tracks of this playlist shown.
     * This does not imply to Text Strings.
     */
    private Playlist filterPlaylist;
    
    /**
     * Root of the Tree. 
     */
    private CheckableTreeNode root;

    /**
     * The {@link IPod} reference.
     */
    private IPod iPod;

    /**
     * Data for table.
     */
    private Object[][] data;

    /**
     * Headers for the table columns.
     */
    private String[] columnNames = {"Selected",
            "Artist", "Album", "Title", "Genre", "Year", "Rating", "Date added", "User-ID"};

    /**
     * JakPod reference.
     */
    private JakPod jakPod;

    /**
     * Array containing a ModelDataSet for each track item.
     */
    private ArrayList<ModelDataSet> modelData = new ArrayList<ModelDataSet>();

    /**
     * ResourceBundle containing values to internationalize JakPod.
     */
    private ResourceBundle resources;
    
    /**
     * ContextMenu for the tree menu.
     */
    private ContextMenu contextMenu;
    
    private TreeNodeRenamingHelper treeNodeRenamingHelper
        = new TreeNodeRenamingHelper();

    /**
     * Constructor.
     * Create the ITunesDBDataModel data model and create the tree representation.
     *
     * @param iPod The {@link IPod} model data object.
     * @param jakPod The {@link JakPod} object.
     */
    public ITunesDBDataModel(IPod iPod, JakPod jakPod) {
        this.iPod = iPod;
        this.jakPod = jakPod;
        
        // setup internationalization resources
        this.resources = jakPod.getResources();
        // This replaces the default headers but keeps nine columns. createTable sizes rows by
        // columnNames.length, and getTrackTitleFromRow relies on the title being in column 3.
        columnNames = new String[] {this.resources.getString("TABLE_HEADER_SELECTED"),
                this.resources.getString("TABLE_HEADER_ARTIST"),
                this.resources.getString("TABLE_HEADER_ALBUM"),
                this.resources.getString("TABLE_HEADER_TITLE"),
                this.resources.getString("TABLE_HEADER_GENRE"),
                this.resources.getString("TABLE_HEADER_YEAR"),
                this.resources.getString("TABLE_HEADER_RATING"),
                this.resources.getString("TABLE_HEADER_DATEADDED"),
                this.resources.getString("TABLE_HEADER_USERID")};
        
        // create INDEX elements (list of all music items)
        getLibraryPlaylistIndex(iPod);
        
        // The context menu must exist before createModelData and createTree, which hand it to
        // every node they create.
        this.contextMenu = new ContextMenu(iPod, jakPod, this);

        // This depends on arAlTrTiIndex, so getLibraryPlaylistIndex must run first.
        createModelData(iPod);

        // create Table representation of model data
        createTable(null);

        // create Tree representation of model data
        this.root = createTree(null);
    }

    /**
     * Return Root node of tree model.
     *
     * @return Root node of tree model
     */
    @Override
    public Object getRoot() {
        return this.root;
    }

    /**
     * Return typed Root node of tree model.
     *
     * @return Typed root node of tree model
     */
    public CheckableTreeNode getRootNode() {
        return this.root;
    }

    /**
     * @param parent
     * @param index
     * @return Child object at index
     * @see javax.swing.tree.TreeModel#getChild(java.lang.Object, int)
     */
    @Override
    public Object getChild(Object parent, int index) {
        return ((CheckableTreeNode) parent).getChildAt(index);
    }

    /**
     * @param parent
     * @return Child count
     * @see javax.swing.tree.TreeModel#getChildCount(java.lang.Object)
     */
    @Override
    public int getChildCount(Object parent) {
        return ((CheckableTreeNode) parent).getChildCount();
    }

    /**
     * @param node
     * @return <tt>true</tt> if <i>aNode</i> is a leaf; <tt>false</tt>otherwise
     * @see javax.swing.tree.TreeModel#isLeaf(java.lang.Object)
     */
    @Override
    public boolean isLeaf(Object node) {
        // An empty playlist or category node also reports as a leaf.
        if (((CheckableTreeNode) node).getChildCount() < 1) {
            return true;
        }
        else {
            return false;
        }
    }
    
    @Override
    public void valueForPathChanged(TreePath path, Object newValue)
    {   
        /**
         * 1. Determine if an iPod/playlist/artist/album/title name was changed.
         * 2. Save the values to memory model.
         * 3. Update the TreeModel.
         * 4. Save memory model to iPod filesystem.
         */
        if (path != null) {
            CheckableTreeNode currentTreeNode = (CheckableTreeNode) path.getLastPathComponent();
            // Node types match those given in createTree: 0 is the root, 13 a playlist, 1 an
            // artist, 2 an album and 3 a title. Other types are not renamed, but their events
            // still fire and the database is still saved.
            if (currentTreeNode.getNodeType() == 0) {
                // Leading and trailing blanks are dropped. An all-blank entry becomes an empty
                // name.
                String newIPodName = newValue.toString().trim();
                currentTreeNode.setUserObject(newIPodName);
                iPod.getIPodManager().setIPodName(newIPodName);
            } else if (currentTreeNode.getNodeType() == 13) {
                String newPlaylistName = newValue.toString().trim();
                Playlist playlist = ((PlaylistWrapper)currentTreeNode.getUserObject()).getPlaylist();
                playlist.setPlaylistName(newPlaylistName);
            } else if (currentTreeNode.getNodeType() == 1) {
                String newArtistName = newValue.toString().trim();
                // The helper is called while the node still holds the old name, and the node text
                // changes only afterwards.
                treeNodeRenamingHelper.renameArtistTreeNode(currentTreeNode, newArtistName);
                currentTreeNode.setUserObject(newArtistName);
            } else if (currentTreeNode.getNodeType() == 2) {
                String newAlbumName = newValue.toString().trim();
                treeNodeRenamingHelper.renameAlbumTreeNode(currentTreeNode, newAlbumName);
                currentTreeNode.setUserObject(newAlbumName);
            } else if (currentTreeNode.getNodeType() == 3) {
                String newTitleName = newValue.toString().trim();
                Track track = ((ModelDataSet) currentTreeNode.getUserObject()).getTrack();
                track.setTrackTitle(newTitleName);
            }
            
            // The node change is reported first, then a structure change rooted at the edited
            // node. The save runs only after all listeners have been notified.
            fireTreeNodeChanged(this, path.getPath());
            fireTreeStructureChanged(path);
            
            // The database is written after every edit, including a name that is unchanged after
            // trimming.
            SaveITunesDBAction.getInstance(jakPod).saveITunesDB();
        }
    }

    /**
     * @param parent
     * @param child
     * @return Index of this child object under the parent object, or -1 if
     * child is not found under parent
     * @see javax.swing.tree.TreeModel#getIndexOfChild(java.lang.Object, java.lang.Object)
     */
    @Override
    public int getIndexOfChild(Object parent, Object child) {
        return ((CheckableTreeNode) parent).getIndex((CheckableTreeNode) child);
    }

    /**
     * @param l
     * @see javax.swing.tree.TreeModel#addTreeModelListener(javax.swing.event.TreeModelListener)
     */
    @Override
    public void addTreeModelListener(TreeModelListener l) {
        listenerList.add(TreeModelListener.class, l);
    }

    /**
     * @param l
     * @see javax.swing.tree.TreeModel#removeTreeModelListener(javax.swing.event.TreeModelListener)
     */
    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        listenerList.remove(TreeModelListener.class, l);
    }

    /**
     * @return row number
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
        return data.length;
    }

    /**
     * @return column number
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * @param rowIndex
     * @param columnIndex
     * @return value at table row and column position
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return data[rowIndex][columnIndex];
    }

    /**
     * @param columnIndex
     * @return Name of column
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    /**
     * Return the track title item from the table row.
     *
     * @param rowIndex
     * @return Object from fourth column in this row
     */
    public Object getTrackTitleFromRow(int rowIndex) {
        // Column 3 holds the title node, not a plain string.
        return data[rowIndex][3];
    }

    /**
     * <code>fireTreeStructureChanged</code> lets the tree know the top node.
     * 
     * @param changed
     */
    protected void fireTreeStructureChanged(Object changed) {
        // A TreePath is passed on whole; any other object makes an event path holding only that node.
        TreeModelEvent event = (changed instanceof TreePath)
                ? new TreeModelEvent(this, (TreePath) changed) : new TreeModelEvent(this, new Object[] {changed});
        for (EventListener listener : listenerList.getListeners(TreeModelListener.class)) {
            ((TreeModelListener) listener).treeStructureChanged(event);
        }
    }
    
    /**
     * <code>fireTreeNodeChanged</code> lets the tree know what changed.
     * 
     * @param source the nodes of this TreeModel have changed
     * @param pathOfNode Path to TreeNode from TreeModel.getRoot()
     */
    protected void fireTreeNodeChanged(Object source, Object[] pathOfNode) {
        TreeModelEvent event = new TreeModelEvent(source, pathOfNode);
        for (EventListener listener : listenerList.getListeners(TreeModelListener.class)) {
            ((TreeModelListener) listener).treeNodesChanged(event);
        }
    }

    /**
     * Compute index elements (list of all playlist tracks) to library playlist.
     *
     * @param iPod {@link IPod}
     */
    private void getLibraryPlaylistIndex(IPod iPod) {
        DetailLPI currentDetail = null;
        ITunesDBManager iTunesDBManager = iPod.getITunesDBManager();
        // get music track playlist, fall back to podcast library playlist
        Playlist libraryPlaylist = (iTunesDBManager.getLibraryPlaylist() != null) ? iTunesDBManager.getLibraryPlaylist() : iTunesDBManager.getPodcastLibraryPlaylist();
        ArrayList<IDetails> details = libraryPlaylist.getPlaylistDetails();
        for (IDetails detail : details) {
            // Only type 52 details whose index type is 5 set the index, and a later match replaces
            // an earlier one. If none matches, arAlTrTiIndex keeps the value it had before.
            if (detail.getType() == 52) {
                currentDetail = (DetailLPI) detail;
                switch (currentDetail.getIndexType()) {
                    case 5:
                        arAlTrTiIndex = currentDetail.getIndexEntries();
                        break;
                    default:
                }
            }
        }
    }

    /**
     * Load all data and write to modelData.
     * For every track in the library index a ModelDataSet with
     * artist, album and title node is created.
     *
     * @param iPod
     */
    private void createModelData(IPod iPod) {
        ModelDataSet currentDataSet = null;
        Track currentTrack = null;
        String artistName = null;
        String albumName = null;
        String unknownArtistName = resources.getString("UNKNOWN_ARTIST");
        String unknownAlbumName = resources.getString("UNKNOWN_ALBUM");
        
        modelData.clear();

        ArrayList<Track> tracks = iPod.getITunesDBManager().getTrackList().getTracks();
        for (int trackPosition : arAlTrTiIndex) {
            // Index entries are positions in the track list, not track IDs. Null list entries are
            // skipped, so modelData can be shorter than the index.
            currentTrack = tracks.get(trackPosition);
            if (currentTrack != null) {
                // read artist and album of track
                artistName = (currentTrack.getTrackArtist() != null)
                        ? currentTrack.getTrackArtist() : unknownArtistName;
                albumName = (currentTrack.getTrackAlbum() != null)
                        ? currentTrack.getTrackAlbum() : unknownAlbumName;
    
                // write track and its nodes to model
                currentDataSet = new ModelDataSet(jakPod);
                currentDataSet.setTrack(currentTrack);
                currentDataSet.setArtistTreeNode(
                        new CheckableTreeNode(artistName, 1, contextMenu));
                currentDataSet.setAlbumTreeNode(
                        new CheckableTreeNode(albumName, 2, contextMenu));
                currentDataSet.setTitleNode(
                        new CheckableTreeNode(currentDataSet, 3, contextMenu));
                // create model data
                modelData.add(currentDataSet);
            }
        }
    }

    /**
     * Returns an ArrayList with the unique IDs of all tracks whose artist,
     * album or title contains the filter string (case-insensitive).
     * If no filter string is set, return "null".
     * 
     * @return an ArrayList<Integer> with trackIDs that are filtered
     * by the filter string.
     */
    private ArrayList<Integer> getStringFilteredTracksToShow(String filterString) {
        // deactivate filter
        if (filterString == null || filterString.trim().length() == 0 || filterString.equalsIgnoreCase("")) {
            return null;
        }
        else {
            // test for filter string inclusion
            String artistName = null;
            String albumName = null;
            String title = null;
            ArrayList<Integer> tracksToShow = new ArrayList<Integer>();
            // The needle is lowercased with the default locale, the same as the node texts it is
            // compared with.
            CharSequence sequence = filterString.toLowerCase().subSequence(0, filterString.length());
            for (ModelDataSet modelDataSet: modelData) {
                // case-insensitive string test
                artistName = modelDataSet.getArtistTreeNode().toString();
                albumName = modelDataSet.getAlbumTreeNode().toString();
                title = modelDataSet.getTitleNode().toString();
                if (artistName.toLowerCase().contains(sequence)
                        || albumName.toLowerCase().contains(sequence)
                        || title.toLowerCase().contains(sequence)) {
                    tracksToShow.add(modelDataSet.getTrack().getUniqueId());
                }
            }

            return tracksToShow;
        }
    }

    /**
     * Returns an ArrayList with the trackIDs of all items of the filter playlist.
     * If no playlist or the master playlist is selected, return "null".
     * 
     * @return an ArrayList<Integer> with trackIDs that are filtered
     * by the filter playlist.
     */
    private ArrayList<Integer> getPlaylistFilteredTracksToShow(Playlist filterPlaylist) {
        ArrayList<Integer> tracksToShow = new ArrayList<Integer>();
        // select all
        if (filterPlaylist == null
                || filterPlaylist.getMasterPlaylistFlag() == 1) {
            // The master playlist holds the whole library and is treated like no playlist filter.
            return null;
        }
        else {
            // test for filter playlist item inclusion
            for (PlaylistItem playlistItem : filterPlaylist.getPlaylistItems()) {
                tracksToShow.add(playlistItem.getTrackID());
            }

            return tracksToShow;
        }
    }

    /**
     * Returns the CheckableTreeNode tree for tree representation.
     *
     * @param tracksToShow If not <code>null</code>, only tracks with that IDs
     * will be inserted.
     * @return Root node of generated tree
     */
    private CheckableTreeNode createTree(TreeSet<Integer> tracksToShow) {
        CheckableTreeNode artistTreeNode = null;
        CheckableTreeNode albumTreeNode = null;
        String rootNodeName = "";

        // Treenodes for every media type
        CheckableTreeNode musicTreeNode = new CheckableTreeNode(
            this.resources.getString("MUSIC"), 4,
            this.contextMenu);
        CheckableTreeNode videoTreeNode = new CheckableTreeNode(
            this.resources.getString("VIDEOS"), 5,
            this.contextMenu);
        CheckableTreeNode tvShowTreeNode = new CheckableTreeNode(
            this.resources.getString("TV_SHOWS"), 6,
            this.contextMenu);
        CheckableTreeNode playlistTreeNode = new CheckableTreeNode(
            this.resources.getString("PLAYLISTS"), 7,
            this.contextMenu);
        CheckableTreeNode audiobookTreeNode = new CheckableTreeNode(
            this.resources.getString("AUDIOBOOKS"), 8,
            this.contextMenu);
        CheckableTreeNode musicVideosTreeNode = new CheckableTreeNode(
            this.resources.getString("MUSIC_VIDEOS"), 9,
            this.contextMenu);
        CheckableTreeNode rentalsTreeNode = new CheckableTreeNode(
            this.resources.getString("RENTALS"), 10,
            this.contextMenu);
        CheckableTreeNode podcastTreeNode = new CheckableTreeNode(
            this.resources.getString("PODCAST"), 11,
            this.contextMenu);
        CheckableTreeNode iTunes_UTreeNode = new CheckableTreeNode(
            this.resources.getString("ITUNES_U"), 12,
            this.contextMenu);
        
        // Special root node for compilations
        // - we only need one specific method for creating the tree structure
        CheckableTreeNode compilationsTreeNode = new CheckableTreeNode(
            this.resources.getString("COMPILATIONS"), 15, null);

        TreeMap<CollationKey, CheckableTreeNode> artistNodes =
                new TreeMap<CollationKey, CheckableTreeNode>();
        TreeMap<CollationKey, CheckableTreeNode> albumNodes =
                new TreeMap<CollationKey, CheckableTreeNode>();
        ArrayList<ModelDataSet> compilations =
                new ArrayList<ModelDataSet>();
        Collator collator = null;
        collator = Collator.getInstance();
        // PRIMARY strength ignores case and accent differences, so such names merge into one
        // artist or album node.
        collator.setStrength(Collator.PRIMARY);
        ArrayList<ModelDataSet> sortedModelData =
                new ArrayList<ModelDataSet>();

        // Create tree content from sortedModelData list
        // 1. Create sorted list with ModelDataSet by playlist
        sortedModelData = sortModelDataByPlaylist();
        // With a playlist filter, artists, albums and titles are appended in playlist position
        // order. Without one they follow library index order.
        if (sortedModelData == null) {
            // use library order
            sortedModelData = modelData;
        }
        ArrayList<ModelDataSet> filteredSortedModelData =
                new ArrayList<ModelDataSet>();

        // 2. Select tracks for tree creation:
        if (tracksToShow != null) {
            // add only valid tracks
            // 2a. Parse unfiltered sorted model data
            for (ModelDataSet currentDataSet : sortedModelData) {
                // A data set without a track gets ID 0 and is shown only if 0 is in the filter
                // set.
                int trackID = (currentDataSet.getTrack() != null)
                        ? currentDataSet.getTrack().getUniqueId() : 0;
                // 2b. Add to filteredSortedModelData
                if (tracksToShow.contains(trackID)) {
                    filteredSortedModelData.add(currentDataSet);
                }
            }
        }
        else {
            // no filter
            // 2a. Add all tracks (filteredSortedModelData = sortedModelData)
            filteredSortedModelData.addAll(sortedModelData);
        }
        
        // set iPod name
        rootNodeName = iPod.getIPodName();
        
        CheckableTreeNode root = new CheckableTreeNode(
            rootNodeName, 0, this.contextMenu);
        
        // 3. Do the model tree data creation with the selected tracks
        for (ModelDataSet currentDataSet : filteredSortedModelData) {
            // 0. Clean tree first
            currentDataSet.getAlbumTreeNode().removeAllChildren();
            currentDataSet.getArtistTreeNode().removeAllChildren();
            currentDataSet.getTitleNode().removeAllChildren();
            

            Track currentTrack = currentDataSet.getTrack();

            // Caching of Artist and Album nodes are done through addElementToTree call
            // 1. Add artist
            // 2. Add album
            // 3. Add title
            if (currentTrack.getMediaType() == 1) {
                // artist
                artistTreeNode = addElementToTree(musicTreeNode, currentDataSet.getArtistTreeNode(), artistNodes, collator);
                // album
                albumTreeNode = addElementToTree(artistTreeNode, currentDataSet.getAlbumTreeNode(), albumNodes, collator);
                // track
                addElementToTree(albumTreeNode, currentDataSet.getTitleNode(), null, collator);

                // Add compiled album to cache
                if (currentTrack.getCompilationFlag() == 1) {
                    compilations.add(currentDataSet);
                }
            }
            else if (currentTrack.getMediaType() == 2) {
                // artist
                artistTreeNode = addElementToTree(videoTreeNode, currentDataSet.getArtistTreeNode(), artistNodes, collator);
                // album
                albumTreeNode = addElementToTree(artistTreeNode, currentDataSet.getAlbumTreeNode(), albumNodes, collator);
                // track
                addElementToTree(albumTreeNode, currentDataSet.getTitleNode(), null, collator);
            }
            else if (currentTrack.getMediaType() == 4) {
                // artist
                artistTreeNode = addElementToTree(podcastTreeNode, currentDataSet.getArtistTreeNode(), artistNodes, collator);
                // album
                albumTreeNode = addElementToTree(artistTreeNode, currentDataSet.getAlbumTreeNode(), albumNodes, collator);
                // track
                addElementToTree(albumTreeNode, currentDataSet.getTitleNode(), null, collator);
            }
            else if (currentTrack.getMediaType() == 8) {
                // artist
                artistTreeNode = addElementToTree(audiobookTreeNode, currentDataSet.getArtistTreeNode(), artistNodes, collator);
                // album
                albumTreeNode = addElementToTree(artistTreeNode, currentDataSet.getAlbumTreeNode(), albumNodes, collator);
                // track
                addElementToTree(albumTreeNode, currentDataSet.getTitleNode(), null, collator);
            }
            else if (currentTrack.getMediaType() == 32) {
                // artist
                artistTreeNode = addElementToTree(musicVideosTreeNode, currentDataSet.getArtistTreeNode(), artistNodes, collator);
                // album
                albumTreeNode = addElementToTree(artistTreeNode, currentDataSet.getAlbumTreeNode(), albumNodes, collator);
                // track
                addElementToTree(albumTreeNode, currentDataSet.getTitleNode(), null, collator);
            }
            else if (currentTrack.getMediaType() == 64) {
                // artist
                artistTreeNode = addElementToTree(tvShowTreeNode, currentDataSet.getArtistTreeNode(), artistNodes, collator);
                // album
                albumTreeNode = addElementToTree(artistTreeNode, currentDataSet.getAlbumTreeNode(), albumNodes, collator);
                // track
                addElementToTree(albumTreeNode, currentDataSet.getTitleNode(), null, collator);
            }
            else if (currentTrack.getMediaType() == 32770) {
                // artist
                artistTreeNode = addElementToTree(rentalsTreeNode, currentDataSet.getArtistTreeNode(), artistNodes, collator);
                // album
                albumTreeNode = addElementToTree(artistTreeNode, currentDataSet.getAlbumTreeNode(), albumNodes, collator);
                // track
                addElementToTree(albumTreeNode, currentDataSet.getTitleNode(), null, collator);
            }
            else if (currentTrack.getMediaType() == 2097152) {
                // artist
                artistTreeNode = addElementToTree(iTunes_UTreeNode, currentDataSet.getArtistTreeNode(), artistNodes, collator);
                // album
                albumTreeNode = addElementToTree(artistTreeNode, currentDataSet.getAlbumTreeNode(), albumNodes, collator);
                // track
                addElementToTree(albumTreeNode, currentDataSet.getTitleNode(), null, collator);
            }
        }
        
        /**
         * Do playlists
         */
        ArrayList<Playlist> playlists = new ArrayList<Playlist>();
        // Select all playlists if no playlist or the master playlist is the filter
        if (this.filterPlaylist == null || this.filterPlaylist.getMasterPlaylistFlag() == 1) {
            // only add existing playlists
            playlists.addAll(iPod.getIPodUtils().filterPlaylistsByID(iPod.getITunesDBManager().getPlaylists()));
        }
        else {
            // single playlist
            playlists.add(this.filterPlaylist);
        }
        // remove Master playlist
        playlists.removeAll(getMasterPlaylists(playlists));
        // sort playlist by name
        playlists = sortPlaylistsByPlaylistName(playlists);
        // A root is any listed playlist that no other listed playlist names as a child. Children
        // are then reached recursively through their parents.
        ArrayList<Long> playlistRootIDs = findPlaylistRootIDs(playlists);
        // Do recursive add of PlaylistNode > TitleNodes in tree
        for (Long playlistRootID : playlistRootIDs) {
            addPlaylistElementToTree(playlistTreeNode, playlistRootID, filteredSortedModelData);
        }
        
        /**
         * Do compilations
         */
        // Create sorted compilations ModelDataSet
        // playlist tree is not create through this call.
        sortCompilationModelData(compilations);
        // Add compilations tree
        createCompilationsTreeStructure(compilationsTreeNode, compilations);
        
        // add non-empty nodes to root node
        addNodeToTree(root, musicTreeNode);
        addNodeToTree(root, videoTreeNode);
        addNodeToTree(root, musicVideosTreeNode);
        addNodeToTree(root, tvShowTreeNode);
        addNodeToTree(root, audiobookTreeNode);
        addNodeToTree(root, playlistTreeNode);
        addNodeToTree(root, compilationsTreeNode);
        addNodeToTree(root, rentalsTreeNode);
        addNodeToTree(root, podcastTreeNode);
        addNodeToTree(root, iTunes_UTreeNode);

        return root;
    }
    
    /**
     * Sorts the List playlists by playlist name. Playlists with equal names
     * are kept in their list order.
     *
     * @param playlists
     * @return An ArrayList<Playlist> sorted by playlist name
     */
    private ArrayList<Playlist> sortPlaylistsByPlaylistName(
            ArrayList<Playlist> playlists) {
        ArrayList<Playlist> sortedPlaylists = new ArrayList<Playlist>();
        Collator collator = Collator.getInstance();
        collator.setStrength(Collator.PRIMARY);
        TreeMap<CollationKey, ArrayList<Playlist>> sortedPlaylistMap = new TreeMap<CollationKey, ArrayList<Playlist>>();
        for (Playlist playlist : playlists) {
            // Playlists with equal names share one map entry holding all of them.
            CollationKey nameKey = collator.getCollationKey(String.valueOf(playlist.getPlaylistName()));
            if (!sortedPlaylistMap.containsKey(nameKey)) {
                sortedPlaylistMap.put(nameKey, new ArrayList<Playlist>());
            }
            sortedPlaylistMap.get(nameKey).add(playlist);
        }
        for (ArrayList<Playlist> sameNamePlaylists : sortedPlaylistMap.values()) {
            sortedPlaylists.addAll(sameNamePlaylists);
        }
        
        return sortedPlaylists;
    }
    
    /**
     * Recursively add playlist nodes to tree playlistTreeNode.
     *
     * @param playlistTreeNode
     * @param playlistID
     * @param filteredSortedModelData
     */
    private void addPlaylistElementToTree(CheckableTreeNode playlistTreeNode, Long playlistID, ArrayList<ModelDataSet> filteredSortedModelData) {
        Playlist playlist = iPod.getITunesDBManager().getPlaylistByPlaylistID(playlistID);
        ModelDataSet modelDataSetToAdd = null;
        // Mark it as playlist related
        playlistTreeNode.setPlaylistRelated(true);
        // Use filtered sorted modelData
        HashMap<Integer, ModelDataSet> trackIDModelDataSetMap = new HashMap<Integer, ModelDataSet>();
        for (ModelDataSet currentDataSet : filteredSortedModelData) {
            trackIDModelDataSetMap.put(currentDataSet.getTrack().getUniqueId(), currentDataSet);
        }

        if (playlist != null) {
            CheckableTreeNode checkableTreeNode = new CheckableTreeNode(
                new PlaylistWrapper(playlist), 13, this.contextMenu);
            checkableTreeNode.setPlaylistRelated(true);
            playlistTreeNode.add(checkableTreeNode);
            
            for (Long childPlaylistID : getChildPlaylistIDs(playlist)) {
                addPlaylistElementToTree(checkableTreeNode, childPlaylistID, filteredSortedModelData);
            }
            // Add ModelDataSet leafs only as playlist item nodes to CheckableTreeNode
            if (playlist.getGroupFlag() != 1) {
                for (PlaylistItem playlistItem : playlist.getPlaylistItems()) {
                    // Only tracks in the filtered set are listed, so the string filter also trims
                    // playlist contents.
                    modelDataSetToAdd = trackIDModelDataSetMap.get(playlistItem.getTrackID());
                    if (modelDataSetToAdd != null) {
                        // add a new title node for the respective modelDataSet to the playlist node
                        CheckableTreeNode newTreeNode = new CheckableTreeNode(modelDataSetToAdd,
                                14, this.contextMenu);
                        // Mark it as playlist related
                        newTreeNode.setPlaylistRelated(true);
                        
                        checkableTreeNode.add(newTreeNode);
                    }
                }
            }
        }
    }

    /**
     * Create tree structure for compiled albums.
     *
     * @param compilationsTreeNode
     * @param sortedCompilationsModelData
     */
    private void createCompilationsTreeStructure(CheckableTreeNode compilationsTreeNode, ArrayList<ModelDataSet> sortedCompilationsModelData) {
        String albumName = null;

        TreeMap<CollationKey, CheckableTreeNode> albumNodes =
                new TreeMap<CollationKey, CheckableTreeNode>();
        Collator collator = Collator.getInstance();
        collator.setStrength(Collator.PRIMARY);
        // Create tree content from sortedCompilationsModelData list
        for (ModelDataSet currentCompilation : sortedCompilationsModelData) {
            albumName = currentCompilation.getAlbumTreeNode().toString();
            // Compilation album nodes are keyed by album name only, so tracks by different artists
            // with the same album name merge into one album.
            CheckableTreeNode albumTreeNode = new CheckableTreeNode(
                albumName, 2, this.contextMenu);
            CheckableTreeNode trackTreeNode = new CheckableTreeNode(
                currentCompilation, 14, this.contextMenu);
            // Compilation entries also share the data set with the media tree. Excluding them from
            // the status bar counter keeps the track totals from counting a track twice.
            trackTreeNode.setStatusbarCounterRelevant(false);
            
            albumTreeNode = addElementToTree(compilationsTreeNode, albumTreeNode, albumNodes, collator);
            trackTreeNode = addElementToTree(albumTreeNode, trackTreeNode, null, collator);
        }
    }

    /**
     * Sort ModelDataSets in compilations by track sortOrderAlbumTrackTitleCollationKey.
     *
     * @param compilations
     */
    private void sortCompilationModelData(ArrayList<ModelDataSet> compilations) {
        Track track = null;
        CollationKey collationKey = null;
        // Sort by Compilation/AlbumSorted
        TreeMap<CollationKey, ModelDataSet> sortedCompilationsMap = new TreeMap<CollationKey, ModelDataSet>();
        for (ModelDataSet compilation : compilations) {
            track = compilation.getTrack();
            if (track != null) {
                // The stored collation key is used if present, otherwise one is created. Tracks
                // with equal keys collapse to the last one.
                collationKey = (track.getSortOrderAlbumTrackTitleCollationKey() != null)
                        ? track.getSortOrderAlbumTrackTitleCollationKey()
                        : track.createSortOrderAlbumTrackTitleCollationKey();
                
                sortedCompilationsMap.put(collationKey, compilation);
            }
        }
        compilations.clear();
        compilations.addAll(sortedCompilationsMap.values());
    }

    /**
     * Extract child playlist IDs from the rules of the first rule set of the
     * playlist: rules with action type 1 and field type 40 hold a child playlist ID.
     *
     * @param playlist
     * @return An ArrayList<Long> of child playlist IDs
     */
    private ArrayList<Long> getChildPlaylistIDs(Playlist playlist) {
        IRule currentRule = null;
        ArrayList<Long> childPlaylistIDs = new ArrayList<Long>();

        for (DetailSPR playlistRule : playlist.getPlaylistRules()) {
            // Dives into Detail with RuleSets at first
            if (playlistRule.getRuleSets().size() > 0) {
                // Only the first rule set of each rule detail is read. Rules with action type 1
                // and field type 40 are cast to RuleNoString, and their from-value is taken as a
                // child playlist ID.
                if (playlistRule.getRuleSets().get(0).getRules().size() > 0) {
                    // Dives into first RuleSet with rules
                    for (IRule iRuleItem : playlistRule.getRuleSets().get(0).getRules()) {
                        currentRule = iRuleItem;
                        if (currentRule.getActionType() == 1) {
                            if (currentRule.getFieldType() == 40) {
                                // Get playlist ID
                                childPlaylistIDs.add(Long.valueOf(((RuleNoString) currentRule).getFromValue()));
                            }
                        }
                    }
                }
            }
        }

        return childPlaylistIDs;
    }

    /**
     * Return IDs of the playlists which are not a child of another
     * playlist in the list.
     *
     * @param playlistFolder
     * @return An ArrayList of PlaylistIDs
     */
    private ArrayList<Long> findPlaylistRootIDs(ArrayList<Playlist> playlistFolder) {
        ArrayList<Long> iDs = new ArrayList<Long>();
        ArrayList<Long> childPlaylistIDs = new ArrayList<Long>();
        for (Playlist playlist : playlistFolder) {
            iDs.add(Long.valueOf(playlist.getPlaylistID()));
            childPlaylistIDs.addAll(getChildPlaylistIDs(playlist));
        }
        // remove all child IDs
        iDs.removeAll(childPlaylistIDs);
        
        return iDs;
    }
    
    /**
     * Create an ArrayList of master playlist from a playlist list.
     *
     * @param playlists
     * @return The master playlists
     */
    private ArrayList<Playlist> getMasterPlaylists(ArrayList<Playlist> playlists) {
        ArrayList<Playlist> masterPlaylists = new ArrayList<Playlist>();
        for (Playlist playlist : playlists) {
            if (playlist.getMasterPlaylistFlag() == 1) {
                masterPlaylists.add(playlist);
            }
        }
        
        return masterPlaylists;
    }
    
    /**
     * Adds nodeToAdd to parentNode if nodeToAdd has children.
     *
     * @param parentNode
     * @param nodeToAdd
     */
    private void addNodeToTree(CheckableTreeNode parentNode, CheckableTreeNode nodeToAdd) {
        if (nodeToAdd.getChildCount() > 0) {
            parentNode.add(nodeToAdd);
        }
    }

    /**
     * Fills the 2 dimensional array with all table data.
     *
     * @param tracksToShow If not <code>null</code>, only tracks with that IDs
     * will be inserted.
     */
    private void createTable(TreeSet<Integer> tracksToShow) {
        int position = 0;
        String year = "";
        String genre = "";
        String userID = "";
        String dateAdded = "";
        String starsRating = "";
        ArrayList<ModelDataSet> sortedModelData = new ArrayList<ModelDataSet>();
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());
        
        sortedModelData = sortModelDataByPlaylist();
        if (sortedModelData == null) {
            // use library order
            sortedModelData = modelData;
        }
        
        // allocate memory for model
        data = new Object[sortedModelData.size()][columnNames.length];

        for (ModelDataSet currentDataSet : sortedModelData) {
            // A null set shows every data set.
            if (tracksToShow == null || tracksToShow.contains(currentDataSet.getTrack().getUniqueId())) {

                // ModelDataSet fields
                year = (currentDataSet.getTrack().getYear() == 0)
                        ? "" : Integer.toString(currentDataSet.getTrack().getYear());
                genre = (currentDataSet.getTrack().getTrackGenre() == null)
                        ? "" : currentDataSet.getTrack().getTrackGenre();
                userID = (currentDataSet.getTrack().getUserID() == 0)
                        ? "" : Integer.toString(currentDataSet.getTrack().getUserID());
                dateAdded = (currentDataSet.getTrack().getDateAdded() == null)
                        ? "" : dateFormat.format(currentDataSet.getTrack().getDateAdded());
                starsRating = (currentDataSet.getTrack().getStarsRating() == 0)
                        ? "" : Integer.toString(currentDataSet.getTrack().getStarsRating() / 20);

                data[position][0] = currentDataSet;
                data[position][1] = currentDataSet.getArtistTreeNode();
                data[position][2] = currentDataSet.getAlbumTreeNode();
                data[position][3] = currentDataSet.getTitleNode();
                data[position][4] = genre;
                data[position][5] = year;
                data[position][6] = starsRating;
                data[position][7] = dateAdded;
                data[position][8] = userID;
                position += 1;
            }
        }
        // A filter leaves rows unfilled; the table shows only the filled ones.
        data = Arrays.copyOf(data, position);
    }

    /**
     * Adds nodeToAdd to parent, or returns the already existing node with
     * the same name under parent.
     *
     * @param parent
     * @param nodeToAdd
     * @param nodes
     * @param collator
     * @return The added or the already existing node
     */
    private CheckableTreeNode addElementToTree(CheckableTreeNode parent,
            CheckableTreeNode nodeToAdd,
            TreeMap<CollationKey, CheckableTreeNode> nodes,
            Collator collator) {
        boolean exists = false;
        CollationKey collationKey = collator.getCollationKey(nodeToAdd.toString());
        // Add first item
        if (parent.children().hasMoreElements()) {
            if (nodes != null) {
                if (nodes.containsKey(collationKey)) {
                    // If object exists under this parent, return the existing object
                    Enumeration siblings = parent.children();
                    while (siblings.hasMoreElements()) {
                        CheckableTreeNode sibling = (CheckableTreeNode) siblings.nextElement();
                        if (collator.compare(sibling.toString(), nodeToAdd.toString()) == 0) {
                            return sibling;
                        }
                    }
                }
                else {
                    exists = false;
                }
            }
        }
        else {
            parent.add(nodeToAdd);
            if (nodes != null) {
                nodes.put(collationKey, nodeToAdd);
            }
            return nodeToAdd;
        }
        if (!exists) {
            parent.add(nodeToAdd);
            if (nodes != null) {
                nodes.put(collationKey, nodeToAdd);
            }
            
            return nodeToAdd;
        }
        return null;
    }

    /**
     * Get all selected leaf nodes from a tree.
     *
     * @param selectedNodes
     * @param node
     */
    private void getSelectedLeafs(ArrayList<CheckableTreeNode> selectedNodes,
            CheckableTreeNode node) {
        CheckableTreeNode currentChild = null;
        if (node != null) {
            // This check covers a leaf passed in directly. Leaves below are added by their
            // parent's loop, and recursion goes only into non-leaves, so each leaf is listed once.
            if (node.isLeaf() && node.isSelected() && !node.isRoot()) {
                selectedNodes.add(node);
            }
            Enumeration children = node.children();
            while (children.hasMoreElements()) {
                currentChild = (CheckableTreeNode) children.nextElement();
                if (!currentChild.isLeaf()) {
                    getSelectedLeafs(selectedNodes, currentChild);
                }
                if (currentChild.isLeaf() && currentChild.isSelected()) {
                    selectedNodes.add(currentChild);
                }
            }
        }
    }

    /**
     * Get selected "normal"/music title nodes.
     *
     * @param selectedNodes
     * @param node
     */
    private void getSelectedTrackLeafs(ArrayList<CheckableTreeNode> selectedNodes,
            CheckableTreeNode node) {
        CheckableTreeNode currentChild = null;
        if (node != null) {
            if (node.isLeaf() && node.isSelected() && !node.isRoot()
                    && !node.isPlaylistRelated() && node.isStatusbarCounterRelevant()) {
                selectedNodes.add(node);
            }
            Enumeration children = node.children();
            while (children.hasMoreElements()) {
                currentChild = (CheckableTreeNode) children.nextElement();
                if (!currentChild.isLeaf()) {
                    getSelectedTrackLeafs(selectedNodes, currentChild);
                }
                // Fill only "normal"/music title nodes
                if (currentChild.isLeaf() && currentChild.isSelected()
                        && !currentChild.isPlaylistRelated() && currentChild.isStatusbarCounterRelevant()) {
                    selectedNodes.add(currentChild);
                }
            }
        }
    }

    /**
     * Get all selected leaf/non-leaf nodes from a tree.
     *
     * @param selectedNodes
     * @param node
     */
    private void getSelectedTreeNodes(ArrayList<CheckableTreeNode> selectedNodes,
            CheckableTreeNode node) {
        CheckableTreeNode currentChild = null;
        if (node != null) {
            if (node.isSelected() && !node.isRoot()) {
                selectedNodes.add(node);
            }
            Enumeration children = node.children();
            while (children.hasMoreElements()) {
                currentChild = (CheckableTreeNode) children.nextElement();
                // Recursion enters only selected children, so a selected node under an unselected
                // parent is not returned.
                if (currentChild.isSelected()) {
                    getSelectedTreeNodes(selectedNodes, currentChild);
                }
            }
        }
    }

    /**
     * Get all leaf nodes from a tree.
     *
     * @param nodes
     * @param node
     */
    private void getTreeNodes(ArrayList<CheckableTreeNode> nodes, CheckableTreeNode node) {
        CheckableTreeNode currentChild = null;
        // Unlike the selection walks, node must not be null here.
        if (node.isLeaf() && !node.isRoot()) {
            nodes.add(node);
        }
        Enumeration children = node.children();
        while (children.hasMoreElements()) {
            currentChild = (CheckableTreeNode) children.nextElement();
            if (!currentChild.isLeaf()) {
                getTreeNodes(nodes, currentChild);
            }
            if (currentChild.isLeaf() && !currentChild.isRoot()) {
                nodes.add(currentChild);
            }
        }
    }

    /**
     * Get "normal" music track leaf nodes from a tree.
     *
     * @param nodes
     * @param node
     */
    private void getTrackNodes(ArrayList<CheckableTreeNode> nodes, CheckableTreeNode node) {
        CheckableTreeNode currentChild = null;
        if (node.isLeaf() && !node.isRoot()
                && !node.isPlaylistRelated() && node.isStatusbarCounterRelevant()) {
            nodes.add(node);
        }
        Enumeration children = node.children();
        while (children.hasMoreElements()) {
            currentChild = (CheckableTreeNode) children.nextElement();
            if (!currentChild.isLeaf()) {
                getTrackNodes(nodes, currentChild);
            }
            if (currentChild.isLeaf() && !currentChild.isRoot()
                    && !currentChild.isPlaylistRelated() && currentChild.isStatusbarCounterRelevant()) {
                nodes.add(currentChild);
            }
        }
    }

    /**
     * Returns an array of selected leafs from tree.
     *
     * @return Object[]
     */
    public Object[] getSelectedTreeNodes() {
        ArrayList<CheckableTreeNode> selectedNodes = new ArrayList<CheckableTreeNode>();
        getSelectedLeafs(selectedNodes, this.root);
        return selectedNodes.toArray();
    }

    /**
     * Returns the selected leafs that hold a track, each track once: a track checked in the media
     * tree, in playlists and under compilations is listed by its first leaf only.
     *
     * @return Object[]
     */
    public Object[] getSelectedItems() {
        ArrayList<CheckableTreeNode> selectedItems = new ArrayList<CheckableTreeNode>();
        HashSet<Integer> selectedTrackIDs = new HashSet<Integer>();
        for (Object selectedNode : getSelectedTreeNodes()) {
            CheckableTreeNode currentTreeNode = (CheckableTreeNode) selectedNode;
            if (currentTreeNode.getUserObject() instanceof ModelDataSet
                    && selectedTrackIDs.add(((ModelDataSet) currentTreeNode.getUserObject()).getTrack().getUniqueId())) {
                selectedItems.add(currentTreeNode);
            }
        }
        return selectedItems.toArray();
    }

    /**
     * Get total size of the tracks of getSelectedItems() [artwork] + [track].
     *
     * @return Total size in bytes
     */
    public long getSelectedItemsTotalLength() {
        Object[] selectedItems = getSelectedItems();
        return getSelectedTreeNodesTrackLength(selectedItems)
                + getSelectedTreeNodesArtworkLength(selectedItems);
    }

    /**
     * Get total artwork size of the tracks of getSelectedItems().
     *
     * @return Total size in bytes
     */
    public long getSelectedItemsArtworkLength() {
        return getSelectedTreeNodesArtworkLength(getSelectedItems());
    }

    /**
     * Returns an array of selected tracks from tree.
     *
     * @return Object[]
     */
    public Object[] getSelectedTrackNodes() {
        ArrayList<CheckableTreeNode> selectedNodes = new ArrayList<CheckableTreeNode>();
        getSelectedTrackLeafs(selectedNodes, this.root);
        return selectedNodes.toArray();
    }

    /**
     * Get all tree leaf nodes from tree and return as ArrayList<CheckableTreeNode>.
     *
     * @return All leaf nodes
     */
    public ArrayList<CheckableTreeNode> getAllTreeNodes() {
        ArrayList<CheckableTreeNode> nodes = new ArrayList<CheckableTreeNode>();
        getTreeNodes(nodes, this.root);
        return nodes;
    }

    /**
     * Get all track leaf nodes from tree and return as ArrayList<CheckableTreeNode>.
     *
     * @return All track leaf nodes
     */
    public ArrayList<CheckableTreeNode> getAllTrackNodes() {
        ArrayList<CheckableTreeNode> nodes = new ArrayList<CheckableTreeNode>();
        getTrackNodes(nodes, this.root);
        return nodes;
    }

    /**
     * Get total size of selected nodes [artwork] + [track].
     *
     * @return Total size of selected nodes [artwork] + [track] in bytes
     */
    public long getSelectedTreeNodesTotalLength() {
        long totalLength = 0;

        // Playlist and compilation leaves are included, so a track that is selected in several
        // places adds its size once per leaf.
        Object[] selectedNodes = getSelectedTreeNodes();
        totalLength = getSelectedTreeNodesTrackLength(selectedNodes)
                + getSelectedTreeNodesArtworkLength(selectedNodes);

        return totalLength;
    }

    /**
     * Get total size of selected tracks [artwork] + [track] excluding playlist
     * and compilation nodes.
     *
     * @return Total size of selected nodes [artwork] + [track] in bytes
     */
    public long getSelectedTrackNodesTotalLength() {
        long totalLength = 0;

        // Only leaves that are neither playlist related nor compilation entries count, so each
        // shown track adds its size once.
        Object[] selectedNodes = getSelectedTrackNodes();
        totalLength = getSelectedTreeNodesTrackLength(selectedNodes)
                + getSelectedTreeNodesArtworkLength(selectedNodes);

        return totalLength;
    }

    /**
     * Get total size of selected nodes [track].
     *
     * @param selectedNodes
     * @return Total size of selected nodes [track] in bytes
     */
    public long getSelectedTreeNodesTrackLength(Object[] selectedNodes) {
        long totalLength = 0L;
        CheckableTreeNode currentTreeNode = null;
        Track currentTrack = null;
        for (Object selectedNode : selectedNodes) {
            currentTreeNode = (CheckableTreeNode) selectedNode;
            // Category, playlist and root leaves hold no data set and add nothing.
            if (currentTreeNode.getUserObject() instanceof ModelDataSet) {
                currentTrack = ((ModelDataSet) currentTreeNode.getUserObject()).getTrack();
                totalLength += currentTrack.getTrackSize();
            }
        }

        return totalLength;
    }

    /**
     * Get total size of selected artwork size.
     *
     * @param selectedNodes
     * @return Total size of selected nodes [artwork] in bytes
     */
    public long getSelectedTreeNodesArtworkLength(Object[] selectedNodes) {
        long totalLength = 0L;
        CheckableTreeNode currentTreeNode = null;
        Track currentTrack = null;
        for (Object selectedNode : selectedNodes) {
            currentTreeNode = (CheckableTreeNode) selectedNode;
            if (currentTreeNode.getUserObject() instanceof ModelDataSet) {
                currentTrack = ((ModelDataSet) currentTreeNode.getUserObject()).getTrack();
                totalLength += getArtworkLengthOfTrack(currentTrack);
            }
        }

        return totalLength;
    }

    /**
     * Get total size of all nodes [artwork] + [track].
     *
     * @return Total size of all nodes [artwork] + [track] in bytes
     */
    public long getTreeNodesTotalLength() {
        long totalLength = 0;

        ArrayList<CheckableTreeNode> nodes = getAllTreeNodes();
        // Every leaf counts, so a track listed in the media tree, a playlist and compilations is
        // summed three times.
        totalLength = getTreeNodesTrackLength(nodes) + getTreeNodesArtworkLength(nodes);

        return totalLength;
    }

    /**
     * Get total size of all track nodes [artwork] + [track] excluding playlist
     * and compilation nodes.
     *
     * @return Total size of all nodes [artwork] + [track] in bytes
     */
    public long getTrackNodesTotalLength() {
        long totalLength = 0;

        ArrayList<CheckableTreeNode> nodes = getAllTrackNodes();
        totalLength = getTreeNodesTrackLength(nodes) + getTreeNodesArtworkLength(nodes);

        return totalLength;
    }

    /**
     * Get total size of all nodes [track].
     *
     * @return Total size of all nodes [track] in bytes
     */
    public long getTreeNodesTrackLength(ArrayList<CheckableTreeNode> nodes) {
        long totalLength = 0L;
        Track currentTrack = null;
        for (CheckableTreeNode currentTreeNode : nodes) {
            if (currentTreeNode.getUserObject() instanceof ModelDataSet) {
                currentTrack = ((ModelDataSet) currentTreeNode.getUserObject()).getTrack();
                totalLength += currentTrack.getTrackSize();
            }
        }

        return totalLength;
    }

    /**
     * Get total size of all nodes artwork size.
     *
     * @return Total size of all nodes [artwork] in bytes
     */
    public long getTreeNodesArtworkLength(ArrayList<CheckableTreeNode> nodes) {
        long totalLength = 0L;
        Track currentTrack = null;
        for (CheckableTreeNode currentTreeNode : nodes) {
            if (currentTreeNode.getUserObject() instanceof ModelDataSet) {
                currentTrack = ((ModelDataSet) currentTreeNode.getUserObject()).getTrack();
                totalLength += getArtworkLengthOfTrack(currentTrack);
            }
        }

        return totalLength;
    }

    /**
     * Return selected playlists, recursively.
     *
     * @return All selected playlists
     */
    public ArrayList<Playlist> getSelectedPlaylists() {
        ArrayList<Playlist> selectedPlaylists = new ArrayList<Playlist>();
        ArrayList<CheckableTreeNode> selectedTreeNodes = new ArrayList<CheckableTreeNode>();
        getSelectedTreeNodes(selectedTreeNodes, root);
        for (CheckableTreeNode currentCheckableTreeNode : selectedTreeNodes) {
            if (currentCheckableTreeNode.getUserObject() instanceof PlaylistWrapper) {
                selectedPlaylists.add(((PlaylistWrapper) currentCheckableTreeNode.getUserObject()).getPlaylist());
            }
        }
        
        return selectedPlaylists;
    }

    /**
     * Refreshes the model.
     */
    public void refreshModel() {
        // The index has to be reloaded before the model data is rebuilt from it, and filterModel
        // then rebuilds the tree and table from the new data.
        getLibraryPlaylistIndex(iPod);
        // refresh modelData allTracks
        createModelData(iPod);
        // fire new tree and table to model
        filterModel();
    }

    /**
     * Recreate tree and table, filtered by filterPlaylist and filterString.
     * Selected tracks are set to selected afterwards.
     */
    public void filterModel() {
        TreeSet<Integer> tracksToShow = new TreeSet<Integer>();
        HashSet<Integer> tracksToShowSet = new HashSet<Integer>();
        // First filter by playlist (null for master PL)
        ArrayList<Integer> playlistFilteredTracksToShow =
                new ArrayList<Integer>();
        playlistFilteredTracksToShow =
                getPlaylistFilteredTracksToShow(this.filterPlaylist);
        // Second filter by string to reduce above list
        ArrayList<Integer> trackFilteredTracksToShow =
                new ArrayList<Integer>();
        trackFilteredTracksToShow = getStringFilteredTracksToShow(this.filterString);

        // get trackIDs to show
        if (playlistFilteredTracksToShow != null
                && trackFilteredTracksToShow != null) {
            tracksToShowSet.addAll(playlistFilteredTracksToShow);
            tracksToShowSet.retainAll(trackFilteredTracksToShow);
            tracksToShow.addAll(tracksToShowSet);
        }
        else if (playlistFilteredTracksToShow != null) {
            tracksToShow.addAll(playlistFilteredTracksToShow);
        }
        else if (trackFilteredTracksToShow != null) {
            tracksToShow.addAll(trackFilteredTracksToShow);
        }
        else {
            // A null set makes createTree and createTable show every track. An empty set would
            // show none.
            tracksToShow = null;
        }
        
        // update tree model
        this.root = createTree(tracksToShow);
        // update tree listeners
        fireTreeStructureChanged(this.root);

        // update check marks
        setTreeNodesSelected();

        // update table
        createTable(tracksToShow);
        // update table listeners
        fireTableDataChanged();
    }

    /**
     * Sets the title nodes of all ModelDataSets selected whose tracks
     * are contained in the selected leaf nodes of the tree.
     */
    public void setTreeNodesSelected() {
        // get all selected nodes
        ArrayList<CheckableTreeNode> selectedTreeNodes = new ArrayList<CheckableTreeNode>();
        getSelectedLeafs(selectedTreeNodes, this.root);
        // filter track nodes only
        HashMap<Integer, Track> selectedTracks = new HashMap<Integer, Track>();
        for (CheckableTreeNode currentSelectedTreeNode : selectedTreeNodes) {
            if (currentSelectedTreeNode.getUserObject() instanceof ModelDataSet) {
                selectedTracks.put(((ModelDataSet) currentSelectedTreeNode.getUserObject()).getTrack().getUniqueId(),
                                   ((ModelDataSet) currentSelectedTreeNode.getUserObject()).getTrack());
            }
        }
        // check nodes
        for (ModelDataSet currentModelDataSet : modelData) {
            if (selectedTracks.containsKey(currentModelDataSet.getTrack().getUniqueId())) {
                // Update parents only for all title nodes
                currentModelDataSet.getTitleNode().setSelected(true, false);
                // Selection survives a rebuild only through the title nodes, because createTree
                // reuses each data set's title node but builds new category and playlist nodes.
                // This step re-marks those title nodes by track unique ID and refreshes their
                // parents, so it must run after createTree.
                currentModelDataSet.getTitleNode().refreshParents();
            }
        }
    }

    /**
     * Create ModelDataSet list of the filter playlist, sorted by the
     * position of the DetailPOE of each playlist item.
     * 
     * @return ArrayList<ModelDataSet> sorted by position, or <code>null</code>
     * if no playlist or the master playlist is the filter
     */
    private ArrayList<ModelDataSet> sortModelDataByPlaylist() {
        ArrayList<ModelDataSet> sortedModelData = new ArrayList<ModelDataSet>();
        TreeMap<Integer, ModelDataSet> modelDataTree = new TreeMap<Integer, ModelDataSet>();
        int position = 0;
        ModelDataSet modelDataSet = null;
        DetailPOE detailPOE = null;

        // A null is returned so callers fall back to the library order in modelData.
        if (filterPlaylist != null
                && filterPlaylist.getMasterPlaylistFlag() != 1) {
            TreeMap<Integer, ModelDataSet> uuidSortedModelDataSets =
                    new TreeMap<Integer, ModelDataSet>();
            // 1. Map uniqueId to ModelDataSet, so that all PlaylistItem/trackIDs can be fetched in one loop
            for (ModelDataSet currentDataSet : modelData) {
                uuidSortedModelDataSets.put(currentDataSet.getTrack().getUniqueId(), currentDataSet);
            }
            // 2. Now iterate over all playlist items
            for (PlaylistItem playlistItem : filterPlaylist.getPlaylistItems()) {
                if (playlistItem.getDetail() instanceof DetailPOE) {
                    detailPOE = (DetailPOE) playlistItem.getDetail();
                    position = detailPOE.getPosition();
                }
                modelDataSet = uuidSortedModelDataSets.get(playlistItem.getTrackID());
                // sorts by the item position
                modelDataTree.put(position, modelDataSet);
            }
            // 3. Finally add sorted ModelDataSets to the ArrayList and return it
            sortedModelData.addAll(modelDataTree.values());
        }
        else {
            // no filter or master playlist selected
            return null;
        }

        return sortedModelData;
    }

    /**
     * Gets the iPod reference.
     *
     * @return the iPod
     */
    public IPod getIPod() {
        return iPod;
    }

    /**
     * Returns the iPod name.
     *
     * @return The iPod name.
     */
    @Override
    public String toString() {
        return iPod.getIPodName();
    }

    /**
     * Sets the string filterString.
     *
     * @param filterString the filterString to set
     */
    public void setFilterString(String filterString) {
        // This takes effect only on the next filterModel call.
        this.filterString = filterString;
    }

    /**
     * Sets the filterPlaylist.
     *
     * @param playlist the filterPlaylist to set
     */
    public void setFilterPlaylist(Playlist playlist) {
        // This takes effect only on the next filterModel call. A null or master playlist turns the
        // playlist filter off.
        this.filterPlaylist = playlist;
    }

    /**
     * Gets the filterPlaylist.
     *
     * @return the filterPlaylist
     */
    public Playlist getFilterPlaylist() {
        return this.filterPlaylist;
    }
    
    /**
     * Get all ModelDataSets.
     *
     * @return the ArrayList&lt;ModelDataSet&gt; with all ModelDataSets
     */
    public ArrayList<ModelDataSet> getModelData() {
        // This returns the list the model itself uses.
        return modelData;
    }

    /**
     * Returns the total size of all artwork entries of the given track.
     *
     * @param track
     * @return size of artwork entries in bytes
     */
    private int getArtworkLengthOfTrack(Track track) {
        int artworkLength = 0;
        ArrayList<ImageName> imageNames = new ArrayList<ImageName>();
        ArrayList<ImageName> differentImageNames = new ArrayList<ImageName>();
        if (track.getArtworkCount() > 0) {
            imageNames = iPod.getArtworkDBManager().getImageNamesForTrack(track);
            // Do not count same artwork several times
            for (ImageName imageName : imageNames) {
                // Duplicates are detected with contains, so images that are equal by ImageName
                // equality count only once.
                if (!differentImageNames.contains(imageName)) {
                    differentImageNames.add(imageName);
                    artworkLength += imageName.getImageSize();
                }
            }

            return artworkLength;
        }
        else {
            return artworkLength;
        }
    }
}
