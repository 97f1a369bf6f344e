package com.daldalin.bitterfeld.ipod.artworkdbdata;

import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Represents one mhii section in the database.
 */
public class ImageItem implements Cloneable {

    /**
     * Size of the fixed part of the mhii header that validate and isValid count. Everything after
     * it, up to headerLength, is held in padding.
     */
    public static final int STATIC_STUFF = 52;
    private static final String HEADERIDENTIFIER = "mhii";
    private int headerLength = 152;
    private int totalLength;
    private int numberOfChildren = 2;
    private int id = 100;
    private long trackDbID;
    private int unknown1 = 0;
    private int rating = 0;
    private int unknown2 = 0;
    private Date originalDate = new Date();
    private Date digitizedDate = new Date();
    private int sourceImageSize = 0;
    /**
     * Sized from headerLength, which is initialized earlier in textual order, so it starts at 152
     * - 52 = 100 bytes. A later setHeaderLength does not resize this array.
     */
    private byte[] padding = new byte[this.headerLength - 52];
    private ArrayList<Detail> childDetails = new ArrayList<Detail>();

    /**
     * getter for header identifier field
     *
     * @return identifier of the object
     */
    public String getHeaderIdentifier() {
        return ImageItem.HEADERIDENTIFIER;
    }

    /**
     * getter for header length field
     *
     * @return length of header
     */
    public int getHeaderLength() {
        return this.headerLength;
    }

    /**
     * setter for header length field
     *
     * @param headerLength new length of header
     */
    public void setHeaderLength(int headerLength) {
        this.headerLength = headerLength;
    }

    /**
     * getter for total length field
     *
     * @return total length of object, including all sub-objects
     */
    public int getTotalLength() {
        return this.totalLength;
    }

    /**
     * setter for total length field
     *
     * @param totalLength new total length
     */
    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    /**
     * getter for number of children field
     *
     * @return number of child objects
     */
    public int getNumberOfChildren() {
        return this.numberOfChildren;
    }

    /**
     * setter for number of children field
     *
     * @param numberOfChildren new number of child objects
     */
    public void setNumberOfChildren(int numberOfChildren) {
        this.numberOfChildren = numberOfChildren;
    }

    /**
     * getter for id field
     *
     * @return id
     */
    public int getId() {
        return this.id;
    }

    /**
     * setter for id
     *
     * @param id new id field
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * getter for trackDbID field
     *
     * @return trackDbID
     */
    public long getTrackDbID() {
        return this.trackDbID;
    }

    /**
     * setter for trackDbID
     *
     * @param trackDbID new trackDbID
     */
    public void setTrackDbID(long trackDbID) {
        this.trackDbID = trackDbID;
    }

    /**
     * getter for unknown1 field
     *
     * @return value of unknown1 field
     */
    public int getUnknown1() {
        return this.unknown1;
    }

    /**
     * setter for unknown1
     *
     * @param unknown1 new value of unknown1
     */
    public void setUnknown1(int unknown1) {
        this.unknown1 = unknown1;
    }

    /**
     * getter for Rating field
     *
     * @return Rating
     */
    public int getRating() {
        return this.rating;
    }

    /**
     * setter for Rating
     *
     * @param rating new rating
     */
    public void setRating(int rating) {
        this.rating = rating;
    }

    /**
     * getter for unknown2 field
     *
     * @return value of unknown2 field
     */
    public int getUnknown2() {
        return this.unknown2;
    }

    /**
     * setter for unknown2
     *
     * @param unknown2 new value of unknown2
     */
    public void setUnknown2(int unknown2) {
        this.unknown2 = unknown2;
    }

    /**
     * getter for original date
     *
     * @return date when the original image was created
     */
    public Date getOriginalDate() {
        return this.originalDate;
    }

    /**
     * setter for original date
     *
     * @param originalDate new value of original date
     */
    public void setOriginalDate(Date originalDate) {
        this.originalDate = originalDate;
    }

    /**
     * getter for digitized date
     *
     * @return date when the image was created from the resource
     */
    public Date getDigitizedDate() {
        return this.digitizedDate;
    }

    /**
     * setter for digitized date
     *
     * @param digitizedDate new value of digitized date
     */
    public void setDigitizedDate(Date digitizedDate) {
        this.digitizedDate = digitizedDate;
    }

    /**
     * getter for source image size
     *
     * @return the size of the source image
     */
    public int getSourceImageSize() {
        return this.sourceImageSize;
    }

    /**
     * setter for source image size
     *
     * @param sourceImageSize new value of source image size
     */
    public void setSourceImageSize(int sourceImageSize) {
        this.sourceImageSize = sourceImageSize;
    }

    /**
     * getter for padding field (byte[])
     *
     * @return byte array with padding bytes
     */
    public byte[] getPadding() {
        return this.padding;
    }

    /**
     * setter for padding (byte[])
     *
     * @param padding new byte array with padding information
     */
    public void setPadding(byte[] padding) {
        // Copies the argument so later changes by the caller do not reach this object. A null
        // argument throws NullPointerException.
        byte[] newPadding = new byte[padding.length];
        System.arraycopy(padding, 0, newPadding, 0, padding.length);
        this.padding = newPadding;
    }

    /**
     * getter for all child objects
     *
     * @return list of child objects of type Detail
     */
    public ArrayList<Detail> getChildDetails() {
        return this.childDetails;
    }

    /**
     * setter for all child objects
     *
     * @param childDetails new list of child objects of type Detail
     */
    public void setChildDetails(ArrayList<Detail> childDetails) {
        // The list is stored as given, not copied, so the caller and this object share it.
        this.childDetails = childDetails;
    }

    /**
     * adds one child object to the internal list
     *
     * @param childDetail new child object of type Detail to be added to the list
     */
    public void addChildDetail(Detail childDetail) {
        this.childDetails.add(childDetail);
    }

    /**
     * triggers calculations for totalLength and numberOfChildren fields, calls these functions in child objects first
     */
    public void validate() {
        // Children are validated first because their totalLength feeds this sum. For example, 100
        // padding bytes and two children of 80 bytes each give 52 + 100 + 160 = 312. headerLength
        // is left unchanged.
        int totalLengthOfChildren = 0;
        for (Detail detail : this.getChildDetails()) {
            detail.validate();
            totalLengthOfChildren += detail.getTotalLength();
        }
        // numberOfChildren always follows the actual list size, whatever value was set before.
        this.setNumberOfChildren(this.getChildDetails().size());
        this.totalLength = ImageItem.STATIC_STUFF + this.padding.length + totalLengthOfChildren;
    }

    /**
     * clones the object
     *
     * @return copy of object, including all sub-objects
     */
    @Override
    public ImageItem clone() {
        try {
            // super.clone copies fields shallowly, so the padding array and both Date objects stay
            // shared with the original. Only the child list is rebuilt, with each child cloned
            // through its own clone().
            ImageItem newImageItem = (ImageItem) super.clone();
            ArrayList<Detail> newImageItemList = new ArrayList<Detail>();
            for (Detail detail : this.getChildDetails()) {
                newImageItemList.add(detail.clone());
            }
            newImageItem.setChildDetails(newImageItemList);
            return newImageItem;
        } catch (CloneNotSupportedException e) {
            System.err.println(Utils.getStackTrace(e));
            // Not reached while this class implements Cloneable. Callers would get null in that
            // case.
            return null;
        }
    }

    /**
     * performs some validity checks
     *
     * @return true when checks were ok, false else
     */
    public boolean isValid() {
        // Mirrors validate. totalLength must equal 52 + padding length + the children's
        // totalLength, and numberOfChildren must equal the list size. The first invalid child
        // returns false at once, and headerLength is not checked.
        int totalLengthOfChildren = 0;
        for (Detail detail : this.getChildDetails()) {
            if (!detail.isValid()) {
                return false;
            }
            totalLengthOfChildren += detail.getTotalLength();
        }

        if ((this.totalLength != ImageItem.STATIC_STUFF + this.padding.length + totalLengthOfChildren) ||
                this.numberOfChildren != this.getChildDetails().size()) {
            return false;
        }

        return true;
    }

    /**
     * builds up string representation of the contents of the object
     *
     * @return string with information about the contents of the object
     */
    public String toString() {
        // Only the child count is listed, not the children themselves.
        StringBuffer toStringData = new StringBuffer();
        toStringData.append("HEADERIDENTIFIER: " + ImageItem.HEADERIDENTIFIER + "\n");
        toStringData.append("headerLength: " + this.headerLength + "\n");
        toStringData.append("totalLength: " + this.totalLength + "\n");
        toStringData.append("numberOfChildren: " + this.numberOfChildren + "\n");
        toStringData.append("id: " + this.id + "\n");
        toStringData.append("trackDbID: " + this.trackDbID + "\n");
        toStringData.append("unknown1: " + this.unknown1 + "\n");
        toStringData.append("rating: " + this.rating + "\n");
        toStringData.append("unknown2: " + this.unknown2 + "\n");
        toStringData.append("originalDate: " + this.originalDate + "\n");
        toStringData.append("digitizedDate: " + this.digitizedDate + "\n");
        toStringData.append("sourceImageSize: " + this.sourceImageSize + "\n");
        toStringData.append("padding: " + Arrays.toString(this.padding) + "\n");
        toStringData.append("childDetails.size(): " + this.childDetails.size() + "\n");
        return toStringData.toString();
    }
}
