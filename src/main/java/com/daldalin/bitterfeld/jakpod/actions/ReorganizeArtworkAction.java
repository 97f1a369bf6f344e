package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.IPodManager;
import com.daldalin.bitterfeld.jakpod.JakPod;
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
 * Action for reorganizing the iPod's artwork database. If you somehow have messed up the artwork database you can
 * use this Action to rebuild the artworkdb file.
 */
public class ReorganizeArtworkAction extends AbstractAction implements IJakPodAction
{
	// when you change this class you must increment this value !!
    // it's only needed when you are going to use serialization and don't care much about version conflicts
    private static final long serialVersionUID = -3561727315694142387L;
	// We have all our important stuff in the JakPod object
    private JakPod jakPod;
    // The iPod whose artwork should be reorganized
    private IPod iPod;
    // resources for internationalization
    private ResourceBundle resources;
    // the singleton for this action
    private static ReorganizeArtworkAction reorganizeArtworkDBAction;
    // if the artwork is reorganized in the iTunes compatible way (one image per album)
    private boolean iTunesCompatible;

    /**
     * Default constructor for creating this Action. The constructor is private since this class is implemented as a
     * singleton. It initializes the instance variable
     * 
     * @param jakPod. The JakPod reference
     */
    private ReorganizeArtworkAction(JakPod jakPod)
    {
        // Later calls to getInstance ignore their argument, so this first JakPod reference is the
        // one used for the whole lifetime of the action.
        this.jakPod = jakPod;
    }

    /**
     * Returns the one and only instance of this class. In this class we use the singleton pattern. Since we initialize
     * our action with the jakPod object there is no public Constructor in this class. We can get the Action
     * through this method instead.
     * 
     * @param jakPod. The jakPod reference
     * @return	The ReorganizeArtworkAction.
     */
    public static ReorganizeArtworkAction getInstance(JakPod jakPod)
    {
        // Later calls return the first instance, whatever JakPod they pass.
        if(reorganizeArtworkDBAction != null)
            return reorganizeArtworkDBAction;
        
        reorganizeArtworkDBAction = new ReorganizeArtworkAction(jakPod);
        return reorganizeArtworkDBAction;
    }
    
    /**
     * Is called when the user hits the menu item. Just delegates to the real implementation method.
     * @param e - not needed in this implementation.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
    	reorganizeArtwork(false);
    }

    /**
     * Reorganizes the artwork, in the iTunes compatible way if the flag is set.
     * @param iTunesCompatible if each album gets one image, as iTunes keeps it
     */
    public void reorganizeArtwork(boolean iTunesCompatible)
    {
    	this.iTunesCompatible = iTunesCompatible;
    	reorganizeArtwork();
    }
    
    /**
     * This is the real implementation of the Artwork reorganizing. It asks for the iPod whose Artwork database we will reorganize.
     * When we have the iPod a Thread will be started to do the actual work.
     * @see ReorganizeArtworkAction#execute()
     */
    public void reorganizeArtwork()
    {
        // The resources are loaded here and not in the constructor. execute() uses them, so it
        // relies on this method having run first.
        resources = jakPod.getResources();
        IPodSelectionDialog iPodSelectionDialog = new IPodSelectionDialog(jakPod, IPodSelectionDialog.Type.SELECT_IPOD);
        Object result = iPodSelectionDialog.getReturnValue();
        // The dialog's return value is compared against the localized OK button text. Any other
        // value, such as a cancelled selection, ends the action without doing anything.
        if (result.equals(resources.getString("SELECT_IPOD_BUTTON_OK")))
            reorganizeArtwork(iPodSelectionDialog.getSelectedIPod());
    }

    /**
     * Starts the thread that actually will reorganize the artwork.
     * 
     * @param iPod
     */
    private void reorganizeArtwork(IPod iPod)
    {
        // Stored before the executor thread starts, because execute() reads the iPod from this
        // field and takes no parameter.
        this.iPod = iPod;
        // Both conditions are needed before any work starts. If the iPod is read-only and also
        // lacks artwork support, only the read-only message is shown.
        if(!iPod.isReadOnly() && iPod.supportsArtwork())
        {
	        Thread executorThread = new Thread(new AsynchronousActionExecutor(this));
	        executorThread.start();
        }
        else
        {
        	if(iPod.isReadOnly())
        	{
        		Object[] iPodIsReadOnlyMessageParams = {iPod.getIPodName() + " (" + jakPod.getIPodTypeDescription(iPod) + ')'};
        		MessageFormat messageFormat = new MessageFormat(resources.getString("MB_IPOD_IS_READ_ONLY_MESSAGE"));
        		JOptionPane.showMessageDialog(jakPod, messageFormat.format(iPodIsReadOnlyMessageParams),
        		                              resources.getString("MB_IPOD_IS_READ_ONLY_TITLE"), JOptionPane.INFORMATION_MESSAGE);
        	}
        	else
        	{
        		Object[] iPodDoesntSupportArtworkMessageParams = {iPod.getIPodName() + " (" + jakPod.getIPodTypeDescription(iPod) + ')'};
        		MessageFormat messageFormat = new MessageFormat(resources.getString("MB_IPOD_DOESNT_SUPPORT_ARTWORK_MESSAGE"));
        		JOptionPane.showMessageDialog(jakPod, messageFormat.format(iPodDoesntSupportArtworkMessageParams),
        		                              resources.getString("MB_IPOD_DOESNT_SUPPORT_ARTWORK_TITLE"), JOptionPane.INFORMATION_MESSAGE);
        	}
        }
            
    }


	/**
	 * Does the actual rebuilding of the Artwork database. If the iPod has changed afterwards, its databases
	 * get written.
	 * 
	 * This is implementation of the execute method of the IJakPodAction interface
	 * 
	 * @see IJakPodAction#execute()
	 */
	@Override
	public void execute()
    {
    	Thread progressThread = null;
        ProgressWindow progressWindow = null;
    	IPodManager iPodManager = iPod.getIPodManager();
        
        progressWindow = new ProgressWindow(jakPod, resources.getString("REORGANIZING_ARTWORK_DB"), true);
        progressThread = new Thread(progressWindow);
        progressThread.start();

        // Reorganizing only starts once the progress window is showing, so the user sees it for
        // the whole run.
        waitForVisibleWindow(progressWindow);
        iPodManager.reorganizeArtworkFiles(iTunesCompatible);

        progressWindow.dispose();
        
        // The databases are written only if reorganizing changed something. Otherwise the work
        // ends after the first progress window.
        if(iPod.hasChanged())
        {
        	jakPod.setSomethingUsefulWasDone(true);
        	
            progressWindow = new ProgressWindow(jakPod, jakPod.getResources().getString("REBUILDING_ITUNES_DB"), true);
            progressThread = new Thread(progressWindow);
            progressThread.start();

            waitForVisibleWindow(progressWindow);
            try
            {
        		iPodManager.writeDatabases(false);
                // The models are refreshed before the second progress window closes, so the lists show
                // the rewritten data when it disappears.
                refreshModels(iPod);
            }
            finally
            {
                progressWindow.dispose();
            }
        }
    }
    
    private void refreshModels(IPod iPod)
    {
        // Both the active and the inactive drop-down keep their own model for this iPod, so both
        // must be refreshed.
        jakPod.getActiveIPodDropDownBox().getModelForIPod(iPod).refreshModel();
        jakPod.getInactiveIPodDropDownBox().getModelForIPod(iPod).refreshModel();
    }

    /**
     * Waits until the specified JDialog is visible.
     * 
     * @param progressWindow
     */
    private void waitForVisibleWindow(JDialog progressWindow)
    {
       // Polls every 100 ms and returns only once the dialog is visible. An interruption is
       // printed and the wait continues.
       while(! progressWindow.isVisible())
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
