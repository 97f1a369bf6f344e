package com.daldalin.bitterfeld.jakpod.components;

import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.ipod.utils.Utils;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.actions.AddFilesToIPodAction;
import com.daldalin.bitterfeld.jakpod.actions.AddFilesToLocalLibraryAction;
import com.daldalin.bitterfeld.jakpod.actions.AddImagesToTracksAction;
import com.daldalin.bitterfeld.jakpod.actions.CopyFilesToIPodAction;
import com.daldalin.bitterfeld.jakpod.utils.FileUtils;
import com.daldalin.bitterfeld.jakpod.utils.PlaylistUtils;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

public class JakPodTransferHandler extends TransferHandler{

	private static final long serialVersionUID = -1612984060450748261L;
	private JakPod jakPod = null;
	/**
	 * Same-JVM object flavor with CheckableTreeNode as its class; it is used to recognise node
	 * drags and is the only flavor TransferNodes lists.
	 */
	private DataFlavor checkableTreenodeDataFlavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType, CheckableTreeNode.class.getName());
	
	public JakPodTransferHandler(JakPod jakPod)
	{
		this.jakPod = jakPod;
	}
	
	@Override
	public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {

		// Returns true on the first flavor that qualifies. File lists and strings are accepted on
		// any target. A node drag is accepted only when the target's model is not the one selected
		// in the active dropdown, so nodes cannot be dropped back onto the view they came from.
		for(DataFlavor flavor: transferFlavors)
		{
			if(DataFlavor.javaFileListFlavor.equals(flavor))
			{
				return true;
			}
			
			if(DataFlavor.stringFlavor.equals(flavor))
			{
				return true;
			}
			
			if(checkableTreenodeDataFlavor.equals(flavor))
			{
				if(jakPod.getActiveIPodDropDownBox().getSelectedITunesDBDataModel()!=this.getITunesDBDataModel(comp))
				{
					return true;
				}
			}
		}
		
		return false;
	}

	@Override
	public boolean importData(JComponent comp, Transferable transferable)
	{
		// Repeated here because importData can be reached without a prior canImport call.
		if(!canImport(comp, transferable.getTransferDataFlavors()))
		{
			return false;
		}

		try
		{
			// Flavors are tried in the order the transferable lists them; the first whose data has
			// the expected type is imported and returns true.
			for(DataFlavor flavor: transferable.getTransferDataFlavors())
			{
				if(DataFlavor.javaFileListFlavor.equals(flavor))
				{
					if(transferable.getTransferData(DataFlavor.javaFileListFlavor) instanceof List<?>)
					{
						// Copied into a new ArrayList because doImportFiles changes the list in
						// place when it expands playlists.
						ArrayList<File> fileList = new ArrayList<File>((List<File>)transferable.getTransferData(DataFlavor.javaFileListFlavor));
						this.doImportFiles(fileList, comp);
						return true;
					}
				}
				else if(DataFlavor.stringFlavor.equals(flavor))
				{
					if(transferable.getTransferData(DataFlavor.stringFlavor) instanceof String)
					{
						String path = (String) transferable.getTransferData(DataFlavor.stringFlavor);
						ArrayList<File> fileList = convertStringToFileList(path);
						this.doImportFiles(fileList, comp);
						return true;
					}
				}
				else if(checkableTreenodeDataFlavor.equals(flavor))
				{
					if(transferable.getTransferData(checkableTreenodeDataFlavor) instanceof ArrayList)
					{
						// The transferred list is only type-checked; the source and target models
						// come from the dropdowns and the drop component.
						this.doImportTreeNodes(comp);
						return true;
					}
				}
			}
			return false;
		}
		catch(UnsupportedFlavorException e)
		{
			// Read failures are only logged to stderr; the method then returns false.
			System.err.println(Utils.getStackTrace(e));
		}
		catch(IOException e)
		{
			System.err.println(Utils.getStackTrace(e));
		}
		

		
		// Reached only after one of the exceptions above was caught.
		return false;
	}
	
	/**
	 * Splits the text on "\n" and makes one File per line. Split drops trailing empty strings, so
	 * "a\n" gives one file, while an empty string gives one File with an empty path.
	 */
	private ArrayList<File> convertStringToFileList(String string)
	{
		ArrayList<File> fileList = new ArrayList<File>();
		String[] files = string.split("\n");
		for(String path: files)
		{
			if(path.startsWith("file://"))
			{
				if(path.endsWith("\r"))
				{
					try {
						path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					path = path.substring(7);
					path = path.replaceAll("\r", "");
					path = path.replaceAll ("%20", " ");		
				}
				else
				{
					try {
						path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						System.err.println(Utils.getStackTrace(e));
					}
					path = path.substring(7);
				}
			}
			fileList.add(new File(path));
		}
		return fileList;
	}
	
	private void doImportTreeNodes(JComponent comp)
	{
		ITunesDBDataModel sourceiTunesDBDataModel = null;
		ITunesDBDataModel targetiTunesDBDataModel = this.getITunesDBDataModel(comp);
		
		// The source is whichever dropdown the target is not selected in. If the target matches
		// the left box, the right box is the source; in every other case the left box is the
		// source.
		if(jakPod.getLeftIPodDropDownBox().getSelectedITunesDBDataModel() == targetiTunesDBDataModel)
		{
			sourceiTunesDBDataModel = jakPod.getRightIPodDropDownBox().getSelectedITunesDBDataModel();
		}
		else
		{
			sourceiTunesDBDataModel = jakPod.getLeftIPodDropDownBox().getSelectedITunesDBDataModel(); 
		}
		CopyFilesToIPodAction.getInstance(jakPod).copyFilesToIPod(sourceiTunesDBDataModel, targetiTunesDBDataModel);
	}
	
	private void doImportFiles(ArrayList<File> fileList, JComponent comp)
	{
		// Playlists are expanded first so that the image test and the add actions see the listed
		// files rather than the playlist files.
		if(this.containsPlaylists(fileList))
		{
			this.insertFilesFromPlaylist(fileList);
		}
		
		// A single image anywhere in the list sends the whole list to the image action and adds no
		// files. Images are only handled on a JTree whose anchor selection ends in a
		// CheckableTreeNode.
		if(this.containsImages(fileList))
		{
			if(comp instanceof JTree)
		    {
				JTree tree = (JTree)comp;
				TreePath path =  tree.getAnchorSelectionPath();

				if(path.getLastPathComponent() instanceof CheckableTreeNode)
				{
					CheckableTreeNode clickedNode = (CheckableTreeNode)path.getLastPathComponent();
					
					// The images go to the tracks of every descendant of the anchor node,
					// collected recursively.
					ArrayList<ModelDataSet> modelDataSetList =  clickedNode.getAllChildrenRecursive();
					ArrayList<Track> trackList = convertModelDataSetListToTrackList(modelDataSetList);
					
					ITunesDBDataModel iTunesDBDataModel = this.getITunesDBDataModel(comp);
					
					AddImagesToTracksAction.getInstance(jakPod).addImagesToTracks(fileList, trackList, iTunesDBDataModel.getIPod());
				}
		    }
		}
		else
		{
			ITunesDBDataModel iTunesDBDataModel = this.getITunesDBDataModel(comp);
			// The drop target's own iPod decides the route: a local iPod gets the files in its
			// local library, and any other iPod gets them through its model.
			if(iTunesDBDataModel.getIPod().isLocal())
			{
				AddFilesToLocalLibraryAction.getInstance(jakPod).addFilesToLocalLibrary(fileList);
			}
			else
			{
				AddFilesToIPodAction.getInstance(jakPod).addFilesToIPod(fileList, iTunesDBDataModel);
			}
		}
	}
	
	/**
	 * Returns the model of a JTree or JTable when that model is an ITunesDBDataModel, otherwise
	 * null. canImport compares the result to the dropdown selection by reference.
	 */
	private ITunesDBDataModel getITunesDBDataModel(JComponent comp)
	{
		ITunesDBDataModel iTunesDBDataModel = null;
		
		if(comp instanceof JTree)
	    {
			JTree tree = (JTree)comp;
			if(tree.getModel() instanceof ITunesDBDataModel)
			{
				 iTunesDBDataModel = (ITunesDBDataModel) tree.getModel();
			}
	    }
		
	    if(comp instanceof JTable)
	    {
	    	JTable table = (JTable)comp;
	    	if(table.getModel() instanceof ITunesDBDataModel)
	    	{
	    		iTunesDBDataModel = (ITunesDBDataModel)table.getModel();
	    	}
	    }
	    
	    return iTunesDBDataModel;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		
		return new TransferNodes();
	}

	@Override
	public int getSourceActions(JComponent c) {
		return TransferHandler.COPY;
	}
	
	class TransferNodes implements Transferable
	{
		private ArrayList<CheckableTreeNode> checkableTreeNodesToTransfer = new ArrayList<CheckableTreeNode>();
		
		@Override
		public Object getTransferData(DataFlavor flavor)
				throws UnsupportedFlavorException {
			if (!isDataFlavorSupported(flavor))
			{
				throw new UnsupportedFlavorException(flavor);
			}
			
			return checkableTreeNodesToTransfer;
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[]{checkableTreenodeDataFlavor};
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			// Both the node flavor and the file list flavor are accepted here, but getTransferData
			// returns the same node list for either one.
			if(checkableTreenodeDataFlavor.equals(flavor) || DataFlavor.javaFileListFlavor.equals(flavor))
			{
				return true;
			}
			return false;
		}
	
	}
	
	/**
	 * Returns true if any file's extension matches, ignoring case, any image type the active iPod
	 * supports. The active iPod is used, not the drop target's.
	 */
	private boolean containsImages(ArrayList<File> fileList)
	{
		for(String imageFileType: jakPod.getActiveIPod().getSupportedImageFileTypes())
		{
			for(File currentFile: fileList)
			{
				String fileExtension = FileUtils.getFileExtension(currentFile.getName());
				if(fileExtension.equalsIgnoreCase(imageFileType))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	private boolean containsPlaylists(ArrayList<File> fileList)
	{
		for(String playlistFileType: jakPod.getActiveIPod().getSupportedPlaylistFileTypes())
		{
			for(File currentFile: fileList)
			{
				String fileExtension = FileUtils.getFileExtension(currentFile.getName());
				if(fileExtension.equalsIgnoreCase(playlistFileType))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Produces one track per data set, in the same order; null tracks are kept.
	 */
	public ArrayList<Track> convertModelDataSetListToTrackList(ArrayList<ModelDataSet> modelDataSetList)
	{
		ArrayList<Track> trackList = new ArrayList<Track>();
		for(ModelDataSet modelDataSet: modelDataSetList)
		{
			trackList.add(modelDataSet.getTrack());
		}
		return trackList;
	}
	
	private void insertFilesFromPlaylist(ArrayList<File> fileList)
	{
		// Entries and playlist files are collected separately because changing fileList inside its
		// own for-each would throw ConcurrentModificationException.
		ArrayList<File> filesToAdd = new ArrayList<File>();
		ArrayList<File> filesToRemove = new ArrayList<File>();
		
		for(String playlistFileType: jakPod.getActiveIPod().getSupportedPlaylistFileTypes())
		{
			for(File currentFile: fileList)
			{
				String fileExtension = FileUtils.getFileExtension(currentFile.getName());
				if(fileExtension.equalsIgnoreCase(playlistFileType))
				{
					// Entries are not checked for nested playlists, so playlists listed inside a
					// playlist are not expanded.
					filesToAdd.addAll(PlaylistUtils.getFilesFromPlaylist(currentFile));
					filesToRemove.add(currentFile);
				}
			}
			
		}
		
		fileList.addAll(filesToAdd);
		// removeAll runs after addAll and removes every equal file. An entry that matches one of
		// the dropped playlists is therefore also removed.
		fileList.removeAll(filesToRemove);
		
	}
}
