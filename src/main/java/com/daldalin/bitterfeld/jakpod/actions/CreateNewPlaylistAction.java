/*
 * Creates a named playlist on an iPod and writes the updated databases. createNewPlaylist() lets
 * the user pick an iPod and refuses read-only ones, while createNewPlaylist(IPod) takes the iPod
 * directly. Both store it in a field and start execute() on a new thread through
 * AsynchronousActionExecutor. execute() asks for a name until it is non-blank and either unused or
 * confirmed as a duplicate, then creates the playlist. refreshIPod then writes the databases
 * behind a progress window, and refreshModels updates the iPod and playlist drop-downs.
 */
package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.itunesdb.IConstants;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.IPodDropDownBox;
import com.daldalin.bitterfeld.jakpod.components.PlaylistDropDownBox;
import com.daldalin.bitterfeld.jakpod.components.ui.IPodSelectionDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.ProgressWindow;
import com.daldalin.bitterfeld.jakpod.utils.AsynchronousActionExecutor;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Create a new Playlist on the iPod.
 * 
 */
public class CreateNewPlaylistAction extends AbstractAction 
                                     implements IJakPodAction, IConstants {

	
	private static final long serialVersionUID = 2619316430670680156L;
	
	/**
	 * Lazily created shared instance; its iPod field is overwritten by each call of either
	 * createNewPlaylist method.
	 */
	private static CreateNewPlaylistAction newPlaylistAction = null;
   
   private JakPod jakPod;
   private IPod iPod;
   private ResourceBundle jakPodResources;
   
   private CreateNewPlaylistAction(JakPod jakPod) {
      this.jakPod = jakPod;
      this.jakPodResources = jakPod.getResources();
   }
   
   
   /**
    * The jakPod passed after the first call is ignored.
    */
   public static CreateNewPlaylistAction getInstance(JakPod jakPod) {
     
      if (newPlaylistAction != null) {
         return newPlaylistAction;
      }
      
      newPlaylistAction = new CreateNewPlaylistAction(jakPod);

      return newPlaylistAction;
   }
   
   
   public void actionPerformed(ActionEvent e) {
      createNewPlaylist();
   }
   
   
   public void createNewPlaylist() {   
      //Select the iPod we want to work with first
      IPodSelectionDialog iPodSelectionDialog = 
         new IPodSelectionDialog(jakPod, IPodSelectionDialog.Type.SELECT_IPOD);
   
      Object result = iPodSelectionDialog.getReturnValue();
   
      // Only the OK button text proceeds; any other result ends the action.
      if (result.equals(jakPodResources.getString("SELECT_IPOD_BUTTON_OK"))) {
         iPod = iPodSelectionDialog.getSelectedIPod();
         
         if (!iPod.isReadOnly()) {
            //Do the rest asynchronous
            Thread executorThread = new Thread(new AsynchronousActionExecutor(this));
            executorThread.start();
         }
         else {
            Object[] iPodIsReadOnlyMessageParams = {
                  iPod.getIPodName() +
                  " (" + jakPod.getIPodTypeDescription(iPod) + ')'
            };
            MessageFormat messageFormat =
               new MessageFormat(jakPodResources.getString("MB_IPOD_IS_READ_ONLY_MESSAGE"));
         
            JOptionPane.showMessageDialog(
               jakPod,
               messageFormat.format(iPodIsReadOnlyMessageParams),
               jakPodResources.getString("MB_IPOD_IS_READ_ONLY_TITLE"),
               JOptionPane.INFORMATION_MESSAGE
            );
         }
      }
   }
   
   
   /**
    * Skips both the selection dialog and the read-only check, so the caller must pass a writable
    * iPod.
    */
   public void createNewPlaylist(IPod iPod) {
      this.iPod = iPod;
      
      //Do the rest asynchronous
      Thread executorThread = new Thread(new AsynchronousActionExecutor(this));
      executorThread.start();
   }
   
   
   /**
    * @see com.daldalin.bitterfeld.jakpod.utils.AsynchronousActionExecutor
    */
   public void execute() {
      
      // Declared outside the loop because the while condition reads it.
      String playlistName = null;
      
      // Each pass prompts again. For example, "  " trims to empty, shows the error and loops. An
      // existing "Rock" asks for confirmation: No leaves the condition true and prompts again,
      // while Yes breaks out to create a second "Rock".
      do {
         playlistName = JOptionPane.showInputDialog(
            jakPod,
            jakPodResources.getString("MB_CREATE_PLAYLIST_PLAYLISTNAME_MESSAGE"),
            jakPodResources.getString("MB_CREATE_PLAYLIST_PLAYLISTNAME_TITLE"),
            JOptionPane.WARNING_MESSAGE
         );
      
         //User cancelled
         if (playlistName == null) {
            // Cancel returns before anything is created or written.
            return;
         }
         
         // The name is trimmed only for this check. The untrimmed text is what gets looked up and
         // stored, so " Rock " reaches createPlaylist with its spaces.
         if (playlistName.trim().length() == 0) {
            JOptionPane.showMessageDialog(
               jakPod,
               jakPodResources.getString("MB_CREATE_PLAYLIST_PLAYLIST_NAME_IS_EMPTY_MESSAGE"),
               jakPodResources.getString("MB_CREATE_PLAYLIST_PLAYLIST_NAME_IS_EMPTY_TITLE"),
               JOptionPane.ERROR_MESSAGE
            );
         }
         else if (iPod.getITunesDBManager().getPlaylistByPlaylistName(playlistName) != null) {
            
            // The IPod object itself is the second argument, so its string form appears where the
            // message uses it.
            Object[] messageParams = {playlistName, iPod};
            MessageFormat messageFormat =
               new MessageFormat(jakPodResources.getString("MB_CREATE_PLAYLIST_PLAYLIST_ALREADY_EXISTS_MESSAGE"));
            
            //Playlist already exists, ask whether to create it anyway
            if (JOptionPane.showConfirmDialog(
                  jakPod, 
                  messageFormat.format(messageParams),
                  jakPodResources.getString("MB_CREATE_PLAYLIST_PLAYLIST_ALREADY_EXISTS_TITLE"),
                   JOptionPane.YES_NO_OPTION
               ) == JOptionPane.YES_OPTION
            ) {
               break;
            }
         }
      }
      // Both conditions are re-checked after each prompt. The only ways out are an unused
      // non-blank name, a confirmed duplicate (break) or cancel (return).
      while (playlistName.trim().length() == 0 ||
             iPod.getITunesDBManager().getPlaylistByPlaylistName(playlistName) != null
      );
         
      // Reached with a non-null, non-blank name, which may equal an existing playlist's name if
      // the user confirmed it.
      iPod.getITunesDBManager().createPlaylist(playlistName);

      refreshIPod(iPod);
      jakPod.setSomethingUsefulWasDone(true);
   }
   

   private void refreshIPod(IPod iPod) {
      // Database writing happens while this window is visible. The window is disposed after the
      // models are refreshed, or when the write or the refresh throws.
      ProgressWindow progressWindow = new ProgressWindow(jakPod, jakPod.getResources().getString("REBUILDING_ITUNES_DB"), true);
      // The window runs on its own thread so this thread can wait for it to show and then do the
      // write.
      Thread progressThread = new Thread(progressWindow);
      progressThread.start();
      
      //Wait until the progress window is visible
      waitForVisibleWindow(progressWindow);

      try {
         iPod.getIPodManager().writeDatabases(false);
         jakPod.setSomethingUsefulWasDone(true);
         
         refreshModels(iPod);
      } finally {
         progressWindow.dispose();
      }
   }

   
   /**
    * Refreshes both iPod drop-down models. It then reloads the playlist list only in a playlist
    * box whose iPod box currently shows this same IPod object, compared by identity.
    */
   private void refreshModels(IPod iPod) {
      IPodDropDownBox activeIPodDropDownBox = jakPod.getActiveIPodDropDownBox();
      IPodDropDownBox inactiveIPodDropDownBox = jakPod.getInactiveIPodDropDownBox();
      
      PlaylistDropDownBox activePlaylistDropDownBox = jakPod.getActivePlaylistDropdownBox();
      PlaylistDropDownBox inactivePlaylistDropDownBox = jakPod.getInactivePlaylistDropdownBox();
      
      activeIPodDropDownBox.getModelForIPod(iPod).refreshModel();
      inactiveIPodDropDownBox.getModelForIPod(iPod).refreshModel();
      
      if (activeIPodDropDownBox.getSelectedIPod() == iPod) {
         activePlaylistDropDownBox.getModel().setPlaylists(
            activeIPodDropDownBox.getSelectedIPod()
            .getITunesDBManager().getPlaylists()
         );
         activePlaylistDropDownBox.repaint();
         activePlaylistDropDownBox.firePopupMenuWillBecomeInvisible();
      }
      
      if (inactiveIPodDropDownBox.getSelectedIPod() == iPod) {
         inactivePlaylistDropDownBox.getModel().setPlaylists(
            inactiveIPodDropDownBox.getSelectedIPod()
            .getITunesDBManager().getPlaylists()
         );
         inactivePlaylistDropDownBox.repaint();
         inactivePlaylistDropDownBox.firePopupMenuWillBecomeInvisible();
      }
   }

   
   /**
    * Checks every 100 ms and returns only once the window is visible. An interrupt is printed and
    * polling continues.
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
