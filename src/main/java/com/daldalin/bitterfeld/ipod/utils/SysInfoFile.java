/*
 * Reads single values from the plain-text SysInfo file in the device folder of an iPod: the model
 * number string, the FireWire GUID and the serial number. The constructor fixes the file location
 * once. Each getter then opens the file afresh, scans it line by line until it finds its key
 * prefix, and returns the trimmed text after the key. A getter returns null when the file is
 * absent or unreadable, when the key is never found, or when reading fails. Errors are printed to
 * standard error through Utils.getStackTrace rather than thrown, and the resolved File is the only
 * state the getters share.
 */
package com.daldalin.bitterfeld.ipod.utils;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.itunesdb.IConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;

/**
 * SysInfo file class
 *
 */
public class SysInfoFile
implements IConstants
{
    /* this is the system specific file separator */
    private static String fileSeparator = Matcher.quoteReplacement ( System.getProperty ( "file.separator" ) );

    /* this object is a reference to the SysInfo file of the iPod */
    private File sysInfoFile = null;



    /**
     * Public constructor.
     *
     * @param iPod IPod object.
     */
    public SysInfoFile ( IPod iPod )
    {
        // The path is resolved only here, so a later change to the device folder is not seen by an
        // existing instance.
        this.init ( iPod );
    }

    /**
     * Locates the SysInfo file in the device folder of an iPod.
     *
     * @param iPod IPod object.
     */
    private void init ( IPod iPod )
    {
        String devicePath = iPod.getDeviceFolderName ( );
        // Only the path is built here. Whether the file exists is checked by each getter on every
        // call, so constructing an instance never fails because the file is missing.
        this.sysInfoFile = new File ( devicePath + fileSeparator + "SysInfo" );
    }

    public String getModelNumberString ( )
    {
        String modelNumberString = null;
        String modelNumberStringIdentifier = "ModelNumStr:";

        // A missing or unreadable file skips all I/O, and the method returns null.
        if ( this.sysInfoFile != null && this.sysInfoFile.exists ( ) && this.sysInfoFile.canRead ( ) )
        {
            BufferedReader bufferedReader = null;
            try
            {
                FileInputStream fileInputStream = new FileInputStream ( this.sysInfoFile );
                // No charset is given, so the platform default charset decodes the file.
                InputStreamReader inputStreamReader = new InputStreamReader ( fileInputStream );
                bufferedReader = new BufferedReader ( inputStreamReader );
                try
                {
                    String currentLine = bufferedReader.readLine ( );
                    while ( currentLine != null )
                    {
                        // The match is case sensitive and anchored at the raw start of the line,
                        // so a key preceded by whitespace is not found. The FireWire GUID getter,
                        // by contrast, trims and lowercases before matching.
                        if ( currentLine.startsWith ( modelNumberStringIdentifier ) )
                        {
                            try
                            {
                                // For example, "ModelNumStr: MA123 " yields "MA123". A line
                                // holding only the key yields the empty string rather than null.
                                modelNumberString = currentLine.substring ( modelNumberStringIdentifier.length ( ) ).trim ( );
                                break;
                            }
                            catch ( IndexOutOfBoundsException ioobex )
                            {
                                System.err.println ( Utils.getStackTrace ( ioobex ) );
                                break;
                            }
                            finally
                            {
                                // This closes the reader chain as soon as the key line is handled.
                                // The outer finally closes the BufferedReader again, which has no
                                // effect on a reader that is already closed.
                                inputStreamReader.close ( );
                            }
                        }

                        // The next line is read only when the current one did not match. Reaching
                        // end of file leaves the result null.
                        currentLine = bufferedReader.readLine ( );
                    }
                }
                catch ( IOException e )
                {
                    // A read error ends the scan, and the method returns whatever was found so
                    // far, which is null in this path.
                    System.err.println ( Utils.getStackTrace ( e ) );
                }

            }
            catch ( FileNotFoundException e )
            {
                System.err.println ( Utils.getStackTrace ( e ) );
            }
            finally
            {
                if ( bufferedReader != null )
                {
                    try
                    {
                        bufferedReader.close ( );
                    }
                    catch ( IOException e )
                    {
                        System.err.println ( Utils.getStackTrace ( e ) );
                    }
                }
            }

        }

        // The result is null for a missing file, a missing key or an I/O error, so callers must
        // check it.
        return modelNumberString;
    }

    public String getFireWireGUID ( )
    {
        String fWGUID = null;
        String fireWireGUIDIdentifier = "firewireguid:";

        if ( this.sysInfoFile != null && this.sysInfoFile.exists ( ) && this.sysInfoFile.canRead ( ) )
        {
            BufferedReader bufferedReader = null;
            try
            {
                FileInputStream fileInputStream = new FileInputStream ( this.sysInfoFile );
                InputStreamReader inputStreamReader = new InputStreamReader ( fileInputStream );
                bufferedReader = new BufferedReader ( inputStreamReader );
                try
                {
                    String currentLine = bufferedReader.readLine ( );
                    while ( currentLine != null )
                    {
                        currentLine = currentLine.trim ( );
                        // The line is trimmed and lowercased before matching, so "FirewireGuid:"
                        // and "FIREWIREGUID:" both match.
                        if ( currentLine.toLowerCase ( ).startsWith ( fireWireGUIDIdentifier ) )
                        {
                            try
                            {
                                currentLine = currentLine.substring ( fireWireGUIDIdentifier.length ( ), currentLine.length ( ) );
                                currentLine = currentLine.trim ( );
                                // For example, "FirewireGuid: 0x000A27001234567890" loses the key
                                // and the "0x" and leaves 18 hex digits. The method then keeps the
                                // last 16, "0A27001234567890". A value shorter than 16 characters
                                // gives a negative start index, which is handled below.
                                if ( currentLine.startsWith ( "0x" ) )
                                {
                                    currentLine = currentLine.substring ( "0x".length ( ), currentLine.length ( ) );
                                }
                                // keep the last 16 hex digits
                                fWGUID = currentLine.substring ( currentLine.length ( ) - 16, currentLine.length ( ) );
                                break;
                            }
                            catch ( IndexOutOfBoundsException ioobex )
                            {
                                // A value that is too short is reported here, and the method
                                // returns null instead of a partial GUID.
                                System.err.println ( Utils.getStackTrace ( ioobex ) );
                                break;
                            }
                            finally
                            {
                                inputStreamReader.close ( );
                            }
                        }

                        currentLine = bufferedReader.readLine ( );
                    }
                }
                catch ( IOException e )
                {
                    System.err.println ( Utils.getStackTrace ( e ) );
                }

            }
            catch ( FileNotFoundException e )
            {
                System.err.println ( Utils.getStackTrace ( e ) );
            }
            finally
            {
                if ( bufferedReader != null )
                {
                    try
                    {
                        bufferedReader.close ( );
                    }
                    catch ( IOException e )
                    {
                        System.err.println ( Utils.getStackTrace ( e ) );
                    }
                }
            }

        }

        return fWGUID;
    }

    public String getSerialNumber ( )
    {
        String serialNumber = null;
        // As in the model number getter, this key must start the untrimmed line with exactly this
        // capitalisation.
        String serialNumberIdentifier = "pszSerialNumber:";

        if ( this.sysInfoFile != null && this.sysInfoFile.exists ( ) && this.sysInfoFile.canRead ( ) )
        {
            BufferedReader bufferedReader = null;
            try
            {
                FileInputStream fileInputStream = new FileInputStream ( this.sysInfoFile );
                InputStreamReader inputStreamReader = new InputStreamReader ( fileInputStream );
                bufferedReader = new BufferedReader ( inputStreamReader );
                try
                {
                    String currentLine = bufferedReader.readLine ( );
                    while ( currentLine != null )
                    {
                        if ( currentLine.startsWith ( serialNumberIdentifier ) )
                        {
                            try
                            {
                                // For example, "pszSerialNumber: ABC123" yields "ABC123".
                                serialNumber = currentLine.substring ( serialNumberIdentifier.length ( ) ).trim ( );
                                break;
                            }
                            catch ( IndexOutOfBoundsException ioobex )
                            {
                                System.err.println ( Utils.getStackTrace ( ioobex ) );
                                break;
                            }
                            finally
                            {
                                inputStreamReader.close ( );
                            }
                        }

                        currentLine = bufferedReader.readLine ( );
                    }

                    // After the loop, this close runs whether or not a match was found, and the
                    // finally block closes the reader once more. On the match path the reader was
                    // already closed by the inner finally.
                    bufferedReader.close ( );
                }
                catch ( IOException e )
                {
                    System.err.println ( Utils.getStackTrace ( e ) );
                }
            }
            catch ( FileNotFoundException e )
            {
                System.err.println ( Utils.getStackTrace ( e ) );
            }
            finally
            {
                if ( bufferedReader != null )
                {
                    try
                    {
                        bufferedReader.close ( );
                    }
                    catch ( IOException e )
                    {
                        System.err.println ( Utils.getStackTrace ( e ) );
                    }
                }
            }
        }

        // As with the other getters, null means the file was unavailable, the key was absent, or
        // reading failed.
        return serialNumber;
    }



}
