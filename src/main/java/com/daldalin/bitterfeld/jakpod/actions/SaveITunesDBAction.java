package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.ui.ProgressWindow;
import com.daldalin.bitterfeld.jakpod.utils.AsynchronousActionExecutor;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Rebuilds the database files of the active iPod.
 */
public class SaveITunesDBAction extends AbstractAction implements IJakPodAction
{
	// when you change this class you must increment this value !!
    // it's only needed when you are going to use serialization and don't care much about version conflicts
    private static final long serialVersionUID = 2207503353021937917L;
    // We have all our important stuff in the JakPod object
    private JakPod jakPod;
    // The iPod the new database should be stored on
    private IPod iPod;
    // resources for internationalization
    private ResourceBundle resources;
    // the singleton for this action
    private static SaveITunesDBAction saveITunesDBAction;
    
    /**
     * Default constructor for creating this Action. The constructor is private since this class is implemented as a
     * singleton. It initializes the instance variable
     * 
     * @param jakPod. The JakPod reference
     */
    private SaveITunesDBAction(JakPod jakPod)
    {
        this.jakPod = jakPod;
        // Resources are loaded once here, unlike ReorganizeArtworkAction, which loads them on
        // every run.
        resources = jakPod.getResources();
    }

    /**
     * Returns the one and only instance of this class. In this class we use the singleton pattern. Since we initialize
     * our action with the jakPod object there is no public Constructor in this class. We can get the Action
     * through this method instead.
     * 
     * @param jakPod. The jakPod reference
     * @return	The SaveITunesDBAction.
     */
    public static SaveITunesDBAction getInstance(JakPod jakPod)
    {
        if(saveITunesDBAction != null)
            return saveITunesDBAction;
        
        saveITunesDBAction = new SaveITunesDBAction(jakPod);
        return saveITunesDBAction;
    }
    
    /**
     * Is called when the user hits the menu item. Just delegates to the real implementation method.
     * @param e - not needed in this implementation.
     */
    @Override
	public void actionPerformed(ActionEvent e)
    {
    	saveITunesDB();
    }
    
    /**
     * It's the real implementation of the rebuild process. Starts a Thread that does the actual work.
     */
    public void saveITunesDB()
    {
    	// This always works on the iPod that is active at the moment of the call. The field keeps
    	// it for execute(), which runs on another thread.
    	iPod = jakPod.getActiveIPod();
        if(!iPod.isReadOnly())
        {
	        Thread executorThread = new Thread(new AsynchronousActionExecutor(this));
	        executorThread.start();
        }
        else
        {
        		Object[] iPodIsReadOnlyMessageParams = {iPod.getIPodName() + " (" + jakPod.getIPodTypeDescription(iPod) + ')'};
        		MessageFormat messageFormat = new MessageFormat(resources.getString("MB_IPOD_IS_READ_ONLY_MESSAGE"));
        		JOptionPane.showMessageDialog(jakPod, messageFormat.format(iPodIsReadOnlyMessageParams),
        		                              resources.getString("MB_IPOD_IS_READ_ONLY_TITLE"), JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
	/**
	 * Calls the iPodManager object's writeDatabases() method to do the actual rebuilding of the db's
	 * 
	 * This is implementation of the execute method of the IJakPodAction interface
	 * 
	 * @see IJakPodAction#execute()
	 */
	@Override
	public void execute()
    {
        ProgressWindow progressWindow = new ProgressWindow(jakPod, resources.getString("REBUILDING_ITUNES_DB"), true);
        Thread progressThread = new Thread(progressWindow);
        progressThread.start();

        // Writing starts only after the progress window is showing, so the user sees it for the
        // whole write.
        waitForVisibleWindow(progressWindow);

        try
        {
            // Unlike ReorganizeArtworkAction, this writes unconditionally, whether or not the iPod
            // reports a change.
            iPod.getIPodManager().writeDatabases(true);
            
            jakPod.setSomethingUsefulWasDone(true);
            
            // The models are refreshed before the window closes, so the lists show the new data when
            // it disappears.
            refreshModels(iPod);
        }
        finally
        {
            progressWindow.dispose();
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
