package com.daldalin.bitterfeld.ipod.utils;

import com.daldalin.bitterfeld.ipod.itunesdb.IConstants;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;

/**
 * Utility class that provides helper functions.
 *
 */
public class Utils
implements IConstants
{
    /**
     * Converts a byte array to a printable hex string.
     *
     * @param in byte array to be converted.
     * @return Hex string.
     */
    public static String byteArrayToHexString ( byte[] in )
    {
        byte ch = 0x00;
        int i = 0;
        // Null or empty input gives null, not an empty string.
        if ( in != null && in.length > 0 )
        {
            String pseudo [] = { "0", "1", "2","3","4", "5", "6", "7", "8", "9", "A", "B","C", "D", "E", "F" };
            StringBuffer out = new StringBuffer ( in.length * 2 );
            while ( i < in.length )
            {
                // First check the high 4 bits.
                ch = (byte) ( in[i] & 0xF0 );
                // Shift the bits down by 4.
                ch = (byte) ( ch >>> 4 );
                // The shift works on the sign-extended int, so 0xF0 becomes -16 >>> 4 =
                // 0x0FFFFFFF, which casts to byte -1. This mask turns it into 15; without it a
                // high nibble of 8 to F would index the table with a negative number.
                ch = (byte) ( ch & 0x0F );
                // must do this to change the sign.
                out.append ( pseudo[ (int) ch] );
                // Now get the low 4 bits.
                ch = (byte) ( in[i] & 0x0F );
                // must do this to change the sign
                // can assume this is greater than zero.
                out.append( pseudo[ (int) ch] );
                // increment our counter for the string.
                i++;
            }
            //return the string.
            return new String ( out );
        }
        else
        {
            return null;
        }
    }

    /**
     * The array must not be null. An empty array yields true, and the scan stops at the first
     * non-zero byte.
     */
    public static boolean isByteArrayZeroFilled ( byte [ ] in )
    {
        boolean zeroFilled = true;

        for ( byte currentByte : in )
        {
            if ( currentByte != 0x00 )
            {
                zeroFilled = false;
                break;
            }
        }

        return zeroFilled;
    }

    /**
     * Writes hex digits for every byte, then right-pads with '0' and cuts to exactly length
     * characters. Example: {0x1A} with length 4 gives "1A00", and {0x1A, 0x2B} with length 2 gives
     * "1A". Null or empty input gives null.
     */
    public static String byteArrayToHexString ( byte[] in, int length )
    {
        byte ch = 0x00;
        int i = 0;
        if ( in != null && in.length > 0 )
        {
            String pseudo [] = { "0", "1", "2","3","4", "5", "6", "7", "8", "9", "A", "B","C", "D", "E", "F" };
            StringBuffer out = new StringBuffer ( length );
            while ( i < in.length )
            {
                // First check the high 4 bits.
                ch = (byte) ( in[i] & 0xF0 );
                // Shift the bits down by 4.
                ch = (byte) ( ch >>> 4 );
                ch = (byte) ( ch & 0x0F );
                // must do this to change the sign.
                out.append ( pseudo[ (int) ch] );
                // Now get the low 4 bits.
                ch = (byte) ( in[i] & 0x0F );
                // must do this to change the sign
                // can assume this is greater than zero.
                out.append( pseudo[ (int) ch] );
                // increment our counter for the string.
                i++;
            }
            // Fill up string buffer with zeros if necessary
            while ( out.length ( ) < length )
            {
                out.append ( '0' );
            }
            //return the string.
            return out.substring ( 0, length );
        }
        else
        {
            return null;
        }
    }

    /**
     * Reads two characters per byte, so the string must have even length and contain only hex
     * digits; an odd length throws on the last substring. Example: "0aFF" gives {0x0A, (byte)
     * 0xFF}, with 255 wrapping to -1 in the cast.
     */
    public static byte [ ] stringToHexByteArray ( String string )
    {
        ByteBuffer byteBuffer = ByteBuffer.allocate ( string.length ( ) / 2 );

        for ( int i = 0; i < string.length ( ); i = i + 2 )
        {
            String currentString = string.substring ( i, i + 2 );
            int r = Integer.valueOf ( currentString, 16 );
            byteBuffer.put ( (byte) r );
        }

        return byteBuffer.array ( );
    }

    /**
     * Always returns exactly length bytes. An even-length string longer than length * 2 characters
     * is cut to that many, shorter input is zero-filled at the end, and null or blank input gives
     * length zero bytes. Example: "1A2B" with length 3 gives {0x1A, 0x2B, 0x00}.
     */
    public static byte [ ] stringToHexByteArray ( String string, int length )
    {
        ByteBuffer byteBuffer = ByteBuffer.allocate ( length );

        if ( string != null && string.trim ( ).length ( ) > 0 )
        {
            if ( string.length ( ) / 2 > ( length ) )
            {
                string = string.substring ( 0, length * 2 );
            }

            for ( int i = 0; i < string.length ( ); i = i + 2 )
            {
                String currentString = string.substring ( i, i + 2 );
                int r = Integer.valueOf ( currentString, 16 );
                byteBuffer.put ( (byte) r );
            }

            while ( byteBuffer.hasRemaining ( ) )
            {
               byteBuffer.put ( (byte) 0x00 );
            }
        }

        return byteBuffer.array ( );
    }

    /**
     * Pads on the right, not the left: "AB" with length 4 gives "AB00". Null, blank or already
     * long enough strings come back unchanged.
     */
    public static String getZeroPaddedString ( String string, int length )
    {
        if ( string != null && string.trim ( ).length ( ) > 0 )
        {
            while ( string.length ( ) < length )
            {
                string = string.concat ( "0" );
            }
        }

        return string;
    }

    public static String byteArrayToString ( byte [ ] bytes)
    {
        StringBuilder stringBuilder = new StringBuilder ( );

        for ( byte aByte : bytes )
        {
            if ( aByte == 0x00 )
            {
                break;
            }

            // Append the character representation of the byte
            stringBuilder.append ( (char) ( aByte & 0xFF ) );
        }

        return stringBuilder.toString ( );
    }

    /**
     * Converts a date to an array of four bytes.
     *
     * @param date The date the convert.
     * @return Little endian byte array.
     */
    public static byte [ ] convertDateToLittleEndianByteArray ( Date date )
    {
        int intValue = 0;
        if ( date != null )
        {
            // The cast keeps the low 32 bits. Sums above Integer.MAX_VALUE turn negative as an
            // int, but their four bytes still hold the unsigned value. Example: the Unix epoch
            // gives 2082844800.
            intValue = (int) ( ( date.getTime ( ) / 1000 ) + 2082844800 );
            return intToLittleEndianByteArray ( intValue );
        }
        else
        {
            // Null gives four zero bytes, which isDateSet treats as unset.
            return new byte [ 4 ];
        }
    }

    /**
     * Converts the stack trace information of a Throwable to a String.
     *
     * @param throwable The throwable whose stack trace is converted.
     * @return The stack trace as a string.
     */
    public static String getStackTrace ( Throwable throwable )
    {
        StringWriter stringWriter = new StringWriter ( );
        PrintWriter printWriter = new PrintWriter ( stringWriter );
        throwable.printStackTrace ( printWriter  );
        printWriter.flush ( );
        printWriter.close ( );

        return stringWriter.toString ( );
    }

    /**
     * Converts an array of little endian bytes (short, two bytes) to a short.
     *
     * @param byteArray The array of little endian bytes.
     * @return The resulting short.
     */
    public static short byteArrayLittleEndianToShort ( byte [ ] byteArray )
    {
        // Each byte is masked before combining; otherwise a negative low byte would sign-extend
        // and set the upper bits. Example: {0x34, 0x12} gives 0x1234. Only bytes 0 and 1 are read.
        return (short) ( ( byteArray[ 0 ] & 0xFF | ( byteArray[ 1 ] & 0xFF ) <<8 ) );
     }

    public static short byteArrayBigEndianToShort ( byte [ ] byteArray )
    {
        // The ByteBuffer readers start at index 0 and ignore extra bytes. An array shorter than
        // the type throws BufferUnderflowException.
        return ByteBuffer.wrap ( byteArray ).order ( ByteOrder.BIG_ENDIAN ).getShort ( );
    }

    /**
     * Converts an array of little endian bytes (int, four bytes) to an int.
     *
     * @param byteArray The array of little endian bytes.
     * @return The resulting int.
     */
    public static int byteArrayLittleEndianToInt ( byte [ ] byteArray )
    {
        // Example: {0x78, 0x56, 0x34, 0x12} gives 0x12345678. Bytes past index 3 are ignored.
        return byteArray[ 0 ] & 0xFF | ( byteArray[ 1 ] & 0xFF ) << 8 | ( byteArray[ 2 ] & 0xFF ) << 16 | ( byteArray[ 3 ] & 0xFF ) << 24;
    }

    /**
     * Converts an array of little endian bytes (float, four bytes) to a float.
     *
     * @param byteArray The array of little endian bytes.
     * @return The resulting float.
     */
    public static float byteArrayLittleEndianToFloat ( byte [ ] byteArray )
    {
        return ByteBuffer.wrap ( byteArray ).order ( ByteOrder.LITTLE_ENDIAN ).getFloat ( );
    }

    public static int byteArrayBigEndianToInt ( byte [ ] byteArray )
    {
        return ByteBuffer.wrap ( byteArray ).order ( ByteOrder.BIG_ENDIAN ).getInt ( );
    }

    /**
     * Converts an array of little endian bytes (long, 8 bytes) to a long.
     *
     * @param byteArray The array of little endian bytes.
     * @return The resulting long.
     */
    public static long byteArrayLittleEndianToLong ( byte [ ] byteArray )
    {
        return ByteBuffer.wrap ( byteArray ).order ( ByteOrder.LITTLE_ENDIAN ).getLong ( );
    }

    public static long byteArrayBigEndianToLong ( byte [ ] byteArray )
    {
        return ByteBuffer.wrap ( byteArray ).order ( ByteOrder.BIG_ENDIAN ).getLong ( );
    }

    /**
     * Transforms an array of UTF16LE little endian bytes to a String.
     *
     * @param byteArray The array of little endian UTF16LE bytes.
     * @return The result string.
     */
    public static String byteArrayLittleEndianToString ( byte [ ] byteArray )
    {
        // Uses two bytes per char, and an odd trailing byte is dropped. Example: {0x41, 0x00,
        // 0x42, 0x00} gives "AB".
        return ByteBuffer.wrap ( byteArray ).order ( ByteOrder.LITTLE_ENDIAN ).asCharBuffer ( ).toString ( );
    }

    /**
     * Converts an int to an unsigned long.
     *
     * @param intValue The int value to convert.
     * @return The corresponding long.
     */
    public static long getLongFromInt ( int intValue )
    {
       // Example: -1 gives 4294967295.
       return ( ( intValue & 0x00000000FFFFFFFFL ) );
    }

    /**
     * Converts a short to an array of two bytes in little endian order.
     *
     * @param aShort The short value that will be converted.
     * @return The little endian byte array.
     */
    public static byte [ ] shortToLittleEndianByteArray ( short aShort )
    {
        ByteBuffer buffer = ByteBuffer.allocate ( 2 ).order ( ByteOrder.LITTLE_ENDIAN );
        buffer.putShort ( aShort );
        return buffer.array ( );
    }

    /**
     * Converts a short to an array of two bytes in big endian order.
     *
     * @param aShort The short value that will be converted.
     * @return The big endian byte array.
     */
    public static byte [ ] shortToBigEndianByteArray ( short aShort )
    {
        ByteBuffer buffer = ByteBuffer.allocate ( 2 ).order ( ByteOrder.BIG_ENDIAN );
        buffer.putShort ( aShort );
        return buffer.array ( );
    }

    /**
     * Converts an int to an array of four bytes in little endian order.
     *
     * @param aInt The int value that will be converted.
     * @return The little endian byte array.
     */
    public static byte [ ] intToLittleEndianByteArray ( int aInt )
    {
        ByteBuffer buffer = ByteBuffer.allocate ( 4 ).order ( ByteOrder.LITTLE_ENDIAN );
        buffer.putInt ( aInt );
        return buffer.array ( );
    }

    public static byte [ ] floatToLittleEndianByteArray ( float aFloat )
    {
        ByteBuffer buffer = ByteBuffer.allocate ( 4 ).order ( ByteOrder.LITTLE_ENDIAN );
        buffer.putFloat ( aFloat );
        return buffer.array ( );
    }

    /**
     * Converts an int to an array of four bytes in big endian order.
     *
     * @param aInt The int value that will be converted.
     * @return The big endian byte array.
     */
    public static byte [ ] intToBigEndianByteArray ( int aInt )
    {
        ByteBuffer buffer = ByteBuffer.allocate ( 4 ).order ( ByteOrder.BIG_ENDIAN );
        buffer.putInt ( aInt );
        return buffer.array ( );
    }

    /**
     * Converts a long to an array of 8 bytes in little endian order.
     *
     * @param aLong The long value that will be converted.
     * @return The little endian byte array.
     */
    public static byte [ ] longToLittleEndianByteArray ( long aLong )
    {
        ByteBuffer buffer = ByteBuffer.allocate ( 8 ).order ( ByteOrder.LITTLE_ENDIAN );
        buffer.putLong ( aLong );
        return buffer.array ( );
    }

    public static byte [ ] longToBigEndianByteArray ( long aLong )
    {
        ByteBuffer buffer = ByteBuffer.allocate ( 8 ).order ( ByteOrder.BIG_ENDIAN );
        buffer.putLong ( aLong );
        return buffer.array ( );
    }

    /**
     * Converts a string to its UTF-16 characters in little endian order, without byte order mark.
     *
     * @param aString The string to convert.
     * @return The little endian byte array.
     */
    public static byte [ ] stringToUTF16LittleEndianByteArray ( String aString )
    {
        // This guards the allocation below: an empty string encodes to zero bytes, and length - 2
        // would then be negative.
        if ( aString.length ( ) < 1 )
        {
            return new byte [ 0 ];
        }

        try
        {
            byte [ ] stringBytes = aString.getBytes ( "UTF16" );
            // "UTF16" output starts with a two-byte byte order mark, so subtracting 2 leaves two
            // bytes per char. Example: "AB" encodes to 6 bytes, the buffer gets 4 and ends as 41
            // 00 42 00.
            ByteBuffer buffer = ByteBuffer.allocate ( stringBytes.length - 2 ).order ( ByteOrder.LITTLE_ENDIAN );
            // The char view writes in the buffer's little-endian order and does not move the byte
            // buffer's position. As a result, compact leaves the bytes where they are.
            buffer.asCharBuffer ( ).put ( aString );
            buffer.compact ( );
            return buffer.array ( );
        }
        catch ( UnsupportedEncodingException e )
        {
            System.err.println ( getStackTrace ( e ) );
            return new byte [ 0 ];
        }
    }

    public static byte [ ] stringToUTF16BigEndianByteArray ( String aString )
    {
        if ( aString.length ( ) < 1 )
        {
            return new byte [ 0 ];
        }

        try
        {
            byte [ ] stringBytes = aString.getBytes ( "UTF16" );
            // Sizing is the same as in the little-endian variant; "AB" ends as 00 41 00 42.
            ByteBuffer buffer = ByteBuffer.allocate ( stringBytes.length - 2  ).order ( ByteOrder.BIG_ENDIAN );
            buffer.asCharBuffer ( ).put ( aString );
            buffer.compact ( );
            return buffer.array ( );
        }
        catch ( UnsupportedEncodingException e )
        {
            System.err.println ( getStackTrace ( e ) );
            return new byte [ 0 ];
        }
    }

    public static byte [ ] stringToUTF8LittleEndianByteArray ( String aString )
    {
        if ( aString.length ( ) < 1 )
        {
            return new byte [ 0 ];
        }

        try
        {
            byte [ ] stringBytes = aString.getBytes ( "UTF-8" );
            ByteBuffer buffer = ByteBuffer.allocate ( aString.length ( ) * 2 ).order ( ByteOrder.LITTLE_ENDIAN );
            buffer.asCharBuffer ( ).put ( aString );
            buffer.compact ( );
            return buffer.array ( );
        }
        catch ( UnsupportedEncodingException e )
        {
            System.err.println ( getStackTrace ( e ) );
            return new byte [ 0 ];
        }
    }

    /**
     * Converts an int to a three byte big endian array; the most significant byte is dropped.
     *
     * @param aInt The number to convert.
     * @return The corresponding byte array, where byte 0 = MSB and byte 2 = LSB.
     */
    public static byte [ ] intToBigEndianThreeByteLongByteArray ( int aInt )
    {
        // Example: 0x12345678 gives {0x34, 0x56, 0x78}. Negative values keep their low 24 bits.
        byte [] threeBytes = new byte [ 3 ];
        ByteBuffer buffer = ByteBuffer.allocate ( 4 ).order ( ByteOrder.BIG_ENDIAN );
        buffer.putInt ( aInt );
        threeBytes[0] = buffer.get ( 1 );
        threeBytes[1] = buffer.get ( 2 );
        threeBytes[2] = buffer.get ( 3 );
        return threeBytes;
    }

    public static boolean isDateSet ( Date date )
    {
        // The date must not be null. It counts as unset when it equals the instant that
        // convertDateToLittleEndianByteArray encodes as 0, which is -2082844800 seconds from the
        // Unix epoch.
        return !( date.equals ( new Date ( ( getLongFromInt ( 0 ) - 2082844800 ) * 1000 ) ) );
    }

    /**
     * Converts an int array to an ArrayList<Integer>.
     * @param intArray int array to convert.
     * @return ArrayList<Integer>
     */
    public static ArrayList<Integer> getArrayListFromIntArray ( int [ ] intArray )
    {
        ArrayList<Integer> intList = new ArrayList<Integer> ( );
        for ( int i = 0; i < intArray.length; i++ )
        {
            intList.add ( intArray[ i ] );
        }

        return intList;
    }
}
