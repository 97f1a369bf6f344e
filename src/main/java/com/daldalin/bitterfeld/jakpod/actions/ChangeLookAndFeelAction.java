/*
 * Switches the Swing look-and-feel of the running application, optionally with a JTattoo theme and
 * logo, and redraws the JakPod window. The constructor stores the look-and-feel class name, theme
 * and logo; actionPerformed defers to setLookAndFeel on the Swing event thread. setLookAndFeel
 * first configures the theme on the chosen look-and-feel class through setThemeForLookAndFeel,
 * then installs it by class name through UIManager, and finally refreshes the component tree.
 */
package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.ipod.utils.Utils;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.jtattoo.plaf.acryl.AcrylLookAndFeel;
import com.jtattoo.plaf.aero.AeroLookAndFeel;
import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;
import com.jtattoo.plaf.bernstein.BernsteinLookAndFeel;
import com.jtattoo.plaf.fast.FastLookAndFeel;
import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.hifi.HiFiLookAndFeel;
import com.jtattoo.plaf.luna.LunaLookAndFeel;
import com.jtattoo.plaf.mcwin.McWinLookAndFeel;
import com.jtattoo.plaf.mint.MintLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.smart.SmartLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

/**
 * This class is responsible for switching the Look&apos;n&apos;feel (and its theme) of the application
 */
public class ChangeLookAndFeelAction extends AbstractAction
{
    private static final long serialVersionUID = -8848183842717256879L;
    /**
     * Fully qualified class name of the look-and-feel to install; when null, setLookAndFeel does
     * nothing at all.
     */
    private String lookAndFeelName;
    /**
     * Stays "Default" unless the constructor receives a non-blank theme name.
     */
    private String themeName = "Default";
    /**
     * Empty unless the constructor receives a non-null logo string; it is passed to every JTattoo
     * setTheme call.
     */
    private String logoString = "";
    /**
     * Window whose component tree is refreshed after a switch; may be null, in which case no
     * refresh happens.
     */
    private JakPod jakPod = null;

    /**
     * Known class names that setThemeForLookAndFeel compares against, ignoring case; a name not
     * listed here can still be installed but gets no theme.
     */
    String METAL_LAF_NAME = "javax.swing.plaf.metal.MetalLookAndFeel";
    String ACRYL_LAF_NAME = "com.jtattoo.plaf.acryl.AcrylLookAndFeel";
    String AERO_LAF_NAME = "com.jtattoo.plaf.aero.AeroLookAndFeel";
    String ALUMINIUM_LAF_NAME = "com.jtattoo.plaf.aluminium.AluminiumLookAndFeel";
    String BERNSTEIN_LAF_NAME = "com.jtattoo.plaf.bernstein.BernsteinLookAndFeel";
    String FAST_LAF_NAME = "com.jtattoo.plaf.fast.FastLookAndFeel";
    String GRAPHITE_LAF_NAME = "com.jtattoo.plaf.graphite.GraphiteLookAndFeel";
    String HIFI_LAF_NAME = "com.jtattoo.plaf.hifi.HiFiLookAndFeel";
    String LUNA_LAF_NAME = "com.jtattoo.plaf.luna.LunaLookAndFeel";
    String MCWIN_LAF_NAME = "com.jtattoo.plaf.mcwin.McWinLookAndFeel";
    String MINT_LAF_NAME = "com.jtattoo.plaf.mint.MintLookAndFeel";
    String NOIRE_LAF_NAME = "com.jtattoo.plaf.noire.NoireLookAndFeel";
    String SMART_LAF_NAME = "com.jtattoo.plaf.smart.SmartLookAndFeel";
    String TEXTURE_LAF_NAME = "com.jtattoo.plaf.texture.TextureLookAndFeel";

    /**
     * This is for Look&apos;n&apos;feel setting for example:
     * javax.swing.plaf.metal.MetalLookAndFeel<br>
     * com.jtattoo.plaf.smart.SmartLookAndFeel<br>
     * An example for themeName is: Glass<br>
     * An example for logoString is: /path/to/logofile.gif
     * 
     * @param lookAndFeelName
     * @param themeName
     * @param logoString
     * @param jakPod A JakPod reference that gets updated on L&F-Changes
     */
    public ChangeLookAndFeelAction(final String lookAndFeelName, final String themeName, final String logoString,
        final JakPod jakPod)
    {
        this.lookAndFeelName = lookAndFeelName;
        // A theme name of only spaces counts as blank, so "  " keeps "Default".
        if (themeName != null && themeName.trim().length() > 0)
        {
            this.themeName = themeName;
        }
        if (logoString != null)
        {
            this.logoString = logoString;
        }
        this.jakPod = jakPod;
    }

    public void actionPerformed(final ActionEvent e)
    {
        // The switch and the tree refresh are queued to run on the event dispatch thread rather
        // than in the caller's stack.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                setLookAndFeel();
            }
        });
    }

    /**
     * Set the LookAndFeel
     */
    public void setLookAndFeel()
    {
        if (lookAndFeelName != null)
        {
            try
            {
                // The theme is set on the look-and-feel class before UIManager creates and
                // installs it by name.
                setThemeForLookAndFeel(lookAndFeelName, themeName, logoString);
                UIManager.setLookAndFeel(lookAndFeelName);
            }
            catch (final ClassNotFoundException e)
            {
                // Each failure is only printed to standard error; the previous look-and-feel stays
                // active and the component tree is still refreshed below.
                System.err.println(Utils.getStackTrace(e));
            }
            catch (final InstantiationException e)
            {
                System.err.println(Utils.getStackTrace(e));
            }
            catch (IllegalAccessException e)
            {
                System.err.println(Utils.getStackTrace(e));
            }
            catch (UnsupportedLookAndFeelException e)
            {
                System.err.println(Utils.getStackTrace(e));
            }

            if (jakPod != null)
            {
                // Re-applies the UI delegates of the JakPod window and all its children so the new
                // look-and-feel becomes visible.
                SwingUtilities.updateComponentTreeUI(jakPod);
            }
        }
    }

    /**
     * Try to set the theme for different Look&apos;n&apos;feels
     */
    private void setThemeForLookAndFeel(final String lookAndFeelName, final String themeName, final String logoString)
    {
        try
        {
            // Dispatches on the class name, ignoring case; every JTattoo branch passes the same
            // theme and logo together with the fixed text "Test".
            if (lookAndFeelName.equalsIgnoreCase(ACRYL_LAF_NAME))
            {
                AcrylLookAndFeel.setTheme(themeName, "Test", logoString);
            }
            else if (lookAndFeelName.equalsIgnoreCase(AERO_LAF_NAME))
            {
                AeroLookAndFeel.setTheme(themeName, "Test", logoString);
            }
            else if (lookAndFeelName.equalsIgnoreCase(ALUMINIUM_LAF_NAME))
            {
                AluminiumLookAndFeel.setTheme(themeName, "Test", logoString);
            }
            else if (lookAndFeelName.equalsIgnoreCase(BERNSTEIN_LAF_NAME))
            {
                BernsteinLookAndFeel.setTheme(themeName, "Test", logoString);
            }
            else if (lookAndFeelName.equalsIgnoreCase(FAST_LAF_NAME))
            {
                FastLookAndFeel.setTheme(themeName, "Test", logoString);
            }
            else if (lookAndFeelName.equalsIgnoreCase(GRAPHITE_LAF_NAME))
            {
                GraphiteLookAndFeel.setTheme(themeName, "Test", logoString);
            }
            else if (lookAndFeelName.equalsIgnoreCase(HIFI_LAF_NAME))
            {
                HiFiLookAndFeel.setTheme(themeName, "Test", logoString);
            }
            else if (lookAndFeelName.equalsIgnoreCase(LUNA_LAF_NAME))
            {
                LunaLookAndFeel.setTheme(themeName, "Test", logoString);
            }
            else if (lookAndFeelName.equalsIgnoreCase(MCWIN_LAF_NAME))
            {
                McWinLookAndFeel.setTheme(themeName, "Test", logoString);
            }
            else if (lookAndFeelName.equalsIgnoreCase(MINT_LAF_NAME))
            {
                MintLookAndFeel.setTheme(themeName, "Test", logoString);
            }
            else if (lookAndFeelName.equalsIgnoreCase(NOIRE_LAF_NAME))
            {
                NoireLookAndFeel.setTheme(themeName, "Test", logoString);
            }
            else if (lookAndFeelName.equalsIgnoreCase(SMART_LAF_NAME))
            {
                SmartLookAndFeel.setTheme(themeName, "Test", logoString);
            }
            else if (lookAndFeelName.equalsIgnoreCase(TEXTURE_LAF_NAME))
            {
                TextureLookAndFeel.setTheme(themeName, "Test", logoString);
            }
            else if (lookAndFeelName.equalsIgnoreCase(METAL_LAF_NAME))
            {
                // Metal ignores themeName and logoString and always gets the Ocean theme.
                MetalLookAndFeel.setCurrentTheme(new OceanTheme());
            }
        }
        catch (NullPointerException npe)
        {
            // A NullPointerException from any setTheme call is printed and swallowed, so
            // setLookAndFeel still goes on to install the look-and-feel.
            System.err.println(Utils.getStackTrace(npe));
        }

    }
}
