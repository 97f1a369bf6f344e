/*
 * Rebuilds the iTunesDB of a chosen iPod from scratch and then restores entries into it.
 * createAndFillITunesDB selects the iPod and refuses read-only ones with a message. Otherwise it
 * starts a fresh action instance on a separate thread through AsynchronousActionExecutor.
 * execute() refuses local iPods. Otherwise it creates the new database, puts the old iPod name
 * back, refreshes both iPod drop-down models and hands the iPod to AddEntriesRepairAction to add
 * missing entries.
 */
package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.ui.IPodSelectionDialog;
import com.daldalin.bitterfeld.jakpod.utils.AsynchronousActionExecutor;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Creates a brand new iTunesDB on the selected iPod, keeps the iPod name
 * and afterwards adds the entries missing in the new database.
 * 
 */
public class CreateNewItunesDBRepairAction extends AbstractAction implements IJakPodAction {
   
   private static final long serialVersionUID = 824450944883609765L;
   
   private JakPod jakPod;
   private IPod iPod;
   private ResourceBundle resources;
   
   /**
    * Shared instance handed out by getInstance; the repair runs themselves use separate instances.
    */
   private static CreateNewItunesDBRepairAction createNewItunesDBRepairAction = null;
   
   private CreateNewItunesDBRepairAction(JakPod jakPod) {
      this.jakPod = jakPod;
      // Resources are loaded per instance, so each repair run built in createAndFillITunesDB has
      // them ready for execute().
      this.resources = jakPod.getResources();
   }
   
   
   /**
    * The jakPod passed after the first call is ignored.
    */
   public static CreateNewItunesDBRepairAction getInstance(JakPod jakPod) {
     
      if (createNewItunesDBRepairAction != null) {
         return createNewItunesDBRepairAction;
      }
      
      createNewItunesDBRepairAction = new CreateNewItunesDBRepairAction(jakPod);
      
      return createNewItunesDBRepairAction;
   }
   
   
   public void actionPerformed(ActionEvent e) {
      createAndFillITunesDB();
   }
   
   
   public void createAndFillITunesDB() {
      
      //Select the iPod we want to work with first
      IPodSelectionDialog iPodSelectionDialog = 
         new IPodSelectionDialog(jakPod, IPodSelectionDialog.Type.SELECT_IPOD);
   
      Object result = iPodSelectionDialog.getReturnValue();
   
      //New iTunesDB needed.
      if (result.equals(resources.getString("SELECT_IPOD_BUTTON_OK"))) {
         // Each run gets its own instance because execute() reads iPod on the executor thread.
         iPod = iPodSelectionDialog.getSelectedIPod();
         
         // A read-only iPod only gets a message; no thread is started.
         if (!iPod.isReadOnly()) {
            //Do the rest asynchronous
            CreateNewItunesDBRepairAction repairRun = new CreateNewItunesDBRepairAction(jakPod);
            // The private field is set directly, which is allowed inside the class. The
            // singleton's own iPod field is set above as well, but execute() runs on repairRun.
            repairRun.iPod = iPod;
            Thread executorThread = new Thread(new AsynchronousActionExecutor(repairRun));
            executorThread.start();
         }
         else {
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
      }
   }
   
   
   /**
    * @see com.daldalin.bitterfeld.jakpod.utils.AsynchronousActionExecutor
    */
   public void execute() {
      
      //Just don't allow this to be executed on the local filesystem :)
      if (iPod.isLocal()) {
         // Local iPods only get this message; nothing is created or changed for them.
         JOptionPane.showMessageDialog(
            jakPod,
            resources.getString("MB_REPAIR_ON_LOCAL_IPOD_FORBIDDEN_TEXT"),
            resources.getString("MB_REPAIR_ON_LOCAL_IPOD_FORBIDDEN_TITLE"),
            JOptionPane.INFORMATION_MESSAGE
         );
      }
      else {
         // The name is read before createITunesDB so the same name can be set on the new database
         // right after.
         String iPodName = iPod.getIPodName(); 
         
         iPod.getITunesDBManager().createITunesDB();
         
         iPod.getIPodManager().setIPodName(iPodName);
         
         // Models are refreshed so the drop-downs reflect the new database before
         // AddEntriesRepairAction runs.
         refreshModels(iPod);
         
         jakPod.setSomethingUsefulWasDone(true);
         // Runs last, still on the executor thread, once the new database and name are in place.
         AddEntriesRepairAction.getInstance(jakPod).addMissingEntries(iPod);
      }
   }
   

   private void refreshModels(IPod iPod) {
      jakPod.getActiveIPodDropDownBox().getModelForIPod(iPod).refreshModel();
      jakPod.getInactiveIPodDropDownBox().getModelForIPod(iPod).refreshModel();
   }

   
}
