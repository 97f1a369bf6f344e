/*
 * Loads a properties file into the inherited Hashtable and also records every line, in file order,
 * as a property, comment or empty-line entry in the lines vector, so store can write the entries
 * back in the same sequence. Parsing goes through load(InputStream), which unescapes keys and
 * values with loadConvert and registers them through put. put and remove keep the vector in step
 * with the table, and store escapes again with storeConvert. The propertiesFile given to the
 * constructor is the target of the no-argument load and store.
 */
package com.daldalin.bitterfeld.jakpod.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/**
 * Configuration Datei laden.
 * Kommentare, Leerzeilen und die Reihenfolge der Einträge bleiben beim Speichern erhalten.
 */
public class JakPodProperties extends Properties
{
    private static final long serialVersionUID = 673060732794389916L;
    /**
     * Hex Characters
     */
    private static final char[] hexDigit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Configuration File
     */
    private File propertiesFile;
    /**
     * Vector mit der Configuration Datei Aufbau
     */
    private Vector lines = new Vector();

    /**
     * Constructor
     *
     * @param propertiesFile Configuration File of type File
     */
    public JakPodProperties(File propertiesFile)
    {
        // Dateinamen übergeben
        this.propertiesFile = propertiesFile;
        // Dateiinhalt einladen
        try
        {
            // Configurationdatei einlesen
            FileInputStream in = new FileInputStream(propertiesFile);
            try
            {
                // No clearing is needed before this first read because the vector starts empty; an
                // IOException, including a missing file, is caught below and ignored, so the
                // object then starts with no entries.
                load(in);
            }
            finally
            {
                in.close();
            }

        }
        catch (IOException e)
        {}
    }
    
    /**
     * Die Daten in die Konfiguration Datei speichern
     */
    public void store()
    {
        // Errors opening or writing the file are printed and not rethrown, so the caller cannot
        // tell whether the save succeeded.
        try
        {
            //Datei als Property File Speichern
            FileOutputStream out = new FileOutputStream(propertiesFile);
            try
            {
                // A null header means no header or date lines are written, so the file begins with
                // its first recorded line.
                store(out, null);
            }
            finally
            {
                // store(OutputStream, String) only flushes its writer, so the stream is closed
                // here.
                out.close();
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads propertiesFile again and replaces both the table and the recorded lines; unlike the
     * constructor, it prints failures instead of ignoring them.
     */
    public void load()
    {
        try
        {
            //Datei als Property File Einlesen
            FileInputStream in = new FileInputStream(propertiesFile);
            try
            {
                // Erneut eingelesen ersetzt die Datei das zuvor Gelesene, sonst stünden Kommentare und Leerzeilen doppelt
                lines.clear();
                // Emptying the inherited table as well means keys that were deleted from the file
                // do not survive the reload.
                clear();
                load(in);
            }
            finally
            {
                in.close();
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Auf Zeilenfortsetzung prüfen (ungerade Anzahl von '\\' am Zeilenende)
     */
    private boolean continueLine(String line)
    {
        int slashCount = 0;
        int index = line.length() - 1;
        // Counts backslashes backwards from the end of the line; an odd count means the last one
        // is unescaped. A line ending in one backslash gives 1 and continues, a line ending in two
        // gives 2 (an escaped backslash) and stops, and an empty line gives 0.
        while ((index >= 0) && (line.charAt(index--) == '\\'))
        {
            slashCount++;
        }
        if (slashCount % 2 == 0)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Properties laden
     */
    public synchronized void load(InputStream anInputStream) throws IOException
    {
        // Die Zeilen der Eingabedatei in eine String Liste einlesen
        BufferedReader in = null;
        in = new BufferedReader(new InputStreamReader(anInputStream, "8859_1"));
        while (true)
        {
            // get next line
            String line = in.readLine();
            if (line == null)
            {
                return;
            }
            // Blank or whitespace-only lines become EmptyLine entries in the else branch, so store
            // writes them back as truly empty lines.
            if (line.trim().length() > 0)
            {
                // Kommentare überspringen
                if (line.charAt(0) == '#' || line.charAt(0) == '!' || (!(line.indexOf('=') != -1)))
                {
                    // A line counts as a comment when its first character is # or !, or when it
                    // contains no '=' at all. A ':' or space separated entry is therefore kept
                    // verbatim and not parsed. This test runs before continuations are joined, so
                    // the lines that follow a continued comment are read as separate lines.
                    lines.add(new CommentLine(line));
                    continue;
                }
                // sind mehrere Zeilen ?
                while (continueLine(line))
                {
                    // At end of stream the continuation joins an empty string, so a trailing
                    // backslash on the last line is simply removed.
                    String nextLine = in.readLine();
                    if (nextLine == null)
                    {
                        nextLine = new String("");
                    }
                    // entferne letztes char '\\'
                    String loppedLine = line.substring(0, line.length() - 1);
                    // entferne white char am anfang von nextLine
                    int startIndex = 0;
                    while (startIndex < nextLine.length() && " \t\r\n\f".indexOf(nextLine.charAt(startIndex)) != -1)
                    {
                        startIndex++;
                    }
                    // Example: 'key=one \' followed by '   two' becomes 'key=one two'. The
                    // backslash is cut, the next line's leading whitespace is skipped, and the
                    // loop repeats while the joined line still ends in an odd number of
                    // backslashes.
                    nextLine = nextLine.substring(startIndex, nextLine.length());
                    //concatenate both lines
                    line = new String(loppedLine + nextLine);
                }
                int len = line.length();
                // start index of key
                int keyStart = 0;
                // Example for '  name = Hans': keyStart skips to 2 and the scan below stops at the
                // space at index 6. valueStart then passes that space, the '=' at 7 and the space
                // at 8, giving key 'name' and value 'Hans'.
                while (keyStart < len && " \t\r\n\f".indexOf(line.charAt(keyStart)) != -1)
                {
                    keyStart++;
                }
                int separatorIndex = keyStart;
                while (separatorIndex < len)
                {
                    char currentChar = line.charAt(separatorIndex);
                    // A backslash makes the scan step over the next character too, so an escaped
                    // '=', ':' or space stays part of the key.
                    if (currentChar == '\\')
                    {
                        separatorIndex++;
                    }
                    else if ("=: \t\r\n\f".indexOf(currentChar) != -1)
                    {
                        break;
                    }
                    separatorIndex++;
                }
                // separator index
                int valueStart = separatorIndex;
                while (valueStart < len && " \t\r\n\f".indexOf(line.charAt(valueStart)) != -1)
                {
                    valueStart++;
                }
                if (valueStart < len)
                {
                    // Only one '=' or ':' is consumed, so 'a==b' gives key 'a' and value '=b'.
                    if ("=:".indexOf(line.charAt(valueStart)) != -1)
                    {
                        valueStart++;
                    }
                }
                while (valueStart < len && " \t\r\n\f".indexOf(line.charAt(valueStart)) != -1)
                {
                    valueStart++;
                }
                // start index of value
                String key = line.substring(keyStart, separatorIndex);
                // When the key runs to the end of the line, the value is empty.
                String value = (separatorIndex >= len) ? "" : line.substring(valueStart, len);
                // Unescaping happens after the line is sliced, so escaped characters in the key
                // never act as separators.
                key = loadConvert(key);
                value = loadConvert(value);
                // The property is recorded only through put, which appends a PropertyLine or, for
                // a key seen earlier, updates that earlier line. A duplicate key therefore keeps
                // one line at its first position, holding the last value.
                put(key, value);
                continue;
            }
            else
            {
                lines.add(new EmptyLine());
            }
        }
    }

    /**
     * Converts encoded xxxx to unicode chars and changes special saved chars to their original forms
     */
    private String loadConvert(String aString)
    {
        int len = 0;
        int ch;
        StringBuffer outBuffer = null;
        len = aString.length();
        outBuffer = new StringBuffer(len);
        int x = 0;
        // Walks the string once; a backslash consumes the following character, and after 'u' it
        // consumes exactly four hex digits of either case.
        while (x < len)
        {
            ch = aString.charAt(x++);
            if (ch == '\\')
            {
                ch = aString.charAt(x++);
                if (ch == 'u')
                {
                    int value = 0;
                    for (int i = 0; i < 4; i++)
                    {
                        ch = aString.charAt(x++);
                        if (ch >= '0' && ch <= '9')
                        {
                            value = (value << 4) + ch - '0';
                        }
                        else if (ch >= 'a' && ch <= 'f')
                        {
                            value = (value << 4) + 10 + ch - 'a';
                        }
                        else if (ch >= 'A' && ch <= 'F')
                        {
                            value = (value << 4) + 10 + ch - 'A';
                        }
                        else
                        {
                            // This unchecked exception aborts the whole load, and the IOException
                            // handlers in the callers do not catch it.
                            throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
                        }
                    }
                    outBuffer.append((char)value);
                }
                else
                {
                    if (ch == 't')
                    {
                        outBuffer.append('\t');
                    }
                    else if (ch == 'r')
                    {
                        outBuffer.append('\r');
                    }
                    else if (ch == 'n')
                    {
                        outBuffer.append('\n');
                    }
                    else if (ch == 'f')
                    {
                        outBuffer.append('\f');
                    }
                    else if (ch == '\\')
                    {
                        outBuffer.append('\\');
                    }
                    else
                    {
                        // escaped character such as '#' or '!' stands for itself
                        outBuffer.append((char)ch);
                    }
                }
            }
            else
            {
                outBuffer.append((char)ch);
            }
        }
        // -- return outBuffer
        return (outBuffer.toString());
    }

    /**
     * Put Property
     */
    public synchronized Object put(String aKey, String aValue)
    {
        Object result = null;
        // The table is updated first, so the returned previous value comes from Hashtable and is
        // null for a new key.
        result = super.put(aKey, aValue);
        // Linear search over the recorded lines; only the first PropertyLine with an equal key is
        // changed, so it keeps its original position in the file.
        for (int i = 0; i < lines.size(); i++)
        {
            Line currentLine = (Line)lines.elementAt(i);
            if (currentLine instanceof PropertyLine)
            {
                PropertyLine propertyLine = (PropertyLine)currentLine;
                if (propertyLine.key.equals(aKey))
                {
                    propertyLine.value = aValue;
                    return (result);
                }
            }
        }
        // not found -> new property
        lines.add(new PropertyLine(aKey, aValue));
        // -- return result
        return (result);
    }

    /**
     * Properties setzen
     *
     * @param aKey  Key
     * @param aValue Value
     * @return  Property
     */
    public synchronized Object setProperty(String aKey, String aValue)
    {
        // -- return
        return (put(aKey, aValue));
    }

    /**
     * Properties speichern
     */
    public synchronized void store(OutputStream anOutputStream, String aHeader) throws IOException
    {
        BufferedWriter out = null;
        out = new BufferedWriter(new OutputStreamWriter(anOutputStream, "8859_1"));
        // header schreiben, falls vorhanden
        if (aHeader != null)
        {
            // A header adds two comment lines (the header text and the current date) and a blank
            // line. These are not added to lines, so reading the file back records them as
            // ordinary comments.
            writeln(out, new StringBuilder("# ").append(aHeader).toString());
            writeln(out, new StringBuilder("# ").append(new Date().toString()).toString());
            writeln(out, "");
        }
        // iterate over all lines
        for (int i = 0; i < lines.size(); i++)
        {
            Line currentLine = (Line)lines.elementAt(i);
            if (currentLine instanceof PropertyLine)
            {
                // property line
                PropertyLine propertyLine = (PropertyLine)currentLine;
                // Property lines are normalised to escaped key=value, so original spacing, ':'
                // separators and continuation lines are not kept; comments are written exactly as
                // read.
                writeln(out, new StringBuilder(storeConvert(propertyLine.key)).append("=").append(storeConvert(propertyLine.value)).toString());
            }
            else if (currentLine instanceof CommentLine)
            {
                // comment line
                CommentLine commentLine = (CommentLine)currentLine;
                writeln(out, commentLine.comment);
            }
            else if (currentLine instanceof EmptyLine)
            {
                // empty line
                writeln(out, "");
            }
        }
        // flush data to output stream
        out.flush();
    }

    /**
     * Umwandlung der Special Characters
     */
    private String storeConvert(String aString)
    {
        int len = 0;
        char ch;
        StringBuffer outBuffer = null;
        len = aString.length();
        outBuffer = new StringBuffer(len * 2);
        int x = 0;
        while (x < len)
        {
            ch = aString.charAt(x++);
            switch (ch)
            {
                // Backslash and the four whitespace controls get the letter escapes that
                // loadConvert turns back.
                case '\\':
                    outBuffer.append('\\');
                    outBuffer.append('\\');
                    continue;

                case '\t':
                    outBuffer.append('\\');
                    outBuffer.append('t');
                    continue;

                case '\r':
                    outBuffer.append('\\');
                    outBuffer.append('r');
                    continue;

                case '\n':
                    outBuffer.append('\\');
                    outBuffer.append('n');
                    continue;

                case '\f':
                    outBuffer.append('\\');
                    outBuffer.append('f');
                    continue;

            }
            if (ch < 20 || ch > 127)
            {
                outBuffer.append('\\');
                outBuffer.append('u');
                outBuffer.append(toHex((ch >> 12) & 0xF));
                outBuffer.append(toHex((ch >> 8) & 0xF));
                outBuffer.append(toHex((ch >> 4) & 0xF));
                outBuffer.append(toHex(ch & 0xF));
            }
            else
            {
                // In the printable range, '#', '!', '=', ':' and space get a backslash so load
                // reads them as literal characters; 'a b' is written as 'a\ b'.
                if ("\t\r\n\f#!=: ".indexOf(ch) != -1)
                {
                    outBuffer.append('\\');
                }
                outBuffer.append(ch);
            }
        }
        // -- return outBuffer
        return (outBuffer.toString());
    }

    public synchronized Object remove(Object aKey)
    {
        // Lines are touched only when the table held the key, so removing an absent key leaves the
        // layout alone. Only the first matching PropertyLine is deleted, and the surrounding
        // comments and blank lines stay.
        Object result = super.remove(aKey);
        if (result != null)
        {
            for (int i = 0; i < lines.size(); i++)
            {
                Line currentLine = (Line)lines.elementAt(i);
                if (currentLine instanceof PropertyLine)
                {
                    PropertyLine propertyLine = (PropertyLine)currentLine;
                    if (propertyLine.key.equals(aKey))
                    {
                        lines.removeElementAt(i);
                        return (result);
                    }
                }
            }
        }
        return (result);
    }

    /**
     * Wandelt ein Nibble in ein Hexadezimal Character um
     */
    private static char toHex(int nibble)
    {
        // -- return character
        return (hexDigit[(nibble & 0xF)]);
    }

    /**
     * Make sure each line is finished with a newline
     */
    private static void writeln(BufferedWriter bw, String s) throws IOException
    {
        bw.write(s);
        // newLine writes the platform line separator, so the saved file's line endings follow the
        // system it runs on.
        bw.newLine();
    }

    /**
     * Class fuer eine Linie mit einem Key und einem Value
     */
    class PropertyLine extends Line
    {
        /**
         * Key
         */
        public String key;
        /**
         * Value
         */
        public String value;

        /**
         * Konstruktor mit Key und Value
         *
         * @param aKey Key
         * @param aValue   Value
         */
        public PropertyLine(String aKey, String aValue)
        {
            // key holds the unescaped key as used in the table; put later changes value in place
            // on this object.
            key = aKey;
            value = aValue;
        }
    }

    /**
     * Class fuer eine Linie mit einem Kommentar
     */
    class CommentLine extends Line
    {
        /**
         * Raw text of the line exactly as read, including any leading whitespace and # or !
         * marker, written back unchanged.
         */
        public String comment;

        /**
         * Konstruktor mit einem Kommentar String
         *
         * @param aComment Comment
         */
        public CommentLine(String aComment)
        {
            comment = aComment;
        }
    }

    /**
     * Leere Linie
     */
    class EmptyLine extends Line
    {
    }

    /**
     * Linie
     */
    class Line
    {
    }
}
