/*
 * Fills the artwork database of a chosen iPod from cover art stored in each track's media file
 * tags. The public entry method shows an iPod selection dialog. The private overload checks that
 * the iPod is writable and supports artwork, then hands this action to AsynchronousActionExecutor
 * on a new thread. execute() walks every track behind an abortable progress dialog and, if the
 * iPod reports changes, writes the databases behind a second progress window and refreshes the
 * iPod drop-down models. The selected iPod and the progress dialog are kept in fields that those
 * steps and update() share.
 */
package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.IPodManager;
import com.daldalin.bitterfeld.ipod.itunesdb.ITunesDBManager;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.ipod.itunesdbdata.TrackList;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.ui.AbortableProgressDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.IPodSelectionDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.ProgressWindow;
import com.daldalin.bitterfeld.jakpod.utils.AsynchronousActionExecutor;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Loops through all tracks in the iTunesDB and tries to read cover artwork
 * from media file tags.
 * If aborted, removes the artwork reference from the remaining
 * track entries in the iTunesDB.
 * 
 */
public class CreateArtworkDBFromTrackTags extends AbstractAction implements IJakPodAction, Observer {
   
   

	private static final long serialVersionUID = 7052973352005519914L;
	
	private JakPod jakPod;
   private IPod iPod;
   private ResourceBundle resources;
   
   /**
    * Single shared instance created lazily by getInstance, so the iPod and dialog fields always
    * hold the values of the most recent run.
    */
   private static CreateArtworkDBFromTrackTags createArtworkDBFromTrackTags = null;
   
   /**
    * Created anew in each execute() call and read by update(), so update() needs execute() to have
    * run first.
    */
   AbortableProgressDialog abortableProgressDialog;

   private CreateArtworkDBFromTrackTags(JakPod jakPod) {
      this.jakPod = jakPod;
   }
   
   
   /**
    * Returns the shared instance; the jakPod argument is used only on the first call and is
    * ignored afterwards.
    */
   public static CreateArtworkDBFromTrackTags getInstance(JakPod jakPod) {
     
      if (createArtworkDBFromTrackTags != null) {
         return createArtworkDBFromTrackTags;
      }
      
      createArtworkDBFromTrackTags = new CreateArtworkDBFromTrackTags(jakPod);
      
      return createArtworkDBFromTrackTags;
   }
   
   
   public void actionPerformed(ActionEvent e) {
      createArtworkDBFromTrackTags();
   }
   
   
   public void createArtworkDBFromTrackTags() {
      
      // The private overload reads this field for its messages, so this assignment must come
      // before it is called.
      resources = jakPod.getResources();
      
      //Select the iPod we want to work with first
      IPodSelectionDialog iPodSelectionDialog = 
         new IPodSelectionDialog(jakPod, IPodSelectionDialog.Type.SELECT_IPOD);
   
      Object result = iPodSelectionDialog.getReturnValue();
   
      //Install the coverArt.
      if (result.equals(resources.getString("SELECT_IPOD_BUTTON_OK"))) {
         createArtworkDBFromTrackTags(iPodSelectionDialog.getSelectedIPod());
      }
   }

   
   /**
    * A writable iPod with artwork support starts the background run. A read-only iPod gets the
    * read-only message even if it also lacks artwork support, because that branch is tested first.
    * Only a writable iPod without artwork support reaches the last message.
    */
   private void createArtworkDBFromTrackTags(IPod iPod) {
      this.iPod = iPod;
      if (!iPod.isReadOnly() && iPod.supportsArtwork()) {
         Thread executorThread = new Thread(new AsynchronousActionExecutor(this));
         executorThread.start();
      }
      else if (iPod.isReadOnly()) {
         // The single message argument is the iPod name followed by its type description in
         // parentheses.
         Object[] iPodIsReadOnlyMessageParams = {
               iPod.getIPodName() +
               " (" + jakPod.getIPodTypeDescription(iPod) + ')'
         };
         MessageFormat messageFormat =
            new MessageFormat(resources.getString("MB_IPOD_IS_READ_ONLY_MESSAGE"));
      
         JOptionPane.showMessageDialog(
            jakPod,
            messageFormat.format(iPodIsReadOnlyMessageParams),
            resources.getString("MB_IPOD_IS_READ_ONLY_TITLE"),
            JOptionPane.INFORMATION_MESSAGE
         );
      }
      else {
         Object[] iPodDoesntSupportArtworkMessageParams = {
               iPod.getIPodName() +
               " (" + jakPod.getIPodTypeDescription(iPod) + ')'
         };
         MessageFormat messageFormat =
            new MessageFormat(resources.getString("MB_IPOD_DOESNT_SUPPORT_ARTWORK_MESSAGE"));
      
         JOptionPane.showMessageDialog(
            jakPod,
            messageFormat.format(iPodDoesntSupportArtworkMessageParams),
            resources.getString("MB_IPOD_DOESNT_SUPPORT_ARTWORK_TITLE"),
            JOptionPane.INFORMATION_MESSAGE
         );
      }
   }
   
   
   /**
    * @see com.daldalin.bitterfeld.jakpod.utils.AsynchronousActionExecutor
    */
   public void execute() {
      Thread progressThread = null;
      IPodManager iPodManager = iPod.getIPodManager();
      TrackList trackList = iPod.getITunesDBManager().getTrackList();
      
      ArrayList<Track> tracks = trackList.getTracks();
      
      int counter = 0;

      ITunesDBManager iTunesDBManager = iPod.getITunesDBManager();

      abortableProgressDialog = new AbortableProgressDialog(jakPod, "PROGRESS_TRACKS");
      progressThread = new Thread(abortableProgressDialog);

      // The total is set before the dialog thread starts, so the dialog has the track count from
      // its first display.
      abortableProgressDialog.setTotalItemCount(tracks.size());
      progressThread.start();

      // Wait until the progress window is visible
      waitForVisibleWindow(abortableProgressDialog);
      
      // Runs only once the dialog is visible and before any track is touched.
      iPod.getArtworkDBManager().cleanupArtworkDB();

      // counter is 1-based: with 10 tracks the dialog sees 1 through 10 even after an abort,
      // because aborting does not stop the loop.
      for (Track track : tracks) {
         counter++;
         abortableProgressDialog.setCurrentItemNumber(counter);

         // Abort is polled once per track. If it is set while track 4 is handled, tracks 5 to 10
         // each lose their artwork reference instead of being read from their tags.
         if (abortableProgressDialog.isAborted()) {
            iTunesDBManager.removeArtworkReferenceFromTrack(track);
         }
         else {
            iPodManager.addArtworkToTrackFromMediaFileTag(track);
         }
      }

      abortableProgressDialog.dispose();

      // Databases are written only when the iPod reports a change; otherwise no rebuild window
      // appears.
      if (iPod.hasChanged()) {
         jakPod.setSomethingUsefulWasDone(true);

         ProgressWindow progressWindow = new ProgressWindow(jakPod, jakPod.getResources().getString("REBUILDING_ITUNES_DB"), true);
         progressThread = new Thread(progressWindow);
         progressThread.start();

         // Wait until the progress window is visible
         waitForVisibleWindow(progressWindow);

         // finally disposes the window even when writing or refreshing throws, so it does not stay
         // open after a failure.
         try {
            iPodManager.writeDatabases(false);
            refreshModels(iPod);
         } finally {
            progressWindow.dispose();
         }
      }
   }
   
   
   /**
    * Progress update via {@link Observer}
    */
   public void update(Observable o, Object arg) {
      // arg must be an Integer holding the current item number; any other type fails with
      // ClassCastException.
      abortableProgressDialog.setCurrentItemNumber(((Integer)arg).intValue());
   }
   

   private void refreshModels(IPod iPod) {
      jakPod.getActiveIPodDropDownBox().getModelForIPod(iPod).refreshModel();
      jakPod.getInactiveIPodDropDownBox().getModelForIPod(iPod).refreshModel();
   }

   
   /**
    * Polls every 100 ms and returns only once the dialog is visible. An interrupt is printed and
    * polling carries on, with the interrupt flag cleared by the catch.
    */
   private void waitForVisibleWindow(JDialog progressWindow) {
      while (!progressWindow.isVisible()) {
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
   }   
}
