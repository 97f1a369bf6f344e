package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.ipod.utils.Utils;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.ui.ProgressWindow;
import com.daldalin.bitterfeld.jakpod.utils.AsynchronousActionExecutor;
import com.daldalin.bitterfeld.jakpod.utils.FileUtils;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Assigns selected image files as artwork to selected tracks of a given iPod and rewrites its
 * databases. The entry point is addImagesToTracks, not actionPerformed.
 */
public class AddImagesToTracksAction extends AbstractAction implements IJakPodAction
{
	private static final long serialVersionUID = 4416123404442350349L;
	
	private JakPod jakPod;
	
	private IPod iPod;
	
	private static AddImagesToTracksAction addImagesToTracksAction;
    
	private ArrayList<File> imagesToAdd = new ArrayList<File>();
	
	private ArrayList<Track> trackList = new ArrayList<Track>();
	
	private String[] imageFileTypes;
	
	private ResourceBundle resources;
	
	
	public AddImagesToTracksAction(JakPod jakPod)
	{
		this.jakPod = jakPod;
		resources = jakPod.getResources();
	}
	
	
	/**
	 * Returns one shared instance. The jakPod argument is used only by the first call.
	 */
	public static AddImagesToTracksAction getInstance(JakPod jakPod)
    {
    	if(addImagesToTracksAction != null)
			return addImagesToTracksAction;
			
		addImagesToTracksAction = new AddImagesToTracksAction(jakPod);
		return addImagesToTracksAction;
    }
		
	
	/**
	 * This method is called from outside to invoke the final method for adding artwork to media items
	 */
	public void addImagesToTracks(ArrayList<File> fileList, ArrayList<Track> trackList, IPod iPod)
	{
		this.imagesToAdd = fileList;
		this.trackList = trackList;
		this.iPod = iPod;
		// Must be set before execute runs, because isImageFile matches against it.
		imageFileTypes = iPod.getSupportedImageFileTypes();
		
		// first detect, whether the current iPod is read-only, in which case we can't do anything..
		if (!iPod.isReadOnly() && iPod.supportsArtwork())
		{
	    	Thread asynchronousActionExecutorThread = new Thread(new AsynchronousActionExecutor(this));
	    	asynchronousActionExecutorThread.start();
		}
		else if (iPod.isReadOnly())
		{
			Object iPodIsReadOnlyMessageParams[] = { iPod.getIPodName() + " (" + jakPod.getIPodTypeDescription(iPod)  + ')' };
			MessageFormat messageFormat = new MessageFormat(resources.getString("MB_IPOD_IS_READ_ONLY_MESSAGE"));
			JOptionPane.showMessageDialog(jakPod, messageFormat.format(iPodIsReadOnlyMessageParams), resources.getString("MB_IPOD_IS_READ_ONLY_TITLE"), JOptionPane.INFORMATION_MESSAGE);
		}
		else // in this case the iPod does not support artwork
		{
			Object iPodDoesntSupportArtworkMessageParams[] = { iPod.getIPodName() + " (" + jakPod.getIPodTypeDescription(iPod)  + ')' };
			MessageFormat messageFormat = new MessageFormat(resources.getString("MB_IPOD_DOESNT_SUPPORT_ARTWORK_MESSAGE"));
			JOptionPane.showMessageDialog(jakPod, messageFormat.format(iPodDoesntSupportArtworkMessageParams), resources.getString("MB_IPOD_DOESNT_SUPPORT_ARTWORK_TITLE"), JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	
	public void actionPerformed(ActionEvent e)
    {
	}
	
	
	/**
	 * This is the main method which actually starts assigning the selected images as artwork to the selected tracks
	 */
	public void execute()
	{
		boolean iPodChanged = false;
		Thread progressThread = null;
		
				
		filterImages();
		
		ArrayList<BufferedImage> images = new ArrayList<BufferedImage>();
		
		// first check if there is anything to do, i.e. if there are any images
		// and any tracks to assign them to
		if(this.imagesToAdd != null && this.trackList != null && this.imagesToAdd.size() > 0 && this.trackList.size() > 0)
		{		
			images = getImages();
			
			// if the user has selected multiple tracks, ask him whether or not he is sure, the artwork really can be applied to all of them
			if (trackList.size() > 1)
			{
				Object confirmationMessageParams[] = { trackList.size() };
				MessageFormat messageFormat = new MessageFormat(resources.getString("MB_ADD_ARTWORK_TO_FILES_MESSAGE"));
				int result = JOptionPane.showConfirmDialog(jakPod, messageFormat.format(confirmationMessageParams), resources.getString("MB_ADD_ARTWORK_TO_FILES_TITLE"), JOptionPane.YES_NO_OPTION);
				
				if (result == JOptionPane.YES_OPTION)
					iPodChanged = assignImagesToTracks(images);	
			}
			else
			{
				iPodChanged  = assignImagesToTracks(images);	
			}
		}

		if(iPodChanged)
		{
			// afterwards initiate the rebuilding of the DB's
			ProgressWindow progressWindow = new ProgressWindow(jakPod, jakPod.getResources().getString("REBUILDING_ITUNES_DB"), true);
			progressThread = new Thread(progressWindow);	
			progressThread.start();		
			waitForVisibleWindow(progressWindow);
			try
			{
				iPod.getIPodManager().writeDatabases(true);
			}
			finally
			{
				progressWindow.dispose();
			}
		}
	}

	
	private boolean assignImagesToTracks(ArrayList<BufferedImage> images)
	{
		boolean imageAdded = false; 
		
		ProgressWindow progressWindow = new ProgressWindow(jakPod, jakPod.getResources().getString("ADDING_ARTWORK"), true);
		Thread processingProgressWindow = new Thread(progressWindow);	
		processingProgressWindow.start();	
		waitForVisibleWindow(progressWindow);
		
		Track referenceTrack = null;
		
		// Every pass first removes each track's artwork references, so with several images the
		// tracks keep the one assigned last.
		for (BufferedImage currentImage : images)
		{
			referenceTrack = null;
			for (Track currentTrack : trackList)
			{
				iPod.getArtworkDBManager().removeTrackReferencesFromArtworkDB(currentTrack);

				// Without sparse artwork each track gets its own copy. With it, only the first
				// track receives the image and the rest refer to that track's artwork.
				if (!iPod.getIPodSysInfo().supportsSparseArtwork())
					iPod.getArtworkDBManager().addImageToTrack(currentImage, currentTrack);
				else if (referenceTrack == null)
				{
					iPod.getArtworkDBManager().addImageToTrack(currentImage, currentTrack);
					referenceTrack = currentTrack;
				}
				else 
					iPod.getArtworkDBManager().addImageItemToTrackByReferenceTrack(currentTrack, referenceTrack);
					
				// Set for every track handled, so any non-empty image and track list leads to a
				// database write.
				imageAdded = true;
			}
		}
		
		progressWindow.dispose();

		return imageAdded;
	}
	
	
	/**
	 * Filters in place: the caller's list object is cleared and refilled with the existing,
	 * readable files of a supported type.
	 */
	private void filterImages()
	{
		ArrayList<File> imageList = new ArrayList<File>();
		
		// first, only add supported image types to the list
		for (File currentfile : imagesToAdd)
		{
			if (currentfile.exists() && currentfile.canRead() && isImageFile(currentfile))
				imageList.add(currentfile);
		}
		
		// then set the filtered list as the file list to be processed
		imagesToAdd.clear();
		imagesToAdd.addAll(imageList);
	}
	
	
	/**
	 * Compares the name's extension with the supported types ignoring case, so "JPG" matches
	 * "jpg".
	 */
	private boolean isImageFile(File file)
	{
		String fileExtension;
		
		// determine the fileExtension
		fileExtension = "";
		for (String imageFileType : imageFileTypes)
		{
			fileExtension = FileUtils.getFileExtension(file.getName());
			if (fileExtension.equalsIgnoreCase(imageFileType))
				return true;
		}
		
		return false;
	}
	
	
	/**
	 * Files that fail to read, or that ImageIO cannot decode (null result), are left out, so the
	 * result can be shorter than imagesToAdd, or empty.
	 */
	private ArrayList<BufferedImage> getImages()
	{
		ArrayList<BufferedImage> images = new ArrayList<BufferedImage>();
		BufferedImage imageToAdd = null;
		
		// iterate through the list of selected image files
		for (File currentImageFile : imagesToAdd)
		{
			if (currentImageFile != null)
			{
				// create a BufferedImage from the current image file
				BufferedImage image = null;
				try
				{
					image = ImageIO.read(currentImageFile);
				}
				catch (IOException e)
				{
					System.err.println(Utils.getStackTrace(e));
				}
				if(image != null)
				{
					// convert the image into an image of type 8 BUT ONLY IF IT IS NOT ALREADY OF TYPE 8!
					if(image.getType() != BufferedImage.TYPE_BYTE_INDEXED)
					{
						imageToAdd = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED);
						imageToAdd.getGraphics().drawImage(image, 0, 0, null);
						images.add(imageToAdd);
					}
					else
						images.add(image);
				}
			}
		}
	
		return images;
	}
	
	
    /**
     * Polls every 100 ms until the dialog shown by another thread is visible; interruptions are
     * printed and polling goes on.
     */
    private void waitForVisibleWindow(JDialog progressWindow)
	{
		while(progressWindow.isVisible() == false)
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}	
		}			
	}
}
